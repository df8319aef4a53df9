/*
 * Lets the user pick a photo from a three-column grid of gallery thumbnails once storage access is
 * available. initViews checks permission on creation, and the permission-result, activity-result
 * and resume callbacks check it again. Each path that decides to load goes through clearShownMark,
 * which shows the loading view and asks GallerySelectPresenter to load thumbnails. Results arrive
 * through showThumbnails, the ThumbnailCallbacks.Callback method, which hides the loading view and
 * either fills the grid or shows the empty view. Tapping a cell passes that thumbnail's URI and
 * position to the host activity when it is a PhotoSelectActivity.
 */
package com.components;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.gyf.immersionbar.ImmersionBar;

import defaultpackage.AppContext;
import defaultpackage.BasePresenter;
import defaultpackage.BaseViewHolder;
import defaultpackage.GallerySelectPresenter;
import defaultpackage.ImageLoader;
import defaultpackage.PermissionHelper;
import defaultpackage.QuickAdapter;
import defaultpackage.ThumbnailCallbacks;
import defaultpackage.ToastUtils;

import java.util.List;

public class GallerySelectFragment extends BaseMvpFragment implements ThumbnailCallbacks.Callback {

    private GallerySelectPresenter      presenter;
    @BindView(R.id.loading_layout)
    View                                mLoadingView;
    @BindView(R.id.recycler_view)
    RecyclerView                        mRecyclerView;
    @BindView(R.id.empty_layout)
    View                                mEmptyView;

    private boolean skipFirstResume = true;  //第一个onResume先跳过
    /**
     * This is the same list handed to the grid adapter, so item clicks can index it by adapter
     * position. Once it is non-null and non-empty, onResume skips reloading.
     */
    private List<ThumbnailBean> thumbnails;
    /**
     * Only the targetSdkVersion below 23 path sets this. onResume uses it to retry loading once
     * after the user comes back from the permission request.
     */
    private boolean storagePermissionDenied;   //存储权限被拒绝

    public static BaseMvpFragment newInstance() {
        return new GallerySelectFragment();
    }

    @Override
    public void initPresenters(List<BasePresenter> list) {
        // The presenter goes into the base class's presenter list and is also kept here, because
        // clearShownMark calls loadThumbnails on it directly.
        presenter = new GallerySelectPresenter(getContext());
        list.add(presenter);
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_model_select;
    }

    @Override
    public void initViews(View view) {
        //targetSdkVersion < 23 时没有运行时权限申请
        if (Build.VERSION_CODES.M > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
            // The legacy path checks through the activity-based PermissionHelper overload. On
            // failure it only toasts and requests, and it records the denial so onResume can
            // retry.
            if (!PermissionHelper.hasPermission(getActivity())) {
                ToastUtils.showToast(R.string.toat_storage_permission);
                PermissionHelper.requestPermission(getActivity());
                storagePermissionDenied = true;
            } else {
                clearShownMark();
            }
        } else {
            // A true result from hasPermission(WRITE_EXTERNAL_STORAGE) leads to a request with
            // code 4008, and a toast if requestPermission returns false. A false result loads
            // thumbnails at once.
            if (PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!PermissionHelper.requestPermission(this, 4008,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showToast(R.string.toat_storage_permission);
                }
            } else {
                clearShownMark();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //重新加载 targetSdkVersion < 23
        if (Build.VERSION_CODES.M > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
            // initViews has already run the permission check for this same start, so the first
            // resume does nothing else.
            if (skipFirstResume) {
                skipFirstResume = false;
                return;
            }
            // A resume returns early once thumbnails are present, and also when no denial was
            // recorded, so an ordinary resume never reloads.
            if (thumbnails != null && !thumbnails.isEmpty()) {
                return;
            }
            if (!storagePermissionDenied)
                return;
            // The flag is cleared before the re-check, so a later resume without a new denial does
            // not retry again.
            storagePermissionDenied = false;
            if (PermissionHelper.hasPermission(getActivity())) {
                clearShownMark();
            } else {
                ToastUtils.showToast(R.string.toat_storage_permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4008 is the request code passed in initViews; onActivityResult below repeats the same
        // check. A true check shows the empty view and a false one calls clearShownMark.
        if (requestCode == 4008) {
            boolean hasPermission;
            if (Build.VERSION_CODES.M > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
                hasPermission = PermissionHelper.hasPermission(getActivity());
            } else {
                hasPermission = PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasPermission) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                clearShownMark();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4008) {
            boolean hasPermission;
            if (Build.VERSION_CODES.M > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
                hasPermission = PermissionHelper.hasPermission(getActivity());
            } else {
                hasPermission = PermissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasPermission) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                clearShownMark();
            }
        }
    }

    /**
     * The loading view is shown first and stays visible until showThumbnails calls onFragmentHide.
     */
    private void clearShownMark() {
        onFragmentShow();
        presenter.loadThumbnails();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        setLoadingVisible(true);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        setLoadingVisible(false);
    }

    /**
     * The null checks cover calls made while the bound view is absent, such as before binding or
     * after unbind clears the field.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showThumbnails(List<ThumbnailBean> thumbnails1) {
        onFragmentHide();
        // A null list shows the empty view. An empty but non-null list hides it and installs a
        // grid with no cells.
        if (thumbnails1 != null) {
            mEmptyView.setVisibility(View.GONE);
            thumbnails = thumbnails1;
            // With three columns, 7 thumbnails lay out as rows of 3, 3 and 1.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            QuickAdapter<ThumbnailBean, BaseViewHolder> adapter = new QuickAdapter<ThumbnailBean, BaseViewHolder>(R.layout.item_model_select, thumbnails) {
                @Override
                protected void convert(@NonNull BaseViewHolder helper, ThumbnailBean item) {
                    ImageView imageView = (ImageView) helper.getView(com.money.xy.R.id.iv_icon);
                    // Each cell loads its image by path string into iv_icon, with default_image as
                    // the placeholder.
                    ImageLoader.load(GallerySelectFragment.this.getActivity(), item.getPath().toString(),
                            com.money.xy.R.drawable.default_image, imageView);
                }
            };
            adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(QuickAdapter adapter, View view, int position) {
                    FragmentActivity activity = getActivity();
                    // Clicks are ignored unless the host is PhotoSelectActivity.
                    if (activity instanceof PhotoSelectActivity) {
                        ((PhotoSelectActivity) activity).handleImageResult(thumbnails.get(position).getUri(), 0, position);
                    }
                }
            });
            mRecyclerView.setAdapter(adapter);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}
