/*
 * Shows the user's favorite wallpapers in a two-column grid and shows an empty-state layout when
 * there are none. initPresenters creates the WallpaperPresenter, and each onResume asks it to load
 * favorites after 600 ms. The results arrive in showWallPapers, which refills the list and the
 * adapter. Tapping a preview opens the detail activity with the "like" label. Tapping delete
 * removes the item from the list, asks the presenter to delete it, and redraws the grid. After
 * every change to the list, getClassKey updates the empty layout.
 */
package com.evvemex.camera.mvp.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.telderix.show.bean.GuideBean;
import com.components.WallPagerDetailActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BaseViewHolder;
import defaultpackage.BasePresenter;
import defaultpackage.GuideWallPaperCallbacks;
import defaultpackage.QuickAdapter;
import com.bumptech.glide.Glide;
import defaultpackage.WallpaperPresenter;

import java.util.ArrayList;
import java.util.List;

public class WallpaperFavoriteFragment extends BaseMvpFragment implements GuideWallPaperCallbacks.Callback {
    /**
     * Set by WallpaperFavoriteFragment_ViewBinding and cleared to null when that binding is
     * unbound.
     */
    @BindView(R.id.rv_favourite)
    RecyclerView rvFavourite;

    @BindView(R.id.empty_layout)
    View mEmptyView;

    /**
     * Built in initViews over the wallpapers list, so it exists only after the views are set up.
     */
    private QuickAdapter<WallPaperBean,BaseViewHolder> adapter;
    /**
     * Backing list handed to the adapter. showWallPapers and delete clicks change it, and
     * getClassKey reads it to decide whether the empty layout shows.
     */
    private List<WallPaperBean> wallpapers;
    private WallpaperPresenter favoriteManager;


    public static WallpaperFavoriteFragment newInstance() {
        WallpaperFavoriteFragment fragment = new WallpaperFavoriteFragment();
        return fragment;
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {
        // Created here so the presenter exists before the delayed load that onResume schedules.
        favoriteManager = new WallpaperPresenter(getActivity());
        presenters.add(favoriteManager);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wallpaper_like;
    }

    @Override
    public void initViews(View view) {
        wallpapers = new ArrayList<>();
        rvFavourite.setLayoutManager(new GridLayoutManager(getActivity(),2));
        // Each cell loads the preview URL with a placeholder and registers both child views for
        // clicks.
        adapter = new QuickAdapter<WallPaperBean, BaseViewHolder>(R.layout.item_favourite,wallpapers) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, final WallPaperBean item) {
                Glide.with(helper.itemView)
                        .load(item.getPreviewUrl())
                        .placeholder(R.drawable.default_image)
                        .into((ImageView) helper.getView(R.id.iv_review));
                // Registering both ids routes clicks on either child to the single listener set
                // below.
                helper.addOnClickListener(R.id.iv_review,R.id.tv_delete);
            }
        };
        adapter.setOnItemChildClickListener(new QuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(QuickAdapter adapter, View view, int position) {
                // The position indexes wallpapers, which lines up with the adapter because each
                // replaceData call is given this same list.
                final WallPaperBean item = wallpapers.get(position);
                if (view.getId() == R.id.iv_review) {
                    WallPagerDetailActivity.launch(getActivity(),item.getPosition(),item.getType(),"like");
                } else if (view.getId() == R.id.tv_delete) {
                    if(wallpapers!=null){
                        // The item is removed locally first, so the grid and empty layout update
                        // without waiting for a reload.
                        wallpapers.remove(item);
                        favoriteManager.deleteWallpaper(item);
                        WallpaperFavoriteFragment.this.adapter.replaceData(wallpapers);
                    }
                    // Deleting the last item leaves the list empty, so this call makes the empty
                    // layout visible.
                    getClassKey();
                }
            }
        });
        rvFavourite.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check skips scheduling while the views are unbound. Posting on the RecyclerView
        // runs the load on the main thread 600 ms later.
        if (rvFavourite != null)
        rvFavourite.postDelayed(() -> refreshFavorites(), 600);
    }

    private void refreshFavorites() {
        favoriteManager.loadFavorites();
    }

    /**
     * Hides the empty layout only when the list has at least one item and shows it otherwise. Each
     * change is also passed to VdsAgent.
     */
    private void getClassKey() {
        if (wallpapers != null && !wallpapers.isEmpty()) {
            mEmptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
        }
    }

    @Override
    public void showGuides(List<GuideBean> datas) {

    }

    @Override
    public void showWallPapers(int tag, List<WallPaperBean> datas) {
        // Clearing before adding makes the grid mirror the latest load instead of appending to it.
        // The tag argument is not used.
        wallpapers.clear();
        wallpapers.addAll(datas);
        adapter.replaceData(wallpapers);
        getClassKey();
    }

    @Override
    public void onLoadFailed() {
        // A failed load leaves the current list and the empty-layout state as they were.
        showToast2(getString(R.string.toast_data_load_failed));
    }
}
