/*
 * Promotional dialog for a store item that shows the item's banner and tracks its download, then
 * shows an apply button once the item is installed or the download reaches 100. The constructor
 * inflates the layout, picks the download key by module type and registers progressCallback with
 * DownloadManager. onProgress updates the text and the bar, and at 100 starts
 * playCompleteAnimation, which reveals the apply button. The static fields shownNames,
 * dialogShowing and currentFragment are shared by every instance: show sets the first two, and
 * onDismissed clears all three and reports the click flags to the listener.
 */
package defaultpackage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.DownloadDialogFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 广告弹框
 */
public class StoreDownloadDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private StoreOnlineBean bean;
    /**
     * Shared by every instance. show adds the item's name and onDismissed removes it, so
     * showDownloadDialog skips a name only between those two calls.
     */
    private static CopyOnWriteArraySet<String> shownNames = new CopyOnWriteArraySet<>();
    private RelativeLayout adLayout;
    private ViewGroup imageContent;
    private TextView applyButton;
    private ImageView closeButton;
    private View downloadLayout;
    private TextView downloadText;
    private ProgressBar progressBar;
    private TextView completeText;
    /**
     * Key that progressCallback reports to DownloadManager; the constructor picks it from the
     * module type.
     */
    private String resourceKey;
    /**
     * Static flag that show sets to true and onDismissed resets. While it is true,
     * showDownloadDialog returns without showing anything.
     */
    private static boolean dialogShowing = false;
    /**
     * Set only through setResultListener; when it is null, the apply button does nothing and
     * onResult is skipped.
     */
    private DownloadListener2 listener;
    private boolean applyClicked = false;
    private boolean closeClicked = false;
    /**
     * The dot animation keeps running only while this is true and the dialog is showing.
     */
    private boolean animating = true;

    /**
     * The fragment most recently shown by showDownloadDialog. A newer one dismisses it, and
     * onDismissed clears it.
     */
    private static DownloadDialogFragment currentFragment = null;

    public interface DownloadListener2 {
        void onResult(boolean applyClicked, boolean closeClicked);

        void onApply();
    }

    public static void showDownloadDialog(Activity activity, StoreOnlineBean storeOnlineBean, DownloadListener2 listener) {
        String key = storeOnlineBean.getName();
        if (shownNames.contains(key)) {//本次启动已经显示过了 不再显示
            return;
        }
        if (dialogShowing) {
            return;
        }
        try {
            DownloadDialogFragment dialog = DownloadDialogFragment.newInstance(storeOnlineBean);
            FragmentManager fragmentManager = activity.getFragmentManager();
            // The fragment is shown and then reported to VdsAgent under the same tag. The listener
            // is attached only after show returns.
            dialog.show(fragmentManager, "download_dialog");
            VdsAgent.showDialogFragment(dialog, fragmentManager, "download_dialog");
            dialog.setListener(listener);

            // The older fragment is dismissed after the new one is shown, so only the newest stays
            // referenced.
            if (currentFragment != null) {
                currentFragment.dismiss();
            }
            currentFragment = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Added to DownloadManager in the constructor and removed in onDismissed; until then it
     * receives progress for resourceKey.
     */
    DownloadCallback progressCallback = new DownloadCallback() {
        @Override
        public String getResourceKey() {
            return resourceKey;
        }

        @Override
        public void onError(String resourceKey) {

        }

        @Override
        public void onProgress(String resourceKey, int progress) {
            if (downloadText == null || progressBar == null) {
                return;
            }
            Resources res = getContext().getResources();
            // A negative value shows the store_free label; 0 shows "0%". Both keep the download
            // background and colour.
            if (progress <= 0) {
                progressBar.setProgress(progress);
                String text = progress < 0 ? res.getString(R.string.store_free) : progress + "%";
                setDownloadButton(text, R.drawable.goods_download_btn, res.getColor(R.color.download_color));
            } else if (progress >= 0 && progress < 100) {
                String text = progress + "%";
                progressBar.setProgress(progress);
                setDownloadButton(text, R.drawable.goods_download_btn, res.getColor(R.color.download_color));
            } else if (progress >= 100) {
                progressBar.setProgress(100);
                playCompleteAnimation();
            }
        }
    };

    /**
     * Cycles completeText through the loading label followed by zero to three dots. After each
     * step the same DelayedTask is started again on the main thread, and the loop stops once the
     * dialog is hidden or animating is false.
     */
    private void startDotAnimation() {
        DelayedTask task = new DelayedTask(500, DelayedTask.MAIN_THREAD) {
            @Override
            public void run() {
                if (isShowing() && animating) {
                    CharSequence text = completeText.getText();
                    if (TextUtils.equals(text, "下载中")) {
                        completeText.setText("下载中.");
                    } else if (TextUtils.equals(text, "下载中.")) {
                        completeText.setText("下载中..");
                    } else if (TextUtils.equals(text, "下载中..")) {
                        completeText.setText("下载中...");
                    } else if (TextUtils.equals(text, "下载中...")) {
                        completeText.setText("下载中");
                    } else {
                        // Any other text, such as the completion string or a layout text that
                        // matches none of the four forms, ends the loop without restarting it.
                        return;
                    }
                    start();
                }
            }
        };
        task.start();
    }

    public StoreDownloadDialog(Context context, StoreOnlineBean bean) {
        super(context);
        this.context = context;
        this.bean = bean;

        // Inflated without a parent; layout parameters are supplied by setContentView below.
        View view = LayoutInflater.from(this.context).inflate(R.layout.ad_download_completed_layout, null);

        adLayout = view.findViewById(R.id.ad_view_layout);
        applyButton = view.findViewById(R.id.btn_apply);
        imageContent = view.findViewById(R.id.image_content);
        closeButton = view.findViewById(com.money.xy.R.id.iv_close);
        downloadLayout = view.findViewById(R.id.store_download_layout);
        downloadText = view.findViewById(R.id.store_download);
        progressBar = view.findViewById(R.id.store_progressBar);
        completeText = view.findViewById(R.id.complete);
        // Installed items skip the download UI and never start the dot animation.
        if (StoreManager.getInstance().isInstalled(bean)) {//安装了 直接显示应用
            applyButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(applyButton, View.VISIBLE);
            applyButton.setOnClickListener(this);
            downloadLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
            completeText.setText(R.string.ad_download_completed);
        } else {
            startDotAnimation();
        }

        // The module type stored in the store file is tried first; 0 falls back to StoreManager's
        // value.
        int moduleType = StoreHomeManager.readStoreFile().getModuleType(bean);
        if (moduleType == 0) {
            moduleType = StoreManager.getInstance().getModuleType(bean);
        }
        // Type 1 uses the item id, type 4 its name and every other type its package name as the
        // download key.
        if (moduleType == 1) {
            resourceKey = this.bean.getId();
        } else if (moduleType == 4) {
            resourceKey = this.bean.getName();
        } else {
            resourceKey = this.bean.getPkgName();
        }

        // The callback stays registered until onDismissed removes it.
        DownloadManager.getInstance().addCallback(progressCallback);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(view);
        closeButton.setOnClickListener(this);
    }

    public void setDownloadButton(String text, int bg, int color) {
        downloadText.setText(text);
        downloadText.setTextColor(color);
        downloadLayout.setBackgroundResource(bg);
        // Removes any compound drawables so the button shows only the text over the given
        // background resource and colour.
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before it is handled.
        VdsAgent.onClick(this, v);
        if (closeButton == v) {
            closeClicked = true;
            dismiss();
        } else if (applyButton == v) {
            // Without a listener the apply click is ignored and the dialog stays open.
            if (listener != null) {
                applyClicked = true;
                listener.onApply();
                dismiss();
            }
        }
    }

    /**
     * Undoes the static state set by show and showDownloadDialog, unregisters the progress
     * callback and empties adLayout, then reports which button closed the dialog.
     */
    public void onDismissed() {
        currentFragment = null;
        DownloadManager.getInstance().removeCallback(progressCallback);
        shownNames.remove(bean.getName());
        // Emptying adLayout detaches imageContent, so showBanner can add it again later.
        adLayout.removeAllViews();
        dialogShowing = false;
        if (listener != null) {
            listener.onResult(applyClicked, closeClicked);
        }

    }

    public void setResultListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the banner area: it chooses an image URL, loads it with Glide into a new ImageView
     * and puts imageContent into adLayout.
     */
    public void showBanner() {
        if (adLayout.getChildCount() > 0) {
            View view = adLayout.getChildAt(0);
        }
        adLayout.removeAllViews();
        ImageView imageView = new ImageView(context);
        String url = "";
        int moduleType = StoreHomeManager.readStoreFile().getModuleType(bean);
        if (moduleType == 0) {
            moduleType = StoreManager.getInstance().getModuleType(bean);
        }
        if (TextUtils.isEmpty(bean.getBanner())) {//没有banner 按childModules中第一个填充
            ArrayList<StoreOnlineBean> childModules = bean.getChildModules();
            if (childModules != null && childModules.size() > 0) {
                StoreOnlineBean child = childModules.get(0);
                if (child != null) {
                    // Module type 3 uses the preview image instead of the banner, both for the
                    // first child here and for the item itself below.
                    if (moduleType == 3) {
                        url = child.getPreview();
                    } else {
                        url = child.getBanner();
                    }
                }
            }
        } else { //有banner 直接填充
            if (moduleType == 3) {
                url = bean.getPreview();
            } else {
                url = bean.getBanner();
            }
        }
        // Loading with the application context ties the request to the application's lifecycle
        // rather than this dialog's.
        Glide.with(AppContext.getContext())
                .load(url)
                .placeholder(com.money.xy.R.drawable.default_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        int w = imageContent.getWidth();
                        int imgHeight = resource.getIntrinsicHeight();
                        int imgWidth = resource.getIntrinsicWidth();
                        // If either intrinsic dimension is smaller than the container width, the
                        // scale is the larger of the two ratios, so the shorter side reaches that
                        // width. For example, width 600 and a 300×200 image give ratios 2 and 3,
                        // so the scale is 3.
                        if (imgHeight < w || imgWidth < w) {
                            float scale = Math.max(w / (float) imgHeight, w / (float) imgWidth);
                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale);
                            imageView.setImageMatrix(matrix);
                        }
                        // Returning false lets Glide go on to set the resource into the target
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
        RelativeLayout.LayoutParams paramsImg = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A view that already has a parent cannot be added again, because addView throws for it,
        // so imageContent is detached first.
        if (imageContent.getParent() != null) {
            ((ViewGroup) imageContent.getParent()).removeView(imageContent);
        }
        adLayout.addView(imageContent);
        imageContent.addView(imageView, paramsImg);
    }

    @Override
    public void show() {
        // The banner is rebuilt only when the dialog is not already visible, so repeated show
        // calls do not reload it.
        if (!isShowing()) {
            showBanner();
        }
        super.show();
        VdsAgent.showDialog((Dialog) this);
        // Marking the name and setting the flag makes showDownloadDialog refuse further dialogs
        // until onDismissed.
        shownNames.add(bean.getName());
        dialogShowing = true;
    }

    /**
     * Over 300 ms, three animations run together with the Bézier interpolator: the download layout
     * shrinks horizontally to 0.7 and slides right, while its text fades out.
     */
    private void playCompleteAnimation() {
        BezierInterpolator mInterpolator = new BezierInterpolator(0, 1.06, 0.73, 1);
        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(downloadLayout, "ScaleX", 1f, 0.7f);
        // 0.15 × 156 dp is 23.4 dp in pixels. For a 156 dp wide layout scaled about its centre,
        // this equals the width each side loses.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(downloadLayout, "translationX", 0, 0.15f * DensityUtils.dpToPx(156f));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(downloadText, "Alpha", 1f, 0f);
        AnimatorSet mAnimatorSet = new AnimatorSet().setDuration(300);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The UI is switched only if the dialog is still showing. Setting the completion
                // text also ends the dot loop, because it no longer matches any dotted form.
                if (isShowing()) {
                    applyButton.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(applyButton, View.VISIBLE);
                    applyButton.setOnClickListener(StoreDownloadDialog.this);
                    completeText.setText(R.string.ad_download_completed);
                    downloadLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(downloadLayout, View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        mAnimatorSet.setInterpolator(mInterpolator);
        mAnimatorSet.playTogether(transAnimator, translateAnimator, alphaAnimator);
        mAnimatorSet.start();
    }
}
