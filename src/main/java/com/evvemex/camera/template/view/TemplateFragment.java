/*
 * Shows a store module's child modules as a two-column grid and handles taps on each cell.
 * newInstance packs the module, tab index and entrance string into arguments, and onCreate unpacks
 * them into fields. initViews reads those fields, so it depends on onCreate having run first. It
 * builds a QuickAdapter over the children and registers this fragment as the listener for taps on
 * the icon and the download area. onItemChildClick turns an icon tap into a detail screen launch,
 * and a download tap into a DownloadEvent plus an analytics event.
 */
package com.evvemex.camera.template.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.widget.TemplateItem;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.BasePresenter;
import defaultpackage.BaseViewHolder;
import com.bumptech.glide.Glide;
import defaultpackage.Analytics;
import defaultpackage.EventBusManager;
import defaultpackage.QuickAdapter;
import defaultpackage.DownloadEvent;

import java.util.List;

public class TemplateFragment extends BaseMvpFragment implements QuickAdapter.OnItemChildClickListener {
    private StoreOnlineBean storeBean;
    private int tabIndex;

    private String statisticEntrance;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading_view)
    View mLoadingView;

    /**
     * The three argument keys must match the ones onCreate reads; the bean goes in as a
     * Serializable, so it is restored as a new object rather than the caller's instance.
     */
    public static TemplateFragment newInstance(int index, StoreOnlineBean bean, String entrance) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_STORE_ONLINE_BEAN", bean);
        arguments.putInt("ex_tab_index", index);
        arguments.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", entrance);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A fragment built without newInstance keeps a null bean, a tab index of 0 and a null
        // entrance, and initViews then shows only the loading view.
        if (arguments != null) {
            storeBean = (StoreOnlineBean) arguments.getSerializable("EXTRA_STORE_ONLINE_BEAN");
            tabIndex = arguments.getInt("ex_tab_index");
            statisticEntrance = arguments.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
        }
    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {

    }

    @Override
    public void initViews(View rootView) {
        if (storeBean != null) {
            // The span count of 2 gives two cells per row.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(layoutManager);
            // The adapter's data is the bean's child module list, so each cell's position indexes
            // that list.
            QuickAdapter<StoreOnlineBean, BaseViewHolder> adapter = new QuickAdapter<StoreOnlineBean, BaseViewHolder>(R.layout.item_template, storeBean.getChildModules()) {
                // The root view of item_template must be a TemplateItem, otherwise the cast in
                // convert throws ClassCastException.
                @Override
                protected void convert(@NonNull BaseViewHolder helper, final StoreOnlineBean item) {
                    ((TemplateItem) helper.itemView).setData(item);
                    helper.setText(R.id.tv_name, item.getName());
                    Glide.with(TemplateFragment.this).load(item.getBanner()).
                            placeholder(R.drawable.default_image).centerCrop()
                            .into((ImageView) helper.getView(R.id.iv_icon));
                    // Only these two child ids are reported to onItemChildClick; taps elsewhere in
                    // the cell are not.
                    helper.addOnClickListener(new int[]{R.id.iv_icon, R.id.store_download_layout});
                }
            };
            adapter.setOnItemChildClickListener(this);
            mRecyclerView.setAdapter(adapter);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void initListeners(View rootView) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template;
    }

    @Override
    public void onItemChildClick(QuickAdapter adapter, View view, int position) {
        // Position indexes the adapter's data, and a null entry at that index ends the handler
        // without any action.
        StoreOnlineBean data = (StoreOnlineBean) adapter.getData().get(position);
        if (data == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_icon: {
                // The detail screen gets the fragment's tab index and the tapped position, so it
                // can find the same item, plus a fixed source label.
                TemplateDetailActivity.startDetail(getActivity(), tabIndex, position, "AllTemplate");
                break;
            }
            case R.id.store_download_layout: {
                EventBusManager.getInstance().post(new DownloadEvent(data));
                // The boolean from tryMarkShownById selects the "ifFirst" value: true gives
                // "firstin" and false gives "UnFirstin".
                boolean firstTime = tryMarkShownById(R.id.store_download_layout);
                // Attributes and values alternate in the array, and the entrance from the
                // arguments may be null.
                Analytics.onEvent("AllTemplateDownloadUse",
                        new String[]{"ifFirst", firstTime ? "firstin" : "UnFirstin",
                                "pageEntrance", statisticEntrance});
                break;
            }
        }
    }
}
