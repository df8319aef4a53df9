/*
 * Lists a user's shows in a two-column grid. Type 0 shows favourites held by FavouriteManager,
 * with cover images loaded through Sketch. Type 1 shows an upload list saved in ShowSettings, with
 * a thumbnail taken from a frame of each video. One list, mFavourites, is the adapter's backing
 * data; refreshData and the delete handler clear and refill it in place, then call setNewData and
 * updateEmptyView so the empty placeholder matches the list. Data is loaded 600 ms after each
 * onResume rather than in initData.
 */
package com.telderix.show.mvp.view.fragment;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.telderix.show.R;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;
import com.components.CallShowDetailActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.ShowSettings;
import defaultpackage.FavouriteManager;
import defaultpackage.QuickAdapter;
import defaultpackage.BaseViewHolder;
import defaultpackage.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import me.panpf.sketch.Sketch;
import me.panpf.sketch.SketchImageView;

public class MyFavoriteFragment extends BaseMvpFragment {

    @BindView(R.id.empty_layout)
    View mEmptyView;

    @BindView(R.id.rv_favourite)
    RecyclerView rvFavourite;

    /**
     * 0 selects favourites and 1 selects uploads; the value stays 0 when no arguments were set.
     * Other values get video thumbnails in convert, but refreshData then leaves the list empty and
     * review clicks do nothing.
     */
    private int mType;
    private List<ShowListBean> mFavourites;
    private QuickAdapter<ShowListBean, BaseViewHolder> mAdapter;

    public static MyFavoriteFragment newInstance(int type) {
        MyFavoriteFragment myFavoriteFragment = new MyFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_type", type);
        myFavoriteFragment.setArguments(bundle);
        return myFavoriteFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("bundle_type");
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews(View rootView) {
        mFavourites = new ArrayList<>();

        rvFavourite.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter holds the same list object as mFavourites, which is why later code mutates
        // that list instead of replacing it.
        mAdapter = new QuickAdapter<ShowListBean, BaseViewHolder>(R.layout.item_favourite, mFavourites) {


            @Override
            protected void convert(@NonNull BaseViewHolder helper, ShowListBean item) {
                if (mType == 0) {
                    SketchImageView contentView = (SketchImageView) helper.getView(R.id.iv_review);
                    contentView.getOptions().setDecodeGifImage(true);
                    // The placeholder is set before the asynchronous load so a reused holder does
                    // not keep showing the previous item's image while the new one loads.
                    helper.setImageResource(R.id.iv_review, R.drawable.default_image); // 给SketchImageView设置占位图
                    Sketch.with(contentView.getContext()).display(item.getCoverUrl(), contentView)
                            .decodeGifImage()
                            .commit();
                } else {
                    SketchImageView imageView = (SketchImageView) helper.getView(R.id.iv_review);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        // Only the path component of the parsed URI is passed, so a local file URI
                        // becomes a plain file path. Decoding runs on the main thread while the
                        // row binds. An exception from setDataSource or getFrameAtTime propagates
                        // after the finally block releases the retriever.
                        mmr.setDataSource(Uri.parse(item.getVideoUrl()).getPath());
                        Bitmap bitmap = mmr.getFrameAtTime();
                        imageView.setImageBitmap(bitmap);
                    } finally {
                        try {
                            // Errors from release are swallowed so they cannot hide an exception
                            // thrown in the try block.
                            mmr.release();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Both child views must be registered here for onItemChildClick to receive their
                // clicks.
                helper.addOnClickListener(new int[]{R.id.iv_review, R.id.tv_delete});
            }
        };
        mAdapter.setOnItemChildClickListener(new QuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(QuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_review) {
                    if (mType == 0) {
                        // Favourites open the detail screen by list position, while uploads pass
                        // the item itself.
                        CallShowDetailActivity.start(getActivity(), 3, -1, -1, position);
                    } else if (mType == 1) {
                        CallShowDetailActivity.startWithShow(getActivity(), mFavourites.get(position), false);
                    }
                } else if (view.getId() == R.id.tv_delete) {
                    if (mFavourites != null) {
                        ShowListBean requestShow = mFavourites.get(position);
                        if (mType == 0) {
                            // For favourites the manager holds the data: the item is removed there
                            // and the list is reloaded from it, so the grid mirrors the manager's
                            // contents and order. Uploads are removed from the local list, and the
                            // whole remaining list is saved back.
                            FavouriteManager.getInstance().removeFavourite(requestShow);
                            mFavourites.clear();
                            mFavourites.addAll(FavouriteManager.getInstance().getFavourites());
                        } else if (mType == 1) {
                            mFavourites.remove(requestShow);
                            ShowSettings.saveUploadList(mFavourites);
                        }
                        mAdapter.setNewData(mFavourites);
                    }
                    // Runs after every delete so the empty placeholder appears once the last item
                    // is gone.
                    updateEmptyView();
                }
            }
        });
        rvFavourite.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_favorite;
    }

    private void updateEmptyView() {
        if (mFavourites == null || mFavourites.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
        }
    }

    @Override
    public void initListeners(View rootView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (rvFavourite != null) {
            // The reload runs 600 ms after resume; the null check skips it when the views are not
            // bound.
            rvFavourite.postDelayed(this::refreshData, 600);
        }
    }

    private void refreshData() {
        mFavourites.clear();

        if (mType == 0) {
            mFavourites.addAll(FavouriteManager.getInstance().getFavourites());
        } else if (mType == 1) {
            List<ShowListBean> uploadList = ShowSettings.getUploadList();
            // A null or empty upload list leaves mFavourites empty, which shows the empty
            // placeholder.
            if (uploadList != null && !uploadList.isEmpty()) {
                mFavourites.addAll(uploadList);
            } else {
                mFavourites.clear();
            }
        }

        mAdapter.setNewData(mFavourites);

        updateEmptyView();
    }
}
