/*
 * Base fragment for immersive-status-bar screens. onCreateView inflates the layout, binds views,
 * finds an optional status_bar_view, runs initViews, initData and initListeners, applies the
 * status bar and registers on the event bus. onDestroyView undoes the registration and the
 * binding. onLazyLoad runs when the fragment resumes or becomes visible while it has a view, with
 * calls less than 200 ms apart collapsed into one. The tryMarkShown methods give a one-time flag
 * per key, stored in preferences.
 */
package com.evvemex.base.framework;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvemex.base.R;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;

import defaultpackage.EventBusManager;
import defaultpackage.PreferenceHelper;

public abstract class BaseFragment extends SimpleImmersionFragment {

    private Unbinder unbinder;

    /**
     * Null when the layout has no status_bar_view, in which case setupStatusBar does nothing.
     */
    protected View statusBarView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        statusBarView = view.findViewById(R.id.status_bar_view);
        initViews(view);
        initData();
        initListeners(view);
        setupStatusBar();
        // Registering only when not already registered keeps one subscription per instance.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
        return view;
    }

    protected void setupStatusBar() {
        if (statusBarView != null) {
            ImmersionBar.setStatusBarView(this, statusBarView);
        }
    }

    protected abstract void initData();

    protected abstract void initListeners(View view);

    protected abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        // Unregistered before unbinding, so handlers stop receiving events before the bound view
        // fields are cleared.
        if (EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    protected abstract void initViews(View view);

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only a fragment whose user-visible hint is true loads.
        if (getUserVisibleHint()) {
            dispatchLazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dispatchLazyLoad();
        }
    }

    /**
     * Starts at zero, so the first dispatch always passes the 200 ms check.
     */
    private long lastCallTime;

    private void dispatchLazyLoad() {
        // There is no view before onCreateView returns, so an early visible hint is dropped;
        // onResume later delivers the load if the hint is still true.
        if (getView() == null) {
            return;
        }
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - lastCallTime;
        // Example: setUserVisibleHint(true) at t=1000 ms calls onLazyLoad; onResume at t=1100 sees
        // a 100 ms gap and is skipped.
        if (diffTime < 200) {
            //onResume和setUserVisibleHint都会调用它，需要防重
            return;
        }
        lastCallTime = curTime;
        onLazyLoad();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).keyboardEnable(true).init();
    }

    public void onLazyLoad() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The status bar view is set up again after each configuration change.
        setupStatusBar();
    }

    /**
     * Null until the first tryMarkShown call, then holds that answer for this instance's lifetime.
     */
    private Boolean shownCache;

    /**
     * 尝试赋予同一个 Fragment 每次只显示1次的权利
     *
     * @return true合法，false非法
     */
    public boolean tryMarkShown() {
        // Only the first call per instance reads preferences. This instance keeps returning true
        // after writing false, while a new instance gets false.
        if (shownCache == null) {
            shownCache = PreferenceHelper.getInstance().getBoolean(getClassKey(), true);
            if (shownCache) {
                clearShownMark();
            }
        }
        return shownCache;
    }

    /**
     * 取消标记
     */
    private void clearShownMark() {
        PreferenceHelper.getInstance().putBoolean(getClassKey(), false);
    }

    private String getClassKey() {
        return this.getClass().getSimpleName();
    }

    /**
     * 尝试赋予同一个 Fragment 每次只显示1次的权利（根据控件id区分）
     *
     * @return true合法，false非法
     */
    public boolean tryMarkShownById(int resId) {
        boolean result = PreferenceHelper.getInstance().getBoolean(getResourceKey(resId), true);
        if (result) {
            clearShownMarkById(resId);
        }
        return result;
    }

    /**
     * 取消标记
     */
    private void clearShownMarkById(int resId) {
        PreferenceHelper.getInstance().putBoolean(getResourceKey(resId), false);
    }

    private String getResourceKey(int resId) {
        // The key is the class simple name followed by the resource entry name; for example,
        // "MyFragment" plus "btn_ok" gives "MyFragmentbtn_ok".
        return getClassKey() + getResources().getResourceEntryName(resId);
    }
}
