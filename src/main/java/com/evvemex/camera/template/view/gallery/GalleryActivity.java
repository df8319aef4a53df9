/*
 * Runs a two-page photo picker: page 0 holds a GalleryFragment and page 1 an OtherGalleryFragment,
 * with a bottom strip that collects picks for collage, freestyle, template and lock-background
 * flows. parseIntent turns the launching action into entryMode, and most later choices branch on
 * that number through the isXxxMode predicates: tip strings, pick type code, which CollageActivity
 * entry to call and the analytics tag. The fragments report back through stateListener and
 * tabSwitchListener, while tab taps and pager swipes both end in saveShownById or selectTabQuiet,
 * which set currentTabIndex and reload that page. addSelectedImage and the strip's close buttons
 * keep selectedBeans, selectedItems and each ThumbnailBean's selected count in step.
 * groupImagesByDate turns a thumbnail list into alternating StoreTag headers and rows of images.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.components.BaseActivity;
import com.components.MainActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.template.bean.StoreOnlineBean;
import com.evvemex.camera.template.util.gallery.common.GalleryRowItem;
import com.evvemex.camera.template.view.XFragment;
import com.evvemex.camera.template.view.collage.CollageActivity;
import com.evvemex.camera.template.view.collage.MagazineListItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.immersionbar.ImmersionBar;
import com.money.common.ui.widget.ripple.RippleTextView;

import defaultpackage.MediaTypeHelper;
import defaultpackage.PermissionHelper;
import defaultpackage.ToastUtils;
import defaultpackage.NetworkUtils;
import defaultpackage.CalendarDay;
import defaultpackage.BitmapDecoder;
import defaultpackage.MagazineCache;
import defaultpackage.StoreManager;
import defaultpackage.AppPreferences;
import defaultpackage.StoreTag;
import defaultpackage.DownloadManager;
import defaultpackage.DownloadCallback;
import defaultpackage.ImageFlyHelper;
import defaultpackage.TemplateCache;
import defaultpackage.XFragmentPagerAdapter;
import defaultpackage.StateListener;
import defaultpackage.MarkerInterface;
import defaultpackage.IndexListener;
import defaultpackage.CenteredImageSpan;
import defaultpackage.AppContext;
import defaultpackage.ImageLoader;
import defaultpackage.DelayedTask;
import defaultpackage.DensityUtils;
import defaultpackage.Analytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GalleryActivity extends BaseActivity implements MarkerInterface {

    /**
     * Loaded once from the application context when the class is first used; onStart rewrites all
     * three from the current resources, and groupImagesByDate uses them both as header text and as
     * keys in the image start position map.
     */
    public static String todayString = AppContext.getContext().getString(R.string.today);
    public static String yesterdayString = AppContext.getContext().getString(R.string.yesterday);
    public static String thisMonthString = AppContext.getContext().getString(R.string.this_month);
    public static String sponsoredString = "sponsored";
    /**
     * Suffix joined to a section key with an underscore, so the extra entry for today is stored
     * under todayString + "_ad".
     */
    public static String adString = "ad";
    /**
     * Page callbacks handed to both fragments; onPhotoBtnClicked also calls onPageScrolled
     * directly for pages 0 and 1 so both pages may load.
     */
    private IndexListener tabSwitchListener = new IndexListener() {

        // A selection report for the tab already shown re-runs saveShownById, which clears any
        // selection and reloads that page.
        @Override
        public void onPageSelected(int position) {
            if (position == currentTabIndex) {
                saveShownById(currentTabIndex);
            }
        }

        // Page 1 in mode 1, the mode in which updateTabStyle titles the page with a folder name,
        // marks its current item checked instead of enabling loading; every other case just lets
        // the fragment load.
        @Override
        public void onPageScrolled(int position) {
            if (position == 1) {
                OtherGalleryFragment fragment = (OtherGalleryFragment) fragments.get(1);
                if (fragment.getCurrentMode() == 1) {
                    fragment.setCurrentItemChecked(true);
                } else {
                    fragment.setCanLoad(true);
                }
            } else {
                XFragment fragment = fragments.get(position);
                fragment.setCanLoad(true);
            }
        }
    };
    /**
     * Receives check mode, scroll position, checked count and all-checked reports from either
     * fragment and mirrors them into the top bar and this activity's fields.
     */
    private StateListener stateListener = new StateListener() {

        @Override
        public void onCheckModeChanged(boolean checkMode) {
            // The normal panel goes INVISIBLE, keeping its layout space, while the checked panel
            // goes GONE when hidden; each visibility change is mirrored to VdsAgent right after
            // it.
            if (checkMode) {
                topPanel.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(topPanel, View.INVISIBLE);
                checkedTopPanel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(checkedTopPanel, View.VISIBLE);
            } else {
                topPanel.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(topPanel, View.VISIBLE);
                checkedTopPanel.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(checkedTopPanel, View.GONE);
            }
        }

        @Override
        public void onPositionChanged(boolean changed, int position) {
            // Kept for getSelectableCount, which subtracts it from selectedCount.
            scrollPosition = position;
        }

        @Override
        public void onCheckedCountChanged(boolean changed, int count) {
            selectedCount = count;
            // The counter reads checked over total for the current page, for example "3/120" when
            // 3 of 120 items are checked.
            selectedNumText.setText(count + "/" + fragments.get(currentTabIndex).getTotalCount());
            // On tab 0 an empty selection dims share and delete to 0.6 alpha, disables them and
            // leaves selection mode through clearGridSelection, which also resets isAllSelected.
            if (currentTabIndex == 0) {
                if (count == 0) {
                    shareButton.setAlpha(0.6F);
                    shareButton.setEnabled(false);
                    deleteButton.setAlpha(0.6F);
                    deleteButton.setEnabled(false);
                    ListGridAdapter adapter = fragments.get(currentTabIndex).getGridAdapter();
                    if (adapter != null) {
                        clearGridSelection(adapter);
                    }
                } else {
                    shareButton.setAlpha(1.0F);
                    deleteButton.setAlpha(1.0F);
                    shareButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            } else if (currentTabIndex == 1) {
                // Tab 1 in mode 1 treats both buttons like tab 0; in other modes only the delete
                // button changes, and share keeps whatever visibility updateTabStyle gave it.
                OtherGalleryFragment fragment = (OtherGalleryFragment) fragments.get(currentTabIndex);
                if (fragment.getCurrentMode() == 1) {
                    if (count == 0) {
                        shareButton.setAlpha(0.6F);
                        shareButton.setEnabled(false);
                        deleteButton.setAlpha(0.6F);
                        deleteButton.setEnabled(false);
                        fragment.clearSelection();
                    } else {
                        shareButton.setAlpha(1.0F);
                        deleteButton.setAlpha(1.0F);
                        shareButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                    }
                } else if (count == 0) {
                    deleteButton.setAlpha(0.6F);
                    deleteButton.setEnabled(false);
                    fragment.clearSelection();
                } else {
                    deleteButton.setAlpha(1.0F);
                    deleteButton.setEnabled(true);
                }
            }
        }

        @Override
        public void onAllCheckedChanged(boolean allChecked) {
            // Stored so onNumLayoutClicked can toggle from the fragment's current state rather
            // than from a stale value.
            isAllSelected = allChecked;
        }
    };

    /**
     * Resets both fragments first, then flips isAllSelected and applies it to the current page:
     * false becomes true, so setPageChecked(true) checks everything on that page.
     */
    @OnClick(R.id.num_layout)
    void onNumLayoutClicked() {
        refreshFragmentsTitle();
        isAllSelected = !isAllSelected;
        setPageChecked(isAllSelected);
    }

    /**
     * The current fragment gets the first chance to consume back, for example to leave a folder or
     * selection; only when it returns false does the activity run its leave hook and finish.
     */
    @OnClick(R.id.back)
    void onBackBtnClicked() {
        if (!fragments.get(currentTabIndex).handleBack(backButton)) {
            // fragment不响应，直接finish
            onLeaveHook();
            finish();
        }
    }

    /**
     * Cancel, share and delete all forward to the fragment on currentTabIndex, passing the pressed
     * view so the fragment can use it.
     */
    @OnClick(R.id.cancel)
    void onCancelBtnClicked() {
        fragments.get(currentTabIndex).cancelSelection(cancelButton);
    }

    @OnClick(R.id.share)
    void onShareBtnClicked() {
       fragments.get(currentTabIndex).shareSelected(shareButton);
    }

    @OnClick(R.id.delete)
    void onDeleteBtnClicked() {
        // Both fragments are reset before the current one deletes its selection.
        refreshFragmentsTitle();
        fragments.get(currentTabIndex).deleteSelected(deleteButton);
    }

    @OnClick(R.id.my_album)
    void onAlbumBtnClicked() {
        // Tapping the tab already shown does nothing; otherwise saveShownById clears selections
        // and switches to page 0.
        if (currentTabIndex != 0) {
            saveShownById(0);
        }
    }

    @OnClick(R.id.photo_bt)
    void onPhotoBtnClicked() {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front instead of
        // stacking a new one; this activity is not finished here.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Enables loading on both pages through the same path a pager scroll uses.
        tabSwitchListener.onPageScrolled(0);
        tabSwitchListener.onPageScrolled(1);
    }

    @OnClick(R.id.other_album)
    void onOtherAlbumBtnClicked() {
        // Resets both fragments' title state before switching to page 1, which tab 0's button does
        // not do.
        if (currentTabIndex != 1) {
            refreshFragmentsTitle();
            saveShownById(1);
        }
    }

    /**
     * Needs at least one selected bean. When templatePkgName is empty, which holds in every mode
     * except template mode, the collage opens at once. With a cached background it does too.
     * Otherwise a download starts, unless the status already counts as ready.
     */
    @OnClick(R.id.select_next)
    void onSelectNextBtnClicked() {
        // The task runs through runDelayedTask, which only calls execute, so the MAIN_THREAD flag
        // passed here decides where the body runs.
        if (selectedBeans.size() > 0) {
            runDelayedTask(new DelayedTask(DelayedTask.MAIN_THREAD) {

                @Override
                public void run() {
                    // This early return skips reportConfirmClick, so the confirm event is only
                    // tracked in template mode with a package name.
                    if (TextUtils.isEmpty(templatePkgName)) {
                        launchCollage();
                        return;
                    }
                    if (isBackgroundCached(templatePkgName)) {
                        launchCollage();
                    } else {
                        // When the status is not ready a download starts; TemplateDownloadCallback
                        // then calls launchCollage once progress reaches 100.
                        if (!isTemplateReady()) {
                            downloadTemplate();
                        }
                    }
                    reportConfirmClick();
                }
            });
        } else {
            ToastUtils.showToast(R.string.at_least_one_photo);
        }
    }

    /**
     * Request code 108 is used for template mode and 106 for the other collage modes;
     * onActivityResult finishes this screen when either returns RESULT_OK.
     */
    private void launchCollage() {
        // Template mode finishes this screen right after starting the collage, on every branch.
        if (isTemplateMode()) {
            if (TextUtils.isEmpty(templatePkgName)) {
                CollageActivity.startWithEntrance(this, selectedBeans, 108, entranceSource);
            } else {
                // With exactly templatePhotoCount picks the list is passed as is; with fewer,
                // fillSelectionList repeats the picks to fill every template slot.
                if (selectedBeans.size() == templatePhotoCount) {
                    CollageActivity.startWithTemplate(this, selectedBeans, templatePkgName, 108, entranceSource);
                } else {
                    fillSelectionList();
                    CollageActivity.startWithTemplate(this, pendingCollageBeans, templatePkgName, 108, entranceSource);
                }
            }
            finish();
        } else if (!isFreestyleMode() && !isAddFreestyleMode()) {
            // A single pick of type 4 or 1, the two types countVideoItems counts as video, is
            // refused with a toast; two or more picks of any mix go through.
            if (selectedBeans.size() == 1 && (selectedBeans.get(0).type == 4
                    || selectedBeans.get(0).type == 1)) {
                ToastUtils.showToast(R.string.at_least_two_video);
                return;
            }

            // A background category from the launching intent selects the background entry,
            // otherwise the plain entrance entry is used.
            if (selectedCategoryName != null) {
                CollageActivity.startWithBackground(this, selectedBeans, selectedCategoryName, selectedItemName, 106);
            } else {
                CollageActivity.startWithEntrance(this, selectedBeans, 106, entranceSource);
            }
        }
    }

    /**
     * An empty name returns false without asking MagazineCache.
     */
    private boolean isBackgroundCached(String pkgName) {
        return TextUtils.isEmpty(pkgName) ? false : MagazineCache.getInstance().hasPackage(pkgName);
    }

    /**
     * Statuses 2 and 3 from DownloadManager count as ready; every other status, including an
     * unknown package, returns false.
     */
    private boolean isTemplateReady() {
        int status = DownloadManager.getInstance().getStatus(templatePkgName);
        switch (status) {
            case 2:
            case 3: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Network is checked first, so an offline tap only shows a toast and never registers a
     * callback or shows the overlay.
     */
    private void downloadTemplate() {
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.net_connect_error);
            return;
        }
        if (isTemplateReady()) {
            return;
        }
        // The callback is created and registered at most once per activity, keyed by the
        // template's package name, so repeated taps do not add more listeners.
        if (templateDownloadCallback == null) {
            templateDownloadCallback = new TemplateDownloadCallback(templateBean.getPkgName(), this);
            DownloadManager.getInstance().addCallback(templateDownloadCallback);
        }
        // Starts the download and covers the screen with the detecting animation until the
        // callback hides it.
        DownloadManager.getInstance().download(templateBean, 5);
        showDetecting();
    }

    /**
     * Runs the task synchronously through execute; any thread switch is up to DelayedTask.
     */
    public void runDelayedTask(DelayedTask delayedTask) {
        delayedTask.execute();
    }

    /**
     * Does nothing when the strip is already empty; otherwise empties selectedBeans and the strip
     * and resets the tip text to a count of 0.
     */
    @OnClick(R.id.select_delete_all)
    void onSelectDeleteAllBtnClick() {
        if (selectedBeans.size() > 0) {
            selectedBeans.clear();
            selectScrollLayout.removeAllViews();
            // Tip strings come in four kinds: single versus several picks, and photo-only
            // (freestyle, add freestyle, template) versus photo-and-video. With max 9 in collage
            // mode the text becomes select_photos_videos(9, 0).
            if (maxSelectCount == 1) {
                if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                    selectTipsText.setText(getString(R.string.select_photo_one, maxSelectCount, selectedBeans.size()));
                } else {
                    selectTipsText.setText(getString(R.string.select_photo_video_one, maxSelectCount, selectedBeans.size()));
                }
            } else {
                if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                    selectTipsText.setText(getString(R.string.select_photos, maxSelectCount, selectedBeans.size()));
                } else {
                    selectTipsText.setText(getString(R.string.select_photos_videos, maxSelectCount, selectedBeans.size()));
                }
            }
            deleteAllButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(deleteAllButton, View.GONE);
            // Each thumbnail that was picked gets its selected count set back to 0, however many
            // times it was picked.
            for (SelectedItem item : selectedItems) {
                item.thumbnailBean.setSelectedCount(0);
            }
            // Both page adapters are redrawn so no thumbnail keeps a selection badge; missing
            // fragments or adapters are skipped.
            if (fragments != null && fragments.get(0) != null && fragments.get(0).getGridAdapter() != null) {
                fragments.get(0).getGridAdapter().notifyDataSetChanged();
            }
            if (fragments != null && fragments.get(1) != null && fragments.get(1).getGridAdapter() != null) {
                fragments.get(1).getGridAdapter().notifyDataSetChanged();
            }
        }
    }

    private String entranceSource;
    private String gifTitle;
    private GalleryViewPager viewPager;
    private TextView titleView;
    private ImageView backButton;
    private ImageView photoButton;
    private ImageView cancelButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    private RelativeLayout contentLayout;
    private View topPanel;
    private View checkedTopPanel;
    private TextView selectedNumText;
    private RippleTextView deleteAllButton;
    private ImageView superscriptIcon;
    private TextView myAlbumTab;
    private TextView otherAlbumTab;
    private View tabLineLayout;
    private View numLayout;
    private View bottomLine;
    private View selectBanner;
    private View galleryBannerLine;
    private PageScrollListener pageChangeListener;
    /**
     * Ordered list of picks handed to CollageActivity; parseIntent creates it only for the
     * collage, freestyle, template, lock-background and add-freestyle actions.
     */
    private ArrayList<BitmapBean> selectedBeans;
    private RelativeLayout detectingCover;
    private LottieAnimationView detectingAnimation;
    private HorizontalScrollView selectScrollView;
    private LinearLayout selectScrollLayout;
    private RippleTextView selectNextButton;
    private TextView selectTipsText;
    private StoreOnlineBean templateBean;
    /**
     * Set only in template mode from templateBean; an empty value makes launchCollage use the
     * plain entrance entry.
     */
    private String templatePkgName;
    /**
     * Number of photos the template expects; when above 0 it also becomes maxSelectCount and
     * maxVideoCount.
     */
    private int templatePhotoCount;
    /**
     * Stays -1 unless the sticker action passes a position, in which case initData shows a hint
     * toast.
     */
    private int autoScrollPosition = -1;
    /**
     * Padded copy of selectedBeans built by fillSelectionList; created once and kept for later
     * launches.
     */
    private   ArrayList<BitmapBean> pendingCollageBeans;
    /**
     * Registered with DownloadManager on the first download request and reused afterwards.
     */
    private DownloadCallback templateDownloadCallback;
    private AlertDialog permissionDialog;
    private AlertDialog confirmDialog;
    private LinearLayout selectLayout;
    private String stickerPackageName;
    private String categoryId;
    private boolean hasWithData;
    private ArrayList<ThumbnailBean> thumbnailBeans;
    private int selectedTextColor;
    private int normalTextColor;
    /**
     * Index 0 holds the GalleryFragment and index 1 the OtherGalleryFragment; several methods cast
     * by index, so the order is fixed.
     */
    private ArrayList<XFragment> fragments;
    private XFragmentPagerAdapter pagerAdapter;
    /**
     * Either 0 or 1; its first value comes from the "type" extra and it changes only in
     * saveShownById and selectTabQuiet.
     */
    private int currentTabIndex = 0;
    /**
     * Total pick limit, 15 unless the template's photo count or the IMAGE_NUM extra overrides it.
     */
    public int maxSelectCount = 15;
    /**
     * Limit on picks of type 1 or 4, checked by isSelectableType through countVideoItems.
     */
    public int maxVideoCount = 4;
    private String selectedItemName;
    private String selectedCategoryName;
    private String todayText = todayString;
    private String yesterdayText = yesterdayString;
    private String thisMonthText = thisMonthString;
    private boolean isAllSelected = false;
    /**
     * 0 for a plain gallery launch; parseIntent sets values 1 to 18, one per recognised action.
     */
    private int entryMode = 0;
    private String intentMimeType = null;

    private String packageName;

    private boolean hasPendingUpdate = false;
    private boolean isPermissionPending = false;

    /**
     * Created on the first addSelectedImage call; each entry ties a strip cell to its beans and
     * source tab.
     */
    private List<SelectedItem> selectedItems;
    /**
     * Last checked count reported by a fragment.
     */
    private int selectedCount = 0;
    /**
     * Read from the intent for the change- and add-freestyle actions; switches their pick type
     * code between "1" and "4".
     */
    private boolean gifSupported = true;
    private boolean showSelectBar = true;
    private String analyticsPageTag = "";
    /**
     * Set when a storage permission request is still outstanding; onResume, onActivityResult and
     * requestStoragePermission read and clear it.
     */
    private boolean pendingPermissionRequest = false;
    /**
     * Last position reported by a fragment; getSelectableCount subtracts it from selectedCount.
     */
    private int scrollPosition = 0;

    /**
     * Holds the activity only through a WeakReference, so the callback can outlive the activity;
     * each method returns quietly once the activity has been collected.
     */
    private static class TemplateDownloadCallback implements DownloadCallback {
        private WeakReference<GalleryActivity> activityRef;
        private String downloadName;

        public TemplateDownloadCallback(String downloadName, GalleryActivity activity) {
            activityRef = new WeakReference<>(activity);
            this.downloadName = downloadName;
        }

        /**
         * Falls back to "GalleryActivity" when no package name was given.
         */
        @Override
        public String getName() {
            return TextUtils.isEmpty(downloadName) ? "GalleryActivity" : downloadName;
        }

        @Override
        public void onDownloadProgress(String event, int progress) {
            GalleryActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Only a progress of exactly 100 acts: the template is saved as a magazine item, the
            // overlay hidden and the collage launched, which in template mode also finishes this
            // screen.
            if (progress == 100) {
                MagazineListItem.saveTemplate(StoreManager.toMagazineBean(activity.templateBean, "check"));
                activity.hideDetecting();
                activity.launchCollage();
            }
        }

        /**
         * A failure only shows a toast, and only while the activity is still reachable.
         */
        @Override
        public void onDownloadFailed(String event) {
            if (activityRef.get() != null) {
                GalleryActivity activity = activityRef.get();
                Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.filter_download_failed), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        }
    }

    //模板编辑-入口
    public static void launchTemplateEdit(Context context, StoreOnlineBean item, String entrance) {
        // Builds an explicit intent whose action parseIntent maps to template mode 13, carrying
        // the StoreOnlineBean that parseIntent reads back with getSerializableExtra.
        Intent intent = new Intent("com.photolab.camera.action.SELECT_IMAGE_TO_TEMPLATE");
        intent.setComponent(new ComponentName(context, GalleryActivity.class));
        intent.putExtra("com.photolab.camera.extra.EXTRA_DATA", item);
        intent.putExtra("EXTRA_MAIN_BTN_ENTRANCE", entrance);
        intent.setType("image/*");
        context.startActivity(intent);
    }

    //相册-入口
    public static void launchCollageChange(Activity activity, int pickType) {
        // Opens this screen in change-collage mode 5, with the caller's pickType as the request
        // code the result comes back under.
        Intent intent = new Intent("com.photolab.camera.action.CHANGE_IMAGE_TO_COLLAGE");
        intent.setComponent(new ComponentName(activity, GalleryActivity.class));
        intent.setType("image/*");
        activity.startActivityForResult(intent, pickType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the media observer that onResume registered.
        getContentResolver().unregisterContentObserver(mediaObserver);
        // A failure while releasing the template cache is printed and does not stop destruction.
        try {
            TemplateCache.getInstance().release();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets a white status bar with dark icons and lets the layout fit the system windows before
     * initData reads the intent and binds views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏初始化
        ImmersionBar mImmersionBar = ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true);
        mImmersionBar.init();
        initData();
    }

    /**
     * Order matters: parseIntent sets entryMode and maxSelectCount, which bindViews reads to pick
     * the strip and tip text, and loadIntentUris adds cells to the views bindViews found.
     */
    @Override
    public void initData() {
        parseIntent();
        bindViews();
        loadIntentUris();
        // Only the add-sticker action sets this position, so only that entry shows the hint.
        if (autoScrollPosition != -1) {
            Toast toast = Toast.makeText(this, "Choose your photo to add this", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
        // The permission request comes last; a refusal later leads to finish or to a reload
        // through the permission callbacks.
        requestStoragePermission();
        Analytics.trackEvent("TemplateAlbumShow", new String[]{"ifFirst", isFirstShow() ? "firstin" : "UnFirstin", "functionItem", "Template"});
    }

    /**
     * Only the lock-background mode preloads picks, taken from the URI_ARRAY extra; a missing or
     * empty array does nothing.
     */
    private void loadIntentUris() {
        if (isLockBackgroundMode()) {
            final ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra("com.photolab.camera.extra.URI_ARRAY");
            if (uris != null && uris.size() > 0) {
                // Decoding runs on a plain background thread, and each decoded bean is added on
                // the UI thread because addSelectedImage changes views.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        for (Uri uri : uris) {
                            // URIs that fail to decode are skipped, so the strip may hold fewer
                            // picks than the array had.
                            final BitmapBean bitmap = BitmapDecoder.decodeBitmapBean(AppContext.getContext(), uri);
                            if (bitmap == null) {
                                continue;
                            }
                            // fromGallery is false, so the duplicate check is skipped, but
                            // isSelectableType still applies the total and video limits.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addSelectedImage(new ThumbnailBean(bitmap.path, bitmap.date, true, bitmap.uri, bitmap.degree, bitmap.type), false, currentTabIndex, null);
                                }
                            });
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Branch order matters, since the first matching mode wins; the codes are returned as strings.
     */
    public String getPickTypeCode() {
        String pickTypeCode = "0";
        // isMultiSelectMode is true for every mode 1 to 18, so only mode 0 returns "0" here.
        if (!isMultiSelectMode()) {
            return pickTypeCode;
        }
        if (isPipEditMode()) {
            pickTypeCode = "1";
        } else if (isChangeCollageMode()) {
            pickTypeCode = "4";
        } else if (isChangeFreestyleMode() || isAddFreestyleMode()) {
            pickTypeCode = gifSupported?"1":"4";
        } else if (isPickToEditMode() || isPublishMode()) {
            // Pick-to-edit and publish modes get "1" below API 18 and "3" from API 18 on.
            if (Build.VERSION.SDK_INT < 18) {
                pickTypeCode = "1";
            } else {
                pickTypeCode = "3";
            }
        } else if (isBeautyEditMode()) {
            pickTypeCode = "1";
        } else if (isCollageMode()) {
            pickTypeCode = "0";
        } else if (isFreestyleMode()) {
            pickTypeCode = "1";
        } else if (isTemplateMode()) {
            pickTypeCode = "4";
        } else if (isBeautyOrBodyEditMode()) {
            pickTypeCode = "1";
        } else {
            String type = getIntentType();
            if (!TextUtils.isEmpty(type)) {
                if (type.equalsIgnoreCase("image/*") || MediaTypeHelper.isImage(MediaTypeHelper.getMediaType(type))) {
                    pickTypeCode = "1";
                } else if (type.equalsIgnoreCase("video/*") || MediaTypeHelper.isVideo(MediaTypeHelper.getMediaType(type))) {
                    pickTypeCode = "2";
                }
            }
        }
        return pickTypeCode;
    }

    public String getIntentType() {
        return intentMimeType;
    }

    /**
     * True for each value from 1 to 18 and false for 0.
     */
    public boolean isMultiSelectMode() {
        return entryMode == 2 || entryMode == 1 || entryMode == 3 || entryMode == 4 || entryMode == 14
                || entryMode == 5 || entryMode == 6 || entryMode == 7 || entryMode == 8 || entryMode == 9
                || entryMode == 12 || entryMode == 10 || entryMode == 11 || entryMode == 13 || entryMode == 15
                || entryMode == 16 || entryMode == 17 || entryMode == 18;
    }

    /**
     * Each predicate below tests one entryMode value; the mapping from intent action to value is
     * only in parseIntent.
     */
    public boolean isEditAndShareMode() {
        return entryMode == 3;
    }

    public boolean isPickToEditMode() {
        return entryMode == 6;
    }

    public boolean isPipEditMode() {
        return entryMode == 10;
    }

    public boolean isBeautyEditMode() {
        return entryMode == 11;
    }

    public boolean isBeautyOrBodyEditMode() {
        return entryMode == 17;
    }

    public boolean isPublishMode() {
        return entryMode == 7;
    }

    public boolean isCollageMode() {
        return entryMode == 4;
    }

    public boolean isFreestyleMode() {
        return entryMode == 14;
    }

    public boolean isTemplateMode() {
        return entryMode == 13;
    }

    public boolean isAddFreestyleMode() {
        return entryMode == 15;
    }

    public boolean isChangeCollageMode() {
        return entryMode == 5;
    }

    public boolean isChangeFreestyleMode() {
        return entryMode == 16;
    }

    public boolean isSwapEditMode() {
        return entryMode == 18;
    }

    public boolean isLockBackgroundMode() {
        return entryMode == 8;
    }

    public void setShowSelectBar(boolean show) {
        this.showSelectBar = show;
    }

    /**
     * Maps the intent action to entryMode and reads that action's extras; the picks list is
     * created only for the actions that use the bottom strip.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();

        // Pick-to-edit, publish, PIP, beauty, beauty-or-body and swap actions do not read the
        // intent type, so intentMimeType stays null for them.
        if ("android.intent.action.GET_CONTENT".equals(action)) {
            entryMode = 2;
            intentMimeType = intent.getType();
            getPickTypeCode();
        } else if ("android.intent.action.PICK".equals(action)) {
            entryMode = 1;
            intentMimeType = intent.getType();
            getPickTypeCode();
        } else if ("com.photolab.camera.action.IMAGE_PICK_TO_EDIT_AND_SHARE".equals(action)) {
            entryMode = 3;
            intentMimeType = intent.getType();
            getPickTypeCode();
        } else if ("com.photolab.camera.action.SELECT_IMAGE_TO_COLLAGE".equals(action)) {
            entryMode = 4;
            selectedCategoryName = intent.getStringExtra("com.photolab.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
            selectedItemName = intent.getStringExtra("com.photolab.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
            intentMimeType = intent.getType();
            selectedBeans = new ArrayList<>();
        } else if ("com.photolab.camera.action.SELECT_IMAGE_TO_FREESTYLE".equals(action)) {
            entryMode = 14;
            selectedCategoryName = intent.getStringExtra("com.photolab.camera.extra.EXTRA_BACKGROUND_CATEGORY_NAME");
            selectedItemName = intent.getStringExtra("com.photolab.camera.extra.EXTRA_BACKGROUND_ITEM_NAME");
            intentMimeType = intent.getType();
            selectedBeans = new ArrayList<>();
        } else if ("com.photolab.camera.action.SELECT_IMAGE_TO_TEMPLATE".equals(action)) {
            // Template mode needs the EXTRA_DATA bean and a param string that Integer.valueOf can
            // parse; a param of "4" sets templatePhotoCount, maxSelectCount and maxVideoCount to
            // 4, while "0" leaves 15 and 4.
            entryMode = 13;
            intentMimeType = intent.getType();
            templateBean = (StoreOnlineBean) intent.getSerializableExtra("com.photolab.camera.extra.EXTRA_DATA");
            templatePkgName = templateBean.getPkgName();
            templatePhotoCount = Integer.valueOf(templateBean.getParam());
            if (templatePhotoCount > 0) {
                maxSelectCount = templatePhotoCount;
                maxVideoCount = templatePhotoCount;
            }
            selectedBeans = new ArrayList<>();
        } else if ("com.photolab.camera.action.SELECT_SCREEN_LOCK_BG".equals(action)) {
            entryMode = 8;
            intentMimeType = intent.getType();
            selectedBeans = new ArrayList<>();
        } else if ("com.photolab.camera.action.CHANGE_IMAGE_TO_COLLAGE".equals(action)) {
            entryMode = 5;
            intentMimeType = intent.getType();
        } else if ("com.photolab.camera.action.CHANGE_IMAGE_TO_FREESTYLE".equals(action)) {
            entryMode = 16;
            gifSupported = getIntent().getBooleanExtra("com.photolab.camera.extra.EXTRA_SUPPORT_GIF", true);
            intentMimeType = intent.getType();
        } else if ("com.photolab.camera.action.PICK_TO_EDIT".equals(action)) {
            entryMode = 6;
        } else if ("com.photolab.camera.action.PICK_TO_EDIT_AND_PUBLISH".equals(action)) {
            entryMode = 7;
        } else if ("com.photolab.camera.action.PICK_TO_ADD_STICKER_EDIT".equals(action)) {
            entryMode = 9;
            intentMimeType = intent.getType();
            stickerPackageName = intent.getStringExtra("com.photolab.camera.extra.PACKAGE_NAME");
            gifTitle = intent.getStringExtra("com.photolab.camera.extra.GIF_TITLE");
            autoScrollPosition = intent.getIntExtra("com.photolab.camera.extra.EXTRA_AUTO_SCROLL_POSITION", -1);
        } else if ("com.photolab.camera.action.PICK_TO_APPLY_FILTER".equals(action)) {
            entryMode = 12;
            intentMimeType = intent.getType();
            packageName = intent.getStringExtra("com.photolab.camera.extra.PACKAGE_NAME");
            categoryId = intent.getStringExtra("com.photolab.camera.extra.CATEGORY_ID");
        } else if ("com.photolab.camera.action.PICK_TO_PIP_EDIT".equals(action)) {
            entryMode = 10;
        } else if ("com.photolab.camera.action.PICK_TO_BEAUTY_EDIT".equals(action)) {
            entryMode = 11;
        } else if ("com.photolab.camera.action.ADD_IMAGES_FOR_FREESTYLE".equals(action)) {
            // Add-freestyle mode defaults to allowing GIFs and 4 videos; an IMAGE_NUM of 0 or less
            // keeps the default limit of 15.
            entryMode = 15;
            gifSupported = getIntent().getBooleanExtra("com.photolab.camera.extra.EXTRA_SUPPORT_GIF", true);
            maxVideoCount = getIntent().getIntExtra("com.photolab.camera.extra.EXTRA_SUPPORT_GIF_COUNT", 4);
            int max = intent.getIntExtra("com.photolab.camera.extra.IMAGE_NUM", 0);
            if (max > 0) {
                maxSelectCount = max;
            }
            intentMimeType = intent.getType();
            selectedBeans = new ArrayList<>();
        } else if ("com.photolab.camera.action.PICK_TO_BEAUTY_OR_BODY_FUNTION_EDIT".equals(action)) {
            entryMode = 17;
        } else if ("com.photolab.camera.action.PICK_TO_SWAP_EDIT".equals(action)) {
            entryMode = 18;
        } else {
            entryMode = 0;
            intentMimeType = null;
        }
        // Read for every action and passed on to CollageActivity as the entrance.
        entranceSource = intent.getStringExtra("EXTRA_MAIN_BTN_ENTRANCE");

        // Pick, get-content, add-freestyle, change-collage and change-freestyle turn the select
        // bar off.
        if (entryMode == 1
                || entryMode == 2
                || entryMode == 15
                || entryMode == 5
                || entryMode == 16) {
            showSelectBar = false;
        }

        // Modes 17 and 18 match no branch and keep the empty tag.
        if (entryMode == 0) {
            analyticsPageTag = "gallery";
        } else if (entryMode == 1) {
            analyticsPageTag = "pick";
        } else if (entryMode == 2) {
            analyticsPageTag = "get_content";
        } else if (entryMode == 6
                || entryMode == 7
                || entryMode == 3
                || entryMode == 10
                || entryMode == 8) {
            analyticsPageTag = "edit";
        } else if (entryMode == 4
                || entryMode == 5) {
            analyticsPageTag = "collage";
        } else if (entryMode == 14
                || entryMode == 15
                || entryMode == 16) {
            analyticsPageTag = "freestyle";
        } else if (entryMode == 11) {
            analyticsPageTag = "beauty";
        } else if (entryMode == 9
                || entryMode == 12
                || entryMode == 13) {
            analyticsPageTag = "effect";
        }
    }

    /**
     * Finds every view, shows the bottom strip for the modes that collect picks, builds both
     * fragments and reads the starting tab and optional preloaded item from the intent.
     */
    private void bindViews() {
        detectingAnimation = (LottieAnimationView) findViewById(R.id.lottie_detecting);
        detectingCover = (RelativeLayout) findViewById(R.id.cover_detecting);
        contentLayout = (RelativeLayout) findViewById(R.id.content);
        viewPager = (GalleryViewPager) findViewById(R.id.viewpager);
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        topPanel = findViewById(R.id.top_panel);
        photoButton = (ImageView) findViewById(R.id.photo_bt);
        // The camera shortcut is only shown in plain gallery mode 0.
        if (entryMode != 0) {
            photoButton.setVisibility(View.INVISIBLE);
        }
        selectBanner = findViewById(R.id.select_banner);
        checkedTopPanel = findViewById(R.id.checked_top_panel);
        cancelButton = (ImageView) findViewById(R.id.cancel);
        numLayout = findViewById(R.id.num_layout);
        selectedNumText = (TextView) findViewById(R.id.num);
        superscriptIcon = (ImageView) findViewById(R.id.superscript);
        shareButton = (ImageView) findViewById(R.id.share);
        deleteButton = (ImageView) findViewById(R.id.delete);
        selectLayout = (LinearLayout) findViewById(R.id.select_layout);
        bottomLine = findViewById(R.id.line_bottom);
        selectScrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
        selectScrollLayout = (LinearLayout) findViewById(R.id.scrollView_layout);
        selectTipsText = (TextView) findViewById(R.id.select_tips);
        selectNextButton = (RippleTextView) findViewById(R.id.select_next);
        // Collage and lock-background modes start with a photo-and-video tip and a count of 0, for
        // example select_photos_videos(15, 0).
        if (isCollageMode() || isLockBackgroundMode()) {
            selectLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectLayout, View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomLine, View.VISIBLE);
            if (maxSelectCount == 1) {
                selectTipsText.setText(getString(R.string.select_photo_video_one, maxSelectCount, 0));
            } else {
                selectTipsText.setText(getString(R.string.select_photos_videos, maxSelectCount, 0));
            }
            // Lock-background mode widens the next button to 100 dp and gives it its own label.
            if (isLockBackgroundMode()) {
                selectNextButton.getLayoutParams().width = DensityUtils.dpToPx(100.0F);
                selectNextButton.setText(R.string.set_custom_lock_background);
            }
        }

        // Freestyle, add-freestyle and template modes use photo-only tips; add-freestyle reuses
        // the lock-background button width and label.
        if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
            selectLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectLayout, View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomLine, View.VISIBLE);
            if (maxSelectCount == 1) {
                selectTipsText.setText(getString(R.string.select_photo_one, maxSelectCount, 0));
            } else {
                selectTipsText.setText(getString(R.string.select_photos, maxSelectCount, 0));
            }
            if (isAddFreestyleMode()) {
                selectNextButton.getLayoutParams().width = DensityUtils.dpToPx(100.0F);
                selectNextButton.setText(R.string.set_custom_lock_background);
            }
        }

        deleteAllButton = (RippleTextView) findViewById(R.id.select_delete_all);
        myAlbumTab = (TextView) findViewById(R.id.my_album);
        otherAlbumTab = (TextView) findViewById(R.id.other_album);
        tabLineLayout = findViewById(R.id.line_layout);
        galleryBannerLine = findViewById(R.id.gallery_baner_line);
        pageChangeListener = new PageScrollListener();
        viewPager.setOnPageChangeListener(pageChangeListener);
        selectedTextColor = getResources().getColor(R.color.gallery_select_banner_selected_text_color);
        normalTextColor = getResources().getColor(R.color.gallery_select_banner_text_color);
        // Built in the fixed order that every cast by index relies on.
        fragments = new ArrayList<>();
        fragments.add(new GalleryFragment(stateListener, tabSwitchListener, this));
        fragments.add(new OtherGalleryFragment(stateListener, tabSwitchListener, this));
        pagerAdapter = new XFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // With two pages the limit is 1, so both fragments stay alive when the other page is
        // shown.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCanScroll(true);

        Intent intent = getIntent();

        // The starting tab comes from the "type" extra, defaulting to 0.
        currentTabIndex = intent.getIntExtra("type", 0);
        // A "with_data" launch turns the "data" BitmapBean into a one-item thumbnail list; without
        // the bean the flag is cleared and the list dropped.
        hasWithData = intent.getBooleanExtra("with_data", false);
        if (hasWithData) {
            thumbnailBeans = new ArrayList<>(1);
            BitmapBean bitmapBean = intent.getParcelableExtra("data");
            if (bitmapBean != null) {
                ThumbnailBean thumbnailBean = new ThumbnailBean();
                thumbnailBean.setUri(bitmapBean.uri);
                thumbnailBean.setType(bitmapBean.type);
                thumbnailBean.setDate(bitmapBean.date);
                thumbnailBean.setDegree(bitmapBean.degree);
                thumbnailBean.setPath(bitmapBean.path);
                thumbnailBeans.add(thumbnailBean);
            } else {
                hasWithData = false;
                thumbnailBeans = null;
            }
        }
        refreshTabTitles();
    }

    /**
     * Covers the content while a template downloads; hideDetecting removes the cover and stops the
     * animation.
     */
    private void showDetecting() {
        detectingCover.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(detectingCover, View.VISIBLE);
        detectingAnimation.setVisibility(View.VISIBLE);
        detectingAnimation.playAnimation();
    }

    private void hideDetecting() {
        detectingCover.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(detectingCover, View.GONE);
        detectingAnimation.cancelAnimation();
        detectingAnimation.setVisibility(View.GONE);
    }

    // Handle intents that occur after the activity has already been created.
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent and the mode parsed at creation still describe the
        // first launch.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * Fixed indices: page 0 must be the GalleryFragment and page 1 the OtherGalleryFragment, or
     * the casts fail.
     */
    private void refreshFragmentsTitle() {
        ((GalleryFragment) fragments.get(0)).resetState();
        ((OtherGalleryFragment) fragments.get(1)).resetFolderState();
    }

    /**
     * Leaving selection mode also clears isAllSelected, so the next tap on the counter selects
     * everything again.
     */
    public void clearGridSelection(ListGridAdapter adapter) {
        isAllSelected = false;
        adapter.setSelectable(false);
    }

    public void clearFolderSelection(FolderListAdapter adapter) {
        isAllSelected = false;
        adapter.setSelectable(false);
    }

    /**
     * Page 1 handles select-all itself; page 0 goes through its grid adapter, and nothing happens
     * when that adapter is not yet built.
     */
    private void setPageChecked(boolean checked) {
        if (currentTabIndex == 1) {
            OtherGalleryFragment fragment = (OtherGalleryFragment) fragments.get(1);
            fragment.setAllChecked(checked);
        } else {
            ListGridAdapter adapter;
            adapter = fragments.get(currentTabIndex).getGridAdapter();
            if (adapter != null) {
                adapter.setAllChecked(checked);
            }
        }
    }

    /**
     * Runs on every return to the screen, not just the first.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Re-reading the labels lets a language change made while the screen was stopped reach the
        // static copies used by groupImagesByDate.
        todayText = getString(R.string.today);
        yesterdayText = getString(R.string.yesterday);
        thisMonthText = getString(R.string.this_month);
        GalleryActivity.todayString = todayText;
        GalleryActivity.yesterdayString = yesterdayText;
        GalleryActivity.thisMonthString = thisMonthText;
        // Only the page being shown is refreshed here; the other reloads when it is selected.
        fragments.get(currentTabIndex).refresh();

        // Dialogs still open from an earlier visit are closed on return.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Passes 101, the same request code onActivityResult forwards to the current fragment.
     */
    public void addBeanToCurrentTab(ThumbnailBean bean) {
        fragments.get(currentTabIndex).onThumbnailSelected(bean, 101);
    }

    /**
     * Clears the selection on the current page's grid and on page 1, then switches the pager
     * without animation and reloads the chosen page; an id other than 0 or 1 only clears
     * selections.
     */
    public void saveShownById(int id) {
        ListGridAdapter adapter = fragments.get(currentTabIndex).getGridAdapter();
        if (adapter != null) {
            clearGridSelection(adapter);
        }
        OtherGalleryFragment otherGalleryFragment = (OtherGalleryFragment) fragments.get(1);
        otherGalleryFragment.clearSelection();
        // The tab line is placed before switching; currentTabIndex is updated before
        // setCurrentItem, so the pager's onPageSelected sees the same index and does not switch a
        // second time.
        pageChangeListener.applyPageState(id);
        if (id == 0) {
            currentTabIndex = 0;
            viewPager.setCurrentItem(currentTabIndex, false);
            fragments.get(currentTabIndex).loadGallery();
            updateTabStyle(id);
        } else if (id == 1) {
            currentTabIndex = 1;
            viewPager.setCurrentItem(currentTabIndex, false);
            fragments.get(currentTabIndex).loadGallery();
            updateTabStyle(id);
        }
    }

    /**
     * Called from the pager's onPageSelected, where the pager already shows the page, so it skips
     * setCurrentItem and the tab line reset; the line is placed once the pager goes idle.
     */
    private void selectTabQuiet(int tabId) {
        ListGridAdapter adapter = fragments.get(currentTabIndex).getGridAdapter();
        if (adapter != null) {
            clearGridSelection(adapter);
        }

        OtherGalleryFragment otherGalleryFragment = (OtherGalleryFragment) fragments.get(1);

        otherGalleryFragment.clearSelection();
        if (tabId == 0) {
            currentTabIndex = 0;
            fragments.get(currentTabIndex).loadGallery();
            updateTabStyle(tabId);
        } else if (tabId == 1) {
            currentTabIndex = 1;
            fragments.get(currentTabIndex).loadGallery();
            updateTabStyle(tabId);
        }
    }

    /**
     * Tab 0 always shows the gallery title and share button; tab 1 depends on the other fragment's
     * mode, and a mode other than 0 or 1 leaves the bar unchanged.
     */
    private void updateTabStyle(int index) {
        if (index == 0) {
            titleView.setText(R.string.gallery);
            shareButton.setVisibility(View.VISIBLE);
            myAlbumTab.setTextColor(selectedTextColor);
            otherAlbumTab.setTextColor(normalTextColor);
        } else if (index == 1) {
            OtherGalleryFragment otherGalleryFragment = (OtherGalleryFragment) fragments.get(1);
            // Mode 0 shows the generic title and hides share; mode 1 shows the selected folder's
            // name and brings share back.
            if (otherGalleryFragment.getCurrentMode() == 0) {
                titleView.setText(R.string.other_gallery);
                shareButton.setVisibility(View.GONE);
                myAlbumTab.setTextColor(normalTextColor);
                otherAlbumTab.setTextColor(selectedTextColor);
            } else if (otherGalleryFragment.getCurrentMode() == 1) {
                titleView.setText(otherGalleryFragment.getFolderName(otherGalleryFragment.getSelectedIndex()));
                shareButton.setVisibility(View.VISIBLE);
                myAlbumTab.setTextColor(normalTextColor);
                otherAlbumTab.setTextColor(selectedTextColor);
            }
        }
    }

    /**
     * Routes results by request code: 101 goes to the current fragment, and the collage codes
     * close this screen when they succeed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the current page receives the result, so a request started from the other page must
        // be finished before switching.
        if (requestCode == 101) {
            XFragment fragment = fragments.get(currentTabIndex);
            fragment.onActivityResult(requestCode, resultCode, data);
        } else if ((requestCode == 106
                || requestCode == 108)
                && resultCode == Activity.RESULT_OK) {
            // A successful collage started with code 106 or 108, or a 107 result, closes the
            // picker.
            finish();
        } else if (requestCode == 107
                && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == 4008 && pendingPermissionRequest) {
            // On target SDK 23 or above the permission state is checked again after returning from
            // the settings request, then the flag is cleared whatever the outcome.
            if (23 <= AppContext.getContext().getApplicationInfo().targetSdkVersion) {
                PermissionHelper.needsPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            pendingPermissionRequest = false;
        }
    }

    /**
     * The current fragment may consume back first; otherwise the leave hook runs and super.onKeyUp
     * keeps the platform's default back handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            XFragment fragment = fragments.get(currentTabIndex);
            if (fragment.onKeyDown(keyCode, event)) {
                return true;
            }
            handleBackPress();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Created once in onResume and unregistered in onDestroy.
     */
    private ContentObserver mediaObserver;
    /**
     * Built during construction on the main thread, so observer callbacks are delivered on the
     * main looper and can touch the fragments directly.
     */
    private android.os.Handler selectTipsHandler = new android.os.Handler();

    /**
     * Registers the media observer once, and on legacy targets below SDK 23 settles a storage
     * request made earlier.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 使用ContentObserver监听图片库是否变化
        if (mediaObserver == null) {
            mediaObserver = new ContentObserver(selectTipsHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    if (fragments != null) {
                        for (XFragment f : fragments) {
                            f.reload();
                        }
                    }
                }
            };
            // Watches only the external images URI itself, as notifyForDescendants is false; each
            // change reloads both pages.
            getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mediaObserver);
        }

        // Below target SDK 23, a pending request that is now granted reloads both pages, while a
        // still missing permission closes the screen.
        if (23 > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
            if (pendingPermissionRequest
                    && PermissionHelper.hasStoragePermission(this)) {
                pendingPermissionRequest = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragments != null) {
                            for (XFragment f : fragments) {
                                f.reload();
                            }
                        }
                    }
                });
            } else if (!PermissionHelper.hasStoragePermission(this)) {
                finish();
            }
        }
    }

    /**
     * Mirrors the two page-1 modes of updateTabStyle: index 0 shows the generic title without
     * share, index 1 shows the folder at item with share visible.
     */
    public void updateTabTitle(int index, int item) {
        if (index == 0) {
            titleView.setText(R.string.other_gallery);
            shareButton.setVisibility(View.GONE);
        } else if (index == 1) {
            shareButton.setVisibility(View.VISIBLE);
            OtherGalleryFragment otherGalleryFragment = (OtherGalleryFragment) fragments.get(1);
            titleView.setText(otherGalleryFragment.getFolderName(item));
        }
    }

    /**
     * With 5 checked and a scroll position of 2 this returns 3; it can go negative when the
     * position exceeds the count.
     */
    public int getSelectableCount() {
        return selectedCount - scrollPosition;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    /**
     * Ends by restyling the title and tabs for currentTabIndex.
     */
    public void refreshTabTitles() {
        int childCount = selectScrollLayout.getChildCount();
        for (int k = 0; k < childCount; k++) {
        }
        updateTabStyle(currentTabIndex);
    }

    /**
     * Returns StoreTag headers each followed by one or more rows of at most imageNumInRow
     * thumbnails, and records each section's image count in imageStartPositions. Images are
     * grouped in runs: today, then yesterday, then single days within the week, then whole months.
     */
    public ArrayList<Object> groupImagesByDate(ArrayList<ThumbnailBean> packageList, HashMap<String, Integer> imageStartPositions,
                                               CalendarDay today, int imageNumInRow) {
        ArrayList<Object> result = new ArrayList<>();

        int size = packageList.size();
        // An empty list returns an empty result and leaves the map untouched.
        if (size == 0) {
            return result;
        }

        ThumbnailBean current = packageList.get(0);

        boolean processedToday = false;
        boolean processedYesterday = false;
        boolean processedThisWeek = false;
        boolean reachedEnd = false;

        int bitmapPosition = 1;
        int timeInserted = 0;
        int rowCount = 1;

        // The first image always opens the first section; its date picks the header, and a first
        // image from yesterday takes the isWithinDays branch like any other earlier date, since
        // the yesterday label is only used after a today run.
        CalendarDay date = new CalendarDay(current.getDate());
        // The caller's CalendarDay is reset to the current time here, so whatever it held before
        // is overwritten.
        today.setTimeInMillis(System.currentTimeMillis());

        // Yesterday is now minus 86,400,000 ms, one day.
        CalendarDay yesterday = new CalendarDay(today.getTimeInMillis() - 24 * 60 * 60 * 1000L);

        if (date.isSameDay(today)) {
            processedToday = true;
            result.add(new StoreTag(todayText, todayString));
        } else if (date.isWithinDays(today, 7)) {
            processedThisWeek = true;
            result.add(new StoreTag(date.getWeekdayLabel()));
        } else if (date.isSameMonth(today)) {
            result.add(new StoreTag(thisMonthText, thisMonthString));
        } else {
            result.add(new StoreTag(date.getDateString()));
        }

        ArrayList<ThumbnailBean> rowList = new ArrayList<>();
        result.add(rowList);
        rowList.add(current);

        // The today run starts at index 1 because index 0 is already in the first row. With 4 per
        // row and six images from today, the rows become four and two, and todayString maps to 6.
        if (processedToday) {
            int[] meta = collectDateRun(packageList, imageStartPositions, date, imageNumInRow, result, 1, 1, 0, 1);
            bitmapPosition = meta[0];
            timeInserted = meta[2];
            imageStartPositions.put(todayString, meta[1]);
            imageStartPositions.put(todayString + "_" + adString, meta[3]);

            // If today's run used the whole list, reachedEnd stops every later block.
            if (bitmapPosition >= size) {
                reachedEnd = true;
            } else {
                current = packageList.get(bitmapPosition);
                date = new CalendarDay(current.getDate());

                // The first image after today opens the next section and its own row, and
                // bitmapPosition moves past it before the next run is collected.
                if (date.isSameDay(yesterday)) {
                    processedYesterday = true;
                    result.add(new StoreTag(yesterdayText, yesterdayString));
                } else if (date.isWithinDays(today, 7)) {
                    processedThisWeek = true;
                    result.add(new StoreTag(date.getWeekdayLabel()));
                } else if (date.isSameMonth(today)) {
                    result.add(new StoreTag(thisMonthText, thisMonthString));
                } else {
                    result.add(new StoreTag(date.getDateString()));
                }

                rowList = new ArrayList<>();
                result.add(rowList);
                rowList.add(packageList.get(bitmapPosition));
                bitmapPosition++;
                rowCount = 2;
            }
        }

        boolean yesterdayReachedEnd = false;
        // The yesterday run is gathered by day like today's, and the image after it opens either a
        // week, month or dated section.
        if (processedYesterday) {
            int[] meta = collectDateRun(packageList, imageStartPositions, date, imageNumInRow, result, rowCount, bitmapPosition, timeInserted, 1);
            bitmapPosition = meta[0];
            timeInserted = meta[2];
            imageStartPositions.put(yesterdayString, meta[1]);
            imageStartPositions.put(yesterdayString + "_" + adString, meta[3]);

            if (bitmapPosition >= size) {
                yesterdayReachedEnd = true;
            } else {
                current = packageList.get(bitmapPosition);
                date = new CalendarDay(current.getDate());

                // No yesterday test here: after the yesterday run, the next image can only be
                // labelled by week, month or date.
                if (date.isWithinDays(today, 7)) {
                    processedThisWeek = true;
                    result.add(new StoreTag(date.getWeekdayLabel()));
                } else if (date.isSameMonth(today)) {
                    result.add(new StoreTag(thisMonthText, thisMonthString));
                } else {
                    result.add(new StoreTag(date.getDateString()));
                }

                rowList = new ArrayList<>();
                result.add(rowList);
                rowList.add(packageList.get(bitmapPosition));
                bitmapPosition++;
                rowCount++;
            }
        }

        boolean weekReachedEnd = false;
        // Runs whenever some block found an image within the last 7 days, including a first image
        // that was not from today.
        if (!yesterdayReachedEnd && processedThisWeek) {
            // the week run ends either at the end of the list or at the first older date
            weekReachedEnd = true;
            int next;
            // Each pass collects one day's run; next is the first image of a different day, which
            // was already placed in a new row, so the loop resumes at next + 1, and next equal to
            // size ends it.
            for (; bitmapPosition < size; bitmapPosition = next + 1) {
                int[] meta = collectDateRun(packageList, imageStartPositions, date, imageNumInRow, result, rowCount, bitmapPosition, timeInserted, 1);
                next = meta[0];
                timeInserted = meta[2];
                imageStartPositions.put(date.getWeekdayLabel(), meta[1]);
                imageStartPositions.put(date.getWeekdayLabel() + "_" + adString, meta[3]);
                if (next < size) {
                    date = new CalendarDay(packageList.get(next).getDate());

                    // The first image older than 7 days gets a month or date header and its own
                    // row, then control passes to the month loop below.
                    if (!date.isWithinDays(today, 7)) {
                        if (date.isSameMonth(today)) {
                            result.add(new StoreTag(thisMonthText, thisMonthString));
                        } else {
                            result.add(new StoreTag(date.getDateString()));
                        }
                        rowList = new ArrayList<>();
                        result.add(rowList);
                        rowList.add(packageList.get(next));
                        bitmapPosition = next + 1;
                        rowCount++;
                        weekReachedEnd = false;
                        break;
                    }
                    // Another day within the week gets its own weekday header and row.
                    result.add(new StoreTag(date.getWeekdayLabel()));
                    rowList = new ArrayList<>();
                    result.add(rowList);
                    rowList.add(packageList.get(next));
                    rowCount++;
                }
            }
        }

        // Months are grouped only if no earlier block consumed the whole list.
        if (!reachedEnd && !yesterdayReachedEnd && !weekReachedEnd) {
            int next;
            for (; bitmapPosition < size; bitmapPosition = next + 1) {
                // Flag 2 groups by calendar month instead of by day; the key is thisMonthString
                // for the current month and the date string otherwise.
                int[] meta = collectDateRun(packageList, imageStartPositions, date, imageNumInRow, result, rowCount, bitmapPosition, timeInserted, 2);
                next = meta[0];
                timeInserted = meta[2];
                String monthKey;
                if (date.isSameMonth(today)) {
                    monthKey = thisMonthString;
                } else {
                    monthKey = date.getDateString();
                }
                imageStartPositions.put(monthKey, meta[1]);
                imageStartPositions.put(monthKey + "_" + adString, meta[3]);

                // Every later month opens a new dated header and a row holding its first image.
                if (next < size) {
                    date = new CalendarDay(packageList.get(next).getDate());
                    result.add(new StoreTag(date.getDateString()));
                    rowList = new ArrayList<>();
                    result.add(rowList);
                    rowList.add(packageList.get(next));
                    rowCount++;
                }
            }
            if (date.isSameMonth(today)) {
                imageStartPositions.put(thisMonthString, 1);
            } else {
                imageStartPositions.put(date.getDateString(), 1);
            }
        }

        return result;
    }

    /**
     * Appends consecutive images from position that share eachDate's day (flag 1) or month (flag
     * 2) to the last row in result, starting a new row whenever the current one holds
     * imageNumInLine items. Returns the first index that broke the run (or the list size), the
     * run's image count counting the one already placed, timeInserted unchanged, and 0.
     */
    private int[] collectDateRun(ArrayList<ThumbnailBean> packageList, HashMap<String, Integer> imageStartPositions,
                                 CalendarDay eachDate, int imageNumInLine, ArrayList<Object> result,
                                 int count, int position, int timeInserted, int flag) {
        ArrayList<ThumbnailBean> currentList = new ArrayList<>();
        // The run continues the row the caller just added, which already holds the run's first
        // image.
        Object object = result.get(result.size() - 1);
        if (object instanceof ArrayList) {
            currentList = (ArrayList<ThumbnailBean>) object;
        }
        int pkgListSize = packageList.size();
        // Both counters start at 1 for that already placed image.
        int itemCount = 1;
        int time = 1;
        for (; position < pkgListSize; position++) {
            CalendarDay temp = new CalendarDay(packageList.get(position).getDate());
            // && binds tighter than ||, so each flag is tested with its own comparison; any other
            // flag breaks at once and returns position unchanged with a count of 1.
            if (flag == 1 && temp.isSameDay(eachDate) || flag == 2 && temp.isSameMonth(eachDate)) {
                // With imageNumInLine 4 and time already 4, the image opens a new row and time
                // restarts at 1 after the increment below.
                if (time < imageNumInLine) {
                    currentList.add(packageList.get(position));
                } else {
                    currentList = new ArrayList<>();
                    result.add(currentList);
                    currentList.add(packageList.get(position));
                    time = 0;
                }
                time++;
            } else {
                break;
            }
            itemCount++;
        }
        // The fourth slot is always 0, so every "_ad" key receives 0.
        return new int[]{position, itemCount, timeInserted, 0};
    }

    /**
     * Adds one pick to selectedBeans and to the bottom strip; both the total and video limits are
     * checked first, and a refusal shows a toast and adds nothing.
     */
    public void addSelectedImage(ThumbnailBean bean, boolean fromGallery, int fromTab, Bitmap bitmap) {
        // isSelectableType reads selectedBeans, so the list must exist, which parseIntent ensures
        // only for the strip modes.
        if (!isSelectableType(bean.getType())) {
            return;
        }
        final BitmapBean item = new BitmapBean();
        item.uri = bean.getUri();
        item.type = bean.getType();
        item.path = bean.getPath();
        item.degree = bean.getDegree();
        item.duration = bean.getDuration();
        // Duplicates are refused only for taps from the gallery, using List.contains, so the test
        // relies on how BitmapBean defines equality; preloaded URIs skip it.
        if (fromGallery && selectedBeans.contains(item)) {
            ToastUtils.showToast(R.string.slecet_duplicate_picture);
            return;
        }
        selectedBeans.add(item);
        // The thumbnail's count goes up on every pick, so the grid can mark items chosen more than
        // once.
        bean.setSelectedCount(bean.getSelectedCount() + 1);
        if (maxSelectCount == 1) {
            if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                selectTipsText.setText(getString(R.string.select_photo_one, maxSelectCount, selectedBeans.size()));
            } else {
                selectTipsText.setText(getString(R.string.select_photo_video_one, maxSelectCount, selectedBeans.size()));
            }
        } else {
            if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                selectTipsText.setText(getString(R.string.select_photos, maxSelectCount, selectedBeans.size()));
            } else {
                selectTipsText.setText(getString(R.string.select_photos_videos, maxSelectCount, selectedBeans.size()));
                // In photo-and-video modes with more than one slot, a pick longer than 30000 ms
                // opens the video limit dialog while isLongVideoTipShown() returns true, and
                // clears that flag first, so the dialog appears once until the flag is set again.
                if (bean.getDuration() > 30000L && AppPreferences.isLongVideoTipShown()) {
                    AppPreferences.setLongVideoTipShown(false);
                    GalleryActivity.showVideoLimitDialog(this, null);
                }
            }
        }
        // Each strip cell is a RelativeLayout tagged with its SelectedItem, which the click
        // listener reads back to undo the pick.
        RelativeLayout relativeLayout = new RelativeLayout(this);
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        SelectedItem selectedItem = new SelectedItem(item, bean, fromTab);
        selectedItems.add(selectedItem);
        relativeLayout.setTag(selectedItem);

        int imageSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_bitmap_size);
        int closeSize = getResources().getDimensionPixelSize(R.dimen.gallery_select_close_size);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageSize);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is pushed right and down by half the close icon size, so the icon at the top
        // left overlaps its corner; a 20 px icon gives 10 px margins.
        lp.leftMargin = lp.topMargin = closeSize / 2;
        relativeLayout.addView(imageView, lp);

        // A bitmap passed by the caller is shown directly; otherwise the image loads from the URI
        // with a placeholder.
        if (bitmap == null) {
            ImageLoader.load(this, item.uri.toString(), R.drawable.default_image, imageView);
        } else {
            imageView.setImageBitmap(bitmap);
        }

        ImageView closeImageView = new ImageView(this);
        closeImageView.setTag("close");
        closeImageView.setImageResource(R.drawable.icon_collage_select_cancle);
        lp = new RelativeLayout.LayoutParams(closeSize, closeSize);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        relativeLayout.addView(closeImageView, lp);

        // One listener serves both the image and the close icon; tapping either removes the pick.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both clicked views are direct children of the cell, so the parent's tag is
                // always the SelectedItem.
                RelativeLayout parent = (RelativeLayout) v.getParent();
                SelectedItem selectedItem = (SelectedItem) parent.getTag();

                // Removes by object from selectedBeans, which goes by BitmapBean equality, and
                // removes the cell from the strip.
                selectedBeans.remove(selectedItem.bitmapBean);
                selectScrollLayout.removeView(parent);

                if (maxSelectCount == 1) {
                    if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                        selectTipsText.setText(getString(R.string.select_photo_one, maxSelectCount, selectedBeans.size()));
                    } else {
                        selectTipsText.setText(getString(R.string.select_photo_video_one, maxSelectCount, selectedBeans.size()));
                    }
                } else {
                    if (isFreestyleMode() || isAddFreestyleMode() || isTemplateMode()) {
                        selectTipsText.setText(getString(R.string.select_photos, maxSelectCount, selectedBeans.size()));
                    } else {
                        selectTipsText.setText(getString(R.string.select_photos_videos, maxSelectCount, selectedBeans.size()));
                    }
                }
                // The clear-all button hides once fewer than two picks remain.
                if (selectedBeans.size() < 2 && deleteAllButton.getVisibility() == View.VISIBLE) {
                    deleteAllButton.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(deleteAllButton, View.GONE);
                }

                // Lowers the thumbnail's count and redraws the grid of the tab the pick came from,
                // not the tab shown now.
                selectedItem.thumbnailBean.setSelectedCount(selectedItem.thumbnailBean.getSelectedCount() - 1);
                fragments.get(selectedItem.position).getGridAdapter().notifyDataSetChanged();
            }
        };
        imageView.setOnClickListener(listener);
        closeImageView.setOnClickListener(listener);

        int width = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_width);
        int height = getResources().getDimensionPixelSize(R.dimen.gallery_select_layout_height);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        selectScrollLayout.addView(relativeLayout, params);

        // Posting waits for the next layout pass, so the new cell has a width before the strip
        // scrolls to its right end.
        selectScrollLayout.post(new Runnable() {
            @Override
            public void run() {
                selectScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        // Clear-all appears from the second pick on.
        if (selectedBeans.size() >= 2 && deleteAllButton.getVisibility() != View.VISIBLE) {
            deleteAllButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(deleteAllButton, View.VISIBLE);
        }
        Analytics.trackEvent("TemplateAlbumAlbum", new String[]{"ifFirst", AppPreferences.isFirstShow("TemplateAlbumAlbum") ? "firstin" : "UnFirstin", "functionItem", "Template"});
    }

    /**
     * The positive button calls the optional listener, which may be null, before dismissing; the
     * dialog can be cancelled by back or an outside touch.
     */
    public static void showVideoLimitDialog(Context context, final DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.check_gif_to_video_sure, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
        builder.setTitle(R.string.tip);
        Drawable drawable = AppContext.getContext().getResources().getDrawable(R.drawable.update_emoji1);
        // The inline emoji is sized to 18 by 15 dp before being wrapped in a CenteredImageSpan.
        drawable.setBounds(0, 0, DensityUtils.dpToPx(18.0F), DensityUtils.dpToPx(15.0F));
        CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
        imgSpan.setBaselineShift(0);
        String message = AppContext.getContext().getResources().getString(R.string.sel_beyond_30s_video_dialog_msg);
        SpannableString spanString = new SpannableString(message);
        // The span covers the first "1" character of the localized message, so that character is
        // drawn as the emoji.
        int index = message.indexOf("1");
        spanString.setSpan(imgSpan, index, index + 1, 1);

        builder.setMessage(spanString);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Dialog dialog = alertDialog;
        VdsAgent.showDialog(dialog);
        alertDialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * The total limit is checked before the video limit. With maxVideoCount 4 and four videos
     * chosen, a fifth video is refused, while a photo still passes while under maxSelectCount.
     */
    public boolean isSelectableType(int itemType) {
        if (selectedBeans.size() >= maxSelectCount) {
            if (maxSelectCount == 1) {
                if (isCollageMode()) {
                    ToastUtils.showToast(getString(R.string.already_select_photos_videos, maxSelectCount));
                } else {
                    ToastUtils.showToast(getString(R.string.already_select_photo_video_one, maxSelectCount));
                }
            } else {
                if (isCollageMode()) {
                    ToastUtils.showToast(getString(R.string.already_select_photos, maxSelectCount));
                } else {
                    ToastUtils.showToast(getString(R.string.already_select_photo_one, maxSelectCount));
                }
            }
            return false;
        } else if((itemType == 1 || itemType == 4) && countVideoItems() >= maxVideoCount){
            ToastUtils.showToast(getString(R.string.collage_video_max_tip, maxVideoCount));
            return false;
        }
        return true;
    }

    /**
     * Counts picks of type 4 or 1, the same pair launchCollage treats as video.
     */
    public int countVideoItems() {
        int count = 0;
        for (BitmapBean bean : selectedBeans) {
            if (bean.type == 4
                    || bean.type == 1) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void finish() {
        super.finish();
    }

    class PageScrollListener implements ViewPager.OnPageChangeListener {

        int lastPosition = currentTabIndex;
        boolean isDragging = false;
        boolean isLeftFirst = currentTabIndex == 0;
        /**
         * -1 marks an offset that applyPageState has just reset; the next scroll event is only
         * recorded, not used to move the line.
         */
        int lastOffset = isLeftFirst ? 0 : BitmapDecoder.defaultSize;

        /**
         * Acts only when the pager lands on a page other than currentTabIndex, which happens on a
         * user swipe; switches made by saveShownById already match and are ignored.
         */
        @Override
        public void onPageSelected(int position) {
            if (position != currentTabIndex) {
                lastPosition = position;
                selectTabQuiet(lastPosition);
            }
        }

        /**
         * Tracks drag direction from the change in pixel offset and moves the line relative to the
         * page the last settled state recorded.
         */
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Direction is only updated while the user drags, not during settling.
            if (isDragging && lastOffset != -1) {
                if (lastOffset > offsetPixels) {
                    isLeftFirst = false;
                } else if (lastOffset < offsetPixels) {
                    isLeftFirst = true;
                }
            }
            // An offset of 0 leaves the line where it is.
            if (lastOffset != -1 && offsetPixels != 0) {
                if (lastPosition == 0) {
                    // From page 0, an offset of 400 px scrolls the line to x = -200.
                    tabLineLayout.scrollTo(-offsetPixels / 2, 0);
                } else if (lastPosition == 1) {
                    if (isLeftFirst) {
                        if (position == 0) {
                            tabLineLayout.scrollTo(-offsetPixels / 2, 0);
                        } else if (position == 1) {
                            tabLineLayout.scrollTo(-BitmapDecoder.defaultSize / 2 - offsetPixels / 2, 0);
                        }
                    } else {
                        if (position == 0) {
                            tabLineLayout.scrollTo(-offsetPixels / 2, 0);
                        } else if (position == 1) {
                            tabLineLayout.scrollTo(-BitmapDecoder.defaultSize / 2 - offsetPixels / 2, 0);
                        }
                    }
                } else if (lastPosition == 2) {
                    tabLineLayout.scrollTo(-(BitmapDecoder.defaultSize) / 2 - offsetPixels / 2, 0);
                }
            }
            lastOffset = offsetPixels;
        }

        /**
         * Records whether a drag is in progress and snaps the line once scrolling stops.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
            } else {
                isDragging = false;
            }

            // When the pager goes idle, the line snaps to the tab in currentTabIndex, which
            // onPageSelected has already updated for a swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                applyPageState(currentTabIndex);
            }
        }

        /**
         * Places the line exactly under tab 0 or tab 1 and marks the offset as reset; with
         * defaultSize 1000, tab 1 puts the line at x = -500. Other positions are ignored.
         */
        public void applyPageState(int position) {
            if (position == 0) {
                lastPosition = 0;
                tabLineLayout.scrollTo(0, 0);
                lastOffset = -1;
            } else if (position == 1) {
                lastPosition = 1;
                tabLineLayout.scrollTo(-BitmapDecoder.defaultSize / 2, 0);
                lastOffset = -1;
            }
        }
    }

    /**
     * Links a strip cell to the BitmapBean in selectedBeans, the ThumbnailBean whose count was
     * raised, and the tab whose adapter must redraw when the pick is removed.
     */
    class SelectedItem {
        BitmapBean bitmapBean;
        ThumbnailBean thumbnailBean;
        int position;

        public SelectedItem(BitmapBean bitmapBean, ThumbnailBean thumbnailBean, int position) {
            this.bitmapBean = bitmapBean;
            this.thumbnailBean = thumbnailBean;
            this.position = position;
        }
    }

    /**
     * Created on the first fly animation and reused afterwards.
     */
    private ImageFlyHelper imageFlyHelper;

    /**
     * Nothing happens without a bitmap; otherwise the row's parent stops intercepting touches and
     * the pager stops swiping until endImageFlyAnimation restores both, so the two calls must be
     * paired.
     */
    public void startImageFlyAnimation(ViewGroup parent, GalleryRowItem view, ThumbnailBean item, RectF originViewRect, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (imageFlyHelper == null) {
            imageFlyHelper = new ImageFlyHelper();
        }
        // Stops the parent list from taking over the gesture while the image flies.
        ViewParent parentView = view.getParent();
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        // Page swiping stays off until endImageFlyAnimation turns it back on.
        viewPager.setCanScroll(false);
        imageFlyHelper.startFly(this, parent, view, item, originViewRect, bitmap, null, false);
    }

    /**
     * Undoes what startImageFlyAnimation set, and ends the helper's animation only if one was ever
     * created.
     */
    public void endImageFlyAnimation(GalleryRowItem view) {
        ViewParent parentView = view.getParent();
        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(false);
        }
        viewPager.setCanScroll(true);
        if (imageFlyHelper != null) {
            imageFlyHelper.end();
        }
    }

    /**
     * Used by the back key path; it only runs the leave hook and does not finish.
     */
    public void handleBackPress() {
        onLeaveHook();
    }

    /**
     * Tracks the confirm tap with whether the event is shown for the first time.
     */
    public void reportConfirmClick() {
        Analytics.trackEvent("TemplateAlbumConfirm", new String[]{"ifFirst", AppPreferences.isFirstShow("TemplateAlbumConfirm") ? "firstin" : "UnFirstin", "functionItem", "Template"});
    }

    /**
     * Asks for storage access in one of two ways depending on the app's target SDK; the results
     * come back through onResume, onActivityResult or onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        // Below target SDK 23 the helper's request is used and the pending flag lets onResume
        // reload or finish on return.
        if (23 > AppContext.getContext().getApplicationInfo().targetSdkVersion) {
            if (PermissionHelper.hasStoragePermission(this)) {
                return;
            }
            ToastUtils.showToast(getString(R.string.toat_storage_permission));
            PermissionHelper.requestStoragePermission(this);
            pendingPermissionRequest = true;
        } else {
            // From target SDK 23 on, nothing happens when the helper reports the permission is not
            // needed.
            if (!PermissionHelper.needsPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                return;
            }
            // Uses request code 4008, the code both result callbacks test for.
            boolean requested = PermissionHelper.requestPermission(this, 4008, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (!requested) {
                ToastUtils.showToast("请允许我们获取存储权限");
            }
            // When the helper did not start a request, the flag stays set so a return through
            // onActivityResult with 4008 checks again.
            pendingPermissionRequest = !requested;
        }
    }

    /**
     * For code 4008 the pages reload when storage access was granted, and the screen closes
     * otherwise.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4008) {
            boolean granted = false;
            for (int k = 0; k < permissions.length; k++) {
                // Below target SDK 23 the helper's own check decides; otherwise an entry counts
                // only if it is WRITE_EXTERNAL_STORAGE and granted. An empty permissions array
                // leaves granted false.
                if (23 > AppContext.getContext().getApplicationInfo().targetSdkVersion
                        ? PermissionHelper.hasStoragePermission(this)
                        : grantResults[k] == PackageManager.PERMISSION_GRANTED
                                && permissions[k].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    granted = true;
                }
            }
            if (granted) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fragments != null) {
                            for (XFragment f : fragments) {
                                f.reload();
                            }
                        }
                    }
                });
            } else {
                // Without storage access the gallery cannot list images, so the screen closes.
                finish();
            }
        }
    }

    /**
     * Pads picks up to templatePhotoCount by repeating them in order. With a count of 5 and picks
     * A, B, one pass gives A, B, A, B and the recursive call adds A.
     */
    private  void fillSelectionList() {
        if (pendingCollageBeans == null) {
            pendingCollageBeans = new ArrayList<>(templatePhotoCount);
            pendingCollageBeans.addAll(selectedBeans);
        }
        // Each pass appends at most one copy of the picks, never past the number still missing.
        for (int i = 0, missing = templatePhotoCount - pendingCollageBeans.size(); i < missing; i++) {
            if (i < selectedBeans.size()) {
                pendingCollageBeans.add(selectedBeans.get(i));
            }
        }
        // Recurses only while slots remain and there is something to copy, so an empty pick list
        // stops the padding.
        if (pendingCollageBeans.size() < templatePhotoCount && !selectedBeans.isEmpty()) {
            fillSelectionList();
        }
    }

    /**
     * Empty here; runs before the back button finishes and from the back key.
     */
    public void onLeaveHook() {
    }

    /**
     * Supplies the layout resource for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }
}
