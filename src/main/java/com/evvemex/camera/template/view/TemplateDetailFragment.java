/*
 * Shows the detail page of one store template: a preview image sized to the screen, the template's
 * name, author and story, and one button whose icon and progress ring show whether the template
 * package is installed, downloading or neither. The bean and entrance label come from fragment
 * arguments read in onCreate. initViews then binds the views and calls refreshStatus, which
 * registers a StickerDownloadListener with DownloadManager. That listener moves progress and
 * failure callbacks onto the UI thread, and EventBus module events switch the button between its
 * download and applied states. A tap launches an installed template or starts a download, which
 * may first pass through a video-ad dialog and a permission flow.
 */
package com.evvemex.camera.template.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.base.framework.BaseMvpFragment;
import com.evvemex.camera.R;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.ChangeableRectButton;
import com.evvemex.camera.template.widget.CircleFillProgressView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.AdController;
import defaultpackage.AdEventCallbacks;
import defaultpackage.AdInstanceFactory;
import defaultpackage.ActivityRegistry;
import defaultpackage.Analytics;
import defaultpackage.AppContext;
import defaultpackage.AuthorLinkOpener;
import defaultpackage.BasePresenter;
import defaultpackage.BitmapDecoder;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import me.panpf.sketch.request.DisplayListener;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadFinishEvent;
import defaultpackage.DownloadManager;
import me.panpf.sketch.util.SketchUtils;
import defaultpackage.EventBusManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import defaultpackage.ImageLoader;
import me.panpf.sketch.decode.ImageAttrs;
import defaultpackage.MagazineCache;
import defaultpackage.ModuleEvent;
import defaultpackage.NetworkUtils;
import defaultpackage.PermissionFlow;
import defaultpackage.StoreDownloadDialog;
import org.greenrobot.eventbus.Subscribe;
import defaultpackage.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are filled only by bindViews, so they stay null when the bean is null; every
 * method that touches them assumes binding already happened.
 */
public class TemplateDetailFragment extends BaseMvpFragment implements View.OnClickListener, AdEventCallbacks.AdEventCallback {
    private TextView      stickerName;
    /**
     * Read from arguments in onCreate; it stays null when no arguments were set.
     */
    private StoreOnlineBean bean;

    /**
     * Entrance label passed to analytics with each tap on the download button.
     */
    private String      pageEntrance;
    private PermissionFlow permissionFlow;
    private boolean firstEntry = true;

    /**
     * Listener registered in refreshStatus; the fragment holds it strongly here, while the
     * listener reaches the fragment only through a weak reference.
     */
    private DownloadCallback downloadCallback;
    private RelativeLayout   downloadLayout;
    private CircleFillProgressView progressView;
    private ImageView                        downloadIcon;
    private ChangeableRectButton             watchAdButton;
    private View contentLayout;
    private ScrollView scrollView;
    private SketchImageView  previewImage;
    private TextView         authorText;
    private TextView         storyText;
    private AuthorLinkOpener authorLinkOpener;


    private ViewGroup adContainer;

