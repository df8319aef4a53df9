/*
 * Declares the callback an ad uses to reach its host view: the container to add into, the size and
 * layout index to use, and hooks for close, click and visibility changes.
 */
package defaultpackage;

import android.view.ViewGroup;

public interface AdContainerHost {


    interface AdContainerCallback extends BaseCallback {
        // 关闭容器
        default void onAdClosed() {
        }
        // 显示广告,在此处加容器可见
        default void onAdClicked() {
        }
        //获取广告容器
        ViewGroup getContainer();
        // 获取尺寸
        int[] getAdSize();
        // 获取位置索引
        int getAdLayoutId();
        //  更新状态
        void onAdStateChanged(boolean show, boolean animation);
    }

}
