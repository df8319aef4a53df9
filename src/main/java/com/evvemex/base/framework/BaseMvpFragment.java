/*
 * Fragment base that adds presenters, back handling and network checks to BaseFragment. The
 * subclass fills the presenters, which are attached before the base onCreateView runs, and they
 * are destroyed, detached and removed before it unbinds. handleBackPress pops this fragment
 * manager's back stack when it has entries and otherwise finishes the host activity. popFragment
 * also points a BaseMvpActivity's currentFragment at the fragment below before popping. showToast2
 * may be called from any thread.
 */
package com.evvemex.base.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.components.BaseMvpActivity;
import com.evvemex.base.R;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.BasePresenter;
import defaultpackage.MvpView;
import defaultpackage.ToastUtils;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMvpFragment extends BaseFragment implements MvpView {

    public List<BasePresenter> presenters;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Attached first so presenters are usable inside initViews, initData and the listener
        // setup.
        attachPresenters();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 初始化将要附属的Presenter。并添加到presenters里面
     */
    protected abstract void initPresenters(List<BasePresenter> presenters);

    private void attachPresenters() {
        if (this.presenters == null) {
            presenters = new ArrayList<>();
        }
        initPresenters(presenters);
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.attachView(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        detachPresenters();
        // Presenters are torn down while the views are still bound and the event bus registration
        // is still active.
        super.onDestroyView();
    }


    private void detachPresenters() {
        if (presenters != null) {
            while (!presenters.isEmpty()) {
                BasePresenter presenter = presenters.get(0);
                presenter.onDestroy();
                presenter.detachView();
                presenters.remove(0);
            }
        }
    }


    /**
     * 显示Toast
     */
    @Override
    public void showToast2(final String string) {
        // Comparing the current looper with the main looper decides whether to show the toast now
        // or post it to the UI thread through ThreadPool.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //UI线程
            ToastUtils.show(string);
        } else {
            //异步线程
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(string);
                }
            });
        }
    }

    public void handleBackPress() {
        int backStackCount = getBackStackCount();
        // Example: with one back stack entry the fragment is popped; with zero, the activity
        // finishes unless it is already finishing.
        if (backStackCount > 0) {
            popFragment();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Returns false here; subclasses can override it.
     */
    public boolean isBackInterceptEnabled() {
        return false;
    }

    protected int getBackStackCount() {
        int backStackEntryCount = 0;
        try {
            // Any exception, such as calling on a null manager once detached, yields 0, so
            // handleBackPress then finishes the activity.
            backStackEntryCount = getFragmentManager().getBackStackEntryCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return backStackEntryCount;
    }

    protected void popFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        try {
            FragmentActivity activity = getActivity();
            // Example: with fragments [A, B, C] in the manager, currentFragment becomes B, the one
            // listed before last. Any failure here, including a failed cast, is swallowed and the
            // pop still happens.
            if (activity instanceof BaseMvpActivity) {
                List<Fragment> fragments = fragmentManager.getFragments();
                int count = fragments.size();
                if (count >= 2) {
                    ((BaseMvpActivity) activity).currentFragment = (BaseMvpFragment) fragments.get(count - 2);
                }
            }
        } catch (Exception ignored) {
        }
        // Pops synchronously, so the back stack count has already changed when this method
        // returns.
        fragmentManager.popBackStackImmediate();
    }

    @Override
    public void checkNetwork() {
        // getActivity() must be non-null here, so the fragment has to be attached when this is
        // called.
        ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            showToast2(getString(R.string.toast_api_error));
        } else {
            NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
            // With no active network, or one reported unavailable, a no-connection toast is shown;
            // a usable network shows nothing.
            if (mNetworkInfo == null || !mNetworkInfo.isAvailable()) {
                showToast2("当前无网络连接，请检查网络设置");
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String event) {

    }

    @Override
    public void onFragmentShow() {

    }

    @Override
    public void onFragmentHide() {

    }
}
