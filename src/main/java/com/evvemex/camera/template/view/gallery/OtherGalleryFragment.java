/*
 * Lists media on the device as a grid of folders and, when a folder is opened, as a date-grouped
 * list of that folder's items. The fragment switches between the two through modeListener: mode 0
 * shows the folder grid and mode 1 shows one folder, whose index is kept in selectedFolderIndex.
 * Folder lists and folder contents are loaded by AsyncTasks. Each task picks its loader from the
 * host activity's pick type code and hands the result to FolderListAdapter or ListGridAdapter.
 * Selected items can be shared through a lazily inflated share panel, or deleted with a progress
 * dialog. Back presses close the share panel first, then clear a selection, then leave a folder.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.components.MainActivity;
import com.evvemex.camera.R;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.share.view.ShareImageItem;
import com.evvemex.camera.template.view.XFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import defaultpackage.AppPreferences;
import defaultpackage.BitmapDecoder;
import defaultpackage.CalendarDay;
import defaultpackage.ImageFolder;
import defaultpackage.IndexListener;
import defaultpackage.ItemListUtil;
import defaultpackage.MarkerInterface;
import defaultpackage.ShareAdapter;
import defaultpackage.ShareHelper;
import defaultpackage.SizeListener;
import defaultpackage.StateListener;
import defaultpackage.ThumbnailCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * stateListener, indexListener, viewCreated and loadNeeded are not declared here; they are
 * inherited from XFragment and shared with its other code.
 */
public class OtherGalleryFragment extends XFragment implements MarkerInterface{
    // 0: folder grid, 1: content of the selected folder
    private int currentMode = 0;
    /**
     * Cast in onCreate, so the host must be a GalleryActivity; much of the loading, grouping and
     * selection work is delegated to it.
     */
    private GalleryActivity activity;

    private GridView folderGridView;
    /**
     * Created by the first successful folder load and then reused; loadGallery treats a null
     * adapter as meaning nothing has been loaded yet.
     */
    private FolderListAdapter folderAdapter;

    /**
     * Created lazily by openFolder and reused for every folder opened afterwards, with only its
     * data replaced.
     */
    private ListGridAdapter photoAdapter;
    /**
     * Both stay null until setPhotoListVisible(true) inflates the list stub.
     */
    private View photoListLayout;
    private ListView photoListView;

    private View rootView;

    /**
     * Used both to group items into rows in groupImagesByDate and to build ListGridAdapter, so the
     * two always agree on items per row.
     */
    private final int columnCount = 3;
    private MarkerInterface callback;
    /**
     * Replaced by each successful folder load; selectedFolderIndex and the delete paths index into
     * this list.
     */
    private ArrayList<ImageFolder> folders;
    /**
     * Holds the date reference used for grouping; its time is passed to the adapter together with
     * the grouped rows.
     */
    private CalendarDay scanParams;
    /**
     * -1 while the folder grid is shown; set to the opened folder's position in mode 1.
     */
    private int selectedFolderIndex = -1;

    /**
     * The system needs a public no-argument constructor to re-create a fragment; an instance made
     * this way has no listeners, which is why indexListener is null-checked before use.
     */
    public OtherGalleryFragment(){}

