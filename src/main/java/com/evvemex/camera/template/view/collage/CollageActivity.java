/*
 * Runs a collage editing screen. It first decodes the chosen BitmapBean items on a background
 * AsyncTask, then builds the UI and hands the bitmaps to a MagazineCollageRelativeLayout, where a
 * template bar applies templates. Select, drag-swap, rotate, flip, mirror and replace actions come
 * back through listener callbacks and drive the pop menu, the cover overlay and the layout. Save
 * and share render the collage into one bitmap off the UI thread; the sharing flag blocks
 * overlapping runs, and pendingUri holds the last saved result until the template or an ad clears
 * it. Event bus messages and two ad panels gate template downloads and saves.
 */
package com.evvemex.camera.template.view.collage;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.mvp.view.dialog.ShareDialog;
import com.evvemex.camera.mvp.view.dialog.VideoAdConfirmDialog;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.view.MediaEditBaseActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.evvemex.camera.template.widget.SavingVideoAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.ActivityRegistry;
import defaultpackage.AdToast;
import defaultpackage.BasePresenter;
import defaultpackage.SchedulerProvider;
import defaultpackage.FastBlur;
import defaultpackage.PhotoStorage;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.BitmapDecoder;
import defaultpackage.MagazineCache;
import defaultpackage.AppPreferences;
import defaultpackage.DownloadManager;
import defaultpackage.ModuleEvent;
import defaultpackage.TemplateDownloadEvent;
import defaultpackage.VideoFileUtil;
import defaultpackage.ViewBounds;
import defaultpackage.BeanLoader;
import defaultpackage.MagazineRectfListener;
import defaultpackage.MagazineSelectListener;
import defaultpackage.MagazineActionListener;
import defaultpackage.ToggleListener;
import defaultpackage.RenderScriptBlur;
import defaultpackage.AdController;
import defaultpackage.AdInstanceFactory;
import defaultpackage.AdEventCallbacks;
import defaultpackage.PermissionFlow;
import defaultpackage.AppContext;
import defaultpackage.ImageLoader;
import defaultpackage.DelayedTask;
import defaultpackage.Analytics;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import defaultpackage.EventBusManager;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with the collage layout for bitmap-exchange and operation callbacks, and
 * receives rect and ad-event callbacks. The templateReady and layoutReady flags decide which
 * collage operations are allowed at any moment.
 */
public class CollageActivity extends MediaEditBaseActivity implements View.OnClickListener, MagazineCollageRelativeLayout.OnBitmapExchangeListener, MagazineCollageRelativeLayout.OnOperationListener, MagazineRectfListener, AdEventCallbacks.AdEventCallback {
    private RelativeLayout imageContent;
    private MagazineCollageRelativeLayout collageLayout;

    /**
     * Beans read from the launching intent. After loading, this list is index-aligned with
     * sourceBitmaps, and onActivityResult replaces entries in both lists at the same index.
     */
    public ArrayList<BitmapBean> selectedItems;
    /**
     * Decoded bitmaps from the first load. onLoaded only accepts them when their count equals the
     * count of selectedItems.
     */
    public ArrayList<Bitmap> sourceBitmaps;
    /**
     * Holds the single source bitmap when exactly one image was chosen; otherwise it starts empty.
     */
    private ArrayList<Bitmap> selectedBitmaps;
    /**
     * Template package from the intent. It is later replaced 200 ms after a template item change,
     * and again when a download succeeds.
     */
    private String templatePkgName = "";

    private View topLayout;
    private View bottomTab;
    private LinearLayout editOperationView;
    private TextView collageTitle;
    private View saveButton;
    private View exitButton;
    private View loadingCover;

    /**
     * True while a save or share is running. Both click branches return early while it is set, and
     * the completion and failure callbacks clear it.
     */
    private boolean sharing;

    private AlertDialog exitDialog;
    /**
     * onResume restarts the saving animation only while this is false; the exit-confirm button and
     * the post-save task reset it to false.
     */
    private boolean exitDialogShown = false;

    /**
     * Template download that is waiting on the video ad. It is run directly or handed to
     * secondaryPanel, and is nulled once the download starts and in onDestroy.
     */
    private DelayedTask pendingTask;
    /**
     * Most recent decode task, reassigned by onActivityResult and cancelled in onDestroy.
     */
    private AsyncTask imageTask;
    /**
     * Uri of the last saved image. While it is non-null, Save only toasts success and Back exits
     * without the dialog. A template item change or a finished ad clears it, so the next save
     * writes a new file.
     */
    private Uri pendingUri;

    /**
     * Tag holds the collage child the menu was opened for; togglePopMenu compares against it to
     * tell a repeat tap from a new selection.
     */
    public View popMenu;
    /**
     * Bottom-bar child hidden when the pop menu opens. It is shown again when the hide animation
     * reaches its end.
     */
    private View currentPopChild;
    private View closeLayout;
    private LinearLayout replaceLayout;
    private ImageView replaceIcon;
    private TextView replaceText;
    private LinearLayout rotateLayout;
    private ImageView rotateIcon;
    private TextView rotateText;
    private LinearLayout mirrorLayout;
    private ImageView mirrorIcon;
    private TextView mirrorText;

    /**
     * Both animators are created on first use and then reused. Their listeners capture the bar and
     * menu heights measured at that first creation, so later height changes do not reach them.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    private LinearLayout changeLayout;
    private ImageView changeIcon;
    private TextView changeText;
    private LinearLayout flipLayout;
    private ImageView flipIcon;
    private TextView flipText;

    /**
     * Faint blurred copy of the collage shown in iv_background; recycled in onDestroy.
     */
    private Bitmap backgroundBitmap;

