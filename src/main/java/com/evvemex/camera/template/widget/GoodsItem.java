/*
 * Shows one store item: a rounded icon that may be an animated GIF and, when not compact, a name
 * plus a download button with progress. bind loads a bean's banner into the reused view. Attaching
 * to a window registers the view on the event bus and installs a download callback that drives
 * updateProgress, and detaching removes both. The click handlers, the status lookup and the
 * download callback all read the data, index and storeType fields that bind sets, and they read
 * them when they run, not when they are created.
 */
package com.evvemex.camera.template.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.StoreOnlineBean;

import defaultpackage.DownloadCallback;
import defaultpackage.DownloadManager;
import me.panpf.sketch.util.SketchUtils;
import defaultpackage.EventBusManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import defaultpackage.ImageLoader;
import me.panpf.sketch.decode.ImageAttrs;
import com.bumptech.glide.Glide;
import defaultpackage.ModuleEvent;
import defaultpackage.StoreClickListener;
import defaultpackage.StoreDataLoader;
import defaultpackage.StoreHomeManager;
import defaultpackage.StoreManager;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.DisplayRequest;
import org.greenrobot.eventbus.Subscribe;

import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import org.greenrobot.eventbus.ThreadMode;

public class GoodsItem extends LinearLayout {

    private static final String TAG = "com.evvemex.camera.template.widget.GoodsItem";
    private RoundSketchImageView icon;
    private TextView nameView;
    private View downloadLayout;
    private TextView downloadText;
    private ProgressBar progressBar;
    private RoundSketchImageView iconSelector;
    private View iconContainer;

    private int index = 0;
    private int storeType;
    private StoreOnlineBean data;
    private StoreClickListener clickListener;
    private Activity activity;
    private int beanType;
    private boolean compact;
    private DownloadCallback downloadListener;
    private int mode;

    public GoodsItem(Context context, int width, int height, int beanType, StoreClickListener clickListener, boolean classify, int mode) {
        super(context);
        // The context must be an Activity, or this cast fails. The Activity is used later for
        // Glide, runOnUiThread and toasts.
        this.activity = (Activity) context;
        this.clickListener = clickListener;
        this.beanType = beanType;
        // The flag is stored inverted: classify true means the name and download views are set up.
        this.compact = !classify;
        this.mode = mode;

        initViews(width, height);
    }