    /**
     * The argument keys must match the ones onCreate reads, or bean and pageEntrance stay null and
     * the page shows nothing bound.
     */
    public static TemplateDetailFragment newInstance(StoreOnlineBean bean,
                                                     String pageEntrance) {
        TemplateDetailFragment fragment = new TemplateDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_STORE_ONLINE_BEAN", bean);
        args.putString("BUNDLE_KEY_STATISTIC_ENTRANCE", pageEntrance);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, bean stays null, and setupContent then skips all binding.
        if (args != null) {
            bean = (StoreOnlineBean) args.getSerializable("EXTRA_STORE_ONLINE_BEAN");
            pageEntrance = args.getString("BUNDLE_KEY_STATISTIC_ENTRANCE");
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void checkNetwork() {

    }

    @Override
    public void initViews(View view) {
        setupContent(view);
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void initPresenters(List<BasePresenter> presenters) {
        // The flow is kept for startDownload and onWatchAdClick and is also added to the presenter
        // list passed in.
        permissionFlow = AdInstanceFactory.getInstance().createPermissionFlow();
        presenters.add(permissionFlow);
    }

    private void setupContent(View view) {
        // With no bean nothing is bound, so refreshStatus must not run, because it reads bean and
        // the view fields.
        if (bean != null) {
            bindViews(view);
            refreshStatus();
        }
    }

    /**
     * The checks go in this order: installed, then downloading, then neither. An empty package
     * name registers no callback and leaves the button as the layout defines it.
     */
    private void refreshStatus() {
        String pkgName = bean.getPkgName();
        if (!TextUtils.isEmpty(pkgName)) {
            downloadCallback = new StickerDownloadListener(pkgName, this);
            DownloadManager.getInstance().registerCallback(downloadCallback);
            if (isInstalled(pkgName)) {
                showApplied();
            } else if (isDownloading()) {
                downloadLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
                int progress = DownloadManager.getInstance().getDownloadProgress(pkgName);
                // A reported 0 is shown as 1, so the ring never starts from a zero value while a
                // download is active.
                progressView.setProgress(progress == 0 ? 1 : progress);
                progressView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
                watchAdButton.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
            } else {
                showDownloadState();
            }
        }
    }

    /**
     * Differs from showDownloadState only in the icon drawn on the button.
     */
    private void showApplied() {
        downloadIcon.setImageResource(R.drawable.store_icon_apply);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
    }

    private void showDownloadState() {
        downloadIcon.setImageResource(R.drawable.store_icon_download);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
    }

    /**
     * Must run before refreshStatus and before any click, since those dereference the fields
     * assigned here.
     */
    public void bindViews(View view) {
        downloadLayout = view.findViewById(R.id.iv_category_download);
        downloadLayout.setOnClickListener(this);
        progressView = view.findViewById(R.id.progress_view);
        downloadIcon = view.findViewById(R.id.iv_download);
        contentLayout = view.findViewById(R.id.content_layout);
        scrollView = view.findViewById(R.id.scrollview);
        watchAdButton = view.findViewById(R.id.btn_watch_ad);
        previewImage = view.findViewById(R.id.sticker_details_pager);
        adContainer = view.findViewById(R.id.ad_layout);
        View previewContainer = view.findViewById(R.id.preview_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) previewContainer.getLayoutParams();
        // Height is the preview's 434:360 height-to-width ratio, capped by the screen height minus
        // 200dp. For example, targetWidth 720, a 1920px screen and density 3 give a cap of
        // 1920-600=1320 and a ratio height of 720*434/360=868, so the height becomes 868.
        int screenHeight = DensityUtils.getScreenHeight() - DensityUtils.dp2px(200.0F);
        layoutParams.height = Math.min(BitmapDecoder.targetWidth * 434 / 360, screenHeight);
        layoutParams.width = BitmapDecoder.targetWidth;
        previewContainer.setLayoutParams(layoutParams);
        stickerName = view.findViewById(R.id.sticker_name);
        stickerName.setText(bean.getName());
        watchAdButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(bean.getPreview())) {
            // The preview field holds several URLs joined by '#', and only the first is displayed.
            // A string made only of '#' splits into an empty array, which the length check covers.
            String[] previews = bean.getPreview().split("#");
            if (previews.length > 0) {
                // The query string is removed only for the extension test, so "x.gif?a=1" counts
                // as a GIF, while the full URL with its query is still what gets loaded.
                String firstPreview = StoreOnlineBean.removeQueryString(previews[0]);
                if (!TextUtils.isEmpty(firstPreview) && firstPreview.endsWith(".gif")) {
                    // A GIF is shown square, inset 32dp on each side. For example, with a 720px
                    // container at density 3 the margin is 96, so the image is 528 by 528.
                    int margin = DensityUtils.dp2px(AppContext.getContext(), 32.0F);
                    RelativeLayout.LayoutParams gifParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                    gifParams.width = layoutParams.width - margin * 2;
                    gifParams.height = gifParams.width;
                    //noinspection ConstantConditions
                    previewImage.getOptions().setDecodeGifImage(true);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    // When loading succeeds, the placeholder background is swapped for a solid
                    // colour and the loop count of the innermost GIF drawable is set to 65535.
                    // Start, cancel and error are left as they are.
                    previewImage.setDisplayListener(new DisplayListener() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageMeta) {
                            View previewParent = view.findViewById(R.id.preview_container);
                            previewParent.setBackgroundColor(getResources().getColor(R.color.template_gif_preview_bg));
                            // getLastDrawable unwraps the drawable the view holds, so the
                            // instanceof check sees the real GIF drawable and not a wrapper.
                            Drawable drawable1 = SketchUtils.getLastDrawable(previewImage.getDrawable());
                            if (drawable1 != null && drawable1 instanceof GifDrawable) {
                                ((GifDrawable) drawable1).setLoopCount(65535);
                            }
                        }

                        @Override
                        public void onCanceled(@NonNull CancelCause cause) {

                        }

                        @Override
                        public void onError(@NonNull ErrorCause cause) {

                        }
                    });
                    previewImage.displayImage(previews[0]);
                } else {
                    //noinspection ConstantConditions
                    previewImage.getOptions().setDecodeGifImage(false);
                    previewImage.setDisplayListener(null);
                    previewContainer.setBackgroundResource(R.drawable.default_image);
                    ImageLoader.load(previews[0], 0, previewImage);
                }
            }
        }
        authorText = view.findViewById(R.id.author);
        storyText = view.findViewById(R.id.story);
        authorText.setText(bean.getAuthor());

        authorText.setOnClickListener(this);
        // setFlags replaces every paint flag with underline alone, which is why anti-aliasing is
        // switched back on in the next line.
        authorText.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
        authorText.getPaint().setAntiAlias(true);
        storyText.setText(bean.getStory());
        // Used by onClick to open the author's link when the underlined name is tapped.
        authorLinkOpener = new AuthorLinkOpener(getContext());
    }