    /**
     * Floating thumbnail that follows the finger during a drag-swap.
     */
    private CollageCoverView coverView;
    /**
     * Touch point recorded when a drag-swap starts; onMove measures its displacement from here.
     */
    private float touchX;
    private float touchY;

    private MagazineTempletBar templetBar;

    private Handler uiHandler;
    /**
     * 0 or 1. Nonzero enables save and every collage operation (swap, rotate, flip, mirror, clear
     * adjust). It is set by template entry or by enterEditMode.
     */
    private int templateReady = 0;
    /**
     * Set to 1 only on template entry. While it is 0, a template page change or a type 2 module
     * event calls enterEditMode.
     */
    private int layoutReady = 0;
    private AdToast adToast;
    private ProgressBar loadingProgress;
    private boolean pendingRefresh = true;
    /**
     * Previous share pipeline; disposed before a new share starts and in onDestroy, so at most one
     * render is outstanding.
     */
    private Disposable shareSubscription;
    private int sourceCount;
    /**
     * False until the first onItemChanged. That first call only sets the flag, and each later call
     * logs TemplateAdjustChoose.
     */
    private boolean firstChoose;
    /**
     * Gates saving through showAdThenRun; created in addPresenters.
     */
    private PermissionFlow primaryPanel;
    /**
     * Gates template downloads behind the video-ad dialog.
     */
    private PermissionFlow secondaryPanel;
    /**
     * Blurred bottom-panel strip built by applyBlurBackground; recycled in onDestroy.
     */
    private Bitmap blurredStrip;
    /**
     * Ensures TemplateAdjustAdjust is logged at most once per activity instance.
     */
    private boolean adjustTracked;
    private String entranceSource;
    private LottieAnimationView animatorView;
    /**
     * Result of AdController.canShowAd2(). When true, save and template download run their tasks
     * directly instead of going through an ad panel.
     */
    private boolean vipUser;
    private SavingVideoAnimationView savingAnim;


    @Override
    public int getLayoutId() {
        return R.layout.activity_collage;
    }

    /**
     * Creates both ad panels and adds them to the list the base activity receives, keeping
     * references here for save and download gating.
     */
    @Override
    public void addPresenters(List<BasePresenter> presenters) {
        primaryPanel = AdInstanceFactory.getInstance().createPrimaryPanel();
        presenters.add(primaryPanel);
        secondaryPanel = AdInstanceFactory.getInstance().createSecondaryPanel();
        presenters.add(secondaryPanel);
    }

    /**
     * Runs on every onResume while exitDialogShown is false.
     */
    private void startSavingAnimation() {
        savingAnim.startAnimation();
    }

    /**
     * Shows and plays the animation view; hideAnimatorView undoes both steps, and the two are
     * paired through showLoading and hideLoading.
     */
    private void resetSavingAnimation() {
        animatorView.setVisibility(View.VISIBLE);
        animatorView.playAnimation();
    }

    private void hideAnimatorView() {
        animatorView.cancelAnimation();
        animatorView.setVisibility(View.GONE);
    }

