/*
 * Shows the cached template store as tabs over a ViewPager and turns download-or-apply requests
 * from the event bus into either opening an installed template or downloading it. initData reads
 * the category beans and titles from the StoreModuleCache singleton, builds one lazily created
 * TemplateFragment per bean, and closes the screen when the cache is empty. A DownloadEvent leads
 * to openTemplate or downloadTemplate. downloadTemplate stores its job in pendingTask, which runs
 * at once or only after a reward video, depending on AdController.canShowAd2(). The two ad helpers
 * fetched in addPresenters serve the back path and the reward-video path, and most user actions
 * also log Analytics events tagged with the entrance string.
 */
package com.evvemex.camera.template.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.BaseMvpActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;

import defaultpackage.BasePresenter;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.AppPreferences;
import defaultpackage.StoreDataLoader;
import defaultpackage.ActivityRegistry;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadEvent;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreModuleCache;
import defaultpackage.AdController;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AdContract;
import defaultpackage.PermissionFlow;
import defaultpackage.DelayedTask;
import defaultpackage.Analytics;
import defaultpackage.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class TemplateActivity extends BaseMvpActivity implements AdContract.AdEventCallback {

    @BindView(R.id.tab_wallpaper)
    TabLayout tabWallPaper;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Allocated only while null, so a later initData call keeps the same array and any fragments
     * already stored in it.
     */
    private TemplateFragment[] fragments;
    /**
     * The same value is passed to startDownload and used as the ActivityRegistry lookup key in
     * openTemplate.
     */
    private int templateType = 5;

    private PermissionFlow rewardAdHelper;
    private PermissionFlow exitAdHelper;
    private String statisticEntrance;
    /**
     * The download job built by downloadTemplate. The task clears it after starting the download,
     * and onDestroy clears it too. watchRewardVideo shows the reward ad only while it is set.
     */
    private DelayedTask pendingTask;

    /**
     * The entrance string travels as an intent extra, is read back in initData, and is sent as
     * pageEntrance with the analytics events.
     */
    public static void startTemplate(Context context, String entrance) {
        Intent intent = new Intent(context, TemplateActivity.class);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    @Override
    public void addPresenters(List<BasePresenter> loaders) {
        // Both helpers go into the loaders list so that the base activity receives them along with
        // its other presenters.
        rewardAdHelper = AdInstanceFactory.getInstance().getRewardHelper();
        loaders.add(rewardAdHelper);
        exitAdHelper = AdInstanceFactory.getInstance().getHelper("Template");
        loaders.add(exitAdHelper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template;
    }

    @Override
    public void initData() {
        statisticEntrance = getIntent().getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
        StoreModuleCache cache = StoreModuleCache.getInstance();
        final List<StoreOnlineBean> beans = cache.getBeans();
        // A null or empty cache shows an error toast and finishes, so no adapter or tabs are ever
        // set up.
        if (beans == null || beans.isEmpty()) {
            ToastUtils.show(R.string.template_error);
            finish();
        } else {
            // Titles are indexed by the same position as beans, so getPageTitle relies on the
            // names list being at least as long as the bean list.
            final List<String> titles = cache.getNames();
            if (fragments == null) {
                fragments = new TemplateFragment[beans.size()];
            }
            viewPager.setAdapter(
                    new FragmentPagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            // The array makes repeated getItem calls for a position return the
                            // same fragment instead of building a new one.
                            TemplateFragment fragment = fragments[position];
                            if (fragment == null) {
                                fragment = TemplateFragment.newInstance(position, beans.get(position), statisticEntrance);
                                fragments[position] = fragment;
                            }
                            return fragment;
                        }

                        @Override
                        public int getCount() {
                            return beans.size();
                        }

                        @Nullable
                        @Override
                        public CharSequence getPageTitle(int position) {
                            return titles.get(position);
                        }
                    }
            );
            // Called after the adapter is set, so the tabs are created from getPageTitle.
            tabWallPaper.setupWithViewPager(viewPager);
            // Each later page selection logs two events, each with a first-time flag taken from
            // AppPreferences for that event name.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    Analytics.onEvent("AllTemplatelist", new String[] {
                            "ifFirst", AppPreferences.isFirst("AllTemplatelist") ? "firstin" : "UnFirstin",
                            "pageEntrance", statisticEntrance
                    });
                    Analytics.onEvent("AllTemplateFilterBar", new String[] {
                            "ifFirst", AppPreferences.isFirst("AllTemplateFilterBar") ? "firstin" : "UnFirstin",
                            "pageEntrance", statisticEntrance
                    });
                }
            });
            Analytics.onEvent("AllTemplateShow", new String[] {
                    "ifFirst", isFirstShow() ? "firstin" : "UnFirstin",
                    "pageEntrance", statisticEntrance
            });
            // AllTemplatelist is also logged here because the page listener reports only
            // selections made after setup.
            Analytics.onEvent("AllTemplatelist", new String[] {
                    "ifFirst", AppPreferences.isFirst("AllTemplatelist") ? "firstin" : "UnFirstin",
                    "pageEntrance", statisticEntrance
            });
        }
    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public void onBackPressed() {
        // The hardware back key takes the same path as the on-screen back icon.
        onBackClick();
    }

    @Override
    public void onLoadError(String errCode) {

    }

    @OnClick(R.id.iv_back)
    public void onBackClick() {
        // If canShowAd2() returns true, the screen closes immediately. Otherwise the exit ad
        // helper receives a task that finishes the activity only if it has not already been
        // destroyed, since the task may run late.
        if(AdController.canShowAd2()) {
            finish();
        } else {
            exitAdHelper.show(this, new DelayedTask(1) {
                @Override
                public void run() {
                    if(!TemplateActivity.this.isDestroyed()) {
                        TemplateActivity.this.finish();
                    }
                }
            });
        }
    }

    @OnClick(R.id.iv_download_manager)
    public void onLocalClick() {
        // Opens the local template list with request code 0, then logs the tap with a first-time
        // flag keyed by the button's id.
        startActivityForResult(new Intent(this, MyTemplateActivity.class), 0);
        Analytics.onEvent("AllTemplateDownload", new String[] {
                "ifFirst", isFirstShowById(R.id.iv_download_manager) ? "firstin" : "UnFirstin",
                "pageEntrance", statisticEntrance
        });
    }

    /**
     * Delivered on the main thread. An event without a bean is ignored, an installed bean is
     * opened, and any other bean is downloaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadOrApply(DownloadEvent event) {
        StoreOnlineBean bean = event.getBean();
        if (bean != null) {
            if (StoreDataLoader.isInstalled(bean)) {
                openTemplate(bean);
            } else {
                downloadTemplate(bean);
            }
        }
    }

    private void downloadTemplate(final StoreOnlineBean bean) {
        // With no network, the user gets a toast and no task or ad dialog is created. A package
        // that is already downloading is skipped the same way.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.net_connect_error);
            return;
        }
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager.isDownloading(bean.getPkgName())) {
            return;
        }
        // The job is built before the branch so that the ad path and the direct path share one
        // task object.
        pendingTask = new DelayedTask(1) {
            @Override
            public void run() {
                DownloadManager.getInstance().startDownload(bean, templateType);
                pendingTask = null;
            }
        };
        // The reward-video dialog gates the download only when canShowAd2() is false and a reward
        // helper exists. In every other case the job runs immediately.
        if(!AdController.canShowAd2() && rewardAdHelper != null) {
            showVideoAdDialog();
        } else {
            pendingTask.execute();
        }
    }

    public void showVideoAdDialog() {
        // Confirming leads to watchRewardVideo. Giving up only logs the close, so the download
        // never starts and pendingTask stays set until it is replaced or the activity is
        // destroyed.
        VideoAdConfirmDialog.show(
                this, R.string.check_result_template,
                R.string.check_result_template_desc,
                R.string.check_template, R.string.give_up_template,
                () -> watchRewardVideo(),
                () -> onVideoAdClosed()
        );
        Analytics.onEvent("VideoAdvertisingPopupShow", new String[]{
                "functionItem", "Template", "pageEntrance", "AllTemplate"});
    }

    private void watchRewardVideo() {
        // The watch event is logged even when no helper or task was available to show.
        if(rewardAdHelper != null && pendingTask != null) {
            rewardAdHelper.show(this, pendingTask);
        }
        Analytics.onEvent("VideoAdvertisingPopupWatchVideo", new String[]{
                "functionItem", "Template", "pageEntrance", "AllTemplate"});
    }

    private static void onVideoAdClosed() {
        Analytics.onEvent("VideoAdvertisingPopupClose", new String[] {
                "functionItem", "Template", "pageEntrance", "AllTemplate"});
    }

    @Override
    public void onDestroy() {
        // Clearing the pending job first means it can no longer be started from this activity.
        pendingTask = null;
        super.onDestroy();
    }

    protected void openTemplate(StoreOnlineBean bean) {
        // A null lookup result opens the gallery editor for the bean. Otherwise a ModuleEvent
        // carrying the package name is posted before the registered activity is started.
        Class targetActivityClass = ActivityRegistry.getInstance().findActivityClass(templateType);
        if (targetActivityClass == null) {
            GalleryActivity.launchTemplateEdit(this, bean, "");
        } else {
            EventBusManager.getInstance().post(new ModuleEvent(2, bean.getPkgName()));
            startTargetActivity(targetActivityClass);
        }
    }

    private void startTargetActivity(Class<?> targetActivityClass) {
        Intent intent = new Intent(this, targetActivityClass);
        // CLEAR_TOP brings an existing instance of the target forward, removing the activities
        // above it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
