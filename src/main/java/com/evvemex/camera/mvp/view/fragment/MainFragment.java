/*
 * Builds the home screen as a two-column card grid from the face-scan items passed to
 * showFaceScans, then adds ad content below the function cards. setupCards puts a tools item first
 * and records insertIndex at the end of the function cards. It then starts the KsAdSDK entry load,
 * which inserts a title card and the entry element at insertIndex, and the NativeCPUManager feed,
 * which appends a title card and then feed items one page at a time. Reaching the bottom while no
 * request is pending adds a loading footer and asks for the next page; the CPU callbacks clear
 * adLoading and remove the footer. The same scroll listener also shows a back-to-top button and
 * logs show, read and read-time events for the bottom feed.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.mobads.nativecpu.CPUAdRequest;
import com.baidu.mobads.nativecpu.CpuLpFontSize;
import com.baidu.mobads.nativecpu.IBasicCPUData;
import com.baidu.mobads.nativecpu.NativeCPUManager;
import com.components.MainActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.FaceScanBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import defaultpackage.DensityUtils;
import defaultpackage.FeedView;
import defaultpackage.BasePresenter;
import defaultpackage.DensityUtils;
import defaultpackage.NewFunEvent;
import defaultpackage.AppPreferences;
import defaultpackage.FaceScanListCallbacks;
import defaultpackage.FunctionCard;
import defaultpackage.HeaderCard;
import defaultpackage.FaceScanIconAdapter;
import defaultpackage.HomeMultiTypeAdapter;
import defaultpackage.AdController;
import defaultpackage.Logger;
import defaultpackage.Analytics;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseMvpFragment implements NativeCPUManager.CPUAdListener, FeedView, FaceScanListCallbacks.Callback {
    public static boolean enableCpuAd = true;
    RecyclerView recyclerView;
    // 首页统计时使用的入口参数
    private String statisticEntrance;
    //当前加载的信息流广告的请求页ID(从1开始累加)
    private int cpuLoadIndex = 1;
    // 记录是否正在加载信息流广告
    private boolean adLoading;
    /**
     * Running total of vertical scroll since the last jump to the top, summed from each dy; for
     * example, with a screen height of 2000 the back-to-top button appears once the total passes
     * 3000.
     */
    private int scrollOffset;
    private ImageView scrollUpButton;
    // 加载中显示的底部视图
    private View footerView = null;

    /**
     * 构造方法
     *
     * @param statisticEntrance 统计的入口
     */
    public static MainFragment newInstance(String statisticEntrance) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate, where the entrance string is restored
        // from this bundle.
        args.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", statisticEntrance);
        fragment.setArguments(args);
        return fragment;
    }

    private HeaderCard headerCard;
    private FunctionCard functionCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been created through newInstance, which is what sets the
        // arguments bundle.
        statisticEntrance = getArguments().getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
    }

    @Override
    public void initPresenters(List<BasePresenter> presenterList) {
        // headerCard is kept as a field because initData and updateNewFun both call loadData on it
        // later.
        headerCard = new HeaderCard(getContext());
        presenterList.add(headerCard);
        functionCard = new FunctionCard(getContext());
        presenterList.add(functionCard);
    }

    @Override
    public void initData() {
        // Only the header card is loaded here; the grid itself is built later, when showFaceScans
        // delivers the list.
        headerCard.loadData();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(R.id.status_bar_view).init();
    }

    /**
     * The first time the tab becomes visible only sets this flag; HomePageShow is logged only on
     * later showings.
     */
    private boolean firstVisibleHandled;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The adapter is null until setupCards has run, so refresh happens only once the grid
            // exists.
            if (cardAdapter != null) {
                cardAdapter.refresh();
            }

            // 首页重新展示，统计
            if (!firstVisibleHandled) {
                firstVisibleHandled = true;
            } else {
                // The flag is read before it is cleared, so this showing still reports firstin and
                // every later one reports UnFirstin.
                boolean isFirst = AppPreferences.isFirstHomePageShow();
                if (isFirst) {
                    AppPreferences.setHomePageShown();
                }
                Analytics.logEvent(
                        "HomePageShow",
                        new String[]{"ifFirst",
                        isFirst ? "firstin" : "UnFirstin"}
                );
            }
        }
    }

    @Override
    public void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        scrollUpButton = view.findViewById(R.id.iv_scroll_up);
    }

    private HomeMultiTypeAdapter cardAdapter;
    public HomeMultiTypeAdapter baseAdapter;
    private GridLayoutManager layoutManager;
    private List<FaceScanBean> cardList = new ArrayList<>();
    public boolean cardsLoaded;

    @Override
    public void showFaceScans(List<FaceScanBean> faceScanBeanList) {
        // Clearing first means each call rebuilds the list from scratch. A null or empty input
        // leaves only the tools item that setupCards adds.
        cardList.clear();
        if (faceScanBeanList != null && faceScanBeanList.size() != 0) {
            cardList.addAll(faceScanBeanList);
        }
        setupCards();
        // A null list still builds the grid but skips event logging. An empty list reaches the
        // loop and logs nothing.
        if (faceScanBeanList == null) {
            return;
        }
        //埋点上报
        for (FaceScanBean bean : faceScanBeanList) {
            String functionItem = "";
            // Only items of type 1 are logged. An item id not listed below is logged with an empty
            // functionItem; for example, id 8 logs Ageing.
            switch (bean.getItemType()) {
                case 1:
                    switch (bean.getItemId()) {
                        case 2:
                            functionItem = "GenderSwap";
                            break;
                        case 3:
                            functionItem = "Rejuvenation";
                            break;
                        case 8:
                            functionItem = "Ageing";
                            break;
                        case 9:
                            functionItem = "ClothesChanging";
                            break;
                        case 13:
                            functionItem = "AnimalPredict";
                            break;
                        case 14:
                            functionItem = "AgeRecognition";
                            break;
                        case 15:
                            functionItem = "Filter";
                            break;
                        case 16:
                            functionItem = "PS";
                            break;
                        case 18:
                            functionItem = "Youth";
                            break;
                        case 19:
                            functionItem = "FaceScore";
                            break;
                        case 20:
                            functionItem = "picFix";
                            break;
                        case 21:
                            functionItem = "Template";
                            break;
                    }

                    Analytics.logEvent(
                            "HomepageFuncCardShow",
                            new String[]{"ifFirst",
                            AppPreferences.isFirstTime("HomepageFunCardShow" + bean.getItemId()) ? "firstin" : "UnFirstin",
                            "functionItem",
                            functionItem}
                    );
                    break;
            }
        }
    }

    private void setupCards() {
        // The tools item goes in at index 0 on every call, ahead of all function cards, because
        // showFaceScans has just cleared the list.
        FaceScanBean tools = new FaceScanBean(0, 3);
        cardList.add(0, tools);
        if (cardAdapter == null) {
            cardAdapter = baseAdapter = new HomeMultiTypeAdapter(cardList);
            // Only type-1 cards respond to taps; they are passed to the host activity's
            // tryFunction with source "HomepageCard". The cast assumes the host is MainActivity.
            cardAdapter.setOnItemClickListener((adapter, view, i) -> {
                FaceScanBean data = (FaceScanBean) adapter.getData().get(i);
                switch (data.getItemType()) {
                    case 1:
                        ((MainActivity) getActivity()).tryFunction(data, "HomepageCard", false);
                        break;
                }
            });
            layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            // The view cache is sized to the number of cards at the moment the adapter is first
            // created.
            recyclerView.setItemViewCacheSize(cardList.size());
            cardAdapter.bindToRecyclerView(recyclerView);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (cardAdapter.getItemViewType(position)) {
                        case 1:
                            // A type-1 card takes one of the two columns unless its layout type is
                            // 1, in which case it spans both. For example, two cards with layout
                            // type 0 sit side by side. Every other view type spans the full width.
                            return ((FaceScanBean) cardAdapter.getItem(position)).getLayoutType() != 1 ? 1 : 2;
                        default:
                            return 2;
                    }
                }
            });

        } else {
            // Later calls keep the existing adapter, layout manager and span lookup, and only swap
            // in the rebuilt list.
            cardAdapter.setNewData(cardList);
        }
        // 广告插入位置
        insertIndex = cardList.size();
        //加载快手广告
        loadKsEntry();
        //加载cpu广告
        initCpuAd();
        // Set once both ad loads have been started, not when they finish.
        cardsLoaded = true;
    }

    private KsEntryElement ksEntryElement;//广告对象
    /**
     * Set by setupCards to the list size just after the function cards. With the tools item plus 6
     * cards it is 7. initCpuAd then appends its title at index 7, and a later entry load inserts
     * at 7, which pushes that title down to 9, so the entry always comes before the feed.
     */
    private int insertIndex;//广告插入位置

    private void loadKsEntry() {
        // Returns early when the entry ad switch is off, and also when the activity is gone, since
        // the scene width is taken from the activity.
        if (!AdController.isKsAdOpen()){
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        Logger.d("test", "===> onKSAdLoaded: ");
        // The scene is built from a fixed position id parsed as a long, and its width is matched
        // to the screen width.
        KsScene scene = new KsScene.Builder(Long.parseLong("0000000000"))
                .build();
        scene.setWidth(DensityUtils.getScreenWidth(getActivity()));
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        loadManager.loadEntryElement(scene, new KsLoadManager.EntryElementListener() {
            @Override
            public void onEntryLoad(@Nullable Object o) {
                // The loaded object is cast to the entry element type before it is added to the
                // list.
                addKsEntry((KsEntryElement) o);
            }

            @Override
            public void onError(int code, String message) {
                // Load errors are shown only as a toast, and only while the activity is still
                // alive.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            // Stores the element even when it is null; a null element leaves the list unchanged.
            // If a type-5 title card with the same title is already present, the method returns
            // early, so a repeated load does not add a second pair.
            public void addKsEntry(@Nullable KsEntryElement element) {
                ksEntryElement = element;
                if (ksEntryElement != null) {
                    FaceScanBean ksCards = new FaceScanBean(R.string.home_ks_name, 5);
                    if (cardList != null) {
                        for (FaceScanBean bean : cardList) {
                            if (bean.getTitle() == ksCards.getTitle() && bean.getItemType() == 5) {
                                return;
                            }
                        }
                    }
                    // The title card goes at insertIndex and the entry item (type 4) directly
                    // after it, so the pair stays together between the function cards and the
                    // feed.
                    cardList.add(insertIndex, ksCards);
                    FaceScanBean ksBean = new FaceScanBean(4, ksEntryElement);
                    cardList.add(insertIndex + 1, ksBean);
                    // Two items are inserted in the middle of the list, so the whole adapter is
                    // refreshed instead of a range.
                    if (cardAdapter != null) cardAdapter.notifyDataSetChanged();
                }
            }
        }, true);
    }

    /**
     * Created in initCpuAd under the same switch that the scroll listener checks before calling
     * requestCpuAd.
     */
    private NativeCPUManager cpuManager;

    private void initCpuAd() {
        if (!AdController.isBaiduAdOpen()) {
            return;
        }
        // The feed title card goes at the end of the list, before any type-6 feed items that
        // onAdLoaded appends later.
        FaceScanBean bdCards = new FaceScanBean(R.string.home_bd_name, 5);
        cardList.add(bdCards);

        // The fragment registers itself as the listener, so results arrive in onAdLoaded,
        // onAdError or onNoAd.
        cpuManager = new NativeCPUManager(getActivity(), "your_app_sid", this);
        cpuManager.setLpFontSize(CpuLpFontSize.LARGE);

        String uuid = AppPreferences.getCustomUserId();
        if (TextUtils.isEmpty(uuid)) {
            // A random UUID loses its dashes, leaving 32 hex characters, and its first 16 are
            // kept. The id is saved so later launches reuse the same one.
            uuid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            AppPreferences.setCustomUserId(uuid);
        }
        CPUAdRequest.Builder builder = new CPUAdRequest.Builder();
        builder.setDownloadAppConfirmPolicy(1);
        builder.setCustomUserId(uuid); // 设置用户ID
        cpuManager.setRequestParameter(builder.build());

        // Requests time out after 10000 ms, which is ten seconds.
        cpuManager.setRequestTimeoutMillis(10000);
        requestCpuAd();
    }

    // 进行信息流广告请求
    private void requestCpuAd() {
        // Set before loadAd so the scroll listener cannot start a second request while this one is
        // pending.
        adLoading = true;
        // Post-increment: the first request asks for page 1, the next for page 2, and so on.
        // adLoading stays true until onAdLoaded or an error callback clears it.
        cpuManager.loadAd(cpuLoadIndex++, 1022, true);
    }

    /**
     * Delivered on the main thread. The header reloads only once the grid has been built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNewFun(NewFunEvent event) {
        if (baseAdapter != null || cardAdapter != null) {
            headerCard.loadData();
        }
    }

    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume only clears firstResume. Later ones refresh the grid if this tab is
        // visible and the adapter exists.
        if (!firstResume && getUserVisibleHint() && cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initListeners(View view) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // dy is positive when scrolling down, so scrolling back up lowers the total.
                scrollOffset += dy;
                //滚动距离超过屏幕高度的1.5倍，才显示返回头部选项
                if (AdController.isBaiduAdOpen()) {
                    if (scrollOffset > DensityUtils.getScreenHeight(getActivity()) * 1.5) {
                        scrollUpButton.setVisibility(View.VISIBLE);
                    } else {
                        scrollUpButton.setVisibility(View.GONE);
                    }
                }
                //滑到底部时加载更多信息流广告
                if (!rv.canScrollVertically(1) && !adLoading && AdController.isBaiduAdOpen()) {
                    // The adLoading check above means only one footer is added per request; the ad
                    // callbacks remove it again.
                    footerView = getLayoutInflater().inflate(R.layout.footer_news_result, null);
                    cardAdapter.addFooterView(footerView);
                    requestCpuAd();
                }
                // The view types of the last visible item and the one just above it drive the feed
                // events: type 6 items are feed entries from onAdLoaded, and type 5 items are
                // title cards.
                int bottomCardType = cardAdapter.getItemViewType(layoutManager.findLastVisibleItemPosition());

                int bdPosition = cardAdapter.getItemViewType(layoutManager.findLastVisibleItemPosition() - 1);
                //首页底部百度展示
                if (!bottomBaiduShown && bdPosition == 6 && dy > 0) {
                    Analytics.logEvent(
                            "BaiduShow",
                            new String[]{"FunctionEntrance",
                            "HomeBottom"}
                    );
                    bottomBaiduShown = true;
                }
                // The first downward scroll after the show event logs BaiduRead and starts the
                // read timer.
                if (bottomBaiduShown && !baiduReadStarted) {
                    if (dy > 0) {
                        Analytics.logEvent(
                                "BaiduRead",
                                new String[]{"FunctionEntrance",
                                "HomeBottom"}
                        );
                        baiduReadStarted = true;
                        startReadTimer();
                    }
                }
                // Scrolling up until a title card is the last visible item ends the session: the
                // read time is reported and the show flag is cleared, so the next downward pass
                // logs again.
                if (bottomCardType == 5 && dy < 0) {
                    if (baiduReadStarted) {
                        reportReadTime();
                    }
                    bottomBaiduShown = false;
                }
            }
        });
        scrollUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (recyclerView != null) {
                    // scrollOffset is zeroed along with the jump, so the 1.5-screen threshold
                    // counts from the top again.
                    recyclerView.post(() -> {
                        recyclerView.scrollToPosition(0);
                        scrollOffset = 0;
                        scrollUpButton.setVisibility(View.GONE);
                    });
                }
            }
        });
    }

    @Override
    public void checkNetwork() {

    }

    /**
     * Set after BaiduShow is logged and cleared when the user scrolls back up to a title card.
     */
    private boolean bottomBaiduShown;
    /**
     * True between the BaiduRead event and the read-time report.
     */
    private boolean baiduReadStarted;
    /**
     * Wall-clock time in milliseconds at which the current read session began.
     */
    private long readStartTime;
    /**
     * Prevents a second start from resetting readStartTime while a session is running.
     */
    private boolean readTimerRunning;

    // 隐藏返回顶部按钮
    public void setupStatusBar() {
        // Checked for null because the button exists only after initViews has run.
        if (scrollUpButton != null) {
            scrollUpButton.setVisibility(View.GONE);
        }
    }

    private void startReadTimer() {
        // Calling this again while the timer runs has no effect, so the original start time is
        // kept.
        if (!readTimerRunning) {
            readStartTime = System.currentTimeMillis();
            readTimerRunning = true;
        }
    }

    private void reportReadTime() {
        if (readTimerRunning) {
            Analytics.logEvent(
                    "BaiduReadTime",
                    new String[]{"FunctionEntrance",
                    "HomeBottom",
                    "BaiduReadTime",
                    String.valueOf((System.currentTimeMillis() - readStartTime) / 1000)}
            );
            // Both flags are reset so the next read event can start a new session.
            // bottomBaiduShown is cleared by the caller.
            readTimerRunning = false;
            baiduReadStarted = false;
        }
    }

    @Override
    public void onDestroyView() {
        // A fresh list replaces the old one and insertIndex returns to 0. The next setupCards
        // passes the new list to the existing adapter through setNewData.
        if (cardList != null) {
            cardList.clear();
            cardList = new ArrayList<>();
            insertIndex = 0;
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_uncheck;
    }

    /**
     * Both start at -1 and stay there until setTabId or setPageIndex is called.
     */
    private int adPosition = -1;
    private int cardPosition = -1;

    /**
     * 广告成功返回后，刷新适配器
     *
     * @param basicCPUDatas 广告数据
     */
    @Override
    public void onAdLoaded(List<IBasicCPUData> basicCPUDatas) {
        // Each returned item is wrapped as a type-6 card and appended to the end of the list. For
        // example, if the list holds 10 items after adding 3, the range starting at 7 with count 3
        // is reported as inserted.
        adLoading = false;
        if (basicCPUDatas != null && basicCPUDatas.size() != 0) {
            for (IBasicCPUData data : basicCPUDatas) {
                FaceScanBean cardData = new FaceScanBean(6, data);
                cardList.add(cardData);
            }
        }
        if (footerView != null) {
            cardAdapter.removeFooterView(footerView);
            footerView = null;
        }
        if (cardAdapter != null && basicCPUDatas != null && basicCPUDatas.size() != 0) {
            cardAdapter.notifyItemRangeInserted(cardList.size() - basicCPUDatas.size(), basicCPUDatas.size());
        }
    }

    @Override
    public void onAdError(String error, int errorCode) {
        // Clearing the flag lets the next arrival at the bottom try again. cpuLoadIndex has
        // already advanced, so the retry asks for the following page.
        adLoading = false;
        if (footerView != null) {
            cardAdapter.removeFooterView(footerView);
            footerView = null;
        }
    }

    /**
     * These listener callbacks are left empty, so status changes, clicks and video download
     * results have no effect on the grid.
     */
    @Override
    public void onAdStatusChanged(String changeInfo) {
    }

    @Override
    public void onAdClick() {
    }

    @Override
    public void onNoAd(String reason, int errorCode) {
        // Handled the same way as onAdError: the flag is cleared and the loading footer removed.
        adLoading = false;
        if (footerView != null) {
            cardAdapter.removeFooterView(footerView);
            footerView = null;
        }
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    public void setTabId(int cardPosition) {
        // The value goes into adPosition, which is what getTabId returns.
        this.adPosition = cardPosition;
    }

    @Override
    public int getTabId() {
        return adPosition;
    }

    public void setPageIndex(int cardPosition) {
        // The value goes into cardPosition, which is what getPosition returns.
        this.cardPosition = cardPosition;
    }

    @Override
    public int getPosition() {
        return this.cardPosition;
    }
}
