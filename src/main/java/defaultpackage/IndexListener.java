/*
 * Callback that reports a paged view's scroll offset and its newly selected page.
 */
package defaultpackage;

/**
 * 页数监听
 */
public interface IndexListener {
    void onPageScrolled(int offset);  //开始滑动事件

    void onPageSelected(int position);
}
