/*
 * Shows one wallpaper category as a three-column grid inside a lazily loaded tab. onLazyLoad asks
 * the WallpaperPresenter for data, and the Callback methods receive the answers. showGuides builds
 * the list, adapter, layout and item clicks, then requests the items for this fragment's type.
 * showWallPapers fills the list when items tagged with that type arrive, and onLoadFailed reports
 * an error. The isLoading flag is set when a request starts and cleared by showGuides or
 * onLoadFailed, so requests do not overlap.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.telderix.show.bean.GuideBean;
import com.components.CallRecyclerView;
import com.components.WallPagerDetailActivity;
import com.components.WallpaperActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.adapter.WallPaperListAdapter;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BasePresenter;
import defaultpackage.RecyclerItemClicker;
import defaultpackage.WallpaperClickEvent;
import defaultpackage.GuideWallPaperCallbacks;
import defaultpackage.WallpaperPresenter;
import defaultpackage.AdController;
import defaultpackage.AdInstanceFactory;
import defaultpackage.PermissionFlow;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;
import defaultpackage.EventBusManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class WallPaperItemFragment extends BaseMvpFragment implements GuideWallPaperCallbacks.Callback {

    @BindView(R.id.rv_review)
    CallRecyclerView rvReview;

    private List<WallPaperBean> wallPaperList;
    /**
     * Computed once, when the class loads, from the screen width at that moment and from dp
     * conversions; every instance shares the result.
     */
    private static int gridSpacing = (int) (DensityUtils.getScreenWidth() * 0.2f);
    private static int itemWidth = DensityUtils.dp2px(156.0f);
    public static int footerHeight = DensityUtils.dp2px(78.0f);
    private WallPaperListAdapter adapter;
    private int fragmentType;
    private int lastType;
    private WallpaperPresenter presenter;
    private boolean isLoading;
    private List<GuideBean> guideList;
    /**
     * Static, so all instances share it, and the last fragment to run initViews decides its value.
     */
    public static String pageEntrance;
    private PermissionFlow wallpaperTab;
    private boolean shouldLoad;

    public WallPaperItemFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // A request starts only when none is pending, the presenter exists and no wallpapers are
        // held yet. wallPaperList stays null until showGuides runs, so a first visit loads as long
        // as the presenter has been created.
        if(!isLoading && presenter != null && (wallPaperList == null || wallPaperList.isEmpty())){
            isLoading = true;
            presenter.loadWallpapers();
        }
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wall_paper_item;
    }

    @Override
    public void initViews(View view) {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments, fragmentType stays 0 and the static pageEntrance stays unchanged.
            // A bundle that lacks the type key gives -1.
            fragmentType = args.getInt("BUNDLE_KEY_TYPE", -1);
            pageEntrance = args.getString("BUNDLE_KEY_PAGE_ENTRANCE", "unknown");
        }
        shouldLoad = tryMarkShown();
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {
        this.presenter = new WallpaperPresenter(getContext());
        presenters.add(presenter);

        wallpaperTab = AdInstanceFactory.getInstance().create("Wallpaper");
        presenters.add(wallpaperTab);
    }

    /**
     * Only forwards the type to presenter.loadItem. showWallPapers accepts items only when their
     * tag equals fragmentType.
     */
    private void clearShownMarkById(int fragmentType) {
        presenter.loadItem(fragmentType);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void showGuides(List<GuideBean> list) {
        isLoading = false;
        lastType = fragmentType;
        // Marking the first guide selected requires a non-empty list, or get(0) throws
        // IndexOutOfBoundsException. Guides are appended to guideList and never replace earlier
        // ones.
        list.get(0).setSelect(true);
        if(guideList == null) {
            guideList = new ArrayList<GuideBean>();
        }
        guideList.addAll(list);
        wallPaperList = new ArrayList<>();

        clearShownMarkById(fragmentType);
        // the home tab shows at most 12 wallpapers
        if (wallPaperList.size() > 12) {
            List<WallPaperBean> tempList = new ArrayList<>();
            // Keeps the first 12 in order. With 20 items, indices 0 to 11 stay and the other 8 are
            // dropped.
            for (int i = 0; i < 12; i ++) {
                tempList.add(wallPaperList.get(i));
            }
            wallPaperList.clear();
            wallPaperList.addAll(tempList);
        }
        adapter = new WallPaperListAdapter(getContext(), wallPaperList,true);
        rvReview.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvReview.setLayoutManager(layoutManager);
        rvReview.setListener(new CallRecyclerView.ScrollListener() {
            @Override
            public void onScrollTop() {

            }

            @Override
            public void onScrolled(float percent) {

            }
        });
        RecyclerItemClicker.of(rvReview).setOnItemClickListener(new RecyclerItemClicker.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) throws ParseException {
                // When interstitial ads are disabled, the twelfth cell (position 11) opens the
                // full wallpaper screen for this type and logs position + 1 = 12. Every other tap,
                // and this one when ads are enabled, opens the detail screen at that position.
                if (position == 11 && !AdController.isInterstitialEnabled()) {
                    WallpaperActivity.start(getActivity(),fragmentType);
                    Analytics.trackEvent("HomepageWallpaperLastMore", new String[]{"HomepageWallpaperTabItem", "" + (position + 1)});
                    return;
                }
                WallPagerDetailActivity.start(getActivity(), position,fragmentType, "AllWallpaper");
                EventBusManager.getInstance().post(new WallpaperClickEvent());
                Analytics.trackEvent("HomepageWallpaperClick", new String[]{"HomepageWallpaperTabItem", "" + (position + 1)});
            }
        });
    }

    @Override
    public void showWallPapers(int tag, List<WallPaperBean> list) {
        // Results tagged with another type are ignored, so only the matching category refreshes
        // this grid.
        if (fragmentType != tag) {
            return;
        }
        // The null checks let this run before showGuides has created the list and adapter, or
        // after the view is unbound. If the list is still null, the incoming items are not kept.
        if (rvReview != null) {
            rvReview.scrollToPosition(0);
        }
        if (wallPaperList != null) {
            wallPaperList.clear();
        }
        if (wallPaperList != null) {
            wallPaperList.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        // Clearing the flag lets a later onLazyLoad issue a new request.
        isLoading = false;

        showToast2(getString(R.string.toast_data_load_failed));
    }

}
