/*
 * Runs the home screen: a view pager with a bottom tab bar, first-run guide popups, a no-network
 * gate and the routing of face-function items to their screens. initData checks in order a
 * strategy flag that can replace the screen with a notice, a stored push payload, and
 * connectivity; with a connection showMainTabs picks a guide popup and builds the pager, and
 * without one a dialog polls every two seconds until the network returns and then builds the
 * pager. The pager starts with only the main page, and two more pages are appended 1.5 seconds
 * later. Tab badges come from delayed Rx tasks keyed by tab, and a 20 second timer runs only while
 * page 0 is shown. Function items from home cards, guide events or dialogs go through tryFunction
 * and openFunction, which switch on the item id; onDestroy disposes the Rx subscriptions this
 * class holds.
 */
package com.components;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.telderix.show.mvp.view.fragment.CallShowFragment;
import com.telderix.show.mvp.view.fragment.CallShowListFragment;
import com.evvemex.camera.bean.FaceScanBean;
import com.evvemex.camera.mvp.view.dialog.FaceErrorDialog;
import com.evvemex.camera.mvp.view.dialog.UnlockFunDialog;
import com.evvemex.camera.mvp.view.fragment.ContentAllianceFragment;
import com.evvemex.camera.mvp.view.fragment.MainFragment;
import com.evvemex.camera.mvp.view.fragment.MainPageGuideFragment;
import com.evvemex.camera.mvp.view.fragment.MainPageRetainFragment;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.TemplateActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.NetworkGuideHelper;
import defaultpackage.FeedView;
import defaultpackage.PushEvent;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.UserInfo;
import defaultpackage.PreferenceHelper;
import defaultpackage.NetworkUtils;
import defaultpackage.AppStrategyEvent;
import defaultpackage.GuideCloseEvent;
import defaultpackage.PathHolder;
import defaultpackage.AppPreferences;
import defaultpackage.FaceDetectionProcessor;
import defaultpackage.FaceScanManager;
import defaultpackage.OaidActiveManager;
import defaultpackage.FunctionCard;
import defaultpackage.FragmentListPagerAdapter;
import defaultpackage.ActivityRegistry;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreModuleCache;
import defaultpackage.LottieLoader;
import defaultpackage.AdController;
import defaultpackage.FaceAttributeService;
import defaultpackage.AdEventCallbacks;
import defaultpackage.PermissionFlow;
import defaultpackage.ServiceLocator;
import defaultpackage.DelayedTask;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;
import defaultpackage.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The pager, tab bar and guide state live in one activity; the ad callbacks it implements for
 * AdEventCallbacks take no action here.
 */
public class MainActivity extends BaseMvpActivity implements AdEventCallbacks.Callback {

    /**
     * Static so startWithTab can set it before an instance exists; the next selection of pager
     * position 1 clears it instead of sending the tab-entrance analytics, so those events are
     * skipped once.
     */
    private static boolean skipTabAnimation;
    /**
     * Set false while an unlock request for a locked item is in flight, and set back to true one
     * second after the unlock task has run.
     */
    public boolean itemClickEnabled = true;
    /**
     * Set when a guide popup is scheduled or shown and cleared by onGuideCloseEvent; onResume
     * skips all popup logic while it is true, so a second guide is not stacked on the first.
     */
    public boolean guidePending;
    @BindView(com.evvemex.camera.R.id.loading_view)
    View mLoadingView;
    @BindView(com.money.xy.R.id.view_pager)
    ViewPagerSlideForbid mViewPager;
    @BindView(com.money.xy.R.id.tab_layout)
    MainTabLayout mTabLayout;
    private MainFragment mainFragment;
    private NewsFragment newsFragment;
    private boolean needsPopupCheck;
    private boolean guideCheckDone;
    private FunctionCard moduleProvider;
    private PermissionFlow unlockModule;
    private List<Fragment> pageFragments;
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * One-shot 20 second badge timer; null means none is pending, and onPageSelected only restarts
     * it on page 0 while this is null.
     */
    private Disposable pageTimerDisposable;
    /**
     * Pager position last selected, starting at 0; highlightTab skips the tab with this index so
     * the page on screen gets no badge.
     */
    private int currentPageIndex;
    /**
     * Tab id of the last selection, kept so a strategy update can refresh the tab views for the
     * tab on screen.
     */
    private int selectedTabId = 0;
    /**
     * Holds the animation preload started for item 8 so onDestroy can dispose it.
     */
    private Disposable popupDisposable;
    /**
     * Return value of PermissionFlow.requestAndRun; the unlock task only unlocks and opens the
     * item when this is true at the time it runs.
     */
    private boolean unlockRequested;
    /**
     * Statistic entrance read from the intent, or "unknown" when the extra is missing or empty; it
     * selects which HomePageShow events are sent.
     */
    private String entranceSource;
    /**
     * Tab index requested by the intent, 0 by default; applied in onNewIntent and again once the
     * extra pages exist.
     */
    private int selectedTabFromIntent;
    private boolean firstLaunch;
    /**
     * Becomes true after a HomePageShow event has been sent for this instance, so onResume does
     * not send the OldPopupTry variant again.
     */
    private boolean oldPopupShown;
    /**
     * "RecPopup1" or "RecPopup2" depending on which guide was shown; used as the function source
     * for guide try clicks that are not from a recommendation, and null if no guide was shown.
     */
    private String popupSource;
    private Disposable networkDisposable;
    /**
     * Guards showNetworkError so that only one no-network dialog and one polling subscription are
     * created at a time.
     */
    private boolean networkDialogShowing;
    /**
     * Last known connectivity; while false, onResume rechecks it and does nothing else.
     */
    private boolean networkAvailable;
    /**
     * Pending badge tasks keyed by tab index, created lazily; at most one live task per tab is
     * kept.
     */
    private SparseArray<Disposable> pendingTabTasks;
    private FaceErrorDialog networkErrorDialog;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing instance of this activity
     * in the task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Entry used from notifications: FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity
     * context, the entrance is fixed to "notification", and tabId is read back by parseIntent as
     * selectedTabFromIntent.
     */
    public static void startWithTab(Context context, int tabId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXTRA_SELECT_TAB", tabId);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", "notification");
        context.startActivity(intent);

