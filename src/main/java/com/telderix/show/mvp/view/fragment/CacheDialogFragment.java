package com.telderix.show.mvp.view.fragment;

import android.view.View;
import android.widget.TextView;

import com.evvemex.base.framework.BaseDialogFragment;
import com.telderix.show.R;

import defaultpackage.CacheUtils;
import defaultpackage.ClearCacheEvent;
import defaultpackage.EventBusManager;

/**
 * Asks before clearing the cache; OK clears it and posts ClearCacheEvent.
 */
public class CacheDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static CacheDialogFragment newInstance() {
        return new CacheDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_call_show_confirm;
    }

    @Override
    protected void initViews(View view) {
        ((TextView) view.findViewById(R.id.tv_message)).setText(R.string.call_show_clear_cache);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected void initListeners(View view) {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_ok) {
            CacheUtils.clearAllCache(v.getContext());
            EventBusManager.getInstance().post(new ClearCacheEvent());
        }
        dismiss();
    }
}