    private void initViews(int width, int height) {
        LayoutInflater.from(getContext()).inflate(R.layout.goods_item, this, true);

        //添加这行代码是防止item获取焦点
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        setOrientation(VERTICAL);

        iconContainer = findViewById(R.id.icon_container);
        icon = findViewById(R.id.store_icon);

        int radius = getResources().getDimensionPixelOffset(R.dimen.store_radius);

        icon.setRadius(radius);
        // The container's existing params object is resized in place to the width and height given
        // by the parent row.
        LayoutParams iconParams = (LayoutParams) iconContainer.getLayoutParams();
        iconParams.width = width;
        iconParams.height = height;

        iconSelector = findViewById(R.id.store_icon_selector);
        iconSelector.setRadius(radius);
        // Tapping the icon passes the bean, the icon view, the current status and false to the
        // listener. The bean is whatever bind stored last, which is null before the first bind.
        iconSelector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = getStatus(data);
                if (clickListener != null) {
                    clickListener.onItemAction(data, icon, status, false);
                }
            }
        });

        // nameView, downloadLayout, downloadText and progressBar are assigned only here, so
        // setDownText, setDownButton and updateProgress need a non-compact item.
        if (!compact) {
            nameView = findViewById(R.id.store_name);
            LayoutParams nameLayoutParams = (LayoutParams) nameView.getLayoutParams();
            nameLayoutParams.width = width;
            nameView.setLayoutParams(nameLayoutParams);
            nameView.setVisibility(View.VISIBLE);

            // download
            downloadLayout = findViewById(R.id.store_download_layout);
            downloadLayout.setVisibility(View.VISIBLE);
            downloadText = findViewById(R.id.store_download);
            progressBar = findViewById(R.id.store_progressBar);
            progressBar.setVisibility(View.VISIBLE);

            downloadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // This overload also passes the download label so the listener can act on
                        // it, and the status is looked up at tap time.
                        clickListener.onItemAction(data, icon, downloadText, getStatus(data));
                    }
                }
            });
        }
    }

    public int getStatus(StoreOnlineBean bean) {
        // storeType 0 reads status from the home store file; any other value reads from the
        // general store file.
        if (storeType == 0) {
            return StoreHomeManager.readStoreFile().getStatus(bean);
        } else {
            return StoreManager.readStoreFile().getStatus(bean);
        }
    }

    public void bind(StoreOnlineBean responseBean, int index, int storeType) {
        this.data = responseBean;
        this.index = index;
        this.beanType = responseBean.getType();
        this.storeType = storeType;

        if (data != null) {
            // Any Glide load and any unfinished Sketch request still tied to the icon are stopped
            // first, so a reused view cannot later receive a previous bean's image.
            Glide.with((Activity) getContext()).clear(icon);
            DisplayRequest request = SketchUtils.findDisplayRequest(icon);
            if (request != null && !request.isFinished()) {
                request.cancel(CancelCause.BE_CANCELLED);
            }
            resetIcon();

            String url = responseBean.getBanner();
            String path = StoreOnlineBean.removeQueryString(url);
            //是gif图
            if (!TextUtils.isEmpty(path) && path.endsWith(".gif")) {
                icon.getOptions().setDecodeGifImage(true);
                icon.setDisplayListener(new DisplayListener() {

                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onCompleted(@NonNull Drawable drawable, @NonNull ImageFrom imageFrom, @NonNull ImageAttrs imageMeta) {
                        Drawable originDrawable = SketchUtils.getLastDrawable(icon.getDrawable());
                        if (originDrawable != null && originDrawable instanceof GifDrawable) {
                            GifDrawable gif2 = (GifDrawable) originDrawable;
                            int loopCount = (1 << 16) - 1;  //最大显示limit从动图创建到销毁
                            // The loop count is set only in onCompleted, because the GIF drawable
                            // exists on the icon only after display finishes. (1 << 16) - 1 gives
                            // 65535 loops.
                            gif2.setLoopCount(loopCount);
                        }
                    }

                    @Override
                    public void onCanceled(@NonNull CancelCause cause) {

                    }

                    @Override
                    public void onError(@NonNull ErrorCause cause) {

                    }
                });
                icon.displayImage(url);
            } else {
                // Turning GIF decoding off and dropping the listener undoes settings that an
                // earlier GIF bind may have left on this reused icon.
                icon.getOptions().setDecodeGifImage(false);
                icon.setDisplayListener(null);
                ImageLoader.load((Activity) (getContext()), url, 0, icon);
            }

            // Compact items have no name view, so the name is skipped.
            if (!compact) {
                nameView.setText(responseBean.getName());
            }
        }
    }

    public void resetIcon() {
        if (icon != null) {
            icon.setBackgroundResource(R.drawable.default_image);
            icon.setImageBitmap(null);
        }
    }

    public StoreOnlineBean getData() {
        return data;
    }

    public void setDownText(String text) {
        downloadText.setText(text);
    }

    public void setDownText(int resId) {
        downloadText.setText(resId);
    }

    public void setDownButton(int resId, int bgResId, int textColor) {
        downloadText.setText(resId);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgResId);
        // Clearing the compound drawables removes any icon beside the label, so only the text
        // shows.
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    public void setDownButton(String text, int bgResId, int textColor) {
        downloadText.setText(text);
        downloadText.setTextColor(textColor);
        downloadLayout.setBackgroundResource(bgResId);
        downloadText.setCompoundDrawables(null, null, null, null);
    }

    private DownloadCallback createDownloadListener() {
        return new DownloadCallback() {
            @Override
            public String getPkgName() {
                // This reads the current data field, so the callback follows whichever bean was
                // bound last.
                return data.getPkgName();
            }

            @Override
            public void onProgress(String pkg, final int progress) {
                // Progress for other packages is ignored. Matching updates are moved onto the UI
                // thread, and they are dropped once the Activity is finishing.
                if (!TextUtils.isEmpty(pkg)) {
                    if (data.getPkgName().equals(pkg)) {
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    updateProgress(progress);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFailed(String pkg) {
                // On failure the view shows a toast, rebinds the same bean to reload its image and
                // name, and resets the button with -1.
                post(new Runnable() {

                    @Override
                    public void run() {
                        if (activity != null && !activity.isFinishing()) {
                            Toast.makeText(activity, getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT).show();

                            bind(data, index, storeType);
                            updateProgress(-1);
                        }
                    }
                });
            }

        };
    }

    /**
     * Runs on the main thread for events posted through the bus, which this view joins on attach.
     * Only type 3 events for the bound package take effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(ModuleEvent moduleEvent) {
        if (data != null && moduleEvent.type == 3) {
            if (TextUtils.equals(moduleEvent.pkgName, data.getPkgName())) {
                updateProgress(-1);
                // The old callback is removed before the new one is added, so this view does not
                // leave an earlier callback registered with the manager.
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager.getInstance().removeCallback(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager.getInstance().addCallback(downloadListener);
            }
        }
    }

    public void updateProgress(int progress) {
        Resources resources = getResources();
        // Negative progress means idle or failed: the bar returns to 0 and the button shows the
        // free label in the accent color.
        if (progress < 0) {
            progressBar.setProgress(0);

            if (StoreHomeManager.readStoreFile().getStatus(data) == 0) {
                StoreManager.readStoreFile().getStatus(data);
                setDownButton(resources.getString(R.string.store_free), R.drawable.goods_download_btn, resources.getColor(R.color.accent_color));
            } else {
                setDownButton(resources.getString(R.string.store_free), R.drawable.goods_download_btn, resources.getColor(R.color.accent_color));
            }

        } else if (progress == 0) {
            // Values from 0 to 99 show as a percentage; for example, 42 gives the text 42% and a
            // bar at 42, in the download color.
            String text = progress + "%";
            progressBar.setProgress(progress);
            setDownButton(text, R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 0 && progress < 100) {
            String text = progress + "%";
            progressBar.setProgress(progress);
            setDownButton(text, R.drawable.goods_download_btn, resources.getColor(R.color.download_color));
        } else if (progress >= 100) {
            // Values of 100 or more cap the bar at 100 and turn the button into the apply state
            // with white text.
            progressBar.setProgress(100);
            downloadText.setEnabled(true);
            setDownButton(R.string.store_apply, R.drawable.goods_download_progress_selector, Color.WHITE);
        }
    }

    public void setImageResource(int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only items with a download button subscribe to events and download callbacks.
        if (!compact) {
            EventBusManager.getInstance().register(this);
            if (data != null) {
                String pkg = data.getPkgName();
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager.getInstance().removeCallback(downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager.getInstance().addCallback(downloadListener);

                // This sets the first button state: an installed package shows apply (100),
                // download state 1 shows the idle button (-1), and otherwise the manager's stored
                // progress is shown.
                if (StoreDataLoader.isPackageNameInstalled(pkg)) {
                    updateProgress(100);
                } else if (DownloadManager.getInstance().getState(pkg) == 1) {
                    updateProgress(-1);
                } else {
                    Integer progress = DownloadManager.getInstance().getProgress(pkg);
                    updateProgress(progress);
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (!compact) {
            EventBusManager.getInstance().unregister(this);
        }
        // The callback is removed whether or not the item is compact, so the manager keeps no
        // reference to a detached view through it.
        DownloadManager.getInstance().removeCallback(downloadListener);
    }
}
