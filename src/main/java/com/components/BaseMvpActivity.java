/*
 * MVP base activity that owns a list of presenters. It attaches them to itself after creation and
 * detaches and destroys them on destroy. onCreate runs the parent setup, presenter attachment,
 * status-bar setup, initData and event-bus registration in that order, so initData can already use
 * presenters and bound views. It tracks the fragment shown in R.id.container for back handling and
 * reacts to push and close events from the event bus.
 */
package com.components;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.evvemex.base.R;
import com.evvemex.base.framework.BaseMvpFragment;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.CloseEvent;
import defaultpackage.PushEvent;
import defaultpackage.BasePresenter;
import defaultpackage.MvpView;
import defaultpackage.FragmentSwitchBuilder;
import defaultpackage.ToastUtils;
import defaultpackage.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity MVP 基类
 */

public abstract class BaseMvpActivity extends BaseActivity implements MvpView {

    public List<BasePresenter> presenters;

    /**
     * Set by switchFragment and after each back press. Its isBackInterceptEnabled decides whether
     * a back press is handled at all.
     */
    public BaseMvpFragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachPresenters();
        initImmersionBar();
        initData();
        // The guard avoids registering an already registered subscriber a second time, which the
        // event bus rejects with an exception.
        if (!EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().register(this);
        }
    }

    /**
     * The list is created before the subclass fills it in addPresenters, then each presenter gets
     * this view.
     */
    private void attachPresenters() {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }
        addPresenters(presenters);
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        detachPresenters();
        if (EventBusManager.getDefault().isRegistered(this)) {
            EventBusManager.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private void detachPresenters() {
        if (presenters != null) {
            // Takes from the front until the list is empty, so each presenter is detached before
            // its onDestroy and the list ends empty.
            while (!presenters.isEmpty()) {
                BasePresenter presenter = presenters.get(0);
                presenter.detachView();
                presenter.onDestroy();
                presenters.remove(0);
            }
        }
    }

    protected abstract void addPresenters(List<BasePresenter> presenters);

    /**
     * 初始化状态栏
     */
    protected void initImmersionBar(){
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    public void switchFragment(BaseMvpFragment fromFragment,BaseMvpFragment toFragment){
        // The old fragment is hidden, not removed, and the transaction joins the back stack under
        // the new fragment's class name, so back restores the previous fragment.
        this.currentFragment = toFragment;
        new FragmentSwitchBuilder(getSupportFragmentManager())
                .hide(fromFragment)
                .add(R.id.container,toFragment)
                .addToBackStack(toFragment.getClass().getName())
                .commit();
    }

    @Override
    public void checkNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (null != manager) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // No active network, or one that is unavailable, gives the offline toast. A missing
            // ConnectivityManager gives the generic API error string instead.
            if (null == networkInfo || !networkInfo.isAvailable()) {
                showToast("当前无网络连接，请检查网络设置");
            }
        } else {
            showToast(getString(R.string.toast_api_error));
        }
    }

    @Override
    public void onBackPressed() {
        // An intercepting fragment swallows back entirely. Otherwise, after the pop, the last
        // fragment in the manager's list becomes current. If that fragment is not a
        // BaseMvpFragment, the cast fails and currentFragment keeps its old value.
        if(currentFragment != null && currentFragment.isBackInterceptEnabled()){
            return;
        }
        super.onBackPressed();
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            int fgCount = fragments.size();
            if (fgCount >= 1) {
                currentFragment = (BaseMvpFragment) fragments.get(fgCount - 1);
            }
        } catch (Exception e) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(PushEvent pushEvent) {
        PushDialog.show(this, pushEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStopEvent(CloseEvent closeEvent) {
        finish();
    }

    /**
     * Without a threadMode this runs on the posting thread, and the body ignores the string.
     */
    @Subscribe
    public void onEventMainThread(String event) {
    }
}