        // Only tab id 2 sends the notification entrance events and sets the static skip flag
        // before the activity reads its intent.
        if (tabId == 2) {
            Analytics.track("VideoShow", new String[]{"FunctionEntrance", "notification"});
            setSkipTabAnimation(true);
            ContentAllianceFragment.setEntrance("notification");
        }
    }

    public static void startWithEntrance(Context context, String entrance) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        context.startActivity(intent);
    }

    /**
     * setIntent must come before parseIntent, which reads getIntent(); without it the old extras
     * would be parsed and the pager would stay on the previous tab.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        parseIntent();
        // ViewPager clamps the index to its adapter size, so a tab requested before the extra
        // pages are added lands on the last existing page.
        mViewPager.setCurrentItem(selectedTabFromIntent, false);
    }

    /**
     * A missing intent leaves both fields untouched; an intent with no extras gives entrance
     * "unknown" and tab 0, and one from startWithTab(ctx, 2) gives "notification" and 2.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            entranceSource = intent.getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");
            if (TextUtils.isEmpty(entranceSource)) {
                entranceSource = "unknown";
            }
            selectedTabFromIntent = intent.getIntExtra("EXTRA_SELECT_TAB", 0);
        }
    }

    @Override
    public int getLayoutId() {
        return com.evvemex.camera.R.layout.activity_main;
    }

    /**
     * Each step returns early: a strategy notice or a push dialog stops setup before the intent is
     * parsed or any tabs are built.
     */
    @Override
    public void initData() {
        if (applyStrategyVisibility()) return;

        // A stored push payload is parsed with Gson; a dialog is shown only when its own flag asks
        // for one, and otherwise setup continues normally.
        String pushPayload = PreferenceHelper.getInstance().getString("PUSH_DIALOG_MASSAGE");
        if (!TextUtils.isEmpty(pushPayload)) {
            Gson gson = new Gson();
            PushEvent massageEvent = gson.fromJson(pushPayload, PushEvent.class);
            if (massageEvent.isShowDialog()) {
                PushDialog.show(this, massageEvent);
                return;
            }
        }

        parseIntent();
        networkAvailable = NetworkUtils.isNetworkAvailable();
        // Without a connection the tabs are not built here; dismissNetworkError builds them once
        // polling sees the network return.
        if (!networkAvailable) {
            showNetworkError();
        } else {
            showMainTabs();
            scheduleTabTasks();
        }
    }

    private void checkPendingGuide(boolean started) {
        if (guideCheckDone) {
            return;
        }
    }

    /**
     * A 20 second one-shot timer whose result is delivered on the main thread; its disposable is
     * kept so leaving page 0 can cancel it.
     */
    private void scheduleTabTasks() {
        Observable<Long> chain = Observable.timer(20L, TimeUnit.SECONDS);
        chain = chain.observeOn(AndroidSchedulers.mainThread());
        Consumer<Long> consumer = this::onTabTimer;
        pageTimerDisposable = chain.subscribe(consumer);
    }

    /**
     * Schedules badges for tab 1 at once and tab 2 after 300 seconds; passing true keeps any task
     * already pending for those tabs.
     */
    private void onTabTimer(Long count) throws Exception {
        scheduleTabTask(1, 0, true);
        scheduleTabTask(2, 300, true);
    }

    /**
     * Badge counts come from nextInt(20) + 1, so they range from 1 to 20; a tab equal to the
     * current page index gets no badge.
     */
    private void highlightTab(int tab) {
        if (currentPageIndex == tab) {
            return;
        }
        Random random = new Random(System.currentTimeMillis());
        int badgeCount = random.nextInt(20) + 1;
        mTabLayout.setBadge(tab, badgeCount);
    }

    /**
     * With allowDuplicate true an existing live task wins and the call returns; with false the
     * live task is disposed and replaced. For example, leaving page 0 calls this with (0, 1200,
     * false), so any earlier tab 0 countdown restarts at 1200 seconds.
     */
    private void scheduleTabTask(int tab, int delay, boolean allowDuplicate) {
        if (pendingTabTasks == null) {
            pendingTabTasks = new SparseArray<>();
        }
        Disposable existing = pendingTabTasks.get(tab);
        if (existing != null && !existing.isDisposed()) {
            if (allowDuplicate) return;
            existing.dispose();
        }
        // The delay is in seconds and counts on the computation scheduler; the badge itself is
        // applied on the main thread because it touches views.
        Disposable task = Observable.just(tab).delay(delay, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::highlightTab);
        pendingTabTasks.put(tab, task);
    }

    /**
     * Picks at most one guide popup, then builds the tabs; initTabs runs after every branch, so
     * the pager exists whether or not a guide is shown.
     */
    public void showMainTabs() {
        firstLaunch = AppPreferences.isFirstLaunch();

        if (AppPreferences.isPopupEnabled()) {
            guidePending = true;
            // The idle handler runs once the main message queue has no pending work, so the guide
            // appears after the first frame is set up; returning false removes the handler after
            // one run.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    FaceAttributeService.FaceAttributeResult liveResult =
                            (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().get(0x8b, FaceAttributeService.class);
                    // The function guide needs a non-null, non-suppressed result with a count
                    // above zero.
                    if (liveResult != null && !liveResult.isSuppressed() && liveResult.getCount() > 0) {
                        MainActivity.this.showFunctionGuide();
                    }
                    MainActivity.this.checkPendingGuide(false);
                    return false;
                }
            });
        } else if (AppPreferences.shouldShowFunctionPopup()) {
            FaceAttributeService.FaceAttributeResult liveResult =
                    (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().get(0x8b, FaceAttributeService.class);
            if (liveResult != null) {
                // A suppressed result or a count below 2 clears the popup-shown preference and
                // shows no guide; a count of 2 or more shows the random guide at idle.
                if (liveResult.isSuppressed() || liveResult.getCount() < 2) {
                    AppPreferences.setPopupShown(false);
                    checkPendingGuide(true);
                } else {
                    guidePending = true;
                    Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            MainActivity.this.showRandomGuide();
                            MainActivity.this.checkPendingGuide(false);
                            return false;
                        }
                    });
                }
            } else {
                checkPendingGuide(true);
            }
        } else {
            checkPendingGuide(true);
        }
        initTabs();
    }

    /**
     * Shows the no-network dialog once and starts polling; the retry button calls onNetworkRetry.
     */
    private void showNetworkError() {
        if (networkDialogShowing) {
            return;
        }
        networkDialogShowing = true;
        networkErrorDialog = FaceErrorDialog.show(
                this,
                com.evvemex.camera.R.string.title_dialog_no_network,
                -1,
                com.evvemex.camera.R.string.set_network,
                null,
                this::onNetworkRetry
        );
        Analytics.track("NetworkAbnormalPopup");

        // Any earlier poll is disposed first so only one subscription checks the network.
        if (networkDisposable != null && !networkDisposable.isDisposed()) {
            networkDisposable.dispose();
        }
        // Poll the connection until it comes back
        networkDisposable = Observable.interval(1L, 2L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onNetworkCheck, MainActivity::handleError);
    }


    /**
     * Clearing the flag lets showNetworkError open the dialog again on a later resume if the
     * network is still down, while the guide screen lets the user change settings.
     */
    private void onNetworkRetry() {
        networkDialogShowing = false;
        Analytics.track("NetworkAbnormalPopupSet");
        NetworkGuideHelper.show(this);
    }

    /**
     * Only a positive check acts; a failed check waits for the next tick two seconds later.
     */
    private void onNetworkCheck(Long count) throws Exception {
        networkAvailable = NetworkUtils.isNetworkAvailable();
        if (networkAvailable) {
            dismissNetworkError();
        }
    }

    /**
     * Supplying an error handler keeps RxJava from raising an undelivered error; an error still
     * ends the polling subscription.
     */
    private static void handleError(Throwable throwable) throws Exception {
    }

    /**
     * Does nothing when no dialog is held, so a second call after the dialog is gone cannot build
     * the tabs twice.
     */
    private void dismissNetworkError() {
        if (networkErrorDialog != null) {
            networkErrorDialog.dismissAllowingStateLoss();
            networkErrorDialog = null;
            networkDialogShowing = false;
            if (networkDisposable != null && !networkDisposable.isDisposed()) {
                networkDisposable.dispose();
            }
            // With the network back the normal startup resumes: guide selection and tab building,
            // then OAID initialisation.
            showMainTabs();
            OaidActiveManager.getInstance((Context) this).initOaid(false);
        }
    }

    /**
     * Resolves the item for guide type 1: the campaign id for the user type, 8 when that is 0 or
     * less, and the first scan bean's id when the chosen id is not in the scan list. For example,
     * a campaign id of 0 with scan ids [3, 5] becomes 8 and then 3. The scan list must not be
     * empty, since the fallback reads element 0.
     */
    private void showFunctionGuide() {
        int presetId = FaceScanManager.getCampaignItemId(UserInfo.getUserType());
        if (presetId <= 0) {
            presetId = 8;
        }

        List<FaceScanBean> scanResults = FaceScanManager.getInstance().buildScanBeans(false);
        boolean matched = false;
        for (FaceScanBean scanBean : scanResults) {
            if (presetId == scanBean.getItemId()) {
                matched = true;
                break;
            }
        }

        if (!matched) {
            presetId = scanResults.get(0).getItemId();
        }

        // The shown item is stored so showRandomGuide can avoid offering it again.
        AppPreferences.setLastItemId(presetId);
        MainPageGuideFragment.show(getSupportFragmentManager(), 1, presetId);
        initImmersionBar();
        // Sets the popup source read later by onAgeGuideTryClickEvent.
        popupSource = "RecPopup1";
    }


    /**
     * Picks a guide type 2 item other than the last shown one. With ids [0, 3, 8], a random start
     * of 2 and last id 8, the loop reads 8, wraps the index to 0, reads 0 and stops; 0 is then
     * mapped to 3. nextInt needs a non-empty id array.
     */
    private void showRandomGuide() {
        int[] itemIds = FaceScanManager.getItemIds();
        Random random = new Random();
        int startIndex = random.nextInt(itemIds.length);
        int lastItemId = AppPreferences.getLastItemId();
        int candidateId;
        int index = startIndex;
        // Walk from a random start until an item other than the last one is found
        do {
            candidateId = itemIds[index];
            index = (index + 1) % itemIds.length;
        } while (candidateId == lastItemId);

        int resolvedId = candidateId;
        // Ids of 0 or less are replaced by 3 before the guide is shown.
        if (resolvedId <= 0) {
            resolvedId = 3;
        }

        MainPageGuideFragment.show(getSupportFragmentManager(), 2, resolvedId);
        initImmersionBar();
        popupSource = "RecPopup2";
    }

    /**
     * Builds the tab bar and pager: tab visibility from the ad flags, the page list, the tab click
     * mapping, and the page change listener that drives badges, the page 0 timer and analytics.
     */
    private void initTabs() {
        needsPopupCheck = true;
        // The whole bar shows when either ad flag is on; the call-show tab follows the banner flag
        // and the wallpaper tab follows the native flag.
        boolean adVisible = AdController.isNativeEnabled() || AdController.isBannerAllowed();
        mTabLayout.setVisibility(adVisible ? View.VISIBLE : View.GONE);

        View tabCallShow = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_callshow);
        tabCallShow.setVisibility(AdController.isBannerAllowed() ? View.VISIBLE : View.GONE);
        View tabWallpaper = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_wallpaper);
        tabWallpaper.setVisibility(AdController.isNativeEnabled() ? View.VISIBLE : View.GONE);

        // Pages are created only when the list is empty, so a second call from dismissNetworkError
        // keeps the existing fragments; the main page goes in first and the other two follow 1.5
        // seconds later.
        if (pageFragments == null || pageFragments.isEmpty()) {
            pageFragments = new ArrayList<>();
            mainFragment = MainFragment.newInstance(entranceSource);
            mainFragment.setPageIndex(0);
            mainFragment.setTabId(0);
            pageFragments.add(mainFragment);
            postDelayed(this::addFragments, 1500L);
        }

        // Maps a clicked tab id to a pager position through the FeedView pages; without a match
        // the tab id itself is used as the position and selectedTabId is left unchanged.
        mTabLayout.setMainTabLayoutListener(new MainTabLayout.TabSelectListener() {
            @Override
            public boolean onTabClick(int tabId) {
                if (mViewPager == null || pageFragments == null) {
                    return false;
                }
                int position = tabId;
                int resolvedTabId = -1;
                for (int i = 0; i < pageFragments.size(); i++) {
                    Fragment fragment = pageFragments.get(i);
                    if (fragment instanceof FeedView) {
                        FeedView feedView = (FeedView) fragment;
                        if (feedView.getTabId() == tabId) {
                            position = feedView.getPosition();
                            resolvedTabId = feedView.getTabId();
                            break;
                        }
                    }
                }
                // Before addFragments has run the list holds one page, so clicking tab 1 or 2 does
                // not move the pager.
                if (position >= 0 && position < pageFragments.size()) {
                    mViewPager.setCurrentItem(position, false);
                }
                if (resolvedTabId >= 0) {
                    selectedTabId = resolvedTabId;
                    getResourceKey(resolvedTabId);
                }
                refreshTabState();
                return true;
            }
        });

        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), pageFragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        // Page 0 keeps the 20 second badge timer: leaving it disposes and nulls the timer, and
        // returning with a null field starts a new one.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != 0 && pageTimerDisposable != null && !pageTimerDisposable.isDisposed()) {
                    pageTimerDisposable.dispose();
                    pageTimerDisposable = null;
                }
                if (position == 0 && pageTimerDisposable == null) {
                    MainActivity.this.scheduleTabTasks();
                }

                // The page being left gets a badge countdown of 1200 seconds that replaces any
                // pending one for it; returning to that page before it fires means highlightTab
                // skips it.
                if (currentPageIndex != position) {
                    MainActivity.this.scheduleTabTask(currentPageIndex, 1200, false);
                }
                currentPageIndex = position;
                // Position 1 sends tab-entrance analytics unless the static skip flag is set, in
                // which case the flag is cleared instead.
                if (position == 1) {
                    if (!skipTabAnimation) {
                        Analytics.track("VideoShow", new String[]{"FunctionEntrance", "tab"});
                        Analytics.track("VideoPlayShow", new String[]{"FunctionEntrance", "tab"});
                        ContentAllianceFragment.setEntrance("tab");
                    } else {
                        skipTabAnimation = false;
                    }
                } else if (position == 2) {
                    // Position 2 sends its show event and reloads the news page if it has been
                    // created.
                    Analytics.track("BaiduShow", new String[]{"FunctionEntrance", "tab"});
                    if (newsFragment != null) {
                        newsFragment.refresh();
                    }
                }

                // The tab to highlight is the FeedView's own tab id, or the position for other
                // fragments; the tab-view refresh then runs for that id.
                if (mTabLayout != null) {
                    Fragment fragment = pageFragments.get(position);
                    int tabId = position;
                    if (fragment instanceof FeedView) {
                        tabId = ((FeedView) fragment).getTabId();
                    }
                    mTabLayout.selectTab(tabId);
                    selectedTabId = tabId;
                    MainActivity.this.getResourceKey(tabId);
                }
                refreshTabState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (state == 0) {
                    CallShowListFragment.entrance = "mainpage";
                }
            }
        });


        // HomePageShow is sent here only for the "newFlash" and "StartUp" entrances; setting
        // oldPopupShown keeps onResume from sending the OldPopupTry variant for the same instance.
        if (TextUtils.equals("newFlash", entranceSource) || TextUtils.equals("StartUp", entranceSource)) {
            if (firstLaunch) {
                AppPreferences.markHomePageShown();
            }
            Analytics.track("HomePageShow", new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", entranceSource});
            oldPopupShown = true;
        }
        // Constructing FaceDetectionProcessor on first launch may fail; any Throwable is swallowed
        // so startup continues.
        if (firstLaunch) {
            try {
                new FaceDetectionProcessor();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Runs 1.5 seconds after initTabs and relies on pageFragments and pagerAdapter set there;
     * pages go in at positions 1 and 2 with tab ids matching their index.
     */
    private void addFragments() {
        ContentAllianceFragment contentFragment = ContentAllianceFragment.newInstance();
        contentFragment.setTabId(1);
        contentFragment.setPageIndex(1);
        pageFragments.add(contentFragment);
        newsFragment = NewsFragment.newInstance();
        newsFragment.setTabId(2);
        newsFragment.setPageIndex(2);
        pageFragments.add(newsFragment);
        // The adapter is notified before the pager moves so the requested tab index is within the
        // new page count.
        pagerAdapter.notifyDataSetChanged();
        // The tab that the starting intent asks for is shown once its page exists.
        mViewPager.setCurrentItem(selectedTabFromIntent, false);
        // Swiping between pages is allowed only when both ad flags are on.
        boolean allowSlide = AdController.isNativeEnabled() && AdController.isBannerAllowed();
        mViewPager.setSlide(allowSlide);
    }

    /**
     * The order matters: a strategy notice stops everything, and while offline only the connection
     * is rechecked, so guides and analytics wait until the tabs exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (applyStrategyVisibility()) return;

        if (!networkAvailable) {
            networkAvailable = NetworkUtils.isNetworkAvailable();
            if (networkAvailable) {
                dismissNetworkError();
            } else {
                showNetworkError();
            }
            return;
        }

        // While no guide is pending a random guide may be shown; a result count below 2 returns
        // before the OldPopupTry tracking and the tab refresh, while a null result still shows the
        // guide.
        if (!guidePending) {
            if (AppPreferences.shouldShowFunctionPopup()) {
                FaceAttributeService.FaceAttributeResult liveResult =
                        (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().get(0x8b, FaceAttributeService.class);
                if (liveResult != null && liveResult.getCount() < 2) {
                    return;
                }
                guidePending = true;
                showRandomGuide();
            }
            // Sends the OldPopupTry HomePageShow once per instance, and only when initTabs or
            // onGuideCloseEvent has not already sent one.
            if (!oldPopupShown && TextUtils.equals("OldPopupTry", entranceSource)) {
                if (firstLaunch) {
                    AppPreferences.markHomePageShown();
                }
                Analytics.track("HomePageShow", new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "OldPopupTry"});
                oldPopupShown = true;
            }
        }
        refreshTabState();
    }

    private void refreshTabState() {
    }

    /**
     * Dark status bar icons; the guide methods call this again after showing their popups.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    /**
     * Both presenters are handed to the base class through presenterList; openFunction, onKeyDown
     * and openFunctionFromDialog dereference these fields, so they must be assigned before those
     * run.
     */
    @Override
    protected void addPresenters(List<BasePresenter> presenterList) {
        moduleProvider = new FunctionCard(getApplicationContext());
        presenterList.add(moduleProvider);
        unlockModule = new PermissionFlow(this, 1024L, "unlockFuncad", null);
        presenterList.add(unlockModule);
    }

    /**
     * Only a back key-down on the main page, with a non-suppressed service result, is intercepted;
     * if the current item from moduleProvider is still in the scan list a retain dialog is shown
     * and the event is consumed by returning true. Every other case uses the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        FaceAttributeService.FaceAttributeResult liveResult =
                (FaceAttributeService.FaceAttributeResult) ServiceLocator.getInstance().get(0x8b, FaceAttributeService.class);
        if (liveResult != null && !liveResult.isSuppressed()) {
            Fragment current = currentVisibleFragment();
            if (!(current instanceof MainFragment) || keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN) {
                return super.onKeyDown(keyCode, event);
            }
            FaceScanBean scanBean = moduleProvider.getCurrentBean();
            if (scanBean != null) {
                FaceScanManager manager = FaceScanManager.getInstance();
                boolean matched = false;
                List<FaceScanBean> items = manager.buildScanBeans(false);
                for (FaceScanBean item : items) {
                    if (item.getItemId() == scanBean.getItemId()) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    MainPageRetainFragment.show(getSupportFragmentManager(), scanBean);
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the first fragment in the manager's list that is both visible and has the
     * user-visible hint set, or null when none matches; the pager's hint marks which page is on
     * screen.
     */
    private Fragment currentVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * This disposes the animation preload, the network poll, the page timer and the tab badge
     * countdowns before the base teardown.
     */
    @Override
    public void onDestroy() {
        // This static flag outlives the activity instance, so it is reset here before teardown.
        CallShowFragment.keepAlive = false;
        if (popupDisposable != null && !popupDisposable.isDisposed()) {
            popupDisposable.dispose();
        }
        if (networkDisposable != null && !networkDisposable.isDisposed()) {
            networkDisposable.dispose();
        }
        if (pageTimerDisposable != null && !pageTimerDisposable.isDisposed()) {
            pageTimerDisposable.dispose();
        }
        // Each live badge task is disposed; disposed entries are skipped.
        if (pendingTabTasks != null) {
            for (int i = 0; i < pendingTabTasks.size(); i++) {
                Disposable task = pendingTabTasks.valueAt(i);
                if (task != null && !task.isDisposed()) {
                    task.dispose();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Marks the home page as shown on first launch, sends HomePageShow only for a successful event
     * of type 8 with entrance "OldPopupTry" or type 3 with "KidPopupTry", and in every case clears
     * guidePending so onResume may offer a guide again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuideCloseEvent(GuideCloseEvent event) {
        if (firstLaunch) {
            AppPreferences.markHomePageShown();
        }

        if (event.type == 8 && event.success &&
                TextUtils.equals("OldPopupTry", entranceSource)) {
            Analytics.track("HomePageShow",
                    new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin",
                    "pageEntrance", "OldPopupTry"});
            oldPopupShown = true;
        } else if (event.type == 3 && event.success && TextUtils.equals("KidPopupTry", entranceSource)) {
            Analytics.track("HomePageShow", new String[]{"ifFirst", firstLaunch ? "firstin" : "UnFirstin", "pageEntrance", "KidPopupTry"});
            oldPopupShown = true;
        }
        guidePending = false;
    }

    /**
     * Delivered by EventBus for any posted FaceScanBean; recommended beans report "Recommand",
     * others the popup source of the guide last shown, and the call always passes true as
     * fromDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgeGuideTryClickEvent(FaceScanBean scanBean) {
        String function = scanBean.isFromRecommend() ? "Recommand" : popupSource;
        tryFunction(scanBean, function, true);
    }

    /**
     * Only "HomepageCard" clicks on a locked item show the unlock dialog, whose two buttons unlock
     * or just try the item. Otherwise the stored lock state becomes "LockedFunctionNo" unless it
     * already holds "LockedFunctionYes", which is never overwritten here, and the item opens with
     * false as its third argument.
     */
    public void tryFunction(FaceScanBean scanBean, String function, boolean fromDialog) {
        boolean fromHomeCard = TextUtils.equals(function, "HomepageCard");
        if (fromHomeCard) {
            if (FaceScanManager.getInstance().isLocked(scanBean.getItemId())) {
                AppPreferences.setLockedState("LockedFunctionYes");
                UnlockFunDialog.show(this, scanBean.getTitle(), scanBean.getItemId(),
                        view -> openFunctionFromDialog(scanBean, function, fromDialog, view),
                        view -> tryFunctionFromCard(scanBean, function, view));
                return;
            }
        }
        if (!TextUtils.equals(AppPreferences.getLockedState(), "LockedFunctionYes")) {
            AppPreferences.setLockedState("LockedFunctionNo");
        }
        openFunction(scanBean, function, false, fromDialog);
    }

    /**
     * Clicks are disabled until the task has run and one more second has passed; the task unlocks
     * and opens the item only if requestAndRun returned true.
     */
    private void openFunctionFromDialog(final FaceScanBean scanBean, final String function, final boolean fromDialog, View view) {
        itemClickEnabled = false;
        unlockRequested = unlockModule.requestAndRun(this, new DelayedTask(1) {
            @Override
            public void run() {
                if (MainActivity.this.unlockRequested) {
                    FaceScanManager.getInstance().unlock(scanBean.getItemId());
                    openFunction(scanBean, function, true, fromDialog);
                }
                // The one second delay lets the main page's adapter redraw the unlocked card
                // before clicks are re-enabled.
                ThreadPool.postDelayed(this::refreshAdapter, 1000L);
            }

            private void refreshAdapter() {
                if (mainFragment != null && mainFragment.baseAdapter != null) {
                    mainFragment.baseAdapter.notifyDataSetChanged();
                }
                itemClickEnabled = true;
            }
        });
    }

    /**
     * Opens the item without unlocking it, passing false for the screen flag and true to
     * FaceScanManager.setEnabled.
     */
    private void tryFunctionFromCard(FaceScanBean scanBean, String function, View view) {
        openFunction(scanBean, function, false, true);
    }

    /**
     * Routes an item id to its screen. The last parameter only sets FaceScanManager's enabled
     * state, while the third is forwarded to the started screens. Photo items set a path name, add
     * a flag bit to moduleProvider, mark a function click and start the camera screen; from a home
     * card they also send HomePageHot and HomepageFunctionCard events.
     */
    private void openFunction(FaceScanBean scanBean, String function, boolean fromDialog, boolean fromDialog2) {
        FaceScanManager.getInstance().setEnabled(fromDialog2);
        boolean fromHomeCard = TextUtils.equals(function, "HomepageCard");
        int itemId = scanBean.getItemId();
        // Ids 6, 11 and any id not listed fall to the default branch and open nothing.
        switch (itemId) {
            case 0:
                PathHolder.setPath("futurebaby");
                // The flag values used across the cases are distinct single bits, from 1 up to
                // 0x40000.
                moduleProvider.addFlag(16);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_PREDICT_BABY_YOU", function, fromDialog);
                if (fromHomeCard) {
                    // Each first-time key ends with the item id, so the firstin value is tracked
                    // per item and per event name.
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot0") ? "firstin" : "UnFirstin", "functionItem", "FutureBaby"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard0") ? "firstin" : "UnFirstin", "functionItem", "FutureBaby"});
                }
                break;
            case 1:
                PathHolder.setPath("exoticism");
                moduleProvider.addFlag(32);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_EXOTIC_BLEND", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot1") ? "firstin" : "UnFirstin", "functionItem", "ExoticBlend"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard1") ? "firstin" : "UnFirstin", "functionItem", "ExoticBlend"});
                }
                break;
            case 2:
                PathHolder.setPath("gender");
                moduleProvider.addFlag(2);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_GENDER_SWITCH", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot2") ? "firstin" : "UnFirstin", "functionItem", "GenderSwap"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard2") ? "firstin" : "UnFirstin", "functionItem", "GenderSwap"});
                }
                break;
            case 3:
                PathHolder.setPath("youngface");
                moduleProvider.addFlag(4);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_REJUVENATION_SHUTTER", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot3") ? "firstin" : "UnFirstin", "functionItem", "Rejuvenation"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard3") ? "firstin" : "UnFirstin", "functionItem", "Rejuvenation"});
                }
                break;
            case 4:
                PathHolder.setPath("Pastlife");
                moduleProvider.addFlag(256);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_PREVIOUS_LIFE", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "previousLife"});

                    if (fromHomeCard) {
                        Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard4") ? "firstin" : "UnFirstin", "functionItem", "previousLife"});
                    }
                }
                break;
            case 5:
                PathHolder.setPath("beautycontest");
                moduleProvider.addFlag(128);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_BEAUTY_CONTEST_YOU", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot5") ? "firstin" : "UnFirstin", "functionItem", "beautycontest"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard5") ? "firstin" : "UnFirstin", "functionItem", "beautycontest"});
                }
                break;
            case 6:
            case 11:
            default:
                break;
            case 7:
                WallPagerDetailActivity.start(this, 0, 0, true, "Wallpaper");
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "Wallpaper"});
                }
                break;
            case 8:
                PathHolder.setPath("aging");
                moduleProvider.addFlag(1);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_AGE_CAMERA", function, fromDialog);
                // Preload the lottie animations used by the following screens
                popupDisposable = Observable.combineLatest(
                                LottieLoader.load("lottie_recycler.json", true),
                                LottieLoader.load("lottie_setting_page.json", true),
                                LottieLoader.load("lottie_shake.json", true),
                                LottieLoader.load("lottie_shake2.json", true),
                                new Function4<Boolean, Boolean, Boolean, Boolean, Boolean>() {
                                    @Override
                                    public Boolean apply(Boolean recyclerLoaded, Boolean settingLoaded,
                                                           Boolean shakeLoaded, Boolean shake2Loaded) throws Exception {
                                        return recyclerLoaded && settingLoaded && shakeLoaded && shake2Loaded;
                                    }
                                }
                        ).observeOn(SchedulerProvider.getInstance().ui()).subscribe();
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot8") ? "firstin" : "UnFirstin", "functionItem", "Ageing"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard8") ? "firstin" : "UnFirstin", "functionItem", "Ageing"});
                }
                break;
            case 9:
                PathHolder.setPath("roleplay");
                moduleProvider.addFlag(8);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_CHANGE_CLOTHING", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot9") ? "firstin" : "UnFirstin", "functionItem", "ClothesChanging"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard9") ? "firstin" : "UnFirstin", "functionItem", "ClothesChanging"});
                }
                break;
            case 10:
                PathHolder.setPath("changehair");
                moduleProvider.addFlag(64);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_HAIR_STYLE", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"ifFirst", AppPreferences.isFirstTime("HomePageHot10") ? "firstin" : "UnFirstin", "functionItem", "Hairstyle"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard10") ? "firstin" : "UnFirstin", "functionItem", "Hairstyle"});
                }
                break;
            case 12:
                PathHolder.setPath("AnimalFace");
                moduleProvider.addFlag(1024);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_ANIMAL_FACE", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "AnimalFace"});

                }
                break;
            case 13:
                PathHolder.setPath("AnimalPredict");
                moduleProvider.addFlag(2048);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_ANIMAL_PREDICT", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "AnimalPredict"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard13") ? "firstin" : "UnFirstin", "functionItem", "AnimalPredict"});
                }
                break;
            case 14:
                PathHolder.setPath("AgeRecognition");
                moduleProvider.addFlag(512);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startLocked(this, "ACTION_AGING_SCANNER", function, fromDialog);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "AgeRecognition"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard14") ? "firstin" : "UnFirstin", "functionItem", "AgeRecognition"});
                }
                break;
            case 15:
                PathHolder.setPath("unlockFilterad");
                moduleProvider.addFlag(0x4000);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startFromHomepage(this, "ACTION_AI_CARTOON", function, fromDialog, true);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "Filter"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard15") ? "firstin" : "UnFirstin", "functionItem", "Filter"});
                }
                break;
            case 16:
                moduleProvider.addFlag(0x8000);
                // With the interstitial flag on, item 16 opens photo selection; otherwise the
                // matting screen opens.
                if (AdController.isInterstitialEnabled()) {
                    PhotoSelectActivity.startWithOptions(this, 0x78, false, "PS", function, true, true, 0);
                } else {
                    MattingActivity.start(this, function, fromDialog);
                }
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "PS"});
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard16") ? "firstin" : "UnFirstin", "functionItem", "PS"});
                }
                break;
            case 17:
                // Item 17 opens no screen here; it only passes 1 to onProgress and tracks the card
                // click.
                onProgress(1);
                if (fromHomeCard) {
                    Analytics.track("HomePageHot", new String[]{"functionItem", "Video"});
                }
                break;
            case 18:
                PathHolder.setPath("youth");
                moduleProvider.addFlag(0x10000);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startFromHomepage(this, "ACTION_YOUTH", function, fromDialog, true);

                if (fromHomeCard) {
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard18") ? "firstin" : "UnFirstin", "functionItem", "Youth"});

                }
                break;
            case 19:
                PathHolder.setPath("faceScore");
                moduleProvider.addFlag(0x20000);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startFromHomepage(this, "ACTION_FACE_SCORE", function, fromDialog, true);

                if (fromHomeCard) {
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard19") ? "firstin" : "UnFirstin", "functionItem", "FaceScore"});

                }
                break;
            case 20:
                PathHolder.setPath("picFix");
                moduleProvider.addFlag(0x40000);
                AppPreferences.markFunctionClicked();
                TakePhotoActivity.startFromHomepage(this, "ACTION_PHOTO_FIX", function, fromDialog, true);

                if (fromHomeCard) {
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard20") ? "firstin" : "UnFirstin", "functionItem", "picFix"});

                }
                break;
            case 21:
                // Item 21 requires a cached store list whose first bean has at least one child
                // module, since both are read at index 0. When the registry has an activity for
                // key 5, a ModuleEvent with the child's package name is posted before that
                // activity is started; otherwise the template editor opens directly.
                if (AdController.isInterstitialEnabled()) {
                    StoreOnlineBean firstBean = (StoreOnlineBean) StoreModuleCache.getInstance().getBeans().get(0);
                    List childModules = firstBean.getChildModules();
                    StoreOnlineBean selectedBean = (StoreOnlineBean) childModules.get(0);

                    Class activityClass = ActivityRegistry.getInstance().getActivityClass(5);
                    if (activityClass == null) {
                        GalleryActivity.launchTemplateEdit(this, selectedBean, "home");
                    } else {
                        EventBusManager bus = EventBusManager.getInstance();
                        bus.post(new ModuleEvent(2, selectedBean.getPkgName()));

                        Intent intent = new Intent(this, activityClass);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(intent);
                    }
                } else {
                    // Without the interstitial flag the template screen opens in "Middle" mode and
                    // the store cache is not read.
                    TemplateActivity.startTemplate(this, "Middle");
                }
                if (fromHomeCard) {
                    Analytics.track("HomepageFunctionCard", new String[]{"ifFirst", AppPreferences.isFirstTime("HomepageFunctionCard21") ? "firstin" : "UnFirstin", "functionItem", "Template"});

                }
                break;
            // Ids 901 to 904 open the wallpaper detail screen with different argument pairs and
            // report the calling function as the page entrance.
            case 901:
                WallPagerDetailActivity.start(this, 0x11, 3, true, "Wallpaper");
                if (fromHomeCard) {
                    Analytics.track("HomePageWallpaper", new String[]{"ifFirst", AppPreferences.isWallpaperFirstTime() ? "firstin" : "UnFirstin", "pageEntrance", function});
                }
                break;
            case 902:
                WallPagerDetailActivity.start(this, 5, 1, true, "Wallpaper");
                if (fromHomeCard) {
                    Analytics.track("HomePageWallpaper", new String[]{"ifFirst", AppPreferences.isWallpaperFirstTime() ? "firstin" : "UnFirstin", "pageEntrance", function});
                }
                break;
            case 903:
                WallPagerDetailActivity.start(this, 2, 4, true, "Wallpaper");
                if (fromHomeCard) {
                    Analytics.track("HomePageWallpaper", new String[]{"ifFirst", AppPreferences.isWallpaperFirstTime() ? "firstin" : "UnFirstin", "pageEntrance", function});
                }
                break;
            case 904:
                WallPagerDetailActivity.start(this, 10, 6, true, "Wallpaper");
                if (fromHomeCard) {
                    Analytics.track("HomePageWallpaper", new String[]{"ifFirst", AppPreferences.isWallpaperFirstTime() ? "firstin" : "UnFirstin", "pageEntrance", function});
                }
                break;
        }
    }

    /**
     * Lets startWithTab set the flag from a static context before the activity exists.
     */
    public static void setSkipTabAnimation(boolean skip) {
        MainActivity.skipTabAnimation = skip;
    }

    public void onProgress(int count) {
    }

    /**
     * A strategy change may now require the notice, and the tab views for the current tab are
     * refreshed against the updated ad flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppStrategyUpdateEvent(AppStrategyEvent event) {
        applyStrategyVisibility();
        getResourceKey(selectedTabId);
    }

    /**
     * When the cache flag is on, the tab bar is hidden and a push dialog with a fixed message is
     * shown, and true tells initData and onResume to stop; otherwise PushDialog.show(this) runs
     * and false is returned.
     */
    private boolean applyStrategyVisibility() {
        if (AdController.isCacheEnabled()) {
            mTabLayout.setVisibility(View.GONE);
            PushEvent event = new PushEvent("\u62b1\u6b49\uff0c\u56e0\u6280\u672f\u5347\u7ea7\uff0c\nAPP\u6682\u505c\u670d\u52a1", true);
            PushDialog.show(this, event);
            return true;
        }
        PushDialog.show(this);
        return false;
    }

    /**
     * Refreshes tab views for a tab id: 0 updates both optional tabs, 1 only the wallpaper tab, 2
     * only the call-show tab, and other ids neither. The bar is then visible if either ad flag is
     * on, and swiping needs both.
     */
    public void getResourceKey(int tabId) {
        if (mTabLayout == null) {
            return;
        }
        switch (tabId) {
            case 0:
                refreshTabVisibility();
                refreshWallpaperTab();
                break;
            case 1:
                refreshWallpaperTab();
                break;
            case 2:
                refreshTabVisibility();
                break;
        }

        boolean visible = AdController.isBannerAllowed() || AdController.isNativeEnabled();
        mTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        boolean slide = AdController.isNativeEnabled() && AdController.isBannerAllowed();
        mViewPager.setSlide(slide);
    }

    /**
     * Changes visibility only when the banner flag and the current state disagree; showing the tab
     * also asks the other visible tabs to lay out again around it.
     */
    private void refreshTabVisibility() {
        View callShowTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_callshow);
        if (AdController.isBannerAllowed()) {
            if (callShowTab.getVisibility() != View.VISIBLE) {
                callShowTab.setVisibility(View.VISIBLE);
                requestLayoutForChildren(com.evvemex.camera.R.id.cl_callshow);
            }
        } else if (callShowTab.getVisibility() == View.VISIBLE) {
            callShowTab.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the wallpaper tab on the native flag; hiding it also has the main page set
     * up its status bar again.
     */
    private void refreshWallpaperTab() {
        View wallpaperTab = mTabLayout.findViewById(com.evvemex.camera.R.id.cl_wallpaper);
        if (AdController.isNativeEnabled()) {
            if (wallpaperTab.getVisibility() != View.VISIBLE) {
                wallpaperTab.setVisibility(View.VISIBLE);
                requestLayoutForChildren(com.evvemex.camera.R.id.cl_wallpaper);
            }
        } else if (wallpaperTab.getVisibility() == View.VISIBLE) {
            wallpaperTab.setVisibility(View.GONE);
            if (mainFragment != null) {
                mainFragment.setupStatusBar();
            }
        }
    }

    /**
     * The argument is compared against each child's view id; every other visible child requests a
     * new layout, while hidden children and the matching view are skipped.
     */
    private void requestLayoutForChildren(int tabId) {
        int childCount = mTabLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mTabLayout.getChildAt(i);
            if (child.getId() != tabId && child.getVisibility() == View.VISIBLE) {
                child.requestLayout();
            }
        }
    }

    /**
     * Required by AdEventCallbacks.Callback; ad events are not used by this screen.
     */
    @Override
    public void onAdEvent(String event) {
    }

    @Override
    public void onAdClosed() {
    }

}
