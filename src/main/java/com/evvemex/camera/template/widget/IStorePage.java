/*
 * Defines the hooks a store page subclass must provide for its lifecycle, for loading and
 * refreshing data, and for opening a page from a transaction string, business code and online
 * flag. The constructors only forward to FrameLayout.
 */
package com.evvemex.camera.template.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 素材库里每个栏目的主展示页
 */
public abstract class IStorePage extends FrameLayout {

    public IStorePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public IStorePage(Context context) {
        super(context);
    }

    public IStorePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void onPageShow();

    public abstract void onPageHide();

    public abstract void refresh();

    public abstract void loadData();

    public abstract void onPageDestroy();

    public abstract void onPageSelected();

    public abstract void onPageCreate();

    public abstract void openPage(String transaction, int bizCode, boolean isOnline);
}
