/*
 * Shows the device's photos, GIFs and videos as swipeable pages in a ViewPager, with a top bar
 * that toggles on tap and buttons to share, delete, open the gallery or return to the camera
 * screen. The media list (bitmapBeans) comes from a background query of every file or of one
 * bucket, or is pushed in through updateBitmapList or setData. All reads and writes of that list
 * are guarded by dataLock, and the inner PreviewPagerAdapter reads the same list to size the pager
 * and build each page. Page changes go through onPageChanged, which posts a counter message to
 * messageHandler and starts or stops inline video pages. Showing and hiding the bar and setting
 * the title also go through messageHandler, which runs on the main looper.
 */
package com.evvemex.camera.template.widget;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.components.MainActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.template.view.PicturePreviewActivity;
import com.evvemex.camera.template.view.gallery.GalleryActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.BitmapDecoder;
import defaultpackage.DepthPageTransformer;
import defaultpackage.DisplayViewProvider;
import defaultpackage.ImageLoader;
import defaultpackage.MediaTypeUtil;
import uk.co.senab.photoview.PhotoViewAttacher;
import defaultpackage.PositionProvider;
import defaultpackage.PreviewManager;
import defaultpackage.PreviewMenuHelper;
import defaultpackage.VideoFileUtil;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 媒体文件预览view。
 */
public class ImagePreviewView extends RelativeLayout  implements View.OnClickListener{

    /**
     * Fade animators for mediaTypeIndicator. initViews builds them once, after the indicator is
     * found, because ObjectAnimator.ofFloat binds its target when it is created.
     */
    private ObjectAnimator mediaIndicatorFadeIn;
    private ObjectAnimator mediaIndicatorFadeOut;

    /**
     * Host activity. It supplies the intent extras, the entrance code that decides how to finish,
     * and the callbacks for share and refresh.
     */
    private PicturePreviewActivity activity;

    private PreViewPager viewPager;           //媒体文件预览viewpager
    private PreviewPagerAdapter pagerAdapter; //viewpager适配器
    private PreviewMenuHelper pageHelper;     //操作菜单帮助类
    /**
     * The list that backs every page. It is replaced or changed only while holding dataLock, and
     * it is null before the first load and after releaseResources.
     */
    private ArrayList<BitmapBean> bitmapBeans;        // 加载分页的图片数据
    private View hintView;

    private View emptyGalleryView;
    private ProgressDialog progressDialog;

    /**
     * Despite its name, this is the last drag direction seen in onPageScrolled: true when the
     * offset grew and false when it shrank. preloadAround and preloadAdjacent read it to decide
     * whether to prefetch ahead of or behind the current page.
     */
    private boolean controlsVisible = true;

    private View topPanel;
    private View bottomPanel;
    private ImageView mediaTypeIndicator;
    private ImageView photoButton;
    private ImageView gifButton;

    private TextView titleView;
    private ImageView shareButton;
    private ImageView  editButton;
    private ImageView deleteButton;
    private ImageView galleryButton;
    private ImageView backButton;

    private Animation topInAnimation;
    private Animation topOutAnimation;
    private Animation bottomInAnimation;
    private Animation bottomOutAnimation;

    private AlertDialog deleteDialog;

    private boolean galleryReady = false;
    private boolean readOnly;

    /**
     * Guards bitmapBeans against the loader callbacks, the adapter, the click handlers and the
     * public setters. The adapter's getCount takes the same lock.
     */
    private Object dataLock = new Object();

    /**
     * Values of Message.what that messageHandler switches on: hide the top panel, show the
     * "n/total" counter, and show a given title string.
     */
    private final int hidePanelMessage = 0x123;
    private final int updateCounterMessage = 0x234;
    private final int updateTitleMessage = 0x345;

    /**
     * Selectors for prepareAnimation: the bottom-panel slide, the top-panel slide, and the alpha
     * fade of the media indicator.
     */
    private final int animBottom = 1;
    private final int animTop = 2;
    private final int animAlpha = 3;

    /**
     * Pager index saved just before the gallery is opened, so the host can restore the page later;
     * set only by the gallery button path.
     */
    public int galleryPosition;
    /**
     * Becomes true only in setData. It then makes the gallery button open the gallery without
     * clearing the list, and makes deleting the last item finish the activity instead of showing
     * the empty view.
     */
    private boolean dataFromExternal = false;
    /**
     * The "bucket_id" extra read in initViews when the view is built to show a single bucket.
     */
    private String otherBucketId;

    public boolean isCameraMode() {
        return false;
    }

    /**
     * Lets the caller skip loading: with loadData false, paging stays disabled until
     * updateBitmapList or setData supplies a list.
     */
    public ImagePreviewView(PicturePreviewActivity activity, boolean loadData, boolean readOnly,
                            boolean hasExtraData) {
        super(activity);
        this.activity = activity;
        this.readOnly = readOnly;
        this.hasExtraData = hasExtraData;
        initViews(loadData, 0, this.hasExtraData);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Java runs this initializer before each constructor body, so the value each constructor
     * assigns afterwards is the one that stays.
     */
    private boolean hasExtraData = false;

    /**
     * Always loads all media (hasExtraData false) and starts at movePosition.
     */
    public ImagePreviewView(PicturePreviewActivity activity, boolean readOnly, int movePosition) {
        super(activity);
        this.activity = activity;
        this.readOnly = readOnly;
        this.hasExtraData = false;
        initViews(true, movePosition, this.hasExtraData);
    }

    /**
     * Always loads. hasExtraData picks the single-bucket query over the query of all media.
     */
    public ImagePreviewView(PicturePreviewActivity activity, boolean readOnly, int movePosition,
                            boolean hasExtraData) {
        super(activity);
        this.activity = activity;
        this.readOnly = readOnly;
        this.hasExtraData = hasExtraData;
        initViews(true, movePosition, this.hasExtraData);
    }

    /**
     * The order matters here. The layout must be inflated before any findViewById call, and
     * mediaTypeIndicator must be found before the alpha animators are built. The adapter must
     * exist before any load result can be handed to the pager.
     */
    private void initViews(boolean loadData, int movePosition, boolean hasExtraData) {
        pageHelper = new PreviewMenuHelper(activity);

        LayoutInflater.from(getContext()).inflate(R.layout.image_preview_layout, this, true);

        bottomPanel = findViewById(R.id.buttom_panel);
        topPanel = findViewById(R.id.top_panel);

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);

        galleryButton = findViewById(R.id.gallery_bt);

        photoButton = findViewById(R.id.photo_bt);
        gifButton = findViewById(R.id.gif_bt);
        mediaTypeIndicator = findViewById(R.id.media_type_indicator);

        // Builds both alpha animators now, because toggleBars and the hide message call start() on
        // them without creating them first.
        prepareAnimation(animAlpha,true);
        prepareAnimation(animAlpha,false);

        viewPager = findViewById(R.id.image_view);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        shareButton = findViewById(R.id.share);
        editButton = findViewById(R.id.edit);
        deleteButton = findViewById(R.id.delete);

        // A negative start index is clamped to 0 here. Later, the load callbacks clamp it to the
        // last item.
        int startposition = movePosition;
        if (startposition < 0) {
            startposition = 0;
        }
        pagerAdapter = new PreviewPagerAdapter(getContext());
        // Three start modes. A bucket query uses the intent extra, a query of all media runs
        // through startLoading, and with no loading, paging is frozen until data arrives from
        // outside.
        if (loadData) {
            if (hasExtraData) {
                String bucketId = activity.getIntent().getStringExtra("bucket_id");
                otherBucketId = bucketId;
                loadBucketBitmaps(startposition, bucketId);
            } else {
                startLoading(startposition, true);
            }
        } else {
            // Until updateBitmapList or setData calls setPagingEnabled(true), swipes are ignored.
            viewPager.setPagingEnabled(false);
        }
        if (!readOnly) {
            bottomPanelRef = findViewById(R.id.buttom_panel);
        }
        // 底部操作按钮的事件监听绑定
        bindClickListeners();
        // resetIcons calls gifButton directly without a null check, so the layout must contain
        // gif_bt.
        resetIcons();
    }

