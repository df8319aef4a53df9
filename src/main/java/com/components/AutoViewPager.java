/*
 * Frame layout that inflates its own layout, takes the ViewPager from it and sets it up as a
 * carousel that shows neighbouring pages. Children are not clipped and the view draws in a
 * hardware layer, so pages moved by BannerPageTransformer may draw outside their bounds. The
 * listener setters only store their callbacks in fields.
 */
package com.components;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evvemex.camera.R;

import defaultpackage.BannerPageTransformer;

/**
 *
 * 无限自动图片轮播空间
 */

public class AutoViewPager extends FrameLayout {
    private Context context;
    private View rootView;
    private int pageCount;
    private ViewPager viewPager;
    private OnBannerClickListener onBannerClickListener;
    private OnPageSelectListener onPageSelectListener;
    private OnPagerClickListener onPagerClickListener;

    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        rootView = LayoutInflater.from(context).inflate(R.layout.autoviewpager_layout, this, true);
        viewPager = findViewById(R.id.vp_image);
        // Keeps two pages on each side of the current one alive, so the transformer has neighbours
        // to place around it.
        viewPager.setOffscreenPageLimit(2);
        BannerPageTransformer bannerPageTransformer = new BannerPageTransformer();
        // Passing true makes the pager draw its pages from last to first while
        // BannerPageTransformer adjusts each one.
        viewPager.setPageTransformer(true, bannerPageTransformer);
    }

    /**
     * 获取第一页(中间位置)的index
     *
     * @return 第一页的下标
     */
    private int getStartItem() {
        // Walks up from 1073741823 to the next multiple of pageCount, so the start index maps to
        // page 0 with a very large range to scroll in either direction. With pageCount 4 the
        // result is 1073741824. With 3 the start is already a multiple and is returned unchanged.
        // pageCount must be non-zero, or the modulo throws ArithmeticException.
        int initCurrentItem = 1073741823;
        if (initCurrentItem % pageCount == 0) {
            return initCurrentItem;
        }
        for (; initCurrentItem % pageCount != 0; initCurrentItem++) {
        }
        return initCurrentItem;
    }

    /**
     * 设置广告位点击事件
     */
    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    /**
     * 设置广告位选择监听事件
     */
    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    /**
     * 设置viewpager点击事件
     */
    public void setOnPagerClickListener(OnPagerClickListener onPagerClickListener) {
        this.onPagerClickListener = onPagerClickListener;
    }

    public interface OnBannerClickListener {
    }

    public interface OnPagerClickListener {
    }

    public interface OnPageSelectListener {
    }
}
