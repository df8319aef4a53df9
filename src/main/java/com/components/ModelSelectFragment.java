/*
 * Shows the drawables listed in the model_photos array as a three-column grid. A tap turns the
 * tapped drawable's id into an android.resource URI and hands it to the host. A tap does nothing
 * unless the host is a PhotoSelectActivity. The presenter, data and listener hooks are left empty.
 */
package com.components;

import android.content.ContentResolver;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;

import java.util.ArrayList;
import java.util.List;

import defaultpackage.BasePresenter;
import defaultpackage.BaseViewHolder;
import defaultpackage.QuickAdapter;

/**
 * The model photos tab of the photo picker, three per row; a tap hands the model (id = position
 * + 1) to the host activity.
 */
public class ModelSelectFragment extends BaseMvpFragment {

    public static BaseMvpFragment newInstance() {
        return new ModelSelectFragment();
    }

    @Override
    protected void initPresenters(List<BasePresenter> presenters) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_model_select;
    }

    @Override
    protected void initViews(View view) {
        TypedArray photos = getResources().obtainTypedArray(R.array.model_photos);
        final List<Integer> photoIds = new ArrayList<>();
        // The ids are copied into a plain list because the TypedArray must not be read after
        // recycle(). An entry that is not a resource yields 0.
        for (int i = 0; i < photos.length(); i++) {
            photoIds.add(photos.getResourceId(i, 0));
        }
        photos.recycle();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        QuickAdapter<Integer, BaseViewHolder> adapter = new QuickAdapter<Integer, BaseViewHolder>(R.layout.item_model_select, photoIds) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, Integer item) {
                ((ImageView) helper.getView(R.id.iv_icon)).setImageResource(item);
            }
        };
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(QuickAdapter quickAdapter, View itemView, int position) {
                FragmentActivity activity = getActivity();
                if (activity instanceof PhotoSelectActivity) {
                    Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                            + activity.getPackageName() + "/" + photoIds.get(position));
                    ((PhotoSelectActivity) activity).handleImageResult(uri, position + 1, position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