    /**
     * 显示加载对话框
     */
    private void showProgressDialog() {
        // Custom spinner layout. It is set as the dialog content after show(), with match-parent
        // width and centered gravity, so it replaces the default progress layout.
        View progressBar = activity.getLayoutInflater().inflate(R.layout.progress_bar, null, false);
        progressDialog = new ProgressDialog(getContext(), 1);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        VdsAgent.showDialog(progressDialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;

        progressDialog.setContentView(progressBar, lp);

        // Cancelling the wait with Back closes the whole preview rather than leaving an empty
        // pager.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // For entrance codes 2 and 4 on Lollipop and later, finishAfterTransition runs the
                // reverse activity transition. Older platforms and other entrances simply finish.
                if (activity.getEntrance() == 2
                        || activity.getEntrance() == 4) {
                    if (Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAfterTransition();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 读取所有的媒体文件
     */
    public AsyncTask<String, Integer, ArrayList<BitmapBean>> loadAllBitmaps(final int position,final boolean isCameraPreview) {
        // Returns a task that has not been started, so the caller must call execute().
        // startLoading does this. The query runs in doInBackground on a worker thread, and the
        // result is applied in onPostExecute on the UI thread.
        return new AsyncTask<String, Integer, ArrayList<BitmapBean>>() {
            @Override
            protected ArrayList<BitmapBean> doInBackground(String... params) {

                return loadAllInBackground(params);
            }

            @Override
            protected void onPostExecute(ArrayList<BitmapBean> result) {
                applyBitmaps(result);
            }

            // Chooses the query helper by API level: JELLY_BEAN and later use queryAllMedia, older
            // releases use queryAllMediaLegacy. Both get a null second argument.
            protected ArrayList<BitmapBean> loadAllInBackground(String[] params) {
                // support from jellybean
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return BitmapDecoder.queryAllMedia(getContext(), null);
                } else {
                    return BitmapDecoder.queryAllMediaLegacy(getContext(), null);
                }
            }

            // Replaces the list under dataLock and then either shows the empty view or opens the
            // pager at the requested page.
            protected void applyBitmaps(ArrayList<BitmapBean> bitmaps) {
                synchronized (dataLock) {
                    // Dismisses the spinner that startLoading shows while another load is still
                    // running.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    bitmapBeans = bitmaps;
                    if (bitmapBeans == null || bitmapBeans.size() == 0) {

                        setEmptyGalleryViewVisibility(true);

                    } else {

                        setEmptyGalleryViewVisibility(false);
                        // Clamps the start page to the list. For example, position 10 with 4 items
                        // gives min(3, 10) = 3.
                        int startPosition = Math.min(bitmapBeans.size() - 1, position);
                        if (viewPager != null) {
                            // Setting the adapter again makes the pager read the new count and
                            // rebuild its pages before the jump.
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(startPosition);
                        }
                        // Called directly because ViewPager does not fire onPageSelected when the
                        // target equals the current item (for example 0 to 0), so the counter and
                        // video playback would otherwise not update.
                        onPageChanged(startPosition);
                    }
                }
            }

        };
    }


    /**
     * 显示媒体文件所在的文件夹中的所有文件
     */
    public void loadBucketBitmaps(final int position, final String bucketId) {
        // Runs the bucket query at once. Unlike loadAllBitmaps, it shows no spinner and dismisses
        // none.
        new AsyncTask<Void, Integer, ArrayList<BitmapBean>>() {
            @Override
            protected ArrayList<BitmapBean> doInBackground(Void... voids) {
                return loadBucketInBackground(voids);
            }

            @Override
            protected void onPostExecute(ArrayList<BitmapBean> result) {
                applyBitmaps(result);
            }

            protected ArrayList<BitmapBean> loadBucketInBackground(Void[] params) {
                // support from jellybean
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return BitmapDecoder.queryBucketMedia(getContext(), bucketId);
                } else {
                    return BitmapDecoder.queryBucketMediaLegacy(getContext(), bucketId);
                }
            }

            // Same rules as the apply step for all media: null or empty shows the empty view,
            // otherwise the start page is clamped to size - 1 and onPageChanged is called
            // directly.
            protected void applyBitmaps(ArrayList<BitmapBean> bitmaps) {
                synchronized (dataLock) {
                    bitmapBeans = bitmaps;
                    if (bitmapBeans == null || bitmapBeans.size() == 0) {
                        setEmptyGalleryViewVisibility(true);
                    } else {
                        setEmptyGalleryViewVisibility(false);
                        int startPosition = Math.min(bitmapBeans.size() - 1, position);
                        if (viewPager != null) {
                            viewPager.setAdapter(pagerAdapter);
                            viewPager.setCurrentItem(startPosition);
                        }
                        onPageChanged(startPosition);
                    }
                }
            }
        }.execute();
    }

    public String getOtherBucketId() {
        return otherBucketId;
    }


    private void bindClickListeners() {

        shareButton.setOnClickListener(this);//分享
        editButton.setOnClickListener(this);//美化编辑
        deleteButton.setOnClickListener(this);//删除图片

        // iv_delete is a second delete control. It goes through the same branch of onClick as
        // R.id.delete.
        findViewById(R.id.iv_delete).setOnClickListener(this);

        // Only gifButton is null-checked here. The other buttons are assumed to be in the layout.
        if (gifButton != null) {
            gifButton.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);

        // This listener keeps the page counter current and records the drag direction that steers
        // prefetching.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //是否正在拖动中
            boolean dragging = false;
            // Pixel offset from the previous onPageScrolled call. For example, 120 followed by 80
            // means the offset is shrinking, so controlsVisible becomes false; 80 followed by 120
            // sets it to true.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, final float positionOffset, final int positionOffsetPixels) {

                //如果手指滑动中，隐藏提示
                if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                    hintView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(hintView, View.GONE);
                }
                //如果正在拖动，根据偏移量的变化记录滑动方向
                if (dragging) {
                    // Direction is recorded only while the finger is down, so the settling scroll
                    // after release does not change it.
                    if (lastPosition > positionOffsetPixels) {
                        controlsVisible = false;
                    } else if (lastPosition < positionOffsetPixels) {
                        controlsVisible = true;
                    }
                }
                lastPosition = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int index) {
                onPageChanged(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any state other than DRAGGING (idle or settling) ends the drag, so the direction
                // logic above stops.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                } else {
                    dragging = false;
                }
            }
        });
        // With no adapter attached yet, this only resets the starting index. The load callbacks
        // move to the real start page later.
        viewPager.setCurrentItem(0, false);
    }


    /**
     * 如果提示视图正在显示，则先隐藏提示
     */
    @Override
    public boolean onKeyUp(int keyCode, final KeyEvent event) {
        // Consumes the key only to dismiss a visible hint. Otherwise it returns false so the event
        // continues to the activity.
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(hintView, GONE);
            return true;
        } else return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final int id = view.getId();
        // Share and delete both check for an empty or null list first, then read the bean at the
        // pager's current index while holding the lock.
        if (id == R.id.share_layout || id == R.id.share) {
            synchronized (dataLock) {
                if(bitmapBeans == null || bitmapBeans.size() == 0){
                    setEmptyGalleryViewVisibility(true);
                    return;
                }
                // The pager index maps straight to the list index, because the adapter builds page
                // i from bitmapBeans.get(i).
                int currentIndex = viewPager.getCurrentItem();
                BitmapBean item = bitmapBeans.get(currentIndex);
                boolean valid = item.valid;
                boolean isPhoto = MediaTypeUtil.isImage(item.mediaType);
                if (valid) {
                    activity.onBitmapReady(null, item);
                } else {
                    // Chooses the broken-image or broken-video message from the media type of the
                    // failed bean.
                    int message = isPhoto ? R.string.image_broken : R.string.video_broken;
                    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }
        } else if (id == R.id.edit_layout || id == R.id.edit) {

        }else if(id == R.id.delete_layout || id == R.id.delete || id == R.id.iv_delete) {
            synchronized (dataLock) {
                if(bitmapBeans == null || bitmapBeans.size() == 0){
                    setEmptyGalleryViewVisibility(true);
                    return;
                }
                int currentIndex = viewPager.getCurrentItem();
                BitmapBean item = bitmapBeans.get(currentIndex);
                boolean isPhoto = MediaTypeUtil.isImage(item.mediaType);
                // Drops any pending hide-panel message so the top bar does not slide away while
                // the delete prompt is open.
                messageHandler.removeMessages(hidePanelMessage);
                showDeleteDialog(isPhoto);
                // Runs as soon as the dialog is shown, not after the user confirms, because show()
                // does not block.
                activity.refreshPreview();
            }

        } else if (id == R.id.back) {
            // Back uses the same finishing rule as cancelling the progress dialog: a transition
            // finish for entrances 2 and 4 on Lollipop and later, a plain finish otherwise.
            if (activity.getEntrance() == 2
                    ||activity.getEntrance() == 4) {
                if (Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
            } else
                activity.finish();
        } else if (id == R.id.gallery_bt) {
            if (activity.getEntrance() == 2
                    ||activity.getEntrance() == 4) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.finishAfterTransition();
                } else {
                    activity.finish();
                }
            } else {

                // External data stays in place and the gallery is simply started.
                if(dataFromExternal){
                    Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                    activity.startActivity(galleryIntent);
                }else{
                    // For the app's own list, the page is saved and the pages and list are cleared
                    // first, and the gallery is then started for a result with request code 257.
                    galleryPosition = getPosition();
                    //清理显示的图片
                    clearBitmaps();
                    Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                    activity.startActivityForResult(galleryIntent, 257);
                }
            }
        } else if(id == R.id.photo_bt) {
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes
            // the activities above it instead of creating a second instance.
            Intent homeIntent = new Intent(activity, MainActivity.class);

            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(homeIntent);
            } else if(id == R.id.gif_bt) {
               doNothing();
            }
    }

    /**
     * 显示删除确认窗口
     *
     * @param isPhoto
     */
    private void showDeleteDialog(final boolean isPhoto) {
        // The dialog is built once and cached. Later calls only swap the message text for photo or
        // video and show it again, so the listeners set here serve every later delete.
        if (deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.image_preview_delete_dialog_tip);
            if(isPhoto){
                builder.setMessage(R.string.image_preview_delete_dialog_message);
            }else {
                builder.setMessage(R.string.image_preview_delete_dialog_message1);
            }
            builder.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            deleteDialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            VdsAgent.onClick(this, dialog, which);
                            synchronized (dataLock) {
                                // The current index is read again at confirm time, so the deleted
                                // item is the page on screen when the user taps confirm.
                                int index = viewPager.getCurrentItem();
                                BitmapBean deleteBeasn =
                                        bitmapBeans.get(index);
                                // 删除媒体文件;根据所需显示的所有相册中的媒体文件位置，定位需要删除的媒体文件。
                                boolean deleteOk = BitmapDecoder.deleteMedia(getContext(),
                                        deleteBeasn.uri,
                                        deleteBeasn.path);
                                // The deletion removes the file by uri and path. Only on success
                                // is the host told what to refresh: code 4 for entrance 2 and code
                                // 3 for entrance 4.
                                if (deleteOk) {
                                    if (activity.getEntrance() == 2) {
                                        activity.setNeedRefresh(4);
                                    } else if (activity.getEntrance() == 4) {
                                        activity.setNeedRefresh(3);
                                    }

                                    // The list must shrink before notifyDataSetChanged, because
                                    // the adapter reports its size from this list.
                                    bitmapBeans.remove(index);
                                    pagerAdapter.notifyDataSetChanged();
                                    // Deleting the last item ends here. It shows the empty view
                                    // for the app's own list or finishes for external data, and
                                    // returns early, which is why the dialog is dismissed first.
                                    if (bitmapBeans.size() == 0) {
                                        deleteDialog.dismiss();
                                        if(!dataFromExternal) {
                                            setEmptyGalleryViewVisibility(true);
                                        }else {
                                            activity.finish();
                                        }
                                        return;
                                    }
                                    // Attaching the adapter again makes the pager rebuild every
                                    // page against the shorter list.
                                    viewPager.setAdapter(pagerAdapter);
                                    // Keeps the index in range when the last page was deleted.
                                    // With 5 items, deleting index 4 leaves 4 items, so the index
                                    // becomes 3; deleting index 1 stays at 1 and shows the item
                                    // that followed.
                                    if (index > bitmapBeans.size() - 1) {
                                        index = bitmapBeans.size() - 1;
                                    }
                                    viewPager.setCurrentItem(index, true);
                                    onPageChanged(index);
                                    Toast toast = Toast.makeText(getContext(),
                                            R.string.delete_success,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                } else {
                                    Toast toast = Toast.makeText(getContext(),
                                            R.string.delete_fail,
                                            Toast.LENGTH_SHORT);
                                    toast.show();
                                    VdsAgent.showToast(toast);
                                }
                            }
                            // Reached on both success and failure, but not after the early return
                            // for an empty list.
                            deleteDialog.dismiss();
                        }
                    }
            );

            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        } else {
            int content;
            content = R.string.image_preview_delete_dialog_message;
            if(!isPhoto){
                content = R.string.image_preview_delete_dialog_message1;
            }
            deleteDialog.setMessage(getResources().getString(content));
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        }
    }

    public void playCurrentVideo() {
        // Only pages the pager has attached as children are scanned, so only the current page and
        // its neighbours kept off screen can be found. The one whose position equals the current
        // item is played.
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = viewPager.getChildAt(i);
            if (v instanceof PlayImageView) {
                PlayImageView pv = (PlayImageView) v;
                int pos = pv.getPosition();
                if (pos == viewPager.getCurrentItem()) {
                    pv.play();
                }
            }
        }
    }

    /**
     * Pauses every inline video page that is attached, whatever its position.
     */
    public void pauseAllVideos() {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = viewPager.getChildAt(i);
            if (v instanceof PlayImageView) {
                PlayImageView pv = (PlayImageView) v;
                pv.pause();
            }
        }
    }

    /**
     * Tear-down before the preview closes. It removes the PreviewManager callback, detaches the
     * adapter and then empties and nulls the list, all under dataLock.
     */
    public void releaseResources() {
        PreviewManager.getInstance().setCallback(null);
        // 关闭图片预览前，清空适配器和数据
        synchronized (dataLock) {
            // The adapter is detached before the list is cleared, so the pager never asks for a
            // page the list no longer holds.
            if (viewPager != null) {
                clearTiledViews();
                viewPager.setAdapter(null);
            }
            // After this the list is null. getCount then returns 0, getData returns null, and
            // insertBitmapFromUri finishes the activity.
            if (bitmapBeans != null) {
                bitmapBeans.clear();
                bitmapBeans = null;
            }
        }

    }

    private void clearTiledViews() {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child != null) {
                if (child instanceof TiledBitmapView) {
                }
            }
        }
    }

    /**
     * 显示与隐藏ControlBar动画
     */
    private void prepareAnimation(final int type, boolean isShow) {
        // Bottom animations are loaded once and cached, and not at all in read-only mode. Top
        // animations are loaded again on every call, so each toggle gets fresh instances. Every
        // slide is forced to 200 ms whatever the resource says.
        if (type == animBottom){
            if (readOnly) {
                return;
            }
            if (isShow) {
                if (bottomInAnimation == null) {
                    bottomInAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
                    bottomInAnimation.setDuration(200);
                }
            } else {
                if (bottomOutAnimation == null) {
                    bottomOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
                    bottomOutAnimation.setDuration(200);
                }
            }
        }else if ( type == animTop){
            if (isShow) {
                topInAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_in);
                topInAnimation.setDuration(200);
            } else {
                topOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.top_out);
                topOutAnimation.setDuration(200);
            }
        }else if ( type == animAlpha){
            // The animators fade mediaTypeIndicator between alpha 0 and 1. They are created once
            // in initViews and started by the bar toggles.
            if (isShow) {
                mediaIndicatorFadeIn = ObjectAnimator.ofFloat(mediaTypeIndicator, "alpha",0f,1f);
            } else {
                mediaIndicatorFadeOut = ObjectAnimator.ofFloat(mediaTypeIndicator, "alpha",1f,0f);
            }
        }
    }

    /**
     * 显示或者隐藏控制条
     */
    private void toggleBars() {
        // Both branches act the same: only the top panel toggles, and the bottom panel is left
        // alone. When the panel is visible, hiding goes through the handler, and any queued hide
        // is removed first so only one runs.
        if(readOnly){
            if(topPanel.getVisibility() == GONE){

                prepareAnimation(animTop,true);
                topPanel.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(topPanel, VISIBLE);

                // The indicator fades in only if it is visible. Its alpha is animated, not its
                // visibility.
                topPanel.startAnimation(topInAnimation);

                if (mediaTypeIndicator.getVisibility() == VISIBLE){
                    mediaIndicatorFadeIn.start();
                }

            }else{
                messageHandler.removeMessages(hidePanelMessage);
                messageHandler.sendEmptyMessage(hidePanelMessage);
            }
            return;
        }
        if (topPanel.getVisibility() == GONE) {
            prepareAnimation(animTop,true);
            topPanel.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(topPanel, VISIBLE);
            topPanel.startAnimation(topInAnimation);
            if (mediaTypeIndicator.getVisibility() == VISIBLE){
                mediaIndicatorFadeIn.start();
            }
        } else {
            messageHandler.removeMessages(hidePanelMessage);
            messageHandler.sendEmptyMessage(hidePanelMessage);
        }

    }


    /**
     * Bound to the main looper, so the bar, the counter and the title are always changed on the UI
     * thread, even when a message is sent from elsewhere. Posts are handled after the current work
     * finishes, not at once.
     */
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message message) {
            if (message.what == hidePanelMessage) {
                if(readOnly){
                    if(topPanel.getVisibility() == VISIBLE){
                        prepareAnimation(animTop , false);
                        // The out animation starts before the panel is set to GONE. A parent view
                        // keeps drawing a child that is disappearing while its animation runs, so
                        // the slide-out is still seen.
                        topPanel.startAnimation(topOutAnimation);
                        topPanel.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(topPanel, GONE);
                        if (mediaTypeIndicator.getVisibility() == VISIBLE){
                            mediaIndicatorFadeOut.start();
                        }
                    }
                }else{
                    if (topPanel.getVisibility() == VISIBLE) {
                        prepareAnimation(animTop , false);
                        topPanel.startAnimation(topOutAnimation);
                        topPanel.setVisibility(GONE);
                        VdsAgent.onSetViewVisibility(topPanel, GONE);

                        if (mediaTypeIndicator.getVisibility() == VISIBLE){
                            mediaIndicatorFadeOut.start();
                        }

                    }
                }
            }else if (message.what == updateCounterMessage) {
                synchronized (dataLock) {
                    if (bitmapBeans != null) {
                        // arg1 holds the 1-based page number. It is capped at the list size
                        // because the list may have shrunk since the message was posted; for
                        // example, arg1 6 with 5 items shows "5/5".
                        int bitmapCount = message.arg1;

                        if (bitmapCount > bitmapBeans.size()) {
                            bitmapCount = bitmapBeans.size();
                        }

                        String titleText = bitmapCount + "/" + bitmapBeans.size();
                        titleView.setText(titleText);
                    }
                }
            }else if(message.what == updateTitleMessage){
                // A title message with no object clears the title.
                titleView.setText(message.obj != null ? message.obj.toString() : null);
            }
            super.handleMessage(message);
        }
    };


    /**
     * Public tap handler: the first tap only dismisses a visible hint, and later taps toggle the
     * bar.
     */
    public void toggleControls() {
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            hintView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(hintView, View.GONE);
        } else {
            toggleBars();
        }
    }

    /**
     * 当页卡切换或选中预览界面
     *
     * @param position
     */
    private void onPageChanged(final int position) {
        // The counter is updated through the handler, not set directly, so the text is always
        // changed on the main thread.
        android.os.Message message =
                android.os.Message.obtain(messageHandler,
                        updateCounterMessage);
        // Converts the 0-based index to the number shown. Index 0 of 12 items shows "1/12".
        message.arg1 = position + 1;
        messageHandler.sendMessage(message);
        setOprationVisible(position);
        // Stops every attached inline video except the one at the new position. That page is
        // played after the loop, so the others stop before it starts.
        final int childCount = viewPager.getChildCount();
        PlayImageView playImageView = null;
        for (int index = 0; index < childCount; index++) {
            View childView = viewPager.getChildAt(index);
            if (childView instanceof PlayImageView) {
                PlayImageView pv = (PlayImageView) childView;
                int playPosition = pv.getPosition();
                if (playPosition != position) {
                    pv.stop();
                } else {
                    playImageView = pv;
                }
            }
        }

        if (playImageView != null) {
            playImageView.play();
        }
    }

    private void setOprationVisible(final int position) {
        synchronized (dataLock) {
        }
    }


    /**
     * 增加Bitmap到预览列表的开头
     *
     * @param uri
     */
    public void insertBitmapFromUri(Uri uri) {
        // With no list loaded (before loading or after release) there is nothing to add to, so the
        // activity is closed.
        synchronized (dataLock) {
            if (bitmapBeans == null) {
                activity.finish();
                return;
            }
            // If decoding fails and returns null, the uri is ignored and the pager is left as it
            // was.
            BitmapBean bitmapBean = BitmapDecoder.decodeUri(getContext(), uri);
            if (bitmapBean != null) {
                bitmapBeans.add(0, bitmapBean);
                pagerAdapter.notifyDataSetChanged();
                // The new item goes at index 0. The adapter is attached again and the pager jumps
                // to 0, with onPageChanged called directly because onPageSelected may not fire for
                // index 0.
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0, true);
                onPageChanged(0);
            }
        }
    }

    /**
     * 返回当前数据的副本
     *
     * @return
     */
    public ArrayList<BitmapBean> getData() {
        // Returns a new list holding the same BitmapBean objects in the same order. Changes to the
        // returned list do not reach the pager, but changes to the beans do. Returns null when no
        // list is loaded.
        synchronized (dataLock) {
            if (bitmapBeans != null) {
                int size = bitmapBeans.size();

                ArrayList<BitmapBean> copy = new ArrayList(size);

                for (int count = 0; count < size; count++) {
                    copy.add(bitmapBeans.get(count));
                }
                return copy;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取当前图片位置
     */
    public int getPosition() {
        // Falls back to 0 when the pager is null.
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        } else return 0;
    }

    /**
     * 更新图片列表
     *
     * @param list
     * @param startIndex
     */
    public void updateBitmapList(final ArrayList<BitmapBean> list, final int startIndex, int startWidth, int startHeight) {
        // Keeps the caller's list object itself, so deletions made here change that same list.
        synchronized (dataLock) {
            bitmapBeans = list;
            if (bitmapBeans == null || bitmapBeans.size() == 0) {
                setEmptyGalleryViewVisibility(true);
            }else {
                setEmptyGalleryViewVisibility(false);
                // startWidth and startHeight do not affect the result. The start index is clamped
                // to size - 1 exactly as in the load callbacks.
                int startPosition = Math.min(bitmapBeans.size() - 1, startIndex);
                // Turns paging back on for views built with loadData false.
                viewPager.setPagingEnabled(true);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(startPosition);
                onPageChanged(startPosition);
            }
        }
    }

    /**
     * Supplies a list from outside. The title shows the first file's name instead of a counter
     * until the page changes.
     */
    public void setData(final ArrayList<BitmapBean> list) {
        synchronized (dataLock) {
            dataFromExternal = true;
            bitmapBeans = list;
            // An empty or null external list closes the preview at once.
            if (bitmapBeans == null || bitmapBeans.size() == 0) {
                activity.finish();
            }else {
                setEmptyGalleryViewVisibility(false);
                viewPager.setPagingEnabled(true);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(0);

                // A missing first bean or path also finishes the activity, because the title is
                // taken from that path.
                BitmapBean topBean = bitmapBeans.get(0);
                if(topBean == null || topBean.path == null){
                    activity.finish();
                    return;
                }

                // Takes the text after the last separator. For example, "/sdcard/DCIM/a.jpg" gives
                // "a.jpg", and a path with no separator is used whole.
                int indexA = topBean.path.lastIndexOf(File.separator);
                String topName = indexA == -1 ? topBean.path : topBean.path.substring(indexA + 1,topBean.path.length());
                Message msg = Message.obtain(messageHandler, updateTitleMessage, topName);
                messageHandler.sendMessage(msg);
            }
        }
    }
    /**
     * 清理显示的图片
     */
    private void clearBitmaps() {
        // Like releaseResources, but the list object is kept (emptied, not nulled) and the
        // PreviewManager callback is left in place.
        synchronized (dataLock) {
            if (viewPager != null) {
                clearTiledViews();
                viewPager.setAdapter(null);
            }
            if (bitmapBeans != null) {
                bitmapBeans.clear();
            }
        }
    }

    /**
     * 后台读取所有的预览内容
     *
     * @param startPosition
     */
    public void startLoading(int startPosition, boolean isCameraPreview) {
        // Locks the shared PreviewManager so the loading check and the action taken on it cannot
        // interleave with other users of the manager.
        synchronized (PreviewManager.getInstance()) {
            // A new query starts only when the manager is not already loading. Otherwise a
            // callback is registered and the spinner is shown, and it is dismissed when a load
            // result is applied.
            if (!PreviewManager.getInstance().isLoading()){
                loadAllBitmaps(startPosition,isCameraPreview).execute();
            }else {
                PreviewManager.getInstance().setCallback(new PreviewManager.Callback() {});
                showProgressDialog();
            }
        }
    }

    /**
     * Built on first use and then cached. The ViewStub is inflated when present. Once inflated, a
     * stub leaves the view tree, so the fallback looks up the inflated layout by its own id.
     */
    private View getEmptyGalleryView() {
        if (emptyGalleryView == null) {
            ViewStub vs = findViewById(R.id.empty_gallery_viewstub_id);
            if (vs != null) {
                emptyGalleryView = vs.inflate();
            } else {
                emptyGalleryView = findViewById(R.id.empty_gallery_layout_id);
            }

            if (emptyGalleryView != null) {
                TextView title = emptyGalleryView.findViewById(R.id.empty_title);
                TextView content = emptyGalleryView.findViewById(R.id.empty_content);
                View captureButton = emptyGalleryView.findViewById(R.id.empty_bt);
                title.setText(R.string.gallery_empty_title);
                content.setText(R.string.gallery_empty_content);
                captureButton.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(captureButton, View.VISIBLE);
                // The capture button sends the user back to the camera screen with the same
                // CLEAR_TOP and SINGLE_TOP flags as the photo button.
                captureButton.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                     //跳转至主界面
                        Intent homeIntent = new Intent(activity, MainActivity.class);

                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(homeIntent);

                    }
                });
            }
        }

        return emptyGalleryView;
    }

    /**
     * 没有数据时候，显示相册按钮
     *
     * @param visible
     */
    private void setEmptyGalleryViewVisibility(boolean visible) {
        // Both readOnly branches are the same. Empty state dims share, edit and delete to alpha
        // 0.6, disables them, clears the title and shows the empty view.
        if (visible) {
            if (readOnly) {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);
            } else {
                shareButton.setAlpha(0.6f);
                shareButton.setEnabled(false);
                editButton.setAlpha(0.6f);
                editButton.setEnabled(false);
                deleteButton.setAlpha(0.6f);
                deleteButton.setEnabled(false);
            }
            // Clears the title so an old "n/total" counter does not stay over an empty gallery.
            titleView.setText(null);
            View emptyView = getEmptyGalleryView();
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        } else {
            // Buttons are restored only if the empty view was ever created. Before that they were
            // never dimmed, so there is nothing to undo.
            if (emptyGalleryView != null) {
                if (readOnly) {
                    shareButton.setAlpha(1f);
                    shareButton.setEnabled(true);
                    editButton.setAlpha(1f);
                    editButton.setEnabled(true);
                    deleteButton.setAlpha(1f);
                    deleteButton.setEnabled(true);
                } else {
                    shareButton.setAlpha(1f);
                    shareButton.setEnabled(true);
                    editButton.setAlpha(1f);
                    editButton.setEnabled(true);
                    deleteButton.setAlpha(1f);
                    deleteButton.setEnabled(true);
                }
                emptyGalleryView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(emptyGalleryView, View.GONE);

            }
        }
    }

    /**
     * 底部面板
     */
    private View bottomPanelRef;

    /**
     * 图片预览viewpager的适配器
     */
    public class PreviewPagerAdapter extends PagerAdapter {

        /**
         * Set to -1 in the constructor and in notifyDataSetChanged, and never to anything else
         * here. getItemPosition therefore always reports POSITION_NONE, and every refresh rebuilds
         * all pages.
         */
        private int cachedPosition;
        private Context context;

        /**
         * Resets the cached position before the base class asks getItemPosition about each
         * existing page.
         */
        @Override
        public void notifyDataSetChanged() {
            cachedPosition = -1;
            super.notifyDataSetChanged();
        }

        public PreviewPagerAdapter(Context context) {
            this.context = context;
            cachedPosition = -1;
        }

        /**
         * Reads the size under dataLock, so the count matches the list the click and load code is
         * changing. A null list counts as 0 pages.
         */
        @Override
        public int getCount() {
            synchronized (dataLock){
                if ( bitmapBeans == null) {
                    return 0;
                }
                return bitmapBeans.size();
            }
        }

        /**
         * POSITION_NONE tells ViewPager to destroy the page and call instantiateItem again.
         * POSITION_UNCHANGED keeps it.
         */
        @Override
        public int getItemPosition(Object item) {
            if ( cachedPosition == -1){
                return POSITION_NONE;
            }else if (item instanceof PositionProvider) {
                int myPosition = ((PositionProvider)item).getPosition();
                if (myPosition == cachedPosition) {
                    return POSITION_NONE;
                }
            }

            return POSITION_UNCHANGED;
        }

        /**
         * Each page view is also the key object returned by instantiateItem.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * 预取图片并记录图片尺寸，失败时标记为无效
         *
         * @param bitmap
         */
        private void preloadBitmap(final BitmapBean bitmap){
                // Prefetches the file and, when the result is a Bitmap, writes its width and
                // height into the bean under dataLock. Any other result marks the bean invalid, so
                // later share taps show the broken toast and later page builds show the error
                // view.
                ImageLoader.prefetch(activity, bitmap.path, new ImageLoader.LoadCallback() {

                    @Override
                    public void onResult(Object object) {
                        synchronized (dataLock){
                            if (object != null && object instanceof Bitmap){
                                bitmap.width = ((Bitmap) object).getWidth();
                                bitmap.height = ((Bitmap) object).getHeight();
                            }else {
                                bitmap.valid = false;
                            }
                        }
                    }
                });
        }

        /**
         * 预加载图片的前后几张
         *
         * @param index
         * @param playImageView
         * @param controlsVisible
         */
        private void preloadAround(int index,View playImageView ,boolean controlsVisible) {
            // Handles the page itself, then up to three neighbours in the drag direction. Large
            // images and GIFs are skipped, because they are loaded by their own views. A neighbour
            // that is already invalid is not prefetched and gets no error view.
            BitmapBean bitmapBean;
            int nextIndex;
            boolean nextIsLarge;
            boolean nextIsGif;
            // Page 0 handles only itself. No neighbours are prefetched in either direction.
            if (index == 0) {
                bitmapBean = bitmapBeans.get(index);
                if (MediaTypeUtil.isLargeImage(bitmapBean.mediaType) || MediaTypeUtil.isGif(bitmapBean.mediaType)) {
                }else if(bitmapBean.valid) {
                    preloadBitmap(bitmapBean);
                }else {
                    showLoadError(playImageView);
                }
            } else {
                bitmapBean = bitmapBeans.get(index);
                if (MediaTypeUtil.isLargeImage(bitmapBean.mediaType) || MediaTypeUtil.isGif(bitmapBean.mediaType)) {

                }else if(bitmapBean.valid){
                    preloadBitmap(bitmapBean);
                }else {
                    showLoadError(playImageView);
                }

                // Forward order runs from farthest to nearest: index+3, +2, +1, each checked
                // against the list size. For example, index 4 in 6 items skips 7 and 6 and
                // prefetches only 5.
                if (controlsVisible) {
                    nextIndex = index + 3;
                    if (nextIndex < bitmapBeans.size()) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                    nextIndex = index + 2;
                    if (nextIndex < bitmapBeans.size()) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                    nextIndex = index + 1;
                    if (nextIndex < bitmapBeans.size()) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                } else {
                    // The backward check is "> 0", so item 0 is never prefetched backward. For
                    // example, at index 2, -1 and 0 are skipped and only 1 is prefetched.
                    nextIndex = index - 3;
                    if (nextIndex > 0) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                    nextIndex = index - 2;
                    if (nextIndex > 0) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                    nextIndex = index - 1;
                    if (nextIndex > 0) {
                        bitmapBean = bitmapBeans.get(nextIndex);
                        nextIsLarge = MediaTypeUtil.isLargeImage(bitmapBean.mediaType);
                        nextIsGif = MediaTypeUtil.isGif(bitmapBean.mediaType);
                        if (!nextIsLarge && !nextIsGif && bitmapBean.valid) {
                            preloadBitmap(bitmapBean);
                        }
                    }
                }
            }
        }

        /**
         * 预加载相邻的大图
         * @param selIndex
         * @param controlsVisible
         */
        private void preloadAdjacent(final int selIndex,boolean controlsVisible){
            // The partner of preloadAround for large images only. It looks two and three pages
            // away in the drag direction and prefetches with no callback, so no size is recorded
            // and no bean is marked invalid.
            BitmapBean sub;
            int nextIndex;
            boolean nextIsLarge;
            // Forward: index+3 and +2 below the size. With 8 items and selIndex 5, index 8 is
            // skipped and 7 is prefetched if it is a valid large image.
            if (controlsVisible) {
                nextIndex = selIndex + 3;
                if (nextIndex < bitmapBeans.size()) {
                    sub = bitmapBeans.get(nextIndex);
                    nextIsLarge = MediaTypeUtil.isLargeImage(sub.mediaType);
                    if (nextIsLarge && sub.valid) {
                        ImageLoader.prefetch(activity, sub.path, null);
                    }
                }
                nextIndex = selIndex + 2;
                if (nextIndex < bitmapBeans.size()) {
                    sub = bitmapBeans.get(nextIndex);
                    nextIsLarge = MediaTypeUtil.isLargeImage(sub.mediaType);
                    if (nextIsLarge && sub.valid) {
                        ImageLoader.prefetch(activity, sub.path, null);
                    }
                }
            } else {
                // Backward uses the same "> 0" bound as preloadAround, so index 0 is never
                // prefetched here.
                nextIndex = selIndex - 3;
                if (nextIndex > 0) {
                    sub = bitmapBeans.get(nextIndex);
                    nextIsLarge = MediaTypeUtil.isLargeImage(sub.mediaType);
                    if (nextIsLarge && sub.valid) {
                        ImageLoader.prefetch(activity, sub.path, null);
                    }
                }
                nextIndex = selIndex - 2;
                if (nextIndex > 0) {
                    sub = bitmapBeans.get(nextIndex);
                    nextIsLarge = MediaTypeUtil.isLargeImage(sub.mediaType);
                    if (nextIsLarge && sub.valid) {
                        ImageLoader.prefetch(activity, sub.path, null);
                    }
                }
            }
        }

        /**
         * 显示图片或视频加载出错(无法播放、浏览)
         * @param pageView 页面视图
         */
        private void showLoadError(View pageView ) {
            // The three page types get the same error layout: a message placed below
            // R.id.display_view, the display view shrunk to wrap_content with the broken icon, and
            // the bottom padding moved. Any other view type is left as it is.
            if(pageView instanceof BitmapImageView){
                BitmapImageView preview = (BitmapImageView)pageView;
                TextView textView = new TextView(context);
                textView.setText(R.string.image_broken);
                textView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.BELOW,R.id.display_view);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
                preview.getDisplayLayout().addView(textView,textParams);
                ImageView imageView = preview.getDisplayView();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                preview.getImageView().setImageResource(R.color.transparent);
                preview.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            }else if(pageView instanceof VideoImageView){
                VideoImageView preview = (VideoImageView)pageView;
                TextView textView = new TextView(context);
                textView.setText(R.string.video_broken);
                textView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.BELOW,R.id.display_view);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
                preview.getDisplayLayout().addView(textView,textParams);
                ImageView imageView = preview.getDisplayView();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                preview.getVideoImageView().setImageResource(R.color.transparent);
                preview.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
                preview.hidePlayVideo();
            }else if(pageView instanceof TiledBitmapView){
                TiledBitmapView preview = (TiledBitmapView)pageView;

                TextView textView = new TextView(context);
                textView.setText(R.string.image_broken);
                textView.setTextColor(Integer.MAX_VALUE);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.BELOW,R.id.display_view);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textParams.topMargin = getResources().getDimensionPixelSize(R.dimen.load_error_margin_top);
                preview.getDisplayLayout().addView(textView,textParams);
                ImageView imageView = preview.getDisplayView();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();
                imageParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(imageParams);
                imageView.setBackgroundDrawable(null);
                imageView.setImageResource(R.drawable.load_image_broken);
                preview.setDisplayLayoutPaddingBottom(R.dimen.load_error_move);
            }
        }

        /**
         * 加载预览图片
         */
        private void loadPreviewImage(final DisplayViewProvider provider, final BitmapBean bitmapBean){
            // Loads the file into the provider's display view. The callback checks for failure
            // and, when the load failed, puts up a placeholder instead of an empty page.
            final ImageView imageView = provider.getDisplayView();
            ImageLoader.display(activity, bitmapBean.path, -1, imageView, new ImageLoader.LoadCallback() {
                @Override
                public void onResult(Object result) {
                    // The placeholder is used only if nothing was drawn: a null result with no
                    // drawable already on the view. It is sized by computeSize against the
                    // activity's screen width and height, with sizes[0] as the width and sizes[1]
                    // as the height, and centered without scaling.
                    if (result == null && imageView.getDrawable() == null) {
                        int[] sizes = BitmapDecoder.computeSize(bitmapBean, PicturePreviewActivity.screenWidth, PicturePreviewActivity.screenHeight);
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        params.height = sizes[1];
                        params.width = sizes[0];
                        imageView.setLayoutParams(params);
                        imageView.setBackgroundResource(R.color.image_background);
                        imageView.setImageResource(R.drawable.image_default);
                    }
                }
            });
        }

        /**
         * Builds the page for one list index. The choice goes by media type: GIF, large image,
         * ordinary image, then for other types either inline video or external video. Each page
         * keeps its index through setPosition, and updateMenu is called with the current item.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Held for the whole build so the bean read and the prefetch helpers see one
            // consistent list.
            synchronized (dataLock){
                final BitmapBean bitmapBean = bitmapBeans.get(position);
                int mediaType = bitmapBean.mediaType;
                final boolean isPhoto = MediaTypeUtil.isImage(mediaType);
                if(isPhoto) {
                    //1、动态图片用BitmapImageView方式展示
                    if (MediaTypeUtil.isGif(mediaType)) {
                        // GIFs skip loadPreviewImage and preloadAround. The file is set straight
                        // from its path as a uri, and only the prefetch of nearby large images
                        // runs.
                        BitmapImageView preview = new BitmapImageView(context);
                        preview.getImageView().setImageURI(Uri.parse(bitmapBean.path));
                        preview.getImageView().setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View pageView, float x, float y) {

                                if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                                    hintView.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(hintView, View.GONE);
                                } else {
                                    toggleBars();
                                }

                            }
                        });

                        // The current page is appended to the end of the pager's children; every
                        // other page is inserted at index 0.
                        if (viewPager.getCurrentItem() == position) {
                            container.addView(preview);
                        } else {
                            container.addView(preview, 0);
                        }

                        // The loop count is set only when the view produced a GifDrawable. Other
                        // drawables are left as they are.
                        Drawable drawable = preview.getImageView().getDrawable();
                        if (drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            gifDrawable.setLoopCount(0xffff);
                        }
                        preloadAdjacent(position, controlsVisible);
                        preview.setPosition(position);
                        pageHelper.updateMenu(container, viewPager.getCurrentItem());
                        return preview;
                    }
                    // Large images use a tiled view from the menu helper. On success the spinner
                    // is hidden; on failure the error layout is applied.
                    if (MediaTypeUtil.isLargeImage(mediaType)) {//2、大图用TiledBitmapView方式展示
                        final TiledBitmapView preview = pageHelper.createTiledView(activity);
                        preview.getImageView().setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View pageView, float x, float y) {

                                if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                                    hintView.setVisibility(View.GONE);
                                    VdsAgent.onSetViewVisibility(hintView, View.GONE);
                                } else {
                                    toggleBars();
                                }

                            }
                        });
                        ImageLoader.displayLarge(activity, bitmapBean.path, -1, preview.getImageView(), new ImageLoader.LoadCallback() {
                            @Override
                            public void onResult(Object result) {
                                if (result != null) {
                                    preview.hideLoading();
                                } else {
                                    // Any exception from building the error layout is swallowed,
                                    // so a failed load cannot crash the page.
                                    try {
                                        showLoadError(preview);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                        if (viewPager.getCurrentItem() == position) {
                            container.addView(preview);
                        } else {
                            container.addView(preview, 0);
                        }
                        preloadAdjacent(position, controlsVisible);
                        preview.setPosition(position);
                        pageHelper.updateMenu(container, viewPager.getCurrentItem());
                        return preview;
                    }
                    //普通图片用BitmapImageView方式展示
                    BitmapImageView preview = new BitmapImageView(context);
                    // Ordinary images get both prefetch passes: preloadAround for itself and its
                    // neighbours, then preloadAdjacent for nearby large images.
                    loadPreviewImage(preview, bitmapBean);
                    preview.getImageView().setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                        @Override
                        public void onViewTap(View pageView, float x, float y) {
                            if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                                hintView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(hintView, View.GONE);
                            } else {
                                toggleBars();
                            }
                        }
                    });
                    if (viewPager.getCurrentItem() == position) {
                        container.addView(preview);
                    } else {
                        container.addView(preview, 0);
                    }

                    preloadAround(position, preview, controlsVisible);
                    preloadAdjacent(position, controlsVisible);
                    preview.setPosition(position);
                    pageHelper.updateMenu(container, viewPager.getCurrentItem());
                    return preview;
                }

                // Videos split by what VideoFileUtil.isVideoFile reports about the path. A match
                // gets an inline PlayImageView, and anything else gets a cover image whose play
                // button launches the video by uri.
                if (VideoFileUtil.isVideoFile(bitmapBean.path)) {
                    final PlayImageView preview = new PlayImageView(context);
                    // 图片加载及视频封面展示
                    loadPreviewImage(preview,bitmapBean);
                    preview.setVideoImageViewListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View pageView) {
                            VdsAgent.onClick(this, pageView);

                            if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                                hintView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(hintView, View.GONE);
                            } else {
                                toggleBars();
                            }

                        }
                    });

                    // bind receives the container and whether this page is current. Unlike the
                    // other branches, there is no addView call here.
                    preview.bind(container, bitmapBean, viewPager.getCurrentItem() == position);
                    preloadAround(position, preview, controlsVisible);
                    preloadAdjacent(position, controlsVisible);
                    preview.setPosition(position);
                    // Only the current page starts playing at once. Other pages are started later
                    // by onPageChanged when they are selected.
                    if (position == viewPager.getCurrentItem()) {
                        preview.play();
                    }
                    pageHelper.updateMenu(container, viewPager.getCurrentItem());
                    return preview;
                } else {
                    // Same tap-to-toggle behaviour as the other pages, plus a separate play
                    // control that launches the video by uri.
                    final VideoImageView preview = new VideoImageView(context);
                    // 图片加载及视频封面展示
                    loadPreviewImage(preview,bitmapBean);

                    preview.setPlayVideoListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View pageView) {
                            VdsAgent.onClick(this, pageView);
                            // Reads the bean at the page's saved index when the tap happens, not
                            // when the page is built.
                            BitmapDecoder.playVideo(context,bitmapBeans.get(position).uri);
                        }
                    });


                    preview.setVideoImageViewListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View pageView) {
                            VdsAgent.onClick(this, pageView);

                            if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
                                hintView.setVisibility(View.GONE);
                                VdsAgent.onSetViewVisibility(hintView, View.GONE);
                            } else {
                                toggleBars();
                            }

                        }
                    });

                    if (viewPager.getCurrentItem() == position) {
                        container.addView(preview);
                    } else {
                        container.addView(preview, 0);
                    }

                    preloadAround(position, preview, controlsVisible);
                    preloadAdjacent(position, controlsVisible);
                    preview.setPosition(position);

                    pageHelper.updateMenu(container, viewPager.getCurrentItem());
                    return preview;
                }
            }

        }

        /**
         * Each removed page is cleaned up by type. Video playback is paused first, the view is
         * removed, and a tiled view is recycled afterwards. The menu is then updated for the
         * current item.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            View view = (View) obj;
            if (view instanceof PlayImageView) {// 当从容器删除播放view时，暂停播放
                ((PlayImageView) view).pause();
            }
            // Recycling comes only after removal, so the tiled view is already detached when its
            // resources are freed.
            container.removeView(view);
            if (view instanceof TiledBitmapView) {
                ((TiledBitmapView) view).recycle();
            }

            pageHelper.updateMenu(container, viewPager.getCurrentItem());

        }

    }

    //do nothing
    private void doNothing(){
        return;
    }


    /**
     * Sets the camera icon only while the photo button is visible. The GIF icon and the pager
     * background are always set.
     */
    public void resetIcons() {
        if (photoButton.getVisibility() == View.VISIBLE)
            photoButton.setImageResource(R.drawable.preview_iocn_cam);
        gifButton.setImageResource(R.drawable.preview_iocn_changegif);

        viewPager.setBackgroundResource(R.drawable.preview_main_bg);
    }
}
