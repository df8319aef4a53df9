/*
 * Shows one store entry as a vertical item with a rounded icon, a name and a download button whose
 * text, colour and progress bar follow the download state. bindData stores the entry, status and
 * position and loads the banner image, cancelling any earlier image request on the reused view.
 * While attached, the item is registered on the event bus. For status 3 or 7 it also holds a
 * DownloadCallback added to DownloadManager, whose progress and failure reports feed
 * updateProgress. Clicks on the icon selector and on the download area go to the
 * StoreClickListener together with the bound entry.
 */
package com.evvemex.camera.template.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.collage.ShapeImageView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import me.panpf.sketch.request.DisplayRequest;
import com.bumptech.glide.Glide;
import defaultpackage.DownloadCallback;
import defaultpackage.DownloadManager;
import defaultpackage.EventBusManager;
import me.panpf.sketch.util.SketchUtils;
import defaultpackage.ModuleEvent;
import defaultpackage.SketchImageLoader;
import defaultpackage.StoreClickListener;
import defaultpackage.StoreDataLoader;
import defaultpackage.StoreHomeManager;
import defaultpackage.StoreManager;
import org.greenrobot.eventbus.Subscribe;

import me.panpf.sketch.request.CancelCause;

import org.greenrobot.eventbus.ThreadMode;

public class StoreItem extends LinearLayout {
    private static final String TAG = StoreItem.class.getName();
    private Activity activity;
    private DownloadCallback downloadCallback;
    private TextView downText;
    private View downloadLayout;
    private RoundSketchImageView icon;
    private View iconContainer;
    private ShapeImageView iconSelector;
    private StoreClickListener itemListener;
    private StoreOnlineBean data;
    private ProgressBar progressBar;
    private TextView nameText;
    /**
     * position and status are set by bindData and passed back unchanged when a failed download
     * rebinds the item. Only status 3 or 7 shows the download controls.
     */
    private int position = 0;
    private int status = 1;

