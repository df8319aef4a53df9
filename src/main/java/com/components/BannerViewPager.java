/*
 * Banner that stacks an auto-advancing ViewPager, a title text and a page indicator in a
 * RelativeLayout. The constructors only build and lay out the children; setAdapter adds them and
 * starts the loop. The loop is autoScrollRunnable: it checks the drag state and the time since the
 * last scroll settled, then sends SlideHandler either an advance (0) or a reschedule (1) message,
 * and the handler posts the runnable again. The page-change callbacks keep currentPage, the
 * indicator and the title in step with the pager.
 */
package com.components;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evvemex.camera.R;

import defaultpackage.DensityUtils;
import defaultpackage.DensityUtils;

/**
 * description:轮播Banner View Pager
 */

public class BannerViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private FontTextView titleText;
    private PagerAdapter adapter;
    //当前页数
    private int currentPage;
    //间隔时间
    private long intervalMillis = 3000;
    /**
     * Clock reading, cast to int, taken whenever a scroll comes to rest, including after the
     * banner's own animated advances. It stays 0 until the first such moment, which the runnable
     * treats as no recent scroll.
     */
    private int lastTouchTime;
    /**
     * Bound to the looper of the thread that constructs the view. After the first post, the loop's
     * runnable is reposted through this handler's queue rather than the view's.
     */
    private Handler handler;
    //滑动状态
    private int scrollState;

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Children are only created and configured here. They are added to the layout in setAdapter.
     */
    private void initViews() {
        handler = new SlideHandler();
        viewPager = new ViewPager(context);
        viewPager.setId(R.id.banner_viewpager);
        titleText = new FontTextView(context);
        titleText.setId(R.id.banner_text);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The title sits 20dp below the pager and the indicator 20dp below the title. These BELOW
        // rules depend on the ids set on the pager and the title.
        textParams.addRule(RelativeLayout.BELOW, R.id.banner_viewpager);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textParams.topMargin = DensityUtils.dp2px(20.0F);
        titleText.setLayoutParams(textParams);
        titleText.setGravity(Gravity.CENTER);
        titleText.setText(R.string.subscribe_pager_palm_title);
        titleText.setTextColor(Color.parseColor("#383D55"));
        titleText.setTextSize(24);
        titleText.setFontStyle(5);
        indicator = new ViewPagerIndicator(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.BELOW,R.id.banner_text);
        layoutParams.topMargin = DensityUtils.dp2px(20.0F);
        indicator.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollIndicator(position, positionOffset);
    }

    private void scrollIndicator(int position, float positionOffset) {
        indicator.onPageScrolled(position, positionOffset);
    }

    /**
     * Fires for swipes and for the handler's setCurrentItem calls alike. currentPage therefore
     * tracks the page shown, which the next advance starts from.
     */
    @Override
    public void onPageSelected(int position) {
        //更新缓存的位置
        currentPage = position;
        String title = indicator.getTitle(position);
        titleText.setText(title);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Settling is ignored, so scrollState only ever holds IDLE (also its default, 0) or
        // DRAGGING. The two branches in the runnable therefore cover every value it can take.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            scrollState = ViewPager.SCROLL_STATE_DRAGGING;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            lastTouchTime = (int) System.currentTimeMillis();
            scrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }

    /**
     * Must be called once, since it also adds the three children. A second call would add views
     * that already have a parent, which throws IllegalStateException.
     */
    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        layoutParams.gravity = Gravity.TOP;
        int[] screenHW = DensityUtils.getScreenSize(getContext());
        // The pager height scales the first value from getScreenSize by 738/1080. For example,
        // 1080 gives 738 px and 1440 gives 984 px.
        layoutParams.height = (int) (screenHW[0]*738/1080F);
        layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
        viewPager.setLayoutParams(layoutParams);
        addView(viewPager);
        addView(indicator);
        addView(titleText);
        //绑定并开始滑动
        postDelayed(autoScrollRunnable, intervalMillis);
    }

    /**
     * The loop stops when the banner leaves the window, so it does not keep the screen alive, and
     * starts again when the banner is back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adapter != null) {
            // Removing first keeps at most one copy of the runnable in the view's queue when the
            // banner is attached again.
            removeCallbacks(autoScrollRunnable);
            postDelayed(autoScrollRunnable, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both queues are cleared. The first post goes through the view, while later ones are
        // posted on the handler from inside SlideHandler.
        removeCallbacks(autoScrollRunnable);
        handler.removeCallbacksAndMessages(null);
    }

    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Example with the 3000 ms interval: the threshold is 2400 ms. If an auto-advance
            // settled about 300 ms after the last run, sleepTimes is about 2700 and the page
            // advances. If a swipe settled 1000 ms ago, the run only reschedules for another 3000
            // ms.
            int nowTimestamp = (int) System.currentTimeMillis();
            long sleepTimes = intervalMillis;
            //如果用户滑动过ViewPager，改用距上次滑动结束的时长
            if (lastTouchTime != 0) {
                sleepTimes = nowTimestamp - lastTouchTime;
            }
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                //当用户没有滑动时，才执行滑动到下一页
                if (sleepTimes >= intervalMillis * 0.8) {
                    //如果sleepTimes 不小于循环时间的80%的时候，执行滑动动作
                    handler.sendEmptyMessage(0);
                } else {
                    //如果sleepTimes小于循环时间的80%，只重新调度
                    handler.sendEmptyMessage(1);
                }

            } else if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                //如果用户正在拖动ViewPager，那么重置调度时间
                handler.sendEmptyMessage(1);
            }
        }
    };

    class SlideHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Advances one page with animation and wraps from the last page to 0 (with 4
                // pages, page 3 goes to 0). Both cases repost the runnable through
                // Handler.postDelayed, which keeps the loop alive. adapter must already be set,
                // because getCount is read here.
                case 0:
                    //滚到下一页，末页时回到第一页
                    if (currentPage == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(0, true);
                    } else {
                        viewPager.setCurrentItem(currentPage + 1, true);
                    }
                    postDelayed(autoScrollRunnable, intervalMillis);
                    break;
                case 1:
                    //重置下一次滑动的延迟时间
                    postDelayed(autoScrollRunnable, intervalMillis);
                    break;
            }
        }
    }
}
