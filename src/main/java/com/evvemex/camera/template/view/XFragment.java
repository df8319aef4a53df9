package com.evvemex.camera.template.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.template.view.gallery.ListGridAdapter;
import com.money.common.app.BaseFragment;

import defaultpackage.IndexListener;
import defaultpackage.StateListener;

/**
 * Base fragment whose hooks all do nothing; subclasses override only the ones they need.
 */
public class XFragment extends BaseFragment {
    /**
     * Off unless a subclass calls setShowSelectBar(true).
     */
    public boolean showSelectBar = false;
    public IndexListener indexListener;
    public StateListener stateListener;
    /** Set once the page's views exist. */
    protected boolean viewCreated;
    /** The page's media changed since it loaded. */
    protected boolean dirty;
    /** A load is wanted at the next chance. */
    protected boolean loadNeeded;

    public XFragment() {
    }

    /**
     * 默认不显示选择栏，子类显示需要调用这个方法
     */
    public void setShowSelectBar(boolean showSelectBar) {
        this.showSelectBar = showSelectBar;
    }

    public boolean flag = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initListeners(View rootView) {

    }

    public void initData() {
    }

    public void onReady() {
    }

    public boolean onViewEvent(View v) {
        // Returning false leaves the event unhandled.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBarAction() {
    }

    public void onBarAction(View action) {
    }

    public int getTypeCode() {
        return 0;
    }

    /**
     * 自定义gridadapter
     */
    public ListGridAdapter getGridAdapter() {
        // Null means no custom adapter, and callers must handle that case.
        return null;
    }

    /**
     * 内容区域的点击
     */
    public void onViewClick(View v) {

    }

    /**
     * 监听，视频选择点击
     */
    public void onThumbnailSelected(ThumbnailBean bean, int type) {

    }

    /**
     * The gallery's back button; false lets the activity finish.
     */
    public boolean handleBack(View v) {
        return false;
    }

    /**
     * Leaves select mode.
     */
    public void cancelSelection(View v) {
        ListGridAdapter adapter = getGridAdapter();
        if (adapter != null) {
            adapter.setSelectMode(false);
        }
    }

    public void shareSelected(View v) {
    }

    public void deleteSelected(View v) {
    }

    public int getTotalCount() {
        return 0;
    }

    /**
     * Loads the page's media unless it is already loaded and unchanged.
     */
    public void loadGallery() {
    }

    /**
     * Loads the page's media again, after the media store changed.
     */
    public void reload() {
    }

    /**
     * Marks the page's media as changed, so the next loadGallery loads it.
     */
    public void setCanLoad(boolean canLoad) {
    }

    public void refresh() {
    }

    public void onItemUpdated(ThumbnailBean bean, int progress) {
    }

    public boolean onMoreClick(View v) {
        return false;
    }

    /**
     * 按键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means this fragment does not consume the key.
        return false;
    }
}
