/*
 * Pages through every child template of every cached category as one flat ViewPager, starting at
 * the item that was tapped, with pages for ad beans interleaved. initData flattens
 * StoreModuleCache's child modules into items, converts the tab index and in-tab position into a
 * flat index, then lets the FlowAdLoader bind the list and shift that index. The adapter shows a
 * VideoFlowFragment for beans flagged as ads and a TemplateDetailFragment for all others. A
 * FlowAdEvent records which page an ad key belongs to before asking the loader to load. The
 * loader's attachAdView callback uses that record to place the ad view into the cached fragment
 * for that page.
 */
package com.evvemex.camera.template.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.components.BaseMvpActivity;
import com.components.VideoFlowFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.growingio.android.sdk.autoburry.VdsAgent;

import defaultpackage.BasePresenter;
import defaultpackage.StoreModuleCache;
import defaultpackage.FlowAdItem;
import defaultpackage.FlowAdLoader;
import defaultpackage.FlowAdEvent;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AdContract;
import defaultpackage.FlowAdContract;
import defaultpackage.PermissionFlow;
import defaultpackage.DelayedTask;
import defaultpackage.Analytics;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class TemplateDetailActivity extends BaseMvpActivity implements AdContract.AdEventCallback, FlowAdContract.AdViewCallback {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    @BindView(R.id.sticker_details_close)
    View mBackView;

    @BindView(R.id.tv_indicator)
    TextView mTvIndicator;

    /**
     * One flat list in category order, shared by the adapter, the page listener and the loader
     * through bindItems.
     */
    private List<StoreOnlineBean> items = new ArrayList<>();

    /**
     * Read after the loader binds the items, so the indicator's total counts every page in the
     * list.
     */
    private int totalCount;

    private FlowAdLoader<StoreOnlineBean> flowAdLoader;

    /**
     * Maps an ad cache key to its page index. loadFlowAd fills it and attachAdView reads it.
     */
    private Map<String, Integer> adPositionMap = new HashMap<>();

    /**
     * Maps a page index to its ad fragment. It is replaced with an empty map whenever a
     * DetailPagerAdapter is constructed.
     */
    private Map<Integer, VideoFlowFragment> flowFragments;

    private PermissionFlow exitAdHelper;
    private String statisticEntrance;

    /**
     * Starts the screen for result with request code 1002, sliding it in while the calling screen
     * uses the no-animation transition.
     */
    public static void startDetail(Activity activity, int tabIndex,int position,  String entrance) {
        Intent intent = new Intent(activity, TemplateDetailActivity.class);
        intent.putExtra("ex_tab_index", tabIndex);
        intent.putExtra("ex_pos_in_tab", position);
        intent.putExtra("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        activity.startActivityForResult(intent, 1002);
        activity.overridePendingTransition(R.anim.activity_open_enter,R.anim.activity_no_animation);
    }
    @Override
    public void addPresenters(List<BasePresenter> loaders) {
        // Ad items are blank StoreOnlineBeans flagged as ads and carrying the unit position and
        // cache key. The adapter later passes these values to VideoFlowFragment.
        flowAdLoader = new FlowAdLoader<StoreOnlineBean>
                (this, 4L, "drawTemplatead",  null) {
            @Override
            public FlowAdItem createAdItem(int position, String key) {
                return buildAdBean(position, key);
            }

            public StoreOnlineBean buildAdBean(int position, String key) {
                StoreOnlineBean adBean = new StoreOnlineBean();
                adBean.setAdUnitPosition(position);
                adBean.setAdCacheKey(key);
                adBean.setAd(true);
                return adBean;
            }
        };
        loaders.add(flowAdLoader);
        exitAdHelper = AdInstanceFactory.getInstance().getHelper("Template");
        loaders.add(exitAdHelper);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_detail;
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void onLoadError(String errCode) {

    }

    @Override
    public void initData() {
        int tabIndex = getIntent().getIntExtra("ex_tab_index", 0);
        statisticEntrance = getIntent().getStringExtra("BUNDLE_KEY_STATISTIC_ENTRANCE");

        items.clear();
        List<StoreOnlineBean> list = StoreModuleCache.getInstance().getBeans();
        int currentItem = getIntent().getIntExtra("ex_pos_in_tab", 0);
        // Adds the sizes of all categories before the chosen tab to the in-tab position. For
        // example, with category sizes 3, 4 and 5, a tabIndex of 2 and a position of 1, the flat
        // index is 1 + 3 + 4 = 8.
        for (int i = 0; i < list.size(); i++) {
            List<StoreOnlineBean> childModules = list.get(i).getChildModules();
            if (i < tabIndex) {
                currentItem += childModules.size();
            }
            items.addAll(childModules);
        }
        if(flowAdLoader != null) {
            flowAdLoader.bindItems(items);
            // shift the start page by the ad pages inserted before it
            currentItem += flowAdLoader.adjustPosition(currentItem);
        }

        totalCount = items.size();

        mViewPager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        // Setting the current item after the adapter opens the pager directly on the tapped
        // template.
        mViewPager.setCurrentItem(currentItem);

        // On ad pages the back view and the indicator are hidden, and on other pages they are
        // shown. Each visibility change is also reported to VdsAgent. The indicator is 1-based, so
        // page 0 reads as 1 of totalCount.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                StoreOnlineBean bean = items.get(position);
                int backVisibility = bean.isAd() ? View.GONE : View.VISIBLE;
                mBackView.setVisibility(backVisibility);
                VdsAgent.onSetViewVisibility(mBackView, backVisibility);
                mTvIndicator.setText(getString(R.string.num_indicator, position + 1, totalCount));
                int indicatorVisibility = bean.isAd() ? View.GONE : View.VISIBLE;
                mTvIndicator.setVisibility(indicatorVisibility);
                VdsAgent.onSetViewVisibility(mTvIndicator, indicatorVisibility);
            }
        });

        // The first indicator text is set here because the listener fires only on later page
        // changes.
        mTvIndicator.setText(getString(R.string.num_indicator, currentItem + 1, totalCount));

        Analytics.onEvent("TemplateDetailsShow", new String[]{
                "ifFirst", isFirstShow() ? "firstin" : "UnFirstin",
                "pageEntrance", statisticEntrance
        });
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }
    @OnClick(R.id.sticker_details_close)
    public void onBackClick() {
        // Only the "HomePage" entrance goes through the exit ad before finishing. Every other
        // entrance finishes at once.
        if (statisticEntrance.equals("HomePage")) {
            exitAdHelper.show(this, new DelayedTask(1) {
                @Override
                public void run() {
                    if (!TemplateDetailActivity.this.isDestroyed()) {
                        TemplateDetailActivity.this.finish();
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadFlowAd(FlowAdEvent event) {
        if(flowAdLoader != null) {
            // The key is recorded before loading so that the loader's later attachAdView callback
            // can find the page for it.
            adPositionMap.put(event.getKey(), event.getIndex());
            flowAdLoader.load(this, event.getUnitId(), event.getKey());
        }
    }

    @Override
    public void attachAdView(String key, View view) {
        // The ad view is attached only when the page's fragment exists and is currently visible to
        // the user. Any exception is swallowed, so the ad is dropped instead of the screen
        // failing.
        Integer position = adPositionMap.get(key);
        try {
            if(flowFragments != null) {
                VideoFlowFragment flowFragment = flowFragments.get(position);
                if(flowFragment != null && flowFragment.getUserVisibleHint()) {
                    flowFragment.setAdView(view);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Creating this adapter resets flowFragments, so a new adapter starts with no cached ad
     * fragments.
     */
    class DetailPagerAdapter extends FragmentPagerAdapter {

        public DetailPagerAdapter(FragmentManager fm) {
            super(fm);
            flowFragments = new HashMap<Integer, VideoFlowFragment>();
        }

        @Override
        public Fragment getItem(int position) {
            // An ad bean reuses its cached VideoFlowFragment, or creates and caches one keyed by
            // page. Any other bean gets a new TemplateDetailFragment on each call.
            StoreOnlineBean bean = items.get(position);
            if(bean.isAd()) {
                if(flowFragments.get(position) == null) {
                    VideoFlowFragment flowFragment = VideoFlowFragment.newInstance(
                            position, bean.getAdUnitPosition(),
                            bean.getAdCacheKey());
                    flowFragments.put(position, flowFragment);
                    return flowFragment;
                } else {
                    return flowFragments.get(position);
                }
            }
            return TemplateDetailFragment.newInstance(items.get(position), statisticEntrance);
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
