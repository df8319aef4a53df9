/*
 * Builds the home screen: a header view with a banner, entry buttons and wallpaper tiles, a
 * two-column grid of FaceScanBean cards, and, in channel B only, paged NativeCPUManager items
 * appended below the cards. The presenter fills the grid through showFaceList, which builds the
 * adapter on the shared faceScanList and starts ad paging. Later pages arrive through the
 * CPUAdListener callbacks. Banner carousel, Lottie and adapter playback are paused and resumed
 * through the static sMainVisible flag, which visibility, lifecycle and scroll state drive. A
 * scroll listener shows a scroll-up button, requests more pages at the bottom and reports show,
 * read and read-time events. headerItem must exist before initBanner or updateNewFun run, and
 * initAdapter must run before the scroll listener fires.
 */
package com.rennetix.camera.mvp.view.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.mobads.sdk.api.CPUAdRequest;
import com.baidu.mobads.sdk.api.CpuLpFontSize;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.bf.rennetix.camera.R;
import com.components.AboutActivity;
import com.components.AutoViewPager;
import com.components.BaseMvpActivity;
import com.components.MainActivity;
import com.components.MattingActivity;
import com.components.TakePhotoActivity;
import com.components.WallPagerDetailActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.money.common.utils.thread.ThreadPool;
import com.rennetix.base.framework.BaseMvpFragment;
import com.rennetix.camera.bean.FaceScanBean;
import com.rennetix.camera.utils.NewFunHelper;

import defaultpackage.AppChannelPolicy;
import io.reactivex.functions.Consumer;
import defaultpackage.NewFunEvent;
import defaultpackage.EventStats;
import defaultpackage.RecyclerHelper;
import defaultpackage.ConfigStore;
import defaultpackage.KsClickEvent;
import defaultpackage.FaceScanAdapter;
import defaultpackage.AppSession;
import defaultpackage.ScreenUtils;
import io.reactivex.Observable;
import defaultpackage.Prefs;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.Logger;
import defaultpackage.FooterProvider;
import defaultpackage.BaseFaceAdapter;
import defaultpackage.HeaderProvider;
import defaultpackage.ItemProvider;
import defaultpackage.CameraStatus;
import defaultpackage.PageEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import defaultpackage.BannerLoader;
import defaultpackage.ScrollGuard;
import defaultpackage.DisplayUtil;
import defaultpackage.VideoStats;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener for every header button and CPUAdListener for the paged feed
 * callbacks that loadNextAdPage triggers.
 */