    /**
     * Called from onLoaded on the UI thread after decoding succeeds. It depends on sourceBitmaps
     * being set, and on saveButton, exitButton and collageTitle having been looked up in initData.
     */
    private void initViews() {
        topLayout = this.findViewById(R.id.rl_top_layout);
        bottomTab = this.findViewById(R.id.bottom_tab);
        editOperationView = this.findViewById(R.id.edit_operation_view);

        imageContent = this.findViewById(R.id.image_content);
        collageLayout = findViewById(R.id.magazine_layout);
        collageLayout.setOnBitmapExchangeListener(this);
        collageLayout.setOnOperationListener(this);
        // Returning true consumes every touch on the content area. Only an ACTION_UP on a
        // non-empty collage closes the adjust panel.
        imageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !collageLayout.isEmpty()) {
                    closeAdjustPanel();
                }
                return true;
            }
        });
        popMenu = findViewById(R.id.pop_menu);
        closeLayout = findViewById(R.id.close_layout);
        TextView closeText = this.findViewById(R.id.close_pop_menu_text);
        closeText.setText(getString(R.string.back).toUpperCase());

        replaceLayout = this.findViewById(R.id.replace_layout);
        replaceIcon = this.findViewById(R.id.replace);
        replaceText = this.findViewById(R.id.replace_text);
        replaceText.setText(getString(R.string.replace).toUpperCase());
        rotateLayout = this.findViewById(R.id.rotate_layout);
        rotateIcon = this.findViewById(R.id.rotate);
        rotateText = this.findViewById(R.id.rotate_text);
        rotateText.setText(getString(R.string.image_edit_rotate).toUpperCase());
        mirrorLayout = this.findViewById(R.id.mirror_layout);
        mirrorIcon = this.findViewById(R.id.mirror);
        mirrorText = this.findViewById(R.id.mirror_text);
        mirrorText.setText(getString(R.string.image_edit_other_mirror).toUpperCase());
        changeLayout = this.findViewById(R.id.change_layout);
        changeIcon = this.findViewById(R.id.change);
        changeText = this.findViewById(R.id.change_text);
        changeText.setText(getString(R.string.change).toUpperCase());
        flipLayout = this.findViewById(R.id.flip_layout);
        flipIcon = this.findViewById(R.id.flip);
        flipText = this.findViewById(R.id.flip_text);
        flipText.setText(getString(R.string.flip).toUpperCase());
        coverView = this.findViewById(R.id.collage_cover);

        loadingProgress = this.findViewById(R.id.loading_progress);
        coverView.setListener(toggleListener);
        closeLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        replaceLayout.setOnClickListener(this);
        rotateLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        changeLayout.setOnClickListener(this);
        flipLayout.setOnClickListener(this);
        // The listener removes itself on the first layout change and does nothing else.
        imageContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                imageContent.removeOnLayoutChangeListener(this);
            }
        });
        sourceCount = sourceBitmaps.size();
        selectedBitmaps = new ArrayList<Bitmap>();
        // With one source, index 0 of selectedBitmaps is filled so that onDecoded can replace it
        // in place.
        if (sourceCount == 1) {
            selectedBitmaps.add(sourceBitmaps.get(0));
        }
        // Template entry enables editing at once: both ready flags go to 1, the layout gets the
        // bitmaps, and the template bar is inflated and selects the package passed in the intent.
        if (isFromTemplate()) {
            templateReady = 1;
            layoutReady = 1;
            collageTitle.setText(R.string.entrance_template);
            collageLayout.setVisibility(View.VISIBLE);
            refreshIconStyles();
            collageLayout.setSourceBitmaps(sourceBitmaps);
            MagazineTempletBar templetBar = getTempletBar();
            templetBar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(templetBar, View.VISIBLE);
            getTempletBar().selectByPackage(templatePkgName);
        }
        // The blur runs on a ThreadPool worker 250 ms later, keeping bitmap work off the UI
        // thread. Only the view update is posted back with runOnUiThread. Any exception is caught
        // and printed, so a failed blur leaves the default background.
        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isFromTemplate()) {
                        applyBlurBackground(collageLayout.getCollageBitmap());
                    }
                    if (backgroundBitmap != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((ImageView) findViewById(R.id.iv_background)).setImageBitmap(backgroundBitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 250);
    }

    @Override
    public void onDestroy() {
        // Drops the pending download and disposes any share render before super.onDestroy.
        pendingTask = null;
        if (shareSubscription != null) {
            shareSubscription.dispose();
        }
        super.onDestroy();
        // Matches the register(5, ...) call in initData.
        ActivityRegistry.getInstance().unregister(5);
        EventBusManager.getInstance().unregister(this);
        // Removing listeners before cancel keeps a cancelled animator from calling back into views
        // of a destroyed activity.
        if (showAnimator != null) {
            showAnimator.removeAllUpdateListeners();
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.removeAllUpdateListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }
        // Cancels decoding, empties the lists, releases the layout and recycles the bitmaps this
        // class created. Any Throwable is swallowed so teardown always completes.
        try {
            if (imageTask != null) {
                imageTask.cancel(true);
            }
            if (sourceBitmaps != null) {
                sourceBitmaps.clear();
            }
            if (selectedBitmaps != null) {
                selectedBitmaps.clear();
            }
            if (collageLayout != null) {
                collageLayout.release();
            }
            if (blurredStrip != null && !blurredStrip.isRecycled()) {
                blurredStrip.recycle();
                blurredStrip = null;
            }
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
            System.gc();
        } catch (Throwable e) {
        }
    }

    /**
     * Reads the intent, checks it, and starts the background decode. With no images, or on
     * template entry when MagazineCache has no template for that image count, the activity
     * finishes before any view is set up.
     */
    @Override
    public void initData() {
        ActivityRegistry.getInstance().register(5, CollageActivity.class);
        Intent intent = getIntent();
        ImageLoader.init();
        Bundle bundle = intent.getBundleExtra("images");
        if (bundle != null) {
            selectedItems = bundle.getParcelableArrayList("images");
        }
        templatePkgName = intent.getStringExtra("IMAGE_TMEPLATE_PKG_NAME");
        entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");
        if (selectedItems != null && selectedItems.size() != 0) {
            if (isFromTemplate()) {
                List builder = MagazineCache.getInstance().queryBySrcImageNum(selectedItems.size(), false);
                if (builder == null || builder.size() == 0) {
                    finish();
                    return;
                }
            }
            // Read once here; save and template download branch on it later.
            vipUser = AdController.canShowAd2();
            ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).init();
            animatorView = findViewById(R.id.animator_view);
            loadingCover = findViewById(R.id.loading_cover);
            savingAnim = findViewById(R.id.saving_video_anim_view);
            // The loading cover swallows all touches, so nothing beneath it reacts while a decode
            // or save is running.
            loadingCover.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            collageTitle = findViewById(R.id.collage_title);
            // saveButton, exitButton and collageTitle must be found here because initViews and the
            // title code below use them.
            saveButton = findViewById(R.id.save);
            View tv_share = findViewById(R.id.tv_share);
            tv_share.setOnClickListener(this);
            exitButton = findViewById(R.id.exit);
            uiHandler = new Handler();
            // onPreExecute shows the loading cover, doInBackground decodes, and onPostExecute
            // routes to onLoaded, which either finishes the activity or builds the views.
            imageTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return loadInBackground(params);
                }

                @Override
                protected void onPostExecute(Object arrayList) {
                    onLoaded((ArrayList<Bitmap>) arrayList);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                }

                // Decodes every bean, then loads each type 4 bean and checks each type 1 bean
                // whose duration is not positive. A null result is treated by onLoaded as a failed
                // load.
                protected ArrayList<Bitmap> loadInBackground(Object... params) {
                    ArrayList<BitmapBean> bean = (ArrayList<BitmapBean>) params[0];
                    onSelectionChanged(bean);
                    ArrayList<Bitmap> result = BitmapDecoder.decodeBeans(bean);
                    for (BitmapBean b : bean) {
                        if (b.type == 4) {
                            BeanLoader.loadBean(b);
                            if (b.duration < 30000) {
                            }
                        } else if (b.type == 1 && b.duration <= 0) {
                            BeanLoader.checkBean(b);
                        }
                        // a type 4 item without a size cannot be laid out
                        if (b.type == 4 && (b.width == 0 || b.height == 0)) {
                            result = null;
                            break;
                        }
                    }
                    return result;
                }

                // Finishes the activity when decoding returned null or a short list; for example,
                // 3 selected items with 2 bitmaps ends the screen. Otherwise it stores the bitmaps
                // and builds the views.
                protected void onLoaded(ArrayList<Bitmap> arr) {
                    super.onPostExecute(arr);
                    hideLoading();
                    if (arr == null || arr.size() != selectedItems.size()) {
                        finish();
                        return;
                    }
                    sourceBitmaps = arr;
                    initViews();
                }
            };
            // selectedItems arrives in loadInBackground as params[0].
            imageTask.execute(selectedItems);
        } else {
            finish();
            return;
        }
        // Runs while the decode is still in progress, so the title is set before initViews.
        if (isFromTemplate()) {
            collageTitle.setText(R.string.entrance_template);
        }
        Analytics.logEvent("TemplateAdjustShow", new String[]{"ifFirst", isFirstShow() ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum"});
    }

    /**
     * Applies white backgrounds and the pop-menu icons. Each view is null-checked, so a call made
     * before the views are looked up changes only what exists.
     */
    public void refreshIconStyles() {
        int colorNormal = getResources().getColor(R.color.collage_highlight_color);
        if (bottomTab != null) {
            bottomTab.setBackgroundResource(R.drawable.image_edit_bottom_bg);
            bottomTab.setBackgroundColor(Color.WHITE);
        }
        if (popMenu != null) {
            popMenu.setBackgroundResource(R.color.white);
        }
        if (replaceIcon != null) {
            replaceIcon.setImageResource(R.drawable.icon_grid_replace);
            replaceIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (rotateIcon != null) {
            rotateIcon.setImageResource(R.drawable.edit_icon_rotate);
            rotateIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (mirrorIcon != null) {
            mirrorIcon.setImageResource(R.drawable.tool_icon_rotate_mirror);
            mirrorIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (changeIcon != null) {
            changeIcon.setImageResource(R.drawable.edit_icon_layout_change);
            changeIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
        if (flipIcon != null) {
            flipIcon.setImageResource(R.drawable.tool_icon_up_mirror);
            flipIcon.setBackgroundResource(R.drawable.collage_pop_menu_button_bg_selector);
        }
    }

    /**
     * The request code is also stored as req_code, because isFromTemplate reads it back from the
     * intent.
     */
    public static void startWithEntrance(Activity context, ArrayList<BitmapBean> arrayList, int requestCode, String entranceSource) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", arrayList);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entranceSource);
        intent.setClass(context, CollageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries a background category and item name under the IMAGE_BACKGROUND_* keys instead of a
     * template package.
     */
    public static void startWithBackground(Activity context, ArrayList<BitmapBean> arrayList, String name, String source, int requestCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", arrayList);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_BACKGROUND_CATEGORY_NAME", name);
        intent.putExtra("IMAGE_BACKGROUND_ITEM_NAME", source);
        intent.setClass(context, CollageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The package key is spelled IMAGE_TMEPLATE_PKG_NAME here and in initData; the two must stay
     * identical or the package lookup returns null.
     */
    public static void startWithTemplate(Activity activity, ArrayList<BitmapBean> arrayList, String pkg, int requestCode, String entranceSource) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("images", arrayList);
        intent.putExtra("images", bundle);
        intent.putExtra("req_code", requestCode);
        intent.putExtra("IMAGE_TMEPLATE_PKG_NAME", pkg);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entranceSource);
        intent.setClass(activity, CollageActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * First hides the pop menu through getSimpleClassName, then clears the collage's adjustment
     * state, but only once templateReady is set.
     */
    public void closeAdjustPanel() {
        getSimpleClassName();
        if (templateReady != 0) {
            collageLayout.clearAdjust();
        }
    }

    /**
     * Back is consumed and routed to the same exit flow as the exit button.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleExit();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Dispatches on the clicked view id, and every branch then reaches saveShownById.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.save) {
            // A repeat tap while busy is ignored, and a repeat tap after a successful save only
            // repeats the success toast.
            if (sharing) {
                return;
            }
            if (pendingUri != null) {
                ToastUtils.show(R.string.image_edit_save_success);
                return;
            }
            sharing = true;
            // Runs on the main thread. It writes a JPEG named from the current timestamp under
            // PhotoStorage.directory, and also passes a freshly created video path. With
            // templateReady at 0 nothing is saved and the flag is cleared at once.
            DelayedTask doTask = new DelayedTask(DelayedTask.MAIN_THREAD) {
                @Override
                public void run() {
                    if (adToast != null) {
                        adToast.show();
                    }
                    final String path = VideoFileUtil.createVideoPath();
                    if (templateReady == 0 && hasVideoItem()) {
                        sharing = false;
                        return;
                    }
                    if (templateReady != 0) {
                        createSaveTask().execute(path, PhotoStorage.directory + BitmapDecoder.timestampName(System.currentTimeMillis()) + ".jpg");
                    } else {
                        sharing = false;
                    }
                }
            };
            // Users with vipUser false go through the primary ad panel, which receives the task;
            // the others save immediately.
            if (!vipUser) {
                showAdThenRun(doTask);
            } else {
                doTask.execute();
            }
            Analytics.logEvent("TemplateAdjustSave", new String[]{"ifFirst", AppPreferences.isFirstTime("TemplateAdjustSave") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum"});
        } else if (id == R.id.tv_share) {
            if (sharing) {
                return;
            }
            sharing = true;
            // Disposing the earlier subscription keeps a late result from an older render from
            // reaching the share dialog.
            if (shareSubscription != null) {
                shareSubscription.dispose();
            }
            final CollageActivity context = this;
            // Renders the whole collage into one bitmap on the provider's scheduler, then hands it
            // to onShareBitmap, or the error to onShareFailed; both clear the sharing flag.
            shareSubscription = Observable.just("").subscribeOn(
                    SchedulerProvider.getInstance().scheduler()
            ).map(new Function() {
                @Override
                public Object apply(Object o) throws Exception {
                    return buildBitmap((String) o);
                }

                public Bitmap buildBitmap(String s) throws Exception {
                    return collageLayout.getCollageBitmap();
                }
            }).observeOn(
                    SchedulerProvider.getInstance().scheduler()
            ).subscribe((Consumer<Bitmap>) bitmap -> {
                context.onShareBitmap(bitmap);
            }, (Consumer<Throwable>) e -> {
                context.onShareFailed(e);
            });
            Analytics.logEvent("TemplateAdjustShare", new String[]{"ifFirst", AppPreferences.isFirstTime("TemplateAdjustShare") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum"});
        } else if (id == R.id.exit) {
            handleExit();
        } else if (id == R.id.close_layout) {
            closeAdjustPanel();
        } else if (id == R.id.replace_layout) {
            // The chosen replacement returns through onActivityResult with request code 101.
            GalleryActivity.launchCollageChange(this, 101);
        } else if (id == R.id.change_layout) {
            // The hint toast shows on every tap, but the layout only swaps images once
            // templateReady is set.
            Toast toastChange = Toast.makeText(this, getString(R.string.swap_hint),
                    Toast.LENGTH_SHORT);
            toastChange.show();
            VdsAgent.showToast(toastChange);
            if (templateReady != 0) {
                collageLayout.swapImages();
            }
        } else if (id == R.id.rotate_layout) {
            if (templateReady != 0) {
                // Each tap rotates the selected image a further 90 degrees.
                collageLayout.rotateImage(90);
            }
        } else if (id == R.id.flip_layout) {
            if (templateReady != 0) {
                // Both entries call flipImage: flip passes false and mirror passes true.
                collageLayout.flipImage(false);
            }
        } else if (id == R.id.mirror_layout) {
            if (templateReady != 0) {
                collageLayout.flipImage(true);
            }
        }
        saveShownById(id);
    }

    /**
     * Clears the flag before the dialog opens, so Share can be tapped again once the dialog is
     * dismissed.
     */
    private void onShareBitmap(Bitmap bitmap) throws Exception {
        sharing = false;
        ShareDialog.show(this, bitmap, "Template");
    }

    private void onShareFailed(Throwable e) throws Exception {
        sharing = false;
        ToastUtils.show(R.string.share_failed_inner_error);
    }

    /**
     * Only the first call does anything: it sets templateReady and shows the collage, and later
     * calls return without change.
     */
    private void enterEditMode() {
        if (templateReady == 0) {
            templateReady = 1;
            collageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when no target child is given and the cover exists. It enlarges the dragged
     * child's bounds by 1.1 around the touch point in layout coordinates. For example, bounds
     * (0,0,100,100), touch (50,50) and layout origin (0,0) give dest (-5,-5,105,105). A 200-size
     * thumbnail then animates from the bounds to dest.
     */
    @Override
    public void onSwap(MagazineSelectListener child, MagazineChildRectfView view, float x, float y) {
        if (coverView != null && child == null) {
            this.touchX = x;
            this.touchY = y;
            RectF rect = ViewBounds.getBounds(view);
            Matrix matrix = new Matrix();
            RectF layoutRect = collageLayout.getViewRect();
            matrix.postScale(1.1f, 1.1f, x + layoutRect.left, y + layoutRect.top);
            RectF dest = new RectF();
            matrix.mapRect(dest, rect);
            Bitmap bitmap = view.getThumbnail(200);
            coverView.setImageBitmap(bitmap);
            coverView.animateSwap(rect, dest, rect);
        }
    }

    /**
     * Moves the bounds by width and height, then centres a rect of the same size on the touch
     * point and shifts it into layout coordinates. For example, a 100x80 child, touch (300,200)
     * and layout origin (0,120) give dest (250,280,350,360). The animation goes from the moved
     * bounds to dest, with the unmoved bounds passed as the source.
     */
    @Override
    public void onSwapRect(MagazineSelectListener child, MagazineChildRectfView view, float x, float y, float width, float height) {
        if (coverView != null && child == null) {
            this.touchX = x;
            this.touchY = y;
            RectF rect = ViewBounds.getBounds(view);
            RectF source = new RectF(rect);
            rect.offset(width, height);
            float scaleW = rect.width();
            float scaleH = rect.height();
            RectF layoutRect = collageLayout.getViewRect();
            RectF dest = new RectF(x - scaleW / 2, y - scaleH / 2, x + scaleW / 2, y + scaleH / 2);
            dest.offset(layoutRect.left, layoutRect.top);
            Bitmap bitmap = view.getThumbnail(200);
            coverView.setImageBitmap(bitmap);
            coverView.animateSwap(rect, dest, source);
        }
    }

    /**
     * Passes the total displacement from the point recorded at swap start, not the change since
     * the last move; for example, a start at (100,100) and a finger at (130,90) give (30,-10).
     */
    @Override
    public void onMove(float x, float y) {
        float dx = x - touchX;
        float dy = y - touchY;
        coverView.moveBy(dx, dy);
    }

    @Override
    public void hideOverlay() {
        if (coverView != null) {
            coverView.setShow(false);
        }
    }

    @Override
    public void showOverlay() {
        if (coverView != null) {
            coverView.reset();
        }
    }

    /**
     * Each AsyncTask in this class calls this from onPreExecute and hideLoading when it completes.
     */
    @Override
    public void showLoading() {
        loadingCover.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(loadingCover, View.VISIBLE);
        resetSavingAnimation();
    }

    @Override
    public void hideLoading() {
        loadingCover.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingCover, View.GONE);
        hideAnimatorView();
    }

    /**
     * Three cases. If the menu is already open for the same view, it closes. If it is open for a
     * different view, only the tag and entries change, with no animation. If it is closed, visible
     * bottom-bar children are hidden and both bars slide over 300 ms; with a 120 px bar and a 150
     * px menu, the halfway frame places them at 60 and 75 px.
     */
    private void togglePopMenu(View view) {
        if (popMenu.getVisibility() == View.VISIBLE && popMenu.getTag() == view) {
            closeAdjustPanel();
        } else {
            if (popMenu.getVisibility() == View.VISIBLE) {
                showBottomLayouts(view);
                popMenu.setTag(view);
                return;
            }
            // Every visible child is hidden, but only the last one is remembered for restoring.
            final int childCount = editOperationView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = editOperationView.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    currentPopChild = child;
                    currentPopChild.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(currentPopChild, View.INVISIBLE);
                }
            }
            final int bottomHeight = bottomTab.getHeight();
            final int menuHeight = popMenu.getHeight();
            if (showAnimator == null) {
                showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
                showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float percent = (Float) animation.getAnimatedValue();
                        bottomTab.setTranslationY((int) (bottomHeight * percent));
                        popMenu.setTranslationY((int) (menuHeight * (1 - percent)));
                    }
                });
            }
            showBottomLayouts(view);
            showAnimator.start();
            popMenu.setTag(view);
            popMenu.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(popMenu, View.VISIBLE);
        }
    }

    /**
     * Shows the mirror, rotate and flip entries whatever view was selected.
     */
    private void showBottomLayouts(final View view) {
        mirrorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mirrorLayout, View.VISIBLE);
        rotateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rotateLayout, View.VISIBLE);
        flipLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(flipLayout, View.VISIBLE);
    }

    /**
     * Each tap on a collage child toggles or retargets the pop menu.
     */
    @Override
    public void onSelect(MagazineChildRectfView view) {
        togglePopMenu(view);
    }

    @Override
    public void saveShownFlag() {
    }

    /**
     * A dragged image was dropped; the collage has already swapped it and hidden the overlay.
     */
    @Override
    public void onRelease() {
    }

    /**
     * Hides the pop menu. It does nothing unless the menu is visible. The reverse animation slides
     * the bottom bar back while the menu is marked invisible at once, and the hidden bar child
     * returns only on the frame where the value reaches exactly 1. Clearing the tag makes the next
     * selection open the menu fresh.
     */
    @Override
    public void getSimpleClassName() {
        if (popMenu == null || popMenu.getVisibility() != View.VISIBLE) {
            return;
        }
        final int menuHeight = popMenu.getHeight();
        final int bottomHeight = bottomTab.getHeight();

        if (hideAnimator == null) {
            hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float percent = (Float) animation.getAnimatedValue();
                    bottomTab.setTranslationY((int) (bottomHeight * (1 - percent)));
                    popMenu.setTranslationY((int) (menuHeight * percent));
                    if (percent == 1 && currentPopChild != null) {
                        currentPopChild.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(currentPopChild, View.VISIBLE);
                    }
                }
            });
        }
        hideAnimator.start();
        popMenu.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(popMenu, View.INVISIBLE);
        popMenu.setTag(null);
    }

    /**
     * Exits at once when the current collage is already saved. Otherwise it shows a dialog that is
     * built once and reused; the negative button dismisses it and the positive button finishes the
     * activity.
     */
    private void handleExit() {
        if (pendingUri != null) {
            exitActivity();
            return;
        }
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton(R.string.image_edit_exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.image_edit_exit_dialog_save, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    exitDialogShown = false;
                    exitActivity();
                }
            });
            builder.setTitle(R.string.image_edit_exit_dialog_title);
            builder.setMessage(R.string.image_edit_exit_dialog_message);
            exitDialog = builder.create();
            exitDialog.setCancelable(true);
            exitDialog.setCanceledOnTouchOutside(false);
        }
        exitDialog.show();
        VdsAgent.showDialog(exitDialog);
    }

    /**
     * A new task is built for every save because an AsyncTask instance can only execute once.
     * params[0] is the video path and params[1] is the JPEG path.
     */
    private AsyncTask createSaveTask() {
        return new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return saveInBackground(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onSaveResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                showLoading();
            }

            protected Boolean saveInBackground(Object... params) {
                Bitmap bitmap = collageLayout.getCollageBitmap();
                new Canvas(bitmap);
                // On success the callback records the saved uri through onImageSaved, which sets
                // pendingUri for later Save and Back handling.
                return BitmapDecoder.saveBitmap(CollageActivity.this, bitmap, (String) params[0], (String) params[1], new VideoFileUtil.SaveCallback() {
                    @Override
                    public void onSaved(String path, Uri uri, int type) {
                        sharing = false;
                        onImageSaved(uri, path, 0);
                    }
                });
            }

            // Always clears the flag and the loading cover; a toast appears only when saveBitmap
            // reported failure.
            protected void onSaveResult(Boolean saved) {
                sharing = false;
                hideLoading();
                if (!saved) {
                    Toast saveFailToast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_edit_save_fail), Toast.LENGTH_SHORT);
                    saveFailToast.show();
                    VdsAgent.showToast(saveFailToast);
                }
            }
        };
    }

    /**
     * Storing the uri makes later Save taps and Back skip saving and the dialog. The success toast
     * and loading teardown are posted as a main-thread task.
     */
    private void onImageSaved(Uri source, String path, final int type) {
        pendingUri = source;
        executeTask(new DelayedTask(DelayedTask.MAIN_THREAD) {
            @Override
            public void run() {
                exitDialogShown = false;
                hideLoading();
                ToastUtils.show(R.string.image_edit_save_success);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request 101 that carries data; anything else is
        // ignored.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("images");
            final BitmapBean bean = bundle.getParcelable("images");
            if (bean == null) {
                return;
            }
            imageTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    return decodeInBackground(params);
                }

                @Override
                protected void onPostExecute(Object result) {
                    onDecoded((Bitmap) result);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading();
                }

                // Decodes the new bean, passing the current item count as the second argument.
                protected Bitmap decodeInBackground(Object... params) {
                    return BitmapDecoder.decodeBean((BitmapBean) params[0], (Integer) params[1]);
                }

                // The layout picks the slot for the new bitmap and returns its index. A negative
                // index leaves every list untouched; otherwise selectedItems and sourceBitmaps are
                // updated at the same index so they stay aligned.
                protected void onDecoded(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    hideLoading();
                    if (bitmap == null) {
                        return;
                    }
                    int index = -1;
                    if (collageLayout != null) {
                        index = collageLayout.selectItem(bitmap);
                        if (sourceBitmaps.size() == 1 && index >= 0) {
                            selectedBitmaps.set(index, bitmap);
                        }
                    }
                    if (index >= 0) {
                        selectedItems.set(index, bean);
                        sourceBitmaps.set(index, bitmap);
                    }
                }
            };
            imageTask.execute(bean, selectedItems.size());
        }
    }

    /**
     * When the cover toggles off, the collage's current selection is cleared.
     */
    private ToggleListener toggleListener = new ToggleListener() {
        @Override
        public void onToggle(boolean toggle) {
            if (!toggle) {
                collageLayout.clearSelection();
            }
        }
    };

    /**
     * Template bar callbacks: item changes rebuild the collage, page changes may enable editing,
     * and item selection forwards to the layout.
     */
    private MagazineActionListener templateListener = new MagazineActionListener() {
        @Override
        public void onItemChanged(Object data, int index, float ratio, final MagazineBean bean) {
            // Rebuilds the collage for the chosen template; the package name follows 200 ms later.
            collageLayout.replaceItem(ratio, index, data, bean);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    templatePkgName = bean.getPackageName();
                }
            }, 200);
            // A new template makes the last saved file stale, so the next Save writes again.
            pendingUri = null;
            if (firstChoose) {
                Analytics.logEvent("TemplateAdjustChoose", new String[]{"ifFirst", AppPreferences.isFirstTime("TemplateAdjustChoose") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum"});
            } else {
                firstChoose = true;
            }
        }

        @Override
        public void onPageChanged() {
            // A page change before template entry is what first enables editing.
            if (layoutReady == 0) {
                enterEditMode();
            }
        }

        @Override
        public void onItemSelected(int position) {
            collageLayout.selectItem(position);
        }
    };

    /**
     * A ViewStub can be inflated only once, so the bar is cached after its first inflation and its
     * list is wired to templateListener at that moment.
     */
    private MagazineTempletBar getTempletBar() {
        if (templetBar == null) {
            ViewStub viewStub = findViewById(R.id.magazine_bar_stub);
            templetBar = (MagazineTempletBar) viewStub.inflate();
            templetBar.setupList(templateListener);
        }
        return templetBar;
    }

    public void hideLoadingProgress() {
        loadingProgress.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingProgress, View.GONE);
    }

    /**
     * Read from the intent on every call; only request code 108 counts as a template entry.
     */
    public boolean isFromTemplate() {
        int reqCode = getIntent().getIntExtra("req_code", 0);
        return reqCode == 108;
    }

    private void onSelectionChanged(ArrayList<BitmapBean> arrayList) {
    }

    public void saveShownById(int id) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void checkNetwork() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the saving animation view each time the screen resumes, unless the flag is set.
        if (!exitDialogShown) {
            startSavingAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * True as soon as any selected item has type 4.
     */
    private boolean hasVideoItem() {
        for (BitmapBean bean : selectedItems) {
            if (bean.type == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any selected item has type 4 or type 1.
     */
    private boolean hasMediaItem() {
        for (BitmapBean bean : selectedItems) {
            if (bean.type == 4 || bean.type == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Page type 1 is intercepted once editing is enabled or when no type 1 or type 4 item was
     * chosen. Types 3 to 6 are always intercepted, and every other type never is.
     */
    @Override
    public boolean shouldIntercept(int pageType) {
        switch (pageType) {
            case 1:
                return templateReady != 0 || !hasMediaItem();
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
        }
        return false;
    }

    /**
     * A finished ad clears pendingUri, so the next Save writes a new file; the adjust analytic is
     * logged only once.
     */
    @Override
    public void onAdFinished(boolean playback) {
        pendingUri = null;
        if (!adjustTracked) {
            adjustTracked = true;
            Analytics.logEvent("TemplateAdjustAdjust", new String[]{"ifFirst", AppPreferences.isFirstTime("TemplateAdjustAdjust") ? "firstin" : "UnFirstin", "functionItem", "TemplateAlbum"});
        }
    }

    /**
     * Ignored until both the collage and the template bar exist. Each event refreshes the collage.
     * Type 2 selects a package and first enters edit mode if neither flag is set, delaying the
     * selection by 500 ms. Type 3 refreshes the bar's selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTemplate(final ModuleEvent event) {
        if (collageLayout == null || templetBar == null) {
            return;
        }
        collageLayout.refreshCollage();
        if (event.type == 2) {
            if (layoutReady == 0 && templateReady == 0) {
                enterEditMode();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        templetBar.selectByPackage(event.value);
                    }
                }, 500);
            } else {
                templetBar.selectByPackage(event.value);
            }
        } else if (event.type == 3) {
            templetBar.refreshSelection(event.value);
        }
    }

    // Builds a blurred strip for the bottom panel and a faint blurred page background.
    private void applyBlurBackground(Bitmap source) {
        // Scales the source to a fifth of its size before blurring to keep the work small;
        // 1080x1440 becomes 216x288. Blurring uses RenderScript on API 18 and above, otherwise
        // FastBlur, both with radius 25.
        Bitmap scaled = Bitmap.createScaledBitmap(source, source.getWidth() / 5, source.getHeight() / 5, false);
        Bitmap blurOrigin;
        if (Build.VERSION.SDK_INT >= 18) {
            blurOrigin = RenderScriptBlur.blur(AppContext.getInstance(), scaled, 25);
        } else {
            blurOrigin = FastBlur.blur(scaled, 25, true);
        }
        // The strip is BitmapDecoder.maxSize wide and as tall as the panel dimension.
        blurredStrip = Bitmap.createBitmap(BitmapDecoder.maxSize, (int) AppContext.getInstance().getResources().getDimension(R.dimen.image_edit_emoji_panel_height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurredStrip);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Picks a bottom band of the blurred image whose shape matches the strip's. For a 1080x300
        // strip, a 216 px wide blur and a maxSize of 1080, targetHeight is 300*216/1080 = 60, so
        // the last 60 rows are stretched over the strip before the cover colour is painted on top.
        int targetHeight = (int) (blurredStrip.getHeight() * blurOrigin.getWidth() * 1.0f / BitmapDecoder.maxSize);
        canvas.drawBitmap(blurOrigin, new Rect(0, blurOrigin.getHeight() - targetHeight, blurOrigin.getWidth(), blurOrigin.getHeight()), new Rect(0, 0, blurredStrip.getWidth(), blurredStrip.getHeight()), paint);
        canvas.drawColor(getResources().getColor(R.color.sticker_bg_cover));
        // The page background is the full blurred image drawn at alpha 30 of 255; the blurred
        // source is recycled afterwards.
        backgroundBitmap = Bitmap.createBitmap(blurOrigin.getWidth(), blurOrigin.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas backgroundCanvas = new Canvas(backgroundBitmap);
        paint.setAlpha(30);
        backgroundCanvas.drawBitmap(blurOrigin, 0, 0, paint);
        blurOrigin.recycle();
    }

    @Override
    public void finish() {
        super.finish();

    }

    private void exitActivity() {
        finish();
    }

    private void executeTask(DelayedTask task) {
        task.execute();
    }

    public MagazineCollageRelativeLayout getCollageLayout() {
        return collageLayout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTemplateDownloadSucceed(final TemplateDownloadEvent event) {
        // Enables editing, passes the bitmaps to the layout again, and selects the downloaded
        // package in the bar, inflating the bar if it is not yet inflated.
        enterEditMode();
        collageLayout.setSourceBitmaps(sourceBitmaps);
        templatePkgName = event.getPackageName();
        getTempletBar().selectByPackage(templatePkgName);
        pendingRefresh = false;
    }

    /**
     * With a primary panel, the task is handed to requestPermission and this method never runs it
     * itself; when that call returns true, an ad toast follows 1500 ms later. With no panel, the
     * task runs at once.
     */
    protected void showAdThenRun(DelayedTask task) {
        if (primaryPanel != null) {
            if (primaryPanel.requestPermission(this, task)) {
                final CollageActivity context = this;
                postDelayed(() -> {
                    context.showAdToast();
                }, 1500);
            }
        } else {
            task.execute();
        }
    }

    private void showAdToast() {
        // Created once, with the application context, and reused by later saves.
        if (this.adToast == null) {
            this.adToast = new AdToast(AppContext.getInstance());
        }
        adToast.show(getResources().getString(R.string.ad_toast_template_save));
    }

    /**
     * Returns without action when the bean is null, the network is down, or the package is already
     * downloading. Otherwise it wraps the download in pendingTask, which runs at once when vipUser
     * is true or there is no secondary panel, and waits behind the video-ad dialog in every other
     * case.
     */
    public void onTemplateSelected(StoreOnlineBean bean) {
        if (bean == null) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(R.string.net_connect_error);
            return;
        }
        if (DownloadManager.getInstance().isDownloading(bean.getPkgName())) {
            return;
        }

        pendingTask = new DelayedTask(1) {
            @Override
            public void run() {
                DownloadManager.getInstance().startDownload(bean, 5);
                pendingTask = null;
            }
        };

        if (vipUser || secondaryPanel == null) {
            pendingTask.execute();
        } else {
            showVideoAdDialog();
        }
    }

    /**
     * Watching forwards pendingTask to the secondary panel, and closing only logs an analytic,
     * leaving pendingTask in place.
     */
    public void showVideoAdDialog() {
        final CollageActivity context = this;
        VideoAdConfirmDialog.show(this, R.string.check_result_template, R.string.check_result_template_desc, R.string.check_template, R.string.give_up_template,
                () -> context.onWatchVideoClicked(), () -> onVideoAdClosed());
        Analytics.logEvent("VideoAdvertisingPopupShow", new String[]{"functionItem", "Template", "pageEntrance", "TemplateAdjust"});
    }

    private void onWatchVideoClicked() {
        // Does nothing when the download already ran or there is no panel; only the analytic is
        // logged.
        if (secondaryPanel != null && pendingTask != null) {
            secondaryPanel.requestPermission(this, pendingTask);
        }
        Analytics.logEvent("VideoAdvertisingPopupWatchVideo", new String[]{"functionItem", "Template", "pageEntrance", "TemplateAdjust"});
    }

    private static void onVideoAdClosed() {
        Analytics.logEvent("VideoAdvertisingPopupClose", new String[]{"functionItem", "Template", "pageEntrance", "TemplateAdjust"});
    }
}