    /**
     * A static class holding only a weak reference, so the download manager's hold on this
     * listener does not also keep the fragment alive.
     */
    public static class StickerDownloadListener implements DownloadCallback {
        private String pkgName;
        private WeakReference<TemplateDetailFragment> fragmentRef;
        private String fragmentClassName;

        public StickerDownloadListener(String pkgName,
                                       TemplateDetailFragment fragment) {
            this.pkgName = pkgName;
            this.fragmentRef = new WeakReference<>(fragment);
            this.fragmentClassName = fragment.getClass().getCanonicalName();
        }

        @Override
        public String getName() {
            return pkgName;
        }

        @Override
        public void onDownloadProgress(String packageName,
                                       final int progress) {
            // Callbacks for other packages or an empty name, or ones that arrive after the
            // fragment was collected, are dropped; the update then runs on the UI thread because
            // it changes views.
            if (!TextUtils.isEmpty(packageName) && pkgName.equals(packageName) && fragmentRef != null && fragmentRef.get() != null) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentRef.get().updateProgress(progress);
                    }
                });
            }
        }

        @Override
        public void onDownloadFailed(String packageName) {
            // Same filtering as for progress; the failure UI itself is delayed further inside
            // showDownloadFailed.
            if (!TextUtils.isEmpty(packageName) && pkgName.equals(packageName) && fragmentRef != null && fragmentRef.get() != null) {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragmentRef.get().showDownloadFailed();
                    }
                });
            }
        }
    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_template_details;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The tap is reported to VdsAgent before the click is routed by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_category_download) {
            onDownloadClick();
            // Tracked after the action runs; ifFirst is "firstin" or "UnFirstin", depending on
            // tryMarkShownById for this button's id.
            Analytics.trackEvent("TemplateDetailsDownloadUse", new String[]{"ifFirst", tryMarkShownById(R.id.iv_category_download) ? "firstin" : "UnFirstin", "pageEntrance", pageEntrance});
        } else if (id == R.id.author) {
            authorLinkOpener.open(bean.getAuthorUrl());
        } else if (id == R.id.btn_watch_ad) {
            // The watch-ad button goes straight to a download and skips the installed check that
            // the main button makes.
            startDownload(true);
        }
    }

    /**
     * Installed means launch. A download in progress means the tap is ignored. An empty package
     * name does nothing.
     */
    private void onDownloadClick() {
        if (!TextUtils.isEmpty(bean.getPkgName())) {
            if (isInstalled(bean.getPkgName())) {
                launchTemplate(bean);
            } else if (!isDownloading()) {
                startDownload(false);
            }
        }
    }

    /**
     * Pending download work, built fresh on each attempt and cleared when it runs or when the view
     * is destroyed; onWatchAdClick acts only while it is non-null.
     */
    private DelayedTask delayedTask;

    /**
     * Returns early with a toast when offline, and returns silently if a download is already
     * running, so repeated taps cannot queue a second task.
     */
    private void startDownload(final boolean watchAd) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }
        if (isDownloading()) {
            return;
        }
        delayedTask = new DelayedTask(1) {
            @Override
            public void run() {
                DownloadManager.getInstance().startDownload(bean, 5);
                // Without the ad path, the button is swapped for the ring. The ad path shows the
                // ring at 1 and leaves the button's visibility as it is.
                if (!watchAd) {
                    downloadLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
                } else if (progressView != null) {
                    progressView.setProgress(1);
                    progressView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(progressView, View.VISIBLE);
                }
                onDownloadTaskEnd();
                delayedTask = null;
            }
        };

        // The task runs at once when canShowAd2 allows it or when there is no permission flow;
        // otherwise the user must accept the video-ad dialog first.
        if (AdController.canShowAd2() || permissionFlow == null) {
            delayedTask.start();
        } else {
            showVideoAdDialog();
        }
    }

    public void showVideoAdDialog() {
        // The confirm action goes to onWatchAdClick and the dismiss action to onAdDialogClose;
        // each is tracked with the same analytics properties.
        VideoAdConfirmDialog.show(getActivity(), R.string.check_result_template, R.string.check_result_template_desc, R.string.check_template, R.string.give_up_template, () -> onWatchAdClick(), () -> onAdDialogClose());
        Analytics.trackEvent("VideoAdvertisingPopupShow", new String[]{"functionItem", "Template", "pageEntrance", "TemplateDetails"});
    }

    private void onWatchAdClick() {
        // The pending task is handed to the permission flow instead of being started here; if the
        // view was destroyed, delayedTask is null and nothing is passed.
        if (permissionFlow != null && delayedTask != null) {
            permissionFlow.check(getActivity(), delayedTask);
        }
        Analytics.trackEvent("VideoAdvertisingPopupWatchVideo", new String[]{"functionItem", "Template", "pageEntrance", "TemplateDetails"});
    }

    private static void onAdDialogClose() {
        Analytics.trackEvent("VideoAdvertisingPopupClose", new String[]{"functionItem", "Template", "pageEntrance", "TemplateDetails"});
    }

    private void onDownloadTaskEnd() {
    }


    /**
     * onApply launches the template when a bean is present; onResult ignores both flags.
     */
    StoreDownloadDialog.DownloadListener2 downloadListener = new StoreDownloadDialog.DownloadListener2() {
        @Override
        public void onApply() {
            if (bean != null) {
                launchTemplate(bean);
            }
        }

        @Override
        public void onResult(boolean isFocused, boolean isDownloadFinished) {

        }
    };

    private boolean isDownloading() {
        // Statuses 2 and 3 from DownloadManager count as in progress; every other value counts as
        // idle.
        switch (DownloadManager.getInstance().getDownloadStatus(bean.getPkgName())) {
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    private boolean isInstalled(String pkgName) {
        // An empty or null name returns false without querying the cache.
        if (!TextUtils.isEmpty(pkgName)) {
            return MagazineCache.getInstance().hasPackage(pkgName);
        }
        return false;
    }

    private void launchTemplate(StoreOnlineBean bean) {
        // Registry key 5 chooses the target. With no class registered, the gallery template editor
        // opens with source "home". Otherwise a type-2 ModuleEvent carrying the package is posted,
        // which refreshSticker here does not act on, and the registered activity starts with
        // CLEAR_TOP.
        Class clazz = ActivityRegistry.getInstance().getActivityClass(5);
        if (clazz == null) {
            GalleryActivity.launchTemplateEdit(getActivity(), bean, "home");
        } else {
            EventBusManager.getInstance().post(new ModuleEvent(2, bean.getPkgName()));
            Intent intent = new Intent(getActivity(), clazz);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        onLaunchEnd();
    }

    private void onLaunchEnd() {

    }

    @Override
    public void onDestroyView() {
        // Clearing the task first means that confirming an ad dialog after the view is gone finds
        // no task and does nothing.
        delayedTask = null;
        super.onDestroyView();
    }

    // ================================================================================
    // region 下载进度
    private void notifyDownloadComplete(boolean appliedWhenSuccess) {
        showDownloadComplete(appliedWhenSuccess);
    }

    /**
     * The ring is reset to 0 and hidden. The watch-ad button is re-enabled but stays hidden. The
     * button's icon then follows the flag: apply when true, download when false.
     */
    private void showDownloadComplete(boolean applied) {
        ToastUtils.showToast(R.string.download_success);
        progressView.setProgress(0);
        progressView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(progressView, View.GONE);
        watchAdButton.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(watchAdButton, View.GONE);
        watchAdButton.setEnabled(true);
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
        if (applied) {
            downloadIcon.setImageResource(R.drawable.store_icon_apply);
        } else {
            downloadIcon.setImageResource(R.drawable.store_icon_download);
        }
    }

    private void updateProgress(final int progress) {
        progressView.setProgress(progress);
        // At exactly 100, completion is posted as a separate UI task, so it runs after this
        // progress value has been applied; the result always gets the apply icon.
        if (progress == 100) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDownloadComplete(true);
                }
            });
        }
    }

    private void showDownloadFailed() {
        // The failure UI appears 1000 ms later, unless the fragment has left its activity by then.
        // It restores full alpha and scale on the button, brings back the download icon and hides
        // the ring.
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The toast is built only after the isAdded check, because getResources and
                // getActivity need an attached fragment.
                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                downloadLayout.setAlpha(1.0F);
                downloadLayout.setScaleX(1.0F);
                downloadLayout.setScaleY(1.0F);
                downloadIcon.setImageResource(R.drawable.store_icon_download);
                progressView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressView, View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
            }
        }, 1000L);
    }


    // endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadFinish(DownloadFinishEvent event) {
        // The event carries its own handling; this fragment only delivers it on the main thread.
        event.handle();
    }

    // 刷新界面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSticker(ModuleEvent moduleEvent) {
        // Events for other packages, events for a bean with no package name, or any event before
        // a bean is set, are ignored.
        if (bean == null || bean.getPkgName() == null || !bean.getPkgName().equals(moduleEvent.packageName)) {
            // The package comparison uses the bean's name as the receiver, so a null package name
            // in the event is also ignored.
            return;
        }
        // Type 3 resets the button to download. Type 1 shows applied only when the cache confirms
        // the package. Other types leave the page unchanged.
        if (moduleEvent.type == 3) {
            showDownloadState();
        } else if (moduleEvent.type == 1) {
            // 判断安装成功一下
            if (isInstalled(bean.getPkgName())) {
                showApplied();
            }
        }
    }


}
