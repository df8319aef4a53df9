/*
 * Creates a WallpaperPresenter and asks it to load wallpaper data in initData. When showGuides
 * receives the category list, it builds the tab pager: one WallPaperItemFragment per guide,
 * followed by a favourites page. Wallpaper lists passed to showWallPapers are ignored here, and a
 * load failure shows a toast. The tab id and page index reported through FeedView are set by the
 * owner and read as 0 until then.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.telderix.show.bean.GuideBean;

import defaultpackage.BasePresenter;
import defaultpackage.FeedView;
import defaultpackage.FragmentListPagerAdapter;
import defaultpackage.GuideWallPaperCallbacks;
import defaultpackage.WallpaperPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's wallpaper tab (cl_wallpaper): one grid page per guide (category) of the
 * wallpaper data, then the favourites.
 */
public class WallpaperFragment extends BaseMvpFragment implements GuideWallPaperCallbacks.Callback, FeedView {

    private WallpaperPresenter presenter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by the first showGuides call; a non-empty list means the pager is already built.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private int tabId;
    private int pageIndex;

    public static WallpaperFragment newInstance() {
        return new WallpaperFragment();
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getTabId() {
        return tabId;
    }

    @Override
    public int getPosition() {
        return pageIndex;
    }

    @Override
    protected void initPresenters(List<BasePresenter> presenters) {
        // The presenter is kept in a field as well as added to the list, so initData can call it
        // directly.
        presenter = new WallpaperPresenter(getContext());
        presenters.add(presenter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallpaper;
    }

    @Override
    protected void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_wallpaper);
        viewPager = view.findViewById(R.id.vp_wallpaper);
    }

    @Override
    protected void initData() {
        presenter.loadWallpapers();
    }

    @Override
    protected void initListeners(View view) {
    }

    @Override
    public void showGuides(List<GuideBean> guides) {
        // Only the first guide list builds pages; a later call is ignored, even if it carries
        // different guides.
        if (!pages.isEmpty()) {
            return;
        }
        for (GuideBean guide : guides) {
            WallPaperItemFragment page = new WallPaperItemFragment();
            Bundle args = new Bundle();
            args.putInt("BUNDLE_KEY_TYPE", guide.getType());
            // Each page gets its category type and the "tab" entrance through its arguments.
            args.putString("BUNDLE_KEY_PAGE_ENTRANCE", "tab");
            page.setArguments(args);
            pages.add(page);
        }
        // Favourites always come last, so with n guides the favourites page sits at index n. For
        // example, 3 guides give tabs 0 to 2 for categories and tab 3 for favourites.
        pages.add(WallpaperFavoriteFragment.newInstance());
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), pages));
        // setupWithViewPager creates one tab per adapter page, so tabs 0 to guides.size() all
        // exist for the loop and the line after it.
        tabLayout.setupWithViewPager(viewPager);
        // Tab texts are set after setup, replacing whatever titles setup gave the tabs.
        for (int i = 0; i < guides.size(); i++) {
            tabLayout.getTabAt(i).setText(guides.get(i).getTitle());
        }
        // With an empty guide list, this is tab 0, the only page.
        tabLayout.getTabAt(guides.size()).setText(R.string.wallpaper_favorites);
    }

    @Override
    public void showWallPapers(int tag, List<WallPaperBean> beans) {
    }

    @Override
    public void onLoadFailed() {
        showToast2(getString(R.string.toast_data_load_failed));
    }
}