    public StoreItem(Context context, int iconSize, int unusedSize, StoreClickListener onItemListener) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException. The
        // activity is used for runOnUiThread, isFinishing checks and toasts.
        this.activity = (Activity) context;
        this.itemListener = onItemListener;
        initView(iconSize, unusedSize);
    }

    private void initView(int iconSize, int unusedSize) {
        LayoutInflater.from(getContext()).inflate(R.layout.store_item, this, true);
        // Blocking descendant focus means the child views never take focus, and the item itself
        // receives it instead.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transparent);
        setOrientation(LinearLayout.VERTICAL);
        this.iconContainer = findViewById(R.id.icon_container);
        this.icon = findViewById(R.id.store_icon);
        this.icon.setRadius(getResources().getDimensionPixelOffset(R.dimen.store_radius));
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) this.iconContainer.getLayoutParams();
        // Only the icon container is resized, to iconSize by iconSize pixels. setIconSize resizes
        // the icon and selector themselves.
        linearLayoutParams.width = iconSize;
        linearLayoutParams.height = iconSize;
        this.iconSelector = findViewById(R.id.store_icon_selector);
        this.iconSelector.setShapeResouce(R.drawable.shape_image_view_bg_radius);
        this.nameText = findViewById(R.id.store_name);
        this.downloadLayout = findViewById(R.id.store_download_layout);
        this.downText = findViewById(R.id.store_download);
        this.progressBar = findViewById(R.id.store_progressBar);
        // If bindData has not run yet, data is null, and the listener receives null.
        this.iconSelector.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (StoreItem.this.itemListener != null) {
                    StoreItem.this.itemListener.onItemAction(StoreItem.this.data, StoreItem.this.icon, 0, false);
                }
            }
        });
        this.downloadLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (StoreItem.this.itemListener != null) {
                    StoreItem.this.itemListener.onDownloadClick(StoreItem.this.data, StoreItem.this.icon, StoreItem.this.downText, 0);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(ModuleEvent moduleEvent) {
        // Reacts only to type 3 events whose package name matches the bound entry. It resets the
        // button to its free state, then removes the old callback before creating and adding a
        // fresh one.
        if (this.data != null && moduleEvent.type == 3 && TextUtils.equals(moduleEvent.pkgName, this.data.getPkgName())) {
            updateProgress(-1);
            if (this.downloadCallback == null) {
                this.downloadCallback = createDownloadCallback();
            } else {
                DownloadManager.getInstance().removeCallback(this.downloadCallback);
                this.downloadCallback = createDownloadCallback();
            }
            DownloadManager.getInstance().addCallback(this.downloadCallback);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the register in onAttachedToWindow, and removes the callback so download reports
        // stop reaching a detached view. downloadCallback may still be null here if no callback
        // was ever created.
        EventBusManager.getInstance().unregister(this);
        DownloadManager.getInstance().removeCallback(this.downloadCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusManager.getInstance().register(this);
        if (this.data != null) {
            // Any callback from an earlier attach is dropped first, so a stale one is not left
            // behind when the item is rebound to a different entry.
            DownloadManager.getInstance().removeCallback(this.downloadCallback);
            if (this.status == 3 || this.status == 7) {
                this.downloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.downloadLayout, View.VISIBLE);
                this.progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.progressBar, View.VISIBLE);
                this.nameText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(this.nameText, View.VISIBLE);
                String pkgName = this.data.getPkgName();
                this.downloadCallback = createDownloadCallback();
                DownloadManager.getInstance().addCallback(this.downloadCallback);
                // Sets the starting state: an installed package shows the apply button (100),
                // download status 1 shows the free button (-1), and any other state shows the
                // stored progress.
                if (StoreDataLoader.isPackageNameInstalled(pkgName)) {
                    updateProgress(100);
                } else if (DownloadManager.getInstance().getStatus(pkgName) == 1) {
                    updateProgress(-1);
                } else {
                    updateProgress(DownloadManager.getInstance().getProgress(pkgName).intValue());
                }
            } else {
                this.downloadLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.downloadLayout, View.GONE);
                this.progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.progressBar, View.GONE);
                this.nameText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.nameText, View.GONE);
            }
        }
    }

    public void bindData(int status, StoreOnlineBean onlineBean, int position) {
        this.data = onlineBean;
        this.position = position;
        this.status = status;
        if (onlineBean != null) {
            // Clears any pending Glide load and cancels an unfinished Sketch request. This stops
            // an image for a previous entry from finishing onto this reused icon after rebinding.
            Glide.with((Activity) getContext()).clear(this.icon);
            DisplayRequest request = SketchUtils.findDisplayRequest(this.icon);
            if (request != null && !request.isFinished()) {
                request.cancel(CancelCause.BE_CANCELLED);
            }
            // The placeholder background stays visible until the new image arrives.
            clearIcon();
            String banner = onlineBean.getBanner();
            String removeQueryString = StoreOnlineBean.removeQueryString(banner);
            // A banner such as "x/y.gif" takes the GIF branch, which turns GIF decoding on and
            // displays it directly. An empty result or any other ending turns GIF decoding off and
            // loads through SketchImageLoader.
            if (TextUtils.isEmpty(removeQueryString) || !removeQueryString.endsWith(".gif")) {
                this.icon.getOptions().setDecodeGifImage(false);
                SketchImageLoader.display((Activity) getContext(), banner, this.icon);
            } else {
                this.icon.getOptions().setDecodeGifImage(true);
                this.icon.displayImage(banner);
            }
            this.nameText.setText(onlineBean.getName());
        }
    }

    public void clearIcon() {
        if (this.icon != null) {
            this.icon.setBackgroundResource(R.drawable.default_image);
            this.icon.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return this.data;
    }

    public void setDownText(String text) {
        this.downText.setText(text);
    }

    public void setDownText(int resId) {
        this.downText.setText(resId);
    }

    /**
     * Both button setters clear the compound drawables, so no icon is left beside the new text.
     */
    public void setDownButtonRes(int textResId, int bgResId, int textColor) {
        this.downText.setText(textResId);
        this.downText.setTextColor(textColor);
        this.downloadLayout.setBackgroundResource(bgResId);
        this.downText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownButton(String text, int bgResId, int textColor) {
        this.downText.setText(text);
        this.downText.setTextColor(textColor);
        this.downloadLayout.setBackgroundResource(bgResId);
        this.downText.setCompoundDrawables(null, null, null, null);
    }

    public void setIconSize(int size, int unusedSize) {
        // The icon and the selector must sit in a RelativeLayout, because their layout params are
        // cast to that type. Both are set to the same square size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.icon.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        this.icon.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams selectorLayoutParams = (RelativeLayout.LayoutParams) this.iconSelector.getLayoutParams();
        selectorLayoutParams.width = size;
        selectorLayoutParams.height = size;
        this.iconSelector.setLayoutParams(selectorLayoutParams);
    }

    private DownloadCallback createDownloadCallback() {
        return new DownloadCallback() {
            @Override
            public String getPackageName() {
                // Reads the bound entry each time it is called, so it follows later bindData
                // calls.
                return StoreItem.this.data.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, int progress) {
                // Ignores reports for other packages and reports that arrive after the activity is
                // finishing. The view update is posted with runOnUiThread because updateProgress
                // changes views.
                if (!TextUtils.isEmpty(pkgName) && StoreItem.this.data.getPkgName().equals(pkgName) && !StoreItem.this.activity.isFinishing()) {
                    StoreItem.this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StoreItem.this.updateProgress(progress);
                        }
                    });
                }
            }

            @Override
            public void onFailed(String pkgName) {
                // Runs on the view's message queue. It shows a failure toast, rebinds the current
                // entry (which reloads the icon and name) and resets the button to its free state.
                StoreItem.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (StoreItem.this.activity == null || StoreItem.this.activity.isFinishing()) {
                            return;
                        }

                        Toast toast = Toast.makeText(StoreItem.this.activity, StoreItem.this.getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        StoreItem.this.bindData(StoreItem.this.status, StoreItem.this.data, StoreItem.this.position);
                        StoreItem.this.updateProgress(-1);
                    }
                });
            }
        };
    }

    /**
     * Maps progress to the button state. A negative value empties the bar and shows the free label
     * in the accent colour, and also records the entry as free when its module type is 0. Zero
     * disables the button text and shows "0%". Values from 1 to 99 show, for example, "42%".
     * Anything 100 or above caps the bar at 100, enables the text and shows the apply label in
     * white. The text is disabled at 0 and re-enabled only at 100 or above.
     */
    public void updateProgress(int progress) {
        Resources resources = getResources();
        if (progress < 0) {
            this.progressBar.setProgress(0);
            if (StoreHomeManager.readStoreFile().getModuleType(this.data) == 0) {
                StoreManager.getInstance().recordFree(this.data);
            }
            setDownButton(resources.getString(R.string.store_free), R.drawable.goods_download_btn, resources.getColor(R.color.accent_color));
        } else if (progress == 0) {
            this.downText.setEnabled(false);
            this.progressBar.setProgress(progress);
            setDownButton(progress + "%", R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 0 && progress < 100) {
            String text = progress + "%";
            this.progressBar.setProgress(progress);
            setDownButton(text, R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 100) {
            this.progressBar.setProgress(100);
            this.downText.setEnabled(true);
            setDownButtonRes(R.string.store_apply, R.drawable.goods_download_progress_selector, Color.WHITE);
        }
    }

    public void setImageResource(int resId) {
        if (this.icon != null) {
            this.icon.setImageResource(resId);
        }
    }
}
