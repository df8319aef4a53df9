/*
 * Confirm dialog for clearing the cache. Only OK acts, wiping all cache through CacheUtils and
 * then posting ClearCacheEvent; cancel only closes.
 */
package com.telderix.show.mvp.view.fragment;

import android.view.View;

import com.telderix.show.mvp.view.dialog.CallShowConfirmDialog;
import com.telderix.show.R;

import defaultpackage.CacheUtils;
import defaultpackage.ClearCacheEvent;
import defaultpackage.EventBusManager;

/**
 * Asks before clearing the cache; OK clears it and posts ClearCacheEvent.
 */
public class CacheDialogFragment extends CallShowConfirmDialog {

    public static CacheDialogFragment newInstance() {
        return new CacheDialogFragment();
    }

    @Override
    protected int getMessageRes() {
        return R.string.call_show_clear_cache;
    }

    @Override
    protected void onButton(int id, View view) {
        if (id == R.id.tv_ok) {
            // The clicked view's context is used; it is available while the click is handled,
            // before the base class dismisses the dialog.
            CacheUtils.clearAllCache(view.getContext());
            EventBusManager.getInstance().post(new ClearCacheEvent());
        }
    }
}
