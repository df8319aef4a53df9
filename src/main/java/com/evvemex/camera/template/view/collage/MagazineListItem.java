/*
 * Shows one template in a list as an icon with a selection background, a circular download
 * progress bar and a download icon, and keeps that progress in step with a shared download
 * manager. On attach the view registers a callback keyed by the template's package name, then sets
 * its starting state from a local file, the manager's status or the manager's progress; on detach
 * it unregisters. The callback holds the view only weakly and passes each matching event to the
 * main thread, where updateProgress maps the number onto the widgets and a finished download is
 * saved to the template cache.
 */
package com.evvemex.camera.template.view.collage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.widget.CircleTextProgressbar;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;
import com.money.common.ui.widget.image.RoundImageView;

import defaultpackage.DownloadCallback;
import defaultpackage.DownloadManager;
import defaultpackage.ImageLoader;
import defaultpackage.EventBusManager;
import defaultpackage.MagazineCache;
import defaultpackage.PackageInstallEvent;
import defaultpackage.StoreDataLoader;
import defaultpackage.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Needs an Activity context, because bindData casts getContext() for image loading; bindData must
 * run before the view is attached, since the attach handler reads the bound template.
 */
public class MagazineListItem extends RelativeLayout {

    public RoundImageView iconView;
    public View selectBg;
    public MagazineBean magazine;
    public CircleTextProgressbar progressView;
    public ImageView downloadIcon;

    private DownloadCallback downloadCallback;

    public MagazineListItem(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.templatelist_item, this, true);
        iconView = findViewById(R.id.iv_icon);
        selectBg = findViewById(R.id.select_bg);

        progressView = findViewById(R.id.progress_view);
        downloadIcon = findViewById(R.id.iv_download_icon);


        if (isHardwareAccelerated()) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    public void bindData(MagazineBean item, boolean dyn) {
        magazine = item;
        ImageLoader.load((Activity) getContext(), item.getIcon(), R.drawable.default_image, iconView);
        // INVISIBLE rather than GONE keeps the background's space in the layout; each change is
        // also reported through VdsAgent.
        if (dyn) {
            selectBg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectBg, View.VISIBLE);
        } else {
            selectBg.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(selectBg, View.INVISIBLE);
        }
    }

    /**
     * Below 0 means not downloaded, 0 to 99 downloading, 100 or more finished. Example: -1 sets
     * the bar to 0 and shows the download icon, 40 sets the bar to 40 and hides the icon, 100
     * hides both.
     */
    public void updateProgress(int progress) {

        // A reported 0 is raised to 1 before the checks, so the bar is never set to exactly 0
        // while the download icon is hidden.
        if (progress == 0) {
            progress = 1;
        }
        if (progress < 0) {
            progressView.setProgress(0);
            downloadIcon.setVisibility(VISIBLE);
        } else if (progress >= 0 && progress < 100) {
            progressView.setProgress(progress);
            downloadIcon.setVisibility(GONE);
        } else if (progress >= 100) {
            progressView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(progressView, GONE);
            downloadIcon.setVisibility(GONE);

            // The install event is posted only when the cache query returns exactly one entry.
            int count = MagazineCache.getInstance().queryAll(false).size();
            if (count == 1) {
                EventBusManager.getInstance().post(new PackageInstallEvent(magazine.getPackageName()));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 检查是否已安装
        if (!StoreDataLoader.isPackageNameInstalled(magazine.getPackageName())) {
            progressView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(progressView, VISIBLE);
            downloadIcon.setVisibility(View.VISIBLE);
            if (magazine != null) {
                String pkgName = magazine.getPackageName();

                if (downloadCallback == null) {
                    downloadCallback = createDownloadCallback();
                } else {
                    // 替换旧的回调
                    DownloadManager.getInstance().removeCallback(downloadCallback);
                    downloadCallback = createDownloadCallback();
                }
                DownloadManager.getInstance().addCallback(downloadCallback);

                String apkPath = getApkPathIfExists(magazine);
                if (!TextUtils.isEmpty(apkPath)) {
                    updateProgress(100);
                    return;
                }

                if (DownloadManager.getInstance().getDownloadStatus(pkgName) == 1) {
                    updateProgress(-1);
                    return;
                }

                // 拉取当前下载进度
                int progress = DownloadManager.getInstance().getDownloadProgress(pkgName);
                updateProgress(progress);
            }
        } else {
            progressView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(progressView, GONE);
            downloadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 取消注册下载监听
        DownloadManager.getInstance().removeCallback(downloadCallback);
    }

    /**
     * A new callback is built on each attach from the currently bound template, so rebinding
     * before a reattach tracks the new package.
     */
    private DownloadCallback createDownloadCallback() {
        return new ItemDownloadCallback(magazine.getPackageName(), MagazineListItem.this);
    }


    /**
     * Returns the cached resource path only when a file exists there, else an empty string that
     * callers test with TextUtils.isEmpty.
     */
    public static String getApkPathIfExists(MagazineBean item) {
        String apkPath = MagazineCache.getInstance().getResPath(item.getPackageName());
        if (new File(apkPath).exists()) {
            return apkPath;
        }

        return "";
    }

    /**
     * Records a downloaded template, so that it counts as installed.
     */
    public static void saveTemplate(MagazineBean bean) {
        // A template without a download URL gets its local resource path stored in that field
        // before saving.
        if (TextUtils.isEmpty(bean.getApkUrl())) {
            bean.setApkUrl(MagazineCache.getInstance().getResPath(bean.getPackageName()));
        }
        MagazineCache.getInstance().saveMagazine(bean);
    }

    /**
     * The weak reference lets the download manager hold this callback without keeping the view
     * from being garbage collected.
     */
    static class ItemDownloadCallback implements DownloadCallback {

        private WeakReference<MagazineListItem> itemRef;
        private String packageName;

        public ItemDownloadCallback(String packageName, MagazineListItem item) {
            this.packageName = packageName;
            this.itemRef = new WeakReference<>(item);
        }

        @Override
        public String getPackageName() {
            return packageName;
        }

        @Override
        public void onProgress(String pkg, int progress) {
            // Events for other packages, empty names or a collected view are dropped; the rest run
            // on the UI thread because they touch widgets.
            if (!TextUtils.isEmpty(pkg) && packageName.equals(pkg) && itemRef != null && itemRef.get() != null) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        itemRef.get().updateProgress(progress);
                        // Only exactly 100 saves the template and shows the success toast.
                        if (progress == 100) {
                            saveTemplate(itemRef.get().magazine);
                            ToastUtils.showToast(R.string.download_success);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailed(String pkg) {
            if (!TextUtils.isEmpty(pkg) && packageName.equals(pkg) && itemRef != null && itemRef.get() != null) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(itemRef.get().getContext(), itemRef.get().getContext().getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        // After the failure toast, -1 empties the bar and shows the download icon
                        // again.
                        itemRef.get().updateProgress(-1);
                    }
                });
            }
        }
    }
}