    public OtherGalleryFragment(StateListener stateListener, IndexListener indexListener, MarkerInterface callback){
        this.stateListener = stateListener;
        this.indexListener = indexListener;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is already attached by onCreate, so the cast is done once here and reused
        // by the background tasks and click handlers.
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_other_gallery, container, false);
        bindViews(view);
        // viewCreated must be set before any load: loadGallery does nothing until the layout
        // exists. Starting in mode 0 with loadNeeded true makes the next loadGallery fetch the
        // folder list again.
        viewCreated = true;
        currentMode = 0;
        setCanLoad(true);
        // Reports page 1 to the index listener each time the view is created.
        if(indexListener != null) indexListener.onPageSelected(1);
        return view;
    }

    /**
     * Only the folder grid and the shade are bound here; the photo list, the empty view and the
     * share panel come from ViewStubs and are inflated the first time they are needed.
     */
    private void bindViews(View root){
        rootView = root;
        folderGridView = (GridView) rootView.findViewById(R.id.folder_gridview);
        shadeView = root.findViewById(R.id.shade);
    }

    /**
     * In mode 1 back means leaving the folder, done through modeListener with mode 0 and index -1
     * so the views and state switch together. Otherwise the same steps as the back button are
     * used. Returns true in both cases.
     */
    @Override
    public boolean handleBack(View view) {
        if(currentMode == 1){
            modeListener.onSizeChanged(0, -1);
            return true;
        }
        onBackClick(view);
        return true;
    }

    /**
     * Steps are tried in order and the first that applies wins: an open share panel is closed; a
     * selection in the current mode's adapter is cleared; otherwise the activity is told about the
     * back press and finished. Without an adapter there is no selection to clear, so the activity
     * finishes.
     */
    public void onBackClick(View view){
        if(shareLayout != null && shareLayout.getVisibility() == View.VISIBLE){
            shareLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
            shadeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shadeView, View.GONE);
            return;
        }
        if(currentMode == 0) {
            if(folderAdapter != null){
                if(folderAdapter.isInSelectionMode()){
                    activity.clearFolderSelection(folderAdapter);
                }else{
                    activity.handleBackPress();
                    activity.finish();
                }
            }else{
                activity.handleBackPress();
                activity.finish();
            }
        }else if(currentMode == 1){
            if(photoAdapter != null){
                if(photoAdapter.isInSelectionMode()){
                    activity.clearGridSelection(photoAdapter);
                }else{
                    activity.handleBackPress();
                    activity.finish();
                }
            }else{
                activity.handleBackPress();
                activity.finish();
            }
        }

    }

    @Override
    public void shareSelected(View view) {
        // showShareView must run first: it creates shareGridView, which updateShareGrid attaches
        // its adapter to.
        showShareView();
        // The activity's selectable count and scroll position are passed through as the share item
        // type and pick type.
        updateShareGrid(activity.getSelectableCount(), activity.getScrollPosition());
    }

    @Override
    public void deleteSelected(View view) {
        showDeleteDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean processed = false;
        if(isAdded() && keyCode == KeyEvent.KEYCODE_BACK){
            if(shareLayout != null && shareLayout.getVisibility() == View.VISIBLE){
                shareLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
                shadeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shadeView, View.GONE);
                return true;
            }
            if(currentMode == 0){
                if(folderAdapter != null){
                    if(folderAdapter.isInSelectionMode()){
                        activity.clearFolderSelection(folderAdapter);
                        processed = true;
                    }
                }
            }else if(currentMode == 1){
                if(photoAdapter != null){
                    if(photoAdapter.isInSelectionMode()){
                        activity.clearGridSelection(photoAdapter);
                    }else{
                        modeListener.onSizeChanged(0, -1);
                    }
                    processed = true;
                }
            }
        }
        return processed;
    }

    @Override
    public ListGridAdapter getGridAdapter(){
        return photoAdapter;
    }

    @Override
    public void refresh(){
        // Loads only while the fragment is attached to an activity.
        if(isAdded()) loadGallery();
    }

    @Override
    public void onThumbnailSelected(ThumbnailBean bean, int position) {
        if(folders != null && selectedFolderIndex >= 0){
            int index = selectedFolderIndex;
            int count = folders.size();
        }
    }

    @Override
    public void loadGallery(){
        if(folderAdapter == null || loadNeeded) {
            if(viewCreated) {
                if (currentMode == 0) {
                    loadNeeded = false;
                    if(activity == null) return;
                    // A new task is needed per run because an AsyncTask instance can be executed
                    // only once; the pick type code travels as a String and is parsed in
                    // doInBackground.
                    createFolderLoadTask().execute(activity.getPickTypeCode());
                } else if (currentMode == 1) {
                    openFolder(selectedFolderIndex);
                }
            }
        }
    }

    @Override
    public void reload(){
        if(currentMode == 0) {
            loadNeeded = false;
            if(activity == null) return;
            createFolderLoadTask().execute(activity.getPickTypeCode());
        } else if (currentMode == 1) {
            openFolder(selectedFolderIndex);
        }
    }

    @Override
    public void setCanLoad(boolean loadNeed) {
        this.loadNeeded = loadNeed;
    }

    /**
     * Marking the open folder for refresh makes the next openFolder query its items again instead
     * of reusing the cached list; loadNeeded is also set so the folder grid reloads.
     */
    public void setCurrentItemChecked(boolean clear){
        if(selectedFolderIndex != -1){
            folders.get(selectedFolderIndex).setNeedRefresh(clear);
        }
        setCanLoad(true);
    }

    @Override
    public int getTotalCount() {
        int count = 0;
        if(currentMode == 0){
            count = folders != null ? folders.size() : 0;
        }else if(currentMode == 1){
            ImageFolder folder = folders.get(selectedFolderIndex);
            count = folder.getImages() != null ? folder.getImages().size() : 0;
        }
        return count;
    }

    /**
     * Reuses a folder's cached items unless they are missing, empty or marked for refresh;
     * otherwise it queries them again in the background. Either way the items are grouped by date
     * into rows of columnCount and attached to photoAdapter.
     */
    public void openFolder(final int position){
        if(folders == null) return;
        final ImageFolder folder = folders.get(position);
        if(folder.getImages() == null || folder.getImages().size() == 0 || folder.isNeedRefresh()){
            // Before a query the existing adapter is given empty data, so the previous folder's
            // rows are not shown while the new folder loads.
            if(photoAdapter != null){
                LinkedHashMap<String,Integer> groups = null;
                ArrayList<Object> objects = null;
                // Folders under the app's storage directory also send onPageScrolled(0) to the
                // index listener before reloading.
                if(folder.getPath().startsWith(AppPreferences.getStorageDir())
                        && indexListener != null) indexListener.onPageScrolled(0);
                // Capacity 5, load factor 1.0 and insertion order (false), so groups iterate in
                // the order groupImagesByDate adds them.
                groups = new LinkedHashMap<String,Integer>(5, 1.0f, false);
                objects = new ArrayList<Object>();
                // A fresh CalendarDay at the current time is stored in scanParams and reused when
                // the loaded items are grouped.
                scanParams = new CalendarDay(System.currentTimeMillis());
                photoAdapter.setData(objects, groups, scanParams.getTime());
            }
            new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>(){

                @Override
                protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                    // 0 loads images, 1 audio, 2 video, 3 documents (which also needs the folder
                    // path) and 4 APKs; any other code returns null, which onLoaded treats as
                    // empty.
                    int pickTypeCode=Integer.valueOf(params[0]);
                    if (pickTypeCode == 0) {
                        return BitmapDecoder.loadImages(activity, folder.getBucketId());
                    } else if (pickTypeCode == 1) {
                        return BitmapDecoder.loadAudios(activity, folder.getBucketId());
                    } else if (pickTypeCode == 2) {
                        return BitmapDecoder.loadVideos(activity, folder.getBucketId());
                    } else if (pickTypeCode == 3) {
                        return BitmapDecoder.loadDocuments(activity, folder.getBucketId(),folder.getPath());
                    }else if(pickTypeCode==4){
                        return BitmapDecoder.loadApks(activity, folder.getBucketId(), false);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(ArrayList<ThumbnailBean> thumbnails) {
                    onLoaded(thumbnails);
                }

                // On an empty result the empty view is shown, the folder keeps its old item list
                // and loadNeeded is set so a later loadGallery tries again. On a non-empty result
                // an empty view from an earlier load is hidden first.
                protected void onLoaded(ArrayList<ThumbnailBean> items){
                    if(items == null || items.size() == 0) {
                        View v = getEmptyView();
                        v.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(v, View.VISIBLE);
                        setCanLoad(true);
                        return;
                    }else if(emptyLayout != null){
                        emptyLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                    }
                    folder.setImages(items);
                    // Keeps the folder's count in line with what was loaded: a folder counted as
                    // 12 that yields 10 items is updated to 10, and the grid and delete progress
                    // use that number.
                    if(folder.getCount() != items.size()) folder.setCount(items.size());
                    LinkedHashMap<String,Integer> groups = new  LinkedHashMap<String,Integer>(5, 1.0f, false);
                    if(scanParams == null) scanParams = new CalendarDay();
                    // groupImagesByDate fills groups and returns the row objects the list adapter
                    // shows.
                    ArrayList<Object> objects = activity.groupImagesByDate(items, groups, scanParams, columnCount);
                    // The first folder opened builds the adapter, with this fragment as callback
                    // and pick mode 1; later folders only swap its data.
                    if (photoAdapter == null) {
                        photoAdapter = new ListGridAdapter(objects, groups, columnCount, activity,
                                scanParams.getTime());
                        photoAdapter.setCallback(OtherGalleryFragment.this);
                        photoAdapter.setPickMode(1);
                        photoAdapter.setStateListener(stateListener);
                    } else {
                        photoAdapter.setData(objects, groups, scanParams.getTime());
                    }
                    // setPhotoListVisible(true) runs before openFolder in modeListener, so the
                    // list normally exists here and the adapter is attached right away.
                    if (photoListView != null) {
                        photoListView.setAdapter(photoAdapter);
                    }
                }
            }.execute(activity.getPickTypeCode());
        }else{
            // images already loaded for this folder: regroup them without querying again
            LinkedHashMap<String,Integer> groups = new LinkedHashMap<String,Integer>(5, 1.0f, false);
            if(scanParams == null) scanParams = new CalendarDay();
            ArrayList<Object> objects = activity.groupImagesByDate(folder.getImages(), groups, scanParams, columnCount);
            if (photoAdapter == null) {
                photoAdapter = new ListGridAdapter(objects, groups, columnCount, activity,
                        scanParams.getTime());
                photoAdapter.setCallback(this);
                photoAdapter.setPickMode(1);
                photoAdapter.setStateListener(stateListener);
            } else {
                photoAdapter.setData(objects, groups, scanParams.getTime());
            }
            if (photoListView != null) {
                photoListView.setAdapter(photoAdapter);
            }
        }
    }

    /**
     * The photo list is inflated on first show. If the stub has already been replaced, the
     * inflated layout is looked up by its own id. Hiding keeps the inflated views for reuse.
     */
    private void setPhotoListVisible(boolean visible){
        if(visible){
            if(photoListView == null){
                ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.photo_list_viewstub_id);
                if(viewStub == null){
                    photoListLayout = rootView.findViewById(R.id.photo_list_layout_id);
                }else {
                    photoListLayout = viewStub.inflate();
                }
                photoListView = (ListView) photoListLayout.findViewById(R.id.list);
            }
            photoListLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(photoListLayout, View.VISIBLE);
        }else{
            if(photoListLayout != null) {
                photoListLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(photoListLayout, View.GONE);
            }
        }
    }

    /**
     * Returns a new, unstarted task; callers execute it with the pick type code as a String.
     */
    public AsyncTask<String, Integer, ArrayList<ImageFolder>> createFolderLoadTask(){
        return new AsyncTask<String, Integer, ArrayList<ImageFolder>>(){

            @Override
            protected ArrayList<ImageFolder> doInBackground(String... params) {
                int pickTypeCode=Integer.valueOf(params[0]);
                if(pickTypeCode==0){
                return BitmapDecoder.loadImageFolders(activity);
                }else if(pickTypeCode==1){
                return BitmapDecoder.loadAudioFolders(activity);
                }else if(pickTypeCode==2){
                return BitmapDecoder.loadVideoFolders(activity);
                }else if(pickTypeCode==3){
                // Code 3 uses the same folder query as code 0; only openFolder loads documents,
                // per folder and path.
                return BitmapDecoder.loadImageFolders(activity);
                }else if(pickTypeCode==4){
                    return BitmapDecoder.loadApkFolders(activity, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<ImageFolder> result) {
                onLoaded(result);
            }

            // An empty result shows the empty view and leaves folders unchanged. A non-empty
            // result replaces folders, then builds the adapter or hands it the new list.
            protected void onLoaded(ArrayList<ImageFolder> result){
                if(result == null || result.size() == 0) {
                    View view = getEmptyView();
                    view.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                    return;
                }else if(emptyLayout != null){
                    emptyLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(emptyLayout, View.GONE);
                }
                folders = result;
                if(folderAdapter == null) {
                    // The adapter gets the grid's column count, and modeListener as its size
                    // listener, which gives it a way to call onSizeChanged and switch modes.
                    folderAdapter = new FolderListAdapter(activity, folders, folderGridView.getNumColumns());
                    folderAdapter.setStateListener(stateListener);
                    folderAdapter.setSizeListener(modeListener);
                }else{
                    folderAdapter.setFolders(folders);
                }
                if(folderGridView != null) {
                    folderGridView.setAdapter(folderAdapter);
                }
            }
        };
    }



    /**
     * onSizeChanged(mode, value) is the single place where modes change. The call is ignored when
     * mode equals the current one. From the grid, onSizeChanged(1, 4) updates the tab title with
     * 4, sets selectedFolderIndex to 4, shows the list, hides the grid and opens folder 4.
     * onSizeChanged(0, -1) resets the index, swaps the views back and calls loadGallery, which
     * reloads only if the folder adapter is missing or loadNeeded is set.
     */
    public SizeListener modeListener = new SizeListener() {
        @Override
        public void onSizeChanged(int currentMode, int selectableCount) {
            // The parameter shadows the field, hence OtherGalleryFragment.this for the stored
            // mode.
            if (currentMode != OtherGalleryFragment.this.currentMode) {
                OtherGalleryFragment.this.currentMode = currentMode;
                activity.updateTabTitle(OtherGalleryFragment.this.currentMode, selectableCount);
                if (OtherGalleryFragment.this.currentMode == 0) {
                    selectedFolderIndex = -1;
                    setPhotoListVisible(false);
                    setGridVisible(true);
                    loadGallery();
                } else if (OtherGalleryFragment.this.currentMode == 1) {
                    selectedFolderIndex = selectableCount;
                    // The list is shown before openFolder so photoListView exists when the adapter
                    // is attached.
                    setPhotoListVisible(true);
                    setGridVisible(false);
                    openFolder(selectableCount);
                }
            }
        }
    };

    /**
     * Inflated once by getEmptyView. It is hidden again only when a later load returns items.
     */
    private View emptyLayout;

    /**
     * The first call inflates the stub, or finds the layout by id if the stub is gone, and sets
     * its texts and button; later calls return the same view.
     */
    private View getEmptyView(){
        if(emptyLayout == null){
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            if(viewStub != null){
                emptyLayout = viewStub.inflate();
            }else{
                emptyLayout = rootView.findViewById(R.id.empty_gallery_layout_id);
            }
            if(emptyLayout != null){
                TextView title = (TextView) emptyLayout.findViewById(R.id.empty_title);
                TextView content = (TextView) emptyLayout.findViewById(R.id.empty_content);
                View button = emptyLayout.findViewById(R.id.empty_bt);
                title.setText(R.string.gallery_empty_title);
                content.setText(R.string.gallery_empty_content);
                button.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(button, View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent(activity, MainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and
                        // removes the activities above it instead of stacking a new copy; NEW_TASK
                        // is included because the intent is started from the activity reference
                        // held by this fragment.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        }
        return emptyLayout;
    }

    /**
     * The share panel and its grid are inflated on the first share and reused; shadeView, bound in
     * bindViews, is the dimmed layer behind the panel.
     */
    private View shareLayout;
    private GridView shareGridView;
    private ShareAdapter shareAdapter;
    private View shadeView;

    /**
     * The first call inflates the panel and sizes its grid; every call then shows the panel and
     * the shade together.
     */
    private void showShareView(){
        if(shareLayout == null){
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
            if(viewStub == null){
                shareLayout = rootView.findViewById(R.id.share_iamge_layout_id);
            }else{
                shareLayout = viewStub.inflate();
            }
            shareGridView = (GridView) shareLayout.findViewById(R.id.share_gridview);
            // The cast assumes the share grid sits in a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGridView.getLayoutParams();
            int text = activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            // Two-thirds of BitmapDecoder.HEIGHT minus the caption height, in integer arithmetic:
            // with HEIGHT 1921 and a 60px caption, 3842 / 3 = 1280, so the height is 1220.
            params.height = BitmapDecoder.HEIGHT * 2 / 3 - text;
            shareGridView.setLayoutParams(params);
            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    // Clicks on views other than ShareImageItem are ignored. After an attempted
                    // share, photo selection mode ends and the panel closes whether or not the
                    // share succeeded. A failed share and a missing app both show the not_install
                    // toast.
                    if(view instanceof ShareImageItem){
                        ShareImageItem.ItemData itemData = ((ShareImageItem) view).getItemData();
                        boolean hasInstalled = ShareHelper.isAppInstalled(activity,itemData.getPackageName());
                        if(hasInstalled){
                            boolean shared = ShareHelper.share(activity, itemData.getPackageName(),
                                    itemData.getClassName(), getSelectedUris(), activity.getSelectableCount(), activity.getScrollPosition());
                            photoAdapter.setSelectionMode(false);
                            shareLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
                            shadeView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(shadeView, View.GONE);
                            if(!shared){
                                Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }else{
                            Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            });

            // Any touch on the shade, including the first down event, closes the panel; returning
            // true consumes the touch so it does not reach the views underneath.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    shareLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
                    shadeView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(shadeView, View.GONE);
                    return true;
                }
            });
        }
        shareLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shareLayout, View.VISIBLE);
        shadeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(shadeView, View.VISIBLE);
    }

    /**
     * Share items are rebuilt on every call; the adapter is created once and only gets new items
     * afterwards.
     */
    private void updateShareGrid(int type, int pickType){
        if(shareAdapter == null) {
            shareAdapter = new ShareAdapter(activity, ShareHelper.getShareItems(activity, type, pickType));
            shareGridView.setAdapter(shareAdapter);
        } else {
            shareAdapter.setItems(ShareHelper.getShareItems(activity, type, pickType));
            shareAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the content Uris of the photos selected in mode 1, in the adapter's order. In mode
     * 0 this returns null, which is what ShareHelper.share then receives.
     */
    private ArrayList<Uri> getSelectedUris(){
        if(currentMode == 1){
            ArrayList<ThumbnailBean> beans = photoAdapter.getSelectedItems();
            int count = beans.size();
            ArrayList<Uri> uris = new ArrayList<Uri>(count);
            for(int i = 0; i < count; i++){
                uris.add(beans.get(i).getUri());
            }
            return uris;
        }
        return null;
    }

    public void hideShareView(){
        // Does nothing unless the shade is showing, so it can be called whatever the panel's
        // state.
        if(shadeView == null || shadeView.getVisibility() != View.VISIBLE) return;
        if(shareLayout != null) {
            shareLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
        }
        if(shadeView != null) {
            shadeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shadeView, View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Applies to whichever adapter the current mode shows; nothing happens before that adapter
     * exists.
     */
    public void setAllChecked(boolean checked){
        if(currentMode == 0){
            if(folderAdapter != null) folderAdapter.setAllChecked(checked);
        }else if(currentMode == 1){
            if(photoAdapter != null) photoAdapter.setAllChecked(checked);
        }
    }

    public void clearSelection(){
        if(currentMode == 0){
            if(folderAdapter != null) activity.clearFolderSelection(folderAdapter);
        }else if(currentMode == 1){
            if(photoAdapter != null) activity.clearGridSelection(photoAdapter);
        }
    }

    /**
     * Closes the share panel before another bar action runs.
     */
    public void resetFolderState() {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }
    }

    public int getCurrentMode(){
        return currentMode;
    }

    /**
     * Returns null when index is past the end of the folder list.
     */
    public String getFolderName(int index){
        if(folders.size() > index){
            return folders.get(index).getName();
        }
        return null;
    }

    public int getSelectedIndex(){
        return selectedFolderIndex;
    }

    private void setGridVisible(boolean visible){
        if(folderGridView != null){
            if(visible){
                folderGridView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(folderGridView, View.VISIBLE);
            }else{
                folderGridView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(folderGridView, View.GONE);
            }
        }
    }

    /**
     * Built on first use and reused; the confirm button reads currentMode when clicked, so it
     * deletes for the mode active at that moment.
     */
    private AlertDialog deleteDialog;

    public void showDeleteDialog(){
        if(deleteDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip);
            builder.setMessage(R.string.gallery_delete_dialog_message);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    deleteDialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    deleteItems(currentMode);
                    deleteDialog.dismiss();
                }
            });
            deleteDialog = builder.create();
            // Back cancels the dialog, but a touch outside it does not.
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        }else{
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        }
    }

    /**
     * One dialog shared by both delete paths; each run resets its title, maximum and progress.
     */
    private ProgressDialog progressDialog;

    /**
     * Mode 1 deletes the selected photos of the open folder; mode 0 deletes whole selected
     * folders. Both run in an AsyncTask, show progress and then refresh the matching adapter.
     */
    private void deleteItems(int currentMode){
        if(currentMode == 1){
            final ArrayList<ThumbnailBean> selected = photoAdapter.getSelectedItems();
            // An empty selection starts nothing, as does a folder whose item list was never
            // loaded.
            if(selected.size() != 0){
                final ImageFolder folder = folders.get(selectedFolderIndex);
                final ArrayList<ThumbnailBean> images = folder.getImages();
                if(images == null) return;
                if(folder.getPath().startsWith(AppPreferences.getStorageDir())
                        && indexListener != null) indexListener.onPageScrolled(0);
                new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>(){
                    @Override
                    protected ArrayList<ThumbnailBean> doInBackground(Void... params) {
                        // Filled from the callback with only the items whose deletion succeeded.
                        ArrayList<ThumbnailBean> deleted = new ArrayList<ThumbnailBean>();
                        BitmapDecoder.deleteFiles(activity, ItemListUtil.copyOf(selected),
                                new ThumbnailCallback<ThumbnailBean>() {
                                    @Override
                                    public void onItemProcessed(ThumbnailBean item, boolean result) {
                                        // Progress advances by one for every item processed,
                                        // whether or not it was deleted, so the bar reaches the
                                        // number selected.
                                        publishProgress(1);
                                        if(result) deleted.add(item);
                                    }

                                    @Override
                                    public void onFinished(boolean result) {
                                    }
                                }, false);
                        return deleted;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // On reuse the dialog is dismissed if still showing, given the new maximum
                        // and shown again, with progress reset to 0.
                        if(progressDialog == null){
                            progressDialog = new ProgressDialog(activity, 3);
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setMax(selected.size());
                            progressDialog.setTitle(R.string.doing_delete);
                            progressDialog.setProgress(0);
                            progressDialog.show();
                            VdsAgent.showDialog(progressDialog);
                        }else {
                            if (progressDialog.isShowing()) progressDialog.dismiss();
                            progressDialog.setTitle(R.string.doing_delete);
                            progressDialog.setMax(selected.size());
                            progressDialog.show();
                            VdsAgent.showDialog(progressDialog);
                            progressDialog.setProgress(0);
                        }
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        // Each published value is added to the current progress, so progress
                        // counts items processed so far.
                        progressDialog.setProgress(
                                progressDialog.getProgress() + values[0]);
                        super.onProgressUpdate(values);
                    }

                    @Override
                    protected void onPostExecute(ArrayList<ThumbnailBean> result) {
                        onDeleted(result);
                    }

                    // Removes only the items that were deleted from the folder's list. It shows
                    // the empty view if none remain and sets loadNeeded so the folder grid reloads
                    // its counts on return. It then regroups what is left and leaves selection
                    // mode. With 5 selected and 3 deleted, the 3 disappear and the adapter is
                    // rebuilt from the rest.
                    protected void onDeleted(ArrayList<ThumbnailBean> result){
                        if(progressDialog.isShowing()) progressDialog.dismiss();
                        images.removeAll(result);
                        if(images.size() == 0){
                            View view = getEmptyView();
                            view.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                        }
                        setCanLoad(true);
                        photoAdapter.clearSelection();
                        LinkedHashMap<String,Integer> groups = null;
                        groups = new LinkedHashMap<String,Integer>(5, 1.0f, false);
                        if(scanParams == null) scanParams = new CalendarDay();
                        ArrayList<Object> objs = activity.groupImagesByDate(images, groups, scanParams, columnCount);
                        photoAdapter.setData(objs, groups, scanParams.getTime());
                        photoAdapter.setSelectionMode(false);
                        super.onPostExecute(result);
                    }
                }.execute();

            }
        }else if(currentMode == 0){
            // The selected folders' counts are summed for the progress maximum: folders of 4 and 6
            // items give a bar of 10.
            ArrayList<ImageFolder> selected = folderAdapter.getSelectedItems();
            final int fcount = selected.size();
            if(fcount == 0) return;
            int tcount = 0;
            final ArrayList<ImageFolder> sFolders = selected;
            boolean clearPreview = false;
            for(int i = 0; i < fcount; i++){
                ImageFolder folder = sFolders.get(i);
                // If any selected folder lies under the app's storage directory, onPageScrolled(0)
                // is sent once before deleting.
                if(folder.getPath().startsWith(AppPreferences.getStorageDir())){
                    clearPreview = true;
                }
                tcount += folder.getCount();
            }
            if(clearPreview && indexListener != null) indexListener.onPageScrolled(0);
            // The folder adapter leaves selection mode before the background work starts.
            folderAdapter.clearSelection();
            folderAdapter.setSelectionMode(false);
            final int totalCount = tcount;
            new AsyncTask<Void, Integer, ArrayList<ImageFolder>>(){

                @Override
                protected ArrayList<ImageFolder> doInBackground(Void... params) {
                    ImageFolder folder;
                    int count = sFolders.size();
                    ArrayList<ImageFolder> deletedFolders = new ArrayList<ImageFolder>(count);
                    for(int i = 0 ; i < count; i++){
                        folder = sFolders.get(i);
                        // Captured as a final local so the callback can bring the progress up to
                        // the whole folder's count when that folder finishes.
                        final int folderImageCount = folder.getCount();
                        // deleteFolder returns how many items it removed; the callback steps
                        // progress by one per item.
                        int deletedCount = BitmapDecoder.deleteFolder(activity, folder,
                                new ThumbnailCallback<ThumbnailBean>() {
                                    private int processedCount = 0;

                                    @Override
                                    public void onItemProcessed(ThumbnailBean item, boolean result) {
                                        processedCount++;
                                        publishProgress(1);
                                    }

                                    @Override
                                    public void onFinished(boolean result) {
                                        // When a folder finishes, progress is raised by the items
                                        // not reported, so each folder adds exactly its count: for
                                        // a folder of 6 where 4 items were reported, this adds 2.
                                        publishProgress(folderImageCount - processedCount);
                                    }
                                });
                        // A folder counts as deleted only when every counted item went. Otherwise
                        // its count drops to what is left (6 items with 4 deleted leaves 2) and it
                        // is marked for refresh, so openFolder queries it again.
                        if(deletedCount >= folderImageCount){
                            deletedFolders.add(folder);
                        }else{
                            folder.setCount(folderImageCount - deletedCount);
                            folder.setNeedRefresh(true);
                        }
                    }
                    return deletedFolders;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    if(progressDialog == null){
                        progressDialog = new ProgressDialog(activity, 3);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progressDialog.setProgress(0);
                        progressDialog.setMax(totalCount);
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.show();
                        VdsAgent.showDialog(progressDialog);
                    }else {
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        progressDialog.setTitle(R.string.doing_delete);
                        progressDialog.setMax(totalCount);
                        progressDialog.show();
                        VdsAgent.showDialog(progressDialog);
                        progressDialog.setProgress(0);
                    }
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    progressDialog.setProgress(progressDialog.getProgress() + values[0]);
                    super.onProgressUpdate(values);
                }

                @Override
                protected void onPostExecute(ArrayList<ImageFolder> result) {
                    onFoldersDeleted(result);
                }

                // Removes the fully deleted folders, shows the empty view if none remain and
                // refreshes the folder adapter. The success toast appears only when every selected
                // folder was deleted completely; any partly deleted folder gives the failure
                // toast.
                protected void onFoldersDeleted(ArrayList<ImageFolder> result){
                    super.onPostExecute(result);
                    folders.removeAll(result);
                    if(folders.size() == 0){
                        View view = getEmptyView();
                        view.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                    }
                    folderAdapter.setFolders(folders);
                    if(progressDialog.isShowing()) progressDialog.dismiss();
                    if(result.size() == sFolders.size()) {
                        Toast toast = Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }else{
                        Toast toast = Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            }.execute();
        }
    }

}
