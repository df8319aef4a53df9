/*
 * Runs the settings page. Clickable rows open the favourites or uploads screen, the cache-clearing
 * dialog, the about screen and an email chooser, and a switch stores in ShowSettings whether call
 * show is enabled. Each lazy load computes the cache size on an IO thread and shows it on the main
 * thread, syncs the switch, logs a page event and loads a banner ad. The banner presenter is
 * created in initPresenters, follows the fragment's resume, pause and destroy, and is placed in
 * flAdContainer through the AdContainerCallback methods. Event bus subscribers re-sync the switch
 * on setting changes and refresh the cache size after a clear.
 */
package com.telderix.show.mvp.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.telderix.show.R;
import com.telderix.show.mvp.view.dialog.CloseCallShowDialog;
import com.components.AboutActivity;
import com.components.MyFavoriteActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.ClearCacheEvent;
import defaultpackage.SettingChangeEvent;
import defaultpackage.ShowSettings;
import defaultpackage.CacheUtils;
import defaultpackage.ToastUtils;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AdContainerHost;
import defaultpackage.BannerAdPresenter;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseMvpFragment implements View.OnClickListener,
        AdContainerHost.AdContainerCallback {

    @BindView(R.id.settings_collect)
    RelativeLayout settingsCollect;
    @BindView(R.id.settings_cache)
    RelativeLayout settingsCache;
    @BindView(R.id.tv_value_cache)
    TextView tvValueCache;
    @BindView(R.id.settings_show_apply)
    RelativeLayout settingsShowApply;
    @BindView(R.id.settings_apply_switch)
    Switch settingsApplySwitch;
    @BindView(R.id.feedback)
    RelativeLayout settingsFeedback;
    @BindView(R.id.about)
    RelativeLayout settingsAbout;
    @BindView(R.id.settings_show)
    RelativeLayout settingsShow;
    @BindView(R.id.fl_ad_container)
    FrameLayout flAdContainer;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    /**
     * Only the latest cache-size job is kept. A pending one is disposed before a new one starts
     * and again in onDestroy, so a result cannot arrive after the fragment is gone.
     */
    private Disposable cacheSizeDisposable;
    /**
     * Created in initPresenters; onLazyLoad calls it without a null check, so initPresenters must
     * run before the first lazy load.
     */
    private BannerAdPresenter bannerAd;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void initViews(View view) {
        settingsCollect.setOnClickListener(this);
        settingsCache.setOnClickListener(this);
        settingsShowApply.setOnClickListener(this);
        settingsAbout.setOnClickListener(this);
        settingsFeedback.setOnClickListener(this);
        settingsShow.setOnClickListener(this);
        settingsApplySwitch.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        // Fires on every change of checked state, whether from the user or from setChecked calls
        // elsewhere in this class, so each sync writes the value back to ShowSettings.
        settingsApplySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, compoundButton, isChecked);
                ShowSettings.setCallShowEnabled(isChecked);
            }
        });
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    public void clearShownMark() {
    }

    @Override
    public void setupStatusBar() {

    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // Unbound views mean there is nothing to update yet; returning here also skips the
        // analytics event and the ad load.
        if (tvValueCache == null) {
            return;
        }
        if (cacheSizeDisposable != null) {
            cacheSizeDisposable.dispose();
        }

        // The emitted item only triggers the chain. getCacheSize runs on an IO thread, and the
        // text is set on the main thread.
        cacheSizeDisposable = Observable.just("")
                .map(s -> getCacheSize(s))
                .subscribeOn(Schedulers.io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(s -> showCacheSize(s));

        settingsApplySwitch.setChecked(ShowSettings.isCallShowEnabled());

        Analytics.onEvent("MyPageShow");

        // The ad size comes from the screen width in dp: on a 360 dp screen, the two values passed
        // are 348 and 324.
        int width = DensityUtils.getScreenWidthDp() - 12;
        bannerAd.loadAd(getActivity(), width, width - 24);
    }

    private String getCacheSize(String empty) throws Exception {
        // Throws NullPointerException if the fragment has no context when the IO thread runs this.
        return CacheUtils.getTotalCacheSize(Objects.requireNonNull(getContext()));
    }

    private void showCacheSize(String size) throws Exception {
        tvValueCache.setText(size);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshSettingEvent(SettingChangeEvent event) {
        if (settingsApplySwitch != null) {
            // Re-reads the stored setting; the null check skips this when the views are not bound.
            settingsApplySwitch.setChecked(ShowSettings.isCallShowEnabled());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {
        bannerAd = AdInstanceFactory.getInstance().createBannerAd("setPagead");
        presenters.add(bannerAd);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.settings_collect) {
            Analytics.onEvent("myfavClick");
            MyFavoriteActivity.start(getActivity(), 0);
        } else if (v.getId() == R.id.settings_cache) {
            Analytics.onEvent("clearClick");
            CacheDialogFragment fragment = CacheDialogFragment.newInstance();
            FragmentManager fragmentManager = getFragmentManager();
            fragment.show(fragmentManager, "cacheDialogFragment");
            VdsAgent.showDialogFragment(fragment, fragmentManager, "cacheDialogFragment");
        } else if (v.getId() == R.id.settings_show_apply) {
            // The row toggles the switch itself. setChecked triggers the change listener, which
            // saves the new value before the confirmation dialog appears when the switch turns
            // off.
            settingsApplySwitch.setChecked(!settingsApplySwitch.isChecked());
            if (!settingsApplySwitch.isChecked()) {
                CloseCallShowDialog dialog = new CloseCallShowDialog();
                FragmentManager fragmentManager = getFragmentManager();
                dialog.show(fragmentManager, "close");
                VdsAgent.showDialogFragment(dialog, fragmentManager, "close");
            }
        } else if (v.getId() == R.id.settings_apply_switch) {
            // Switch toggles its own state before onClick runs, so isChecked here is already the
            // new value, and the dialog shows only when the user turned it off.
            if (!settingsApplySwitch.isChecked()) {
                CloseCallShowDialog dialog = new CloseCallShowDialog();
                FragmentManager fragmentManager = getFragmentManager();
                dialog.show(fragmentManager, "close");
                VdsAgent.showDialogFragment(dialog, fragmentManager, "close");
            }
        } else if (v.getId() == R.id.about) {
            AboutActivity.start(getActivity());
        } else if (v.getId() == R.id.feedback) {
            sendFeedbackEmail();
        } else if (v.getId() == R.id.settings_show) {
            Analytics.onEvent("myuploadClick");
            MyFavoriteActivity.start(getActivity(), 1);
        } else if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    /**
     * 意见反馈
     */
    private void sendFeedbackEmail() {
        Uri uri = Uri.parse("mailto:feedback@mail.example");
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto links, and
        // the chooser is shown on every tap.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, "我要反馈");

        startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showToast(ClearCacheEvent event) {
        Analytics.onEvent("clearSuccess");
        // Unlike in onLazyLoad, the size is recomputed synchronously on the main thread here.
        tvValueCache.setText(CacheUtils.getTotalCacheSize(getContext()));
        ToastUtils.show("清除完毕");
    }

    @Override
    public void onDestroy() {
        // The pending cache-size job is disposed before the base class tears down, and the banner
        // is destroyed after.
        if (cacheSizeDisposable != null) {
            cacheSizeDisposable.dispose();
        }
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public ViewGroup getContainer() {
        return flAdContainer;
    }

    @Override
    public int getAdLayoutId() {
        return R.layout.ad_layout_screenlock_2;
    }

    @Override
    public int[] getAdSize() {
        return new int[]{Gravity.BOTTOM | Gravity.END, 0, 120, 0, 16};
    }

    @Override
    public void onAdStateChanged(boolean loaded, boolean avail) {

    }
}
