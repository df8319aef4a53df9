/*
 * Loads the backend's show list and shows it in a two-column grid of titles and covers. The rows
 * come from the static shows list given to the adapter. A tap passes the row position to
 * CallShowDetailActivity, which reads the same list through getShows. The load runs on an io
 * thread, delivers on the main thread, and is disposed with the view.
 */
package com.telderix.show.mvp.view.fragment;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.components.CallShowDetailActivity;
import com.evvemex.base.framework.BaseMvpFragment;
import com.telderix.show.R;
import com.telderix.show.bean.response.MainClassifyReviewResponse.ShowListBean;

import defaultpackage.Analytics;
import defaultpackage.ApiProvider;
import defaultpackage.BasePresenter;
import defaultpackage.BaseViewHolder;
import defaultpackage.QuickAdapter;
import defaultpackage.ToastUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-column grid of the call shows the backend lists; a tap opens the show.
 */
public class CallShowListFragment extends BaseMvpFragment {

    /** Where the user came from, for the page-show report. */
    public static String entrance = "callshow";

    /** The last loaded list, which the detail screen opens by position. */
    private static final List<ShowListBean> shows = new ArrayList<>();

    private QuickAdapter<ShowListBean, BaseViewHolder> mAdapter;
    private Disposable loadDisposable;

    /**
     * The list is static, so the detail screen can reach it without a reference to this fragment.
     */
    public static List<ShowListBean> getShows() {
        return shows;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_call_show_list;
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {
    }

    @Override
    public void initViews(View view) {
        RecyclerView rvShow = view.findViewById(R.id.rv_show);
        rvShow.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new QuickAdapter<ShowListBean, BaseViewHolder>(R.layout.item_call_show, shows) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, ShowListBean item) {
                helper.setText(R.id.tv_title, item.getTitle());
                // getCoverUrl sends web addresses through the backend host and leaves local paths
                // as they are.
                Glide.with(helper.itemView).load(item.getCoverUrl()).into((ImageView) helper.getView(R.id.iv_cover));
            }
        };
        // Only the position identifies the show, so it must index the same list the detail screen
        // reads.
        mAdapter.setOnItemClickListener((adapter, v, position) ->
                CallShowDetailActivity.start(getActivity(), 0, -1, -1, position));
        rvShow.setAdapter(mAdapter);
    }

    @Override
    public void initListeners(View view) {
    }

    @Override
    public void initData() {
        // Reported on every initData, with the entrance value current at that moment.
        Analytics.onEvent("callshowListShow", "pageEntrance", entrance);
        loadDisposable = ApiProvider.getInstance().getShowList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Any level may be missing. A gap, or an unsuccessful response, keeps the old
                    // rows and shows the failure toast.
                    if (response.isSuccess() && response.getData() != null && response.getData().getShowList() != null) {
                        mAdapter.replaceData(response.getData().getShowList());
                    } else {
                        ToastUtils.show(R.string.call_show_load_failed);
                    }
                }, error -> ToastUtils.show(R.string.call_show_load_failed));
    }

    @Override
    public void onDestroyView() {
        if (loadDisposable != null) {
            // Disposing stops a late response from reaching mAdapter after the view is gone.
            loadDisposable.dispose();
        }
        super.onDestroyView();
    }
}