public class MainFragment extends BaseMvpFragment implements ScrollGuard, View.OnClickListener,
        NativeCPUManager.CPUAdListener {
    /**
     * Argument key for the entrance string that newInstance stores and onCreate reads; the
     * wallpaper click events send it as pageEntrance.
     */
    public static final String BUNDLE_KEY_STATISTIC_ENTRANCE = "BUNDLE_KEY_STATISTIC_ENTRANCE";

    @BindView(R.id.tr)
    public RecyclerView mRecyclerView;

    @BindView(R.id.yu)
    public View mScrollTipLayout;

    public FooterProvider footerItem;

    public FaceScanAdapter faceAdapter;

    /**
     * Stays null until initAdapter runs, and onScrolled dereferences it on every scroll callback.
     */
    public GridLayoutManager layoutManager;
    /**
     * Backing list shared with faceAdapter. showFaceList and refreshFaceList replace its contents,
     * and onAdLoaded appends type 4 items to its end.
     */
    public List<FaceScanBean> faceScanList = new ArrayList<>();
    /**
     * First banner from headerItem, set in initBanner and opened when the static banner image is
     * tapped.
     */
    public FaceScanBean currentBanner;
    public AutoViewPager autoViewPager;
    /**
     * Next page number for loadAd, post-incremented on each request, so pages go 1, 2, 3… It is
     * never reset, even when loadAds builds a new manager.
     */
    public int adPage = 1;
    /**
     * True from loadNextAdPage until onAdLoaded or onAdError, so the bottom-of-list check does not
     * send a second request while one is pending.
     */
    public boolean adLoading;
    public NativeCPUManager cpuManager;
    public HeaderProvider headerItem;
    public boolean userVisible;
    /**
     * Lets onResume skip the adapter refresh on the first resume, when showFaceList supplies the
     * data.
     */
    public boolean firstResume = true;
    /**
     * Pending delayed resume from startPlayDelay. It is disposed before a new one is made or when
     * the screen hides, so at most one is pending.
     */
    public Disposable playDisposable;
    /**
     * Sum of all dy values since the last jump to the top; the scroll-up button resets it to 0.
     */
    public int scrollOffset;
    public String entrance;
    public ImageView bannerImage;
    public ViewStub bannerStub;
    public LottieAnimationView callShowLottie;
    public View newFunImage;
    public View footerView;

    @BindView(R.id.n6)
    public ImageView mIvScrollUp;

    /**
     * Loading row appended at the list bottom while a page is requested; each ad callback removes
     * it and clears this field.
     */
    public View pendingHeader = null;

    /**
     * Runs only in channel B; otherwise cpuManager stays null. It ensures a persisted user id
     * exists: a random UUID without hyphens has 32 hex characters and its first 16 are kept. Later
     * calls reuse the stored id. Then it configures the request and asks for the next page.
     */
    public final void loadAds() {
        if (!AppChannelPolicy.isChannelB()) {
            return;
        }
        cpuManager = new NativeCPUManager(getActivity(), "YOUR_BAIDU_APP_ID", this);
        cpuManager.setLpFontSize(CpuLpFontSize.LARGE);
        String usrId = AppSession.getUserId();
        if (TextUtils.isEmpty(usrId)) {
            usrId = UUID.randomUUID().toString().replace("-", "")
                    .substring(0, 16);
            AppSession.setUserId(usrId);
        }
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        builder.setCustomUserId(usrId);
        cpuManager.setRequestParameter(builder.build());
        // 10 * 1000 = 10,000 ms request timeout.
        cpuManager.setRequestTimeoutMillis(10 * 1000);
        loadNextAdPage();
    }

    public static MainFragment newInstance(String entrance) {
        MainFragment fragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_STATISTIC_ENTRANCE, entrance);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set, as newInstance does; a fragment created another way would
        // have none here.
        entrance = getArguments().getString(BUNDLE_KEY_STATISTIC_ENTRANCE);
    }

    /**
     * Reloads cards from ConfigStore, first with false and, if that list is empty, with true. Then
     * it fetches ads: loadAds when no manager exists yet, otherwise the next page. Outside channel
     * B, loadAds returns at once, so each call reaches it again and does nothing.
     */
    public void refreshFaceList() {
        if (faceAdapter != null) {
            List<FaceScanBean> list = ConfigStore.getInstance().loadFaceScanList(false);
            List<FaceScanBean> items = list.isEmpty() ? ConfigStore.getInstance().loadFaceScanList(true) : list;
            faceScanList.clear();
            faceScanList.addAll(items);
            faceAdapter.notifyDataSetChanged();
        }
        if (cpuManager == null) {
            loadAds();
        } else {
            loadNextAdPage();
        }
    }

    /**
     * Outside channel C, each delivered item is wrapped as a type 4 FaceScanBean and appended.
     * Example: 10 items plus 5 new ads give a size of 15, so the inserted range starts at 15 - 5 +
     * 1 = 11 with count 5. A null list clears the flag and the loading row but notifies nothing.
     */
    @Override
    public void onAdLoaded(List<IBasicCPUData> adList) {
        if (!AppChannelPolicy.isChannelC()) {
            adLoading = false;
            if (adList != null && adList.size() != 0) {
                for (IBasicCPUData data : adList) {
                    FaceScanBean bean = new FaceScanBean(4, data);
                    faceScanList.add(bean);
                }
            }
            if (pendingHeader != null) {
                faceAdapter.removeLoadingView(pendingHeader);
                pendingHeader = null;
            }
            if (faceAdapter != null && adList != null) {
                // positions are shifted by one for the header view
                faceAdapter.notifyItemRangeInserted(faceScanList.size() - adList.size() + 1, adList.size());
            }
        }
    }

    /**
     * Clearing adLoading lets the next arrival at the bottom retry the request; the loading row is
     * removed so it does not stay visible.
     */
    @Override
    public void onAdError(String s, int i) {
        adLoading = false;
        if (pendingHeader != null) {
            faceAdapter.removeLoadingView(pendingHeader);
            pendingHeader = null;
        }
    }

    @Override
    public void onDisLikeAdClick(int position, String reason) {
    }

    @Override
    public void onAdStatusChanged(String s) {
    }

    // cpu 视频广告下载回调
    @Override
    public void onVideoDownloadFailed() {
    }

    @Override
    public void onVideoDownloadSuccess() {
    }

    /**
     * Runs on the main thread when a NewFunEvent is posted. It refreshes the header provider,
     * pushes its banners into the carousel if that is already inflated, and shows or hides the
     * new-function entry together with headerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewFun(NewFunEvent event) {
        if (faceAdapter != null) {
            headerItem.refresh();
        }
        if (autoViewPager != null) {
            autoViewPager.setBanners(headerItem.getBanners());
        }
        if (newFunImage != null) {
            if (NewFunHelper.getInstance().isEnabled()) {
                newFunImage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(newFunImage, View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(headerView, View.VISIBLE);
            } else {
                newFunImage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(newFunImage, View.GONE);
                headerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(headerView, View.GONE);
            }
        }
    }

    /**
     * Dispatches header clicks by view id. The banner opens currentBanner, the four entry buttons
     * go to their open methods, the wallpaper tiles open a detail screen, and the more button
     * switches the host to tab 1.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.li:
                if (currentBanner == null) {
                    return;
                }
                ((MainActivity) getActivity()).openBean(currentBanner, "Banner", false);
                break;
            case R.id.q4:
                openCamera();
                break;
            case R.id.q3:
                openVideoTab();
                break;
            case R.id.q6:
                openMatting();
                break;
            case R.id.qc:
                openCallShow();
                break;
            case R.id.n9:
                openAbout();
                break;
            // The four wallpaper tiles differ only in the two int arguments passed to
            // WallPagerDetailActivity. Each one logs HomePageWallpaper with the first-in flag and
            // the entrance from the fragment arguments.
            case R.id.ny:
                WallPagerDetailActivity.startActivity(getContext(), 17,
                        3, true, "BeautyWallpaper");
                EventStats.track("HomePageWallpaper", new String[]{
                        "ifFirst", AppSession.isFirstIn() ? "firstin" : "UnFirstin",
                        "pageEntrance", entrance
                });
                break;
            case R.id.nz:
                WallPagerDetailActivity.startActivity(getContext(), 5, 1,
                        true, "BeautyWallpaper");
                EventStats.track("HomePageWallpaper", new String[]{
                        "ifFirst", AppSession.isFirstIn() ? "firstin" : "UnFirstin",
                        "pageEntrance", entrance
                });
                break;
            case R.id.o0:
                WallPagerDetailActivity.startActivity(getContext(), 2, 4,
                        true, "BeautyWallpaper");
                EventStats.track("HomePageWallpaper", new String[]{
                        "ifFirst", AppSession.isFirstIn() ? "firstin" : "UnFirstin",
                        "pageEntrance", entrance
                });
                break;
            case R.id.o1:
                WallPagerDetailActivity.startActivity(getContext(), 10, 6,
                        true, "BeautyWallpaper");
                EventStats.track("HomePageWallpaper", new String[]{
                        "ifFirst", AppSession.isFirstIn() ? "firstin" : "UnFirstin",
                        "pageEntrance", entrance
                });
                break;
            // Switches tabs only when the host is a MainActivity, but logs both events either way.
            case R.id.a26:
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    mainActivity.selectTab(1);
                }
                EventStats.track("AllWallpaperShow", new String[]{
                        "pageEntrance", "mainpage2"
                });
                EventStats.track("HomePageFloorMore", new String[]{
                        "ifFirst", AppSession.isFirstInFloor("HomePageFloorMore") ?
                        "firstin" : "UnFirstin"
                        , "functionItem", "BeautyWallpaper"});
                break;
            default:
                break;
        }
    }

    /**
     * Creates the header and footer providers. initBanner, updateNewFun and loadBannerStub all
     * read headerItem, so this has to run first.
     */
    @Override
    public void addItemProviders(List<ItemProvider> providers) {
        headerItem = new HeaderProvider(getContext());
        providers.add(headerItem);
        footerItem = new FooterProvider(getContext());
        providers.add(footerItem);
    }

    /**
     * Switches the host to tab 1 with the MainActivity flag set, marks the video tab in the
     * session, and hides the call-show Lottie through state 1. It logs Middle index 4 and tags
     * ContentAllianceFragment with the entrance "tab".
     */
    public void openVideoTab() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            MainActivity.setFlag(true);
            mainActivity.selectTab(1);
        }
        AppSession.markVideoTab();
        setLottieState(1);
        // Middle indexes used by the entry buttons: camera 1, call show 2, matting 3, video 4.
        EventStats.track("HomePageMiddle", new String[]{"Middle", String.valueOf(4)});
        EventStats.track("VideoShow", new String[]{"FunctionEntrance", "tab"});
        EventStats.track("VideoPlayShow", new String[]{"FunctionEntrance", "tab"});
        ContentAllianceFragment.setEntrance("tab");
    }

    public void openCamera() {
        CameraStatus.log("camera");
        AppSession.markCamera();
        TakePhotoActivity.startActivity(getActivity(), "ACTION_TAKE_PHOTO", true, "Camera");
        EventStats.track("HomePageMiddle", new String[]{"Middle", String.valueOf(1)});
    }

    /**
     * Same tab-switch pattern as openVideoTab but to tab 2, without marking the session.
     */
    public void openCallShow() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            MainActivity.setFlag(true);
            mainActivity.selectTab(2);
        }
        EventStats.track("HomePageMiddle", new String[]{"Middle", String.valueOf(2)});
    }

    public void openMatting() {
        MattingActivity.startActivity(getActivity(), "Middle", false);
        EventStats.track("HomePageMiddle", new String[]{"Middle", String.valueOf(3)});
    }

    public void openAbout() {
        AboutActivity.start(getActivity());
    }

    /**
     * The visible hint drives the status bar, playback and both timers. Becoming visible flushes
     * any running video session, such as one started in the content page, as a VideoPlayTime
     * event. Becoming hidden flushes the read timer.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // The hint can be set before the fragment is attached, when getActivity() is null and
        // ImmersionBar has nothing to work on.
        if (getActivity() != null && userVisible) {
            initStatusBar();
        }
        setMainVisible(userVisible);
        if (isVisibleToUser) {
            if (videoStartTime > 0) {
                stopVideoTimer();
            }
        }
        if (!isVisibleToUser) {
            stopReadTimer();
        }
    }

    @Override
    public void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * initBanner must run first because it creates rootView and the view fields used below. The
     * status bar, scroll listener and Lottie wait for the main queue to go idle. The banner
     * carousel is inflated 1800 ms later; until then the static banner image shows.
     */
    @Override
    public void initViews(View rootView) {
        initBanner();
        if (newFunImage != null) {
            if (NewFunHelper.getInstance().isEnabled()) {
                newFunImage.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(newFunImage, View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(headerView, View.VISIBLE);
            } else {
                newFunImage.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(newFunImage, View.GONE);
                headerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(headerView, View.GONE);
            }
        }
        headerItem.refresh();
        // Returning false removes the idle handler after its single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                initStatusBar();
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    // The scroll listener is attached here only when the MainActivity reports
                    // isLaunched false; otherwise onPageEvent attaches it 1 second after its
                    // event.
                    if (!mainActivity.isLaunched) {
                        initScrollListener();
                    }
                }
                setLottieState(1);
                return false;
            }
        });
        ThreadPool.runUITask(() -> {
            loadBannerStub();
        }, 1800L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKsHandleClick(KsClickEvent event) {
        openKsContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageEvent(PageEvent event) {
        ThreadPool.runUITask(() -> initScrollListener(), 1000L);
    }

    /**
     * Pauses playback and closes any running video session so its duration is logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        setMainVisible(false);
        if (videoStartTime > 0) {
            stopVideoTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes, while visible, the adapter reloads its data and redraws.
        if (!firstResume && getUserVisibleHint()) {
            if (faceAdapter != null) {
                faceAdapter.refresh();
                faceAdapter.notifyDataSetChanged();
            }
        }
        // firstResume is cleared after the check, so only the very first resume skips the refresh.
        setMainVisible(true);
        firstResume = false;
    }

    /**
     * Flushes any running read timer as a BaiduReadTime event when the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopReadTimer();
    }

    /**
     * Replaces the static banner image with the AutoViewPager from the stub, fed with headerItem's
     * banners. Carousel taps open the bean like a banner click, and the image becomes INVISIBLE,
     * which keeps its layout space.
     */
    public final void loadBannerStub() {
        ViewStub stub = bannerStub;
        if (stub != null) {
            autoViewPager = (AutoViewPager) stub.inflate();
            autoViewPager.init(getContext(), headerItem.getBanners());
            autoViewPager.setOnBannerClickListener(bean -> ((MainActivity) getActivity()).openBean(bean, "Banner", false));
            autoViewPager.start();
            if (bannerImage != null) {
                bannerImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Ensures the Lottie asset folder and animation file are set only once, on the first
     * setLottieState call.
     */
    public boolean lottieInited;

    /**
     * State 0 shows and plays the call-show animation and records it as playingLottie, so
     * setMainVisible and startPlayDelay then pause and resume it. Any other state stops it and
     * hides it. Callers in this class pass only 1.
     */
    public void setLottieState(int state) {
        if (callShowLottie == null) {
            return;
        }
        if (!lottieInited) {
            lottieInited = true;
            callShowLottie.setImageAssetsFolder("images_callshow_btn");
            callShowLottie.setAnimation("callshow_btn.json");
        }
        if (state == 0) {
            callShowLottie.setVisibility(View.VISIBLE);
            callShowLottie.useHardwareAcceleration();
            callShowLottie.playAnimation();
            playingLottie = callShowLottie;
        } else {
            if (callShowLottie.isAnimating()) {
                callShowLottie.cancelAnimation();
            }
            callShowLottie.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a KsContentPage for BannerLoader.KS_POSITION_ID, attaches its page, load and video
     * listeners, and adds its fragment through the host. This runs only when the host is a
     * BaseMvpActivity. Any Throwable is caught, so a failure leaves the screen unchanged.
     */
    public final void openKsContent() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseMvpActivity) {
            try {
                KsScene scene = new KsScene.Builder(BannerLoader.KS_POSITION_ID).build();
                KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
                contentPage.setAddSubEnable(true);
                contentPage.setPageListener(new KsContentPage.PageListener() {
                    @Override
                    public void onPageEnter(KsContentPage.ContentItem contentItem) {
                        VideoStats.getInstance().track("ksVideo", "ks_content", "-1", 0, "", "", 0.0);
                    }

                    @Override
                    public void onPageLeave(KsContentPage.ContentItem contentItem) {
                    }

                    @Override
                    public void onPagePause(KsContentPage.ContentItem contentItem) {
                    }

                    @Override
                    public void onPageResume(KsContentPage.ContentItem contentItem) {
                    }
                });
                contentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
                    @Override
                    public void onLoadError(KsContentPage contentPage) {
                    }

                    @Override
                    public void onLoadFinish(KsContentPage contentPage, int loadType) {
                    }

                    @Override
                    public void onLoadStart(KsContentPage contentPage, int loadType) {
                    }
                });
                contentPage.setVideoListener(new KsContentPage.VideoListener() {
                    @Override
                    public void onVideoPlayResume(KsContentPage.ContentItem item) {
                        // Records the start only when no session is open, so a resume after a
                        // start keeps the earlier start time. stopVideoTimer sets it back to 0.
                        if (videoStartTime == 0) {
                            videoStartTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onVideoPlayStart(KsContentPage.ContentItem item) {
                        EventStats.track("VideoPlayNum",
                                new String[]{"FunctionEntrance", "CancelRecPopup"});
                        if (videoStartTime == 0) {
                            videoStartTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void onVideoPlayPaused(KsContentPage.ContentItem item) {
                    }

                    @Override
                    public void onVideoPlayCompleted(KsContentPage.ContentItem item) {
                    }

                    @Override
                    public void onVideoPlayError(KsContentPage.ContentItem item, int what, int extra) {
                    }
                });
                ((BaseMvpActivity) activity).addFragment(this, contentPage.getFragment());
                EventStats.track("VideoPlayShow",
                        new String[]{"FunctionEntrance", "CancelRecPopup"});
            } catch (Throwable t) {
            }
        }
    }

    public LottieAnimationView playingLottie;
    /**
     * Start of the current content-page video session in ms, or 0 when none is open. Callers test
     * for > 0 before flushing it.
     */
    public long videoStartTime;

    /**
     * Reports the elapsed time in whole seconds by integer division, e.g. 12,750 ms gives "12",
     * then closes the session by zeroing the start.
     */
    public final void stopVideoTimer() {
        EventStats.track("VideoPlayTime",
                new String[]{"FunctionEntrance", "CancelRecPopup",
                        "VideoPlayTime",
                        String.valueOf((System.currentTimeMillis() - videoStartTime) / 1000)});
        videoStartTime = 0;
    }

    /**
     * A null or empty list leaves faceScanList empty. It then builds or rebinds the adapter and
     * starts ad loading, which only channel B carries out.
     */
    @Override
    public void showFaceList(List<FaceScanBean> list) {
        faceScanList.clear();
        if (list != null && list.size() != 0) {
            faceScanList.addAll(list);
        }
        initAdapter();
        loadAds();
    }

    /**
     * The first call creates the adapter on the shared list, with rootView from initBanner as
     * header and footerView as footer when present. Only type 1 items open on click. It also sets
     * up a two-column grid with room for every item plus two more in the view cache. Later calls
     * just hand the list to the existing adapter.
     */
    public final void initAdapter() {
        if (faceAdapter == null) {
            faceAdapter = new FaceScanAdapter(faceScanList);
            faceAdapter.addHeaderView(rootView);
            if (footerView != null) {
                faceAdapter.addFooterView(footerView);
            }
            faceAdapter.setItemClickListener(new BaseFaceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseFaceAdapter adapter, View v, int index) {
                    FaceScanBean bean = (FaceScanBean) adapter.getItems().get(index);
                    if (bean.getItemType() == 1) {
                        ((MainActivity) getActivity()).openBean(bean, "HomepageCard", false);
                    }
                }
            });
            layoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setItemViewCacheSize(faceScanList.size() + 2);
            faceAdapter.bindRecycler(mRecyclerView);
        } else {
            faceAdapter.setItems(faceScanList);
        }
        // Type 1 cards take one of the two columns so they sit in pairs. Every other view type,
        // including ads, header and footer, spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (faceAdapter.getItemViewType(position) == 1) {
                    return 1;
                }
                return 2;
            }
        });
    }

    /**
     * Debounces resumption: after 500 ms on the main thread it waits for an idle queue, then
     * restarts the carousel, resumes playingLottie if stopped, and sets adapter playback from
     * sMainVisible as it is at that moment. A new call cancels the earlier pending one, and errors
     * are ignored.
     */
    public final void startPlayDelay() {
        if (playDisposable != null && !playDisposable.isDisposed()) {
            playDisposable.dispose();
        }
        playDisposable = Observable.just("").delay(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                            @Override
                            public boolean queueIdle() {
                                Logger.log("test", "======> resume play");
                                if (autoViewPager != null) {
                                    autoViewPager.start();
                                }
                                if (playingLottie != null && !playingLottie.isAnimating()) {
                                    playingLottie.playAnimation();
                                }
                                if (faceAdapter != null) {
                                    faceAdapter.setPlaying(sMainVisible);
                                }
                                return false;
                            }
                        });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Static, so it is shared by all instances of this fragment. It starts true, so the first
     * setMainVisible(true) returns early without scheduling a resume.
     */
    public static boolean sMainVisible = true;

    /**
     * Acts only on a change. Hiding cancels any pending resume and stops the carousel, Lottie and
     * adapter playback at once. Showing resumes through the delayed startPlayDelay, so brief
     * flickers during scrolling collapse into one resume.
     */
    public final void setMainVisible(boolean visible) {
        if (sMainVisible == visible) {
            return;
        }
        sMainVisible = visible;
        if (!sMainVisible) {
            if (playDisposable != null && !playDisposable.isDisposed()) {
                playDisposable.dispose();
            }
            if (autoViewPager != null) {
                autoViewPager.stop();
            }
            if (playingLottie != null && playingLottie.isAnimating()) {
                playingLottie.cancelAnimation();
            }
            if (faceAdapter != null) {
                faceAdapter.setPlaying(sMainVisible);
            }
            Logger.log("test", "======> pause play");
        } else {
            startPlayDelay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dk;
    }

    @Override
    public void lazyLoad() {
    }

    public View headerView;
    public View rootView;

    /**
     * Inflates the header layout without a parent and caches its views in fields. headerItem must
     * already exist and hold at least one banner, because the first banner is read directly. The
     * banner height keeps a 624:978 ratio to the width minus dp(34): a 978 px result gives a
     * height of 624 px.
     */
    public final void initBanner() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dx, null);
        List<FaceScanBean> list = headerItem.getBanners();
        currentBanner = list.get(0);
        bannerImage = (ImageView) rootView.findViewById(R.id.li);
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        params.height = (int) ((DisplayUtil.getScreenWidth() - DisplayUtil.dp(34.0F)) * 624 / 978.0F);
        bannerImage.setLayoutParams(params);
        bannerImage.setImageResource(currentBanner.getIconResId());
        topEntryView = rootView.findViewById(R.id.xn);
        bannerStub = (ViewStub) rootView.findViewById(R.id.a5d);
        callShowLottie = (LottieAnimationView) rootView.findViewById(R.id.qx);
        newFunImage = rootView.findViewById(R.id.q6);
        headerView = rootView.findViewById(R.id.x1);
        View callShowEntry = rootView.findViewById(R.id.qc);
        // In channel C the call-show entry, its badge and the q8 view are hidden; otherwise they
        // are shown.
        int callShowVisibility = AppChannelPolicy.isChannelC() ? View.GONE : View.VISIBLE;
        callShowEntry.setVisibility(callShowVisibility);
        VdsAgent.onSetViewVisibility(callShowEntry, callShowVisibility);
        View callShowBadge = rootView.findViewById(R.id.x2);
        int badgeVisibility = AppChannelPolicy.isChannelC() ? View.GONE : View.VISIBLE;
        callShowBadge.setVisibility(badgeVisibility);
        VdsAgent.onSetViewVisibility(callShowBadge, badgeVisibility);
        // All these header buttons route to onClick, which tells them apart by view id.
        bannerImage.setOnClickListener(this);
        rootView.findViewById(R.id.q4).setOnClickListener(this);
        rootView.findViewById(R.id.qc).setOnClickListener(this);
        rootView.findViewById(R.id.q6).setOnClickListener(this);
        rootView.findViewById(R.id.q3).setOnClickListener(this);
        rootView.findViewById(R.id.n9).setOnClickListener(this);
        View channelView = rootView.findViewById(R.id.q8);
        int channelVisibility = AppChannelPolicy.isChannelC() ? View.GONE : View.VISIBLE;
        channelView.setVisibility(channelVisibility);
        VdsAgent.onSetViewVisibility(channelView, channelVisibility);
        View hiddenView = rootView.findViewById(R.id.q8);
        hiddenView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(hiddenView, View.GONE);
    }

    /**
     * The scroll-up tap is posted so it runs after any pending layout. After the jump it resets
     * scrollOffset and hides the button, keeping the offset-based threshold in onScrolled
     * consistent.
     */
    @Override
    public void bindListeners(View rootView) {

        mIvScrollUp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mRecyclerView != null) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(0);
                            scrollOffset = 0;
                            mIvScrollUp.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * The scroll tip shows until the preference becomes false. Tapping it scrolls down 150 dp and
     * clears the preference, and any downward scroll clears it too. Each call adds another scroll
     * listener to the RecyclerView.
     */
    public final void initScrollListener() {
        if (Prefs.getInstance().getBoolean("sp_show_main_scroll_tip", true)) {
            if (mScrollTipLayout != null) {
                mScrollTipLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mScrollTipLayout, View.VISIBLE);
                mScrollTipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (mRecyclerView != null) {
                            mRecyclerView.smoothScrollBy(0, DisplayUtil.dp(150.0F));
                            Prefs.getInstance().putBoolean("sp_show_main_scroll_tip", false);
                            mScrollTipLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mScrollTipLayout, View.GONE);
                        }

                    }
                });
            }
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Tracks whether RecyclerHelper.start was called during the current scroll, so start
            // and stop are each issued once per scroll.
            boolean scrollStateSent;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback runs only while the list is idle; dragging or settling pauses it
                // through setMainVisible(false).
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    setMainVisible(true);
                    if (scrollStateSent) {
                        RecyclerView rv = mRecyclerView;
                        if (rv != null) {
                            scrollStateSent = false;
                            RecyclerHelper.attach(rv).stop();
                        }

                    }
                } else {
                    setMainVisible(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;

                if(!AppChannelPolicy.isChannelB()){
                    // Outside channel B the scroll-up button appears once the offset passes two
                    // screen heights, e.g. beyond 4,000 px on a 2,000 px screen.
                    if (scrollOffset > ScreenUtils.getScreenHeight(getActivity()) * 2) {
                        mIvScrollUp.setVisibility(View.VISIBLE);
                    } else {
                        mIvScrollUp.setVisibility(View.GONE);
                    }
                }

                // At the bottom in channel B, a loading row is shown and the next page is
                // requested. adLoading is cleared in onAdLoaded or onAdError, which blocks
                // duplicate requests while one is pending.
                if(!recyclerView.canScrollVertically(1)){
                    if (!adLoading && AppChannelPolicy.isChannelB()) {
                        pendingHeader = getLayoutInflater().inflate(R.layout.d5, null);
                        faceAdapter.addLoadingView(pendingHeader);
                        loadNextAdPage();
                    }
                }

                if (dy > 0) {
                    if (mScrollTipLayout != null) {
                        if (mScrollTipLayout.getVisibility() == View.VISIBLE) {
                            Prefs.getInstance().putBoolean("sp_show_main_scroll_tip", false);
                            mScrollTipLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(mScrollTipLayout, View.GONE);
                        }
                    }
                }
                // A single scroll step over 150 px starts RecyclerHelper once; the next idle state
                // stops it.
                if (dy > 150){
                    RecyclerView rv = mRecyclerView;
                    if (rv != null) {
                        if (!scrollStateSent) {
                            scrollStateSent = true;
                            RecyclerHelper.attach(rv).start();
                        }
                    }
                }

                // The types of the last two visible positions drive the ad events: type 4 items
                // are the appended ads, and type 3 at the last position marks the point where the
                // counters reset.
                int findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

                int lastVisibleType = faceAdapter.getItemViewType(findLastVisibleItemPosition);
                int lastSecondVisibleType = faceAdapter.getItemViewType(findLastVisibleItemPosition - 1);

                // BaiduShow fires once when the second-to-last visible item is an ad while
                // scrolling down. The next downward step then fires BaiduRead and starts the read
                // timer.
                if (!baiduShowSent && lastSecondVisibleType == 4) {
                    if(dy > 0){
                        EventStats.track("BaiduShow",
                                new String[]{"FunctionEntrance", "HomeBottom"});
                        baiduShowSent = true;
                    }
                }
                if (baiduShowSent){
                    if(!baiduReadSent){
                        if(dy > 0){
                            EventStats.track("BaiduRead",
                                    new String[]{"FunctionEntrance", "HomeBottom"});
                            baiduReadSent = true;
                            startReadTimer();
                        }
                    }
                }

                // Scrolling up with a type 3 item last visible flushes the read time and clears
                // the show flag, so both events can fire again on the next pass.
                if (lastVisibleType == 3) {
                    if (dy < 0) {
                        if (baiduReadSent) {
                            stopReadTimer();
                        }
                        baiduShowSent = false;
                    }
                }
            }
        });
    }

    /**
     * Start time in ms of the read session that startReadTimer opens.
     */
    public long firstShowTime;
    public boolean baiduShowSent;
    public boolean baiduReadSent;
    public boolean readTimerRunning;

    /**
     * Calls do nothing while a session is running, so repeated reads keep the first start time.
     */
    public final void startReadTimer() {
        if (!readTimerRunning) {
            firstShowTime = System.currentTimeMillis();
            readTimerRunning = true;
        }
    }

    /**
     * Reports whole seconds, e.g. 95,400 ms gives "95". It also clears baiduReadSent, so BaiduRead
     * can fire again on a later downward scroll.
     */
    public final void stopReadTimer() {
        if (readTimerRunning) {
            EventStats.track("BaiduReadTime",
                    new String[]{"FunctionEntrance", "HomeBottom",
                            "BaiduReadTime",
                            String.valueOf((System.currentTimeMillis() - firstShowTime) / 1000)});
            readTimerRunning = false;
            baiduReadSent = false;
        }
    }

    /**
     * Requests only in channel B once loadAds has created the manager. adLoading is set before the
     * call so scroll callbacks do not send another request while this one is pending. The first
     * request uses page 1 and leaves adPage at 2.
     */
    public final void loadNextAdPage() {
        if (AppChannelPolicy.isChannelB()) {
            if (cpuManager != null) {
                adLoading = true;
                cpuManager.loadAd(adPage++, 1057, true);
            }
        }
    }
}
