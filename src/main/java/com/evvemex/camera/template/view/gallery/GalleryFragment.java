/*
 * Shows the host activity's photos and videos as date-grouped sections in a list, and lets the
 * user share or delete the items selected there. A load task picks a BitmapDecoder query by the
 * activity's pick type code, then groups the results through the activity and hands them to a
 * ListGridAdapter created once and refilled later. The dirty flag and viewCreated gate loading:
 * onCreateView sets dirty, and each load clears it before starting. Back handling closes the share
 * panel first, then leaves select mode, and only then finishes the activity. Each visibility
 * change, toast and dialog is also reported to VdsAgent.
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

import defaultpackage.BitmapDecoder;
import defaultpackage.CalendarDay;
import defaultpackage.IndexListener;
import defaultpackage.ListUtils;
import defaultpackage.MarkerInterface;
import defaultpackage.ResultCallback;
import defaultpackage.ShareHelper;
import defaultpackage.ShareItemAdapter;
import defaultpackage.StateListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GalleryFragment extends XFragment implements MarkerInterface {

    /**
     * Set in onCreate by casting the host, so the fragment can only be attached to a
     * GalleryActivity; any other host throws ClassCastException.
     */
    private GalleryActivity activity;
    /**
     * Created lazily on the first grouping and reused by every later load and delete, so its
     * grouping carries across reloads.
     */
    private CalendarDay galleryHelper;
    private View rootView;
    private ListView listView;
    private GridView shareGridView;
    private ListGridAdapter listGridAdapter;
    private ShareItemAdapter shareAdapter;
    /**
     * The latest non-empty load result; the delete task removes deleted beans from it and regroups
     * it.
     */
    private ArrayList<ThumbnailBean> thumbnails;
    private AlertDialog deleteDialog;
    private View shadeView;
    private View shareLayout;
    /**
     * Android restores fragments through the no-argument constructor, which leaves this and the
     * inherited listeners unset.
     */
    private MarkerInterface callback;
    private ProgressDialog progressDialog;
    private View emptyView;

    public GalleryFragment() {
    }

    public GalleryFragment(StateListener callBack, IndexListener indexListener, MarkerInterface iGalleryCallback) {
        this.stateListener = callBack;
        this.indexListener = indexListener;
        this.callback = iGalleryCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (GalleryActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        bindViews(view);
        viewCreated=true;
        // Marks the fragment dirty so the first loadGallery after the view exists starts a load
        // even when an adapter is already held.
        setCanLoad(true);

        if (indexListener != null) {
            // Reports page 0 to the listener each time the view is created; skipped when the
            // fragment was built without listeners.
            indexListener.onPageSelected(0);
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isAdded() && keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                shareLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
                shadeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shadeView, View.GONE);
                return true;
            }

            if (listGridAdapter != null && listGridAdapter.isSelectMode()) {
                activity.clearGridSelection(listGridAdapter);
                return true;
            }
        }
        return false;
    }

    private void bindViews(View view) {
        this.rootView = view;
        listView = (ListView) view.findViewById(R.id.list);
        shadeView = view.findViewById(R.id.shade);
    }

    private void showSharePanel() {
        // The panel is built on first use only; later calls just make it visible again.
        if (shareLayout == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.share_iamge_viewstub_id);
            // A ViewStub leaves the hierarchy once inflated, so after a view recreation the stub
            // may be gone and the already inflated layout is looked up by its own id.
            if (viewStub == null) {
                shareLayout = rootView.findViewById(R.id.share_iamge_layout_id);
            } else {
                shareLayout = viewStub.inflate();
            }
            shareGridView = (GridView) shareLayout.findViewById(R.id.share_gridview);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) shareGridView.getLayoutParams();
            // The grid takes two thirds of the screen minus the share label height: with
            // screenHeight 1920 and a 120 px label, 1920*2/3 - 120 = 1160 px.
            params.height = BitmapDecoder.screenHeight * 2 / 3 - activity.getResources().getDimensionPixelSize(R.dimen.share_textview_height);
            shareGridView.setLayoutParams(params);

            shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @Instrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VdsAgent.onItemClick(this, parent, view, position, id);
                    if (view instanceof ShareImageItem) {
                        ShareImageItem shareItem = (ShareImageItem) view;
                        ShareImageItem.ItemData itemData = shareItem.getItemData();
                        // The share is only attempted when the target package is installed;
                        // otherwise a not-installed toast is shown and the panel stays open.
                        if (ShareHelper.isInstalled(activity, itemData.getPackageName())) {
                            boolean canShareSuccess = ShareHelper.share(activity, itemData.getPackageName(), itemData.getActivityName(), getSelectedUris(), activity.getSelectableCount(), activity.getScrollPosition());
                            // After an attempted share, select mode is dropped and the panel
                            // closes whether or not ShareHelper reported success.
                            listGridAdapter.setSelectMode(false);
                            shareLayout.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
                            shadeView.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(shadeView, View.GONE);
                            if (!canShareSuccess) {
                                Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        } else {
                            Toast toast = Toast.makeText(activity, R.string.not_install, Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        shareItem.getItemData().getActivityName();
                    }
                }
            });

            // Any touch on the shade closes the panel and consumes the event, so taps do not reach
            // the list underneath.
            shadeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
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

    private void showThumbnails(int index, int width) {
        // The adapter is created on the first call and only refilled afterwards; the two activity
        // values are passed straight to ShareHelper.getShareItems.
        if (shareAdapter == null) {
            shareAdapter = new ShareItemAdapter(activity, ShareHelper.getShareItems(activity, index, width));
            shareGridView.setAdapter(shareAdapter);
        } else {
            shareAdapter.setItems(ShareHelper.getShareItems(activity, index, width));
            shareAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Copies the adapter's current selection into a list of content URIs, keeping its order, for
     * the share intent.
     */
    private ArrayList<Uri> getSelectedUris() {
        ArrayList<ThumbnailBean> thumbnails = listGridAdapter.getSelectedItems();
        int len = thumbnails.size();
        ArrayList<Uri> uris = new ArrayList<Uri>(len);
        for (int i = 0; i < len; i++) {
            uris.add(thumbnails.get(i).getUri());
        }
        return uris;
    }

    @Override
    public void setCanLoad(boolean isDirty) {
        dirty = isDirty;
    }

    @Override
    public void loadGallery() {
        // Loads only when no adapter exists yet or the dirty flag is set, and never before the
        // view is created; clearing the flag first keeps repeated calls from starting a second
        // task.
        if ((listGridAdapter == null || dirty)&&viewCreated) {
            setCanLoad(false);
            createLoadTask().execute(null, activity.getPickTypeCode());
        }
    }

    @Override
    public void reload() {
        
        // Unlike loadGallery, this ignores the dirty flag and viewCreated and only needs an
        // attached activity.
        if ( activity==null ){
            return;
        }
        setCanLoad(false);
        // The first argument becomes params[0] (null here); the pick type code becomes params[1].
        createLoadTask().execute(null, activity.getPickTypeCode());
    }

    public AsyncTask<String, Integer, ArrayList<ThumbnailBean>> createLoadTask() {
        return new AsyncTask<String, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(String... params) {
                ArrayList<ThumbnailBean> thumbnails = loadThumbnails(params);
                return thumbnails;
            }

            // params[0] is passed through to the query, params[1] selects the query by its number
            protected ArrayList<ThumbnailBean> loadThumbnails(String... types) {
                // A non-numeric code throws NumberFormatException on the background thread; codes
                // outside 0 to 4 leave the result null, which shows the empty view.
                int type = Integer.valueOf(types[1]);
                ArrayList<ThumbnailBean> thumbnails = null;
                if (type == 0) {
                    thumbnails = BitmapDecoder.loadAllThumbnails(activity, types[0]);
                } else if (type == 1) {
                    thumbnails = BitmapDecoder.loadImageThumbnails(activity, types[0]);
                } else if (type == 2) {
                    thumbnails = BitmapDecoder.loadVideoThumbnails(activity, types[0]);
                } else if (type == 3) {
                    thumbnails = BitmapDecoder.loadRecentThumbnails(activity, types[0]);
                } else if (type == 4) {
                    thumbnails = BitmapDecoder.loadOtherThumbnails(activity, types[0]);
                }
                return thumbnails;
            }

            @Override
            protected void onPostExecute(ArrayList<ThumbnailBean> imageList) {
                updateGrid(imageList);
            }

            protected void updateGrid(ArrayList<ThumbnailBean> thumbnails) {
                // Null and empty results are treated alike: the empty view is shown and the
                // previous thumbnails and adapter stay as they were.
                if (thumbnails != null && thumbnails.size() != 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    }
                    GalleryFragment.this.thumbnails = thumbnails;
                    // Insertion-ordered map that groupImagesByDate fills with the section index;
                    // the same literal 3 is passed to the grouping and to the adapter.
                    LinkedHashMap<String, Integer> indexMap=new LinkedHashMap<>(5,1,false);
                    if (galleryHelper==null){
                        galleryHelper=new CalendarDay();
                    }
                    ArrayList<Object> albums = activity.groupImagesByDate(thumbnails,indexMap,  galleryHelper,3);
                    if (listGridAdapter == null) {
                        listGridAdapter = new ListGridAdapter(albums,indexMap ,3, activity,galleryHelper.getGrouping());
                        listGridAdapter.setCallback(GalleryFragment.this);
                        listGridAdapter.setMode(0);
                        listGridAdapter.setStateListener(stateListener);
                    } else {
                        listGridAdapter.setData(albums,indexMap,   galleryHelper.getGrouping());
                    }
                    if (listView != null) {
                        // The adapter is set on every load, so the list rebinds to it even when it
                        // was only refilled with setData.
                        listView.setAdapter(listGridAdapter);
                    }
                } else {
                    View empty = getEmptyView();
                    empty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(empty, View.VISIBLE);
                }
            }
        };
    }

    public void showDeleteDialog() {
        // The dialog is built once and cached; later calls just show it again.
        if (deleteDialog == null) {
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
                    deleteSelected();
                    deleteDialog.dismiss();
                }
            });
            deleteDialog = builder.create();
            deleteDialog.setCancelable(true);
            // Back can cancel the dialog, but touches outside it cannot.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        } else {
            deleteDialog.show();
            VdsAgent.showDialog(deleteDialog);
        }
    }

    private void deleteSelected() {
        // Read on the main thread before the task starts, so the background work deletes a
        // snapshot of the selection taken when the user confirmed.
        final ArrayList<ThumbnailBean> selectedList = listGridAdapter.getSelectedItems();

        final int selectedCount = selectedList.size();
        // With nothing selected no task, dialog or toast appears.
        if (selectedCount == 0)
            return;
        new AsyncTask<Void, Integer, ArrayList<ThumbnailBean>>() {
            @Override
            protected ArrayList<ThumbnailBean> doInBackground(Void... voids) {
                final ArrayList<ThumbnailBean> deleteList = new ArrayList<ThumbnailBean>();
                BitmapDecoder.deleteThumbnails(activity, ListUtils.toArray(selectedList), new ResultCallback<ThumbnailBean>() {
                    @Override
                    public void onResult(ThumbnailBean data, boolean ok) {
                        // Each result advances the progress bar by one whether it succeeded or
                        // not, so the bar reaches the selected count even when some deletions
                        // fail.
                        publishProgress(1);
                        if (ok) {
                            deleteList.add(data);
                        }
                    }

                    @Override
                    public void onComplete(boolean completed) {
                    }
                }, true);
                // Only the beans reported as deleted are returned; the onComplete callback is
                // ignored.
                return deleteList;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity, 3);
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(selectedList.size());
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    VdsAgent.showDialog(progressDialog);
                } else {
                    // A cached dialog is dismissed and reset to the new count and zero progress
                    // before it is shown again.
                    dismissProgress();
                    progressDialog.setTitle(R.string.doing_delete);
                    progressDialog.setMax(selectedList.size());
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
            protected void onPostExecute(ArrayList<ThumbnailBean> deleteList) {
                dismissProgress();
                int deleteCount = deleteList.size();
                // Success is reported only when every selected item was deleted: with 5 selected
                // and 4 deleted the fail toast shows, yet those 4 are still removed below.
                if (deleteCount == selectedCount) {
                    Toast toast = Toast.makeText(activity, R.string.delete_success, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                } else {
                    Toast toast = Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }

                if (indexListener!=null){
                    indexListener.onPageScrolled(1);
                }

                // Removes the deleted beans from the shared list, regroups what is left, and
                // refills the adapter without running a new load.
                thumbnails.removeAll(deleteList);
                if (thumbnails.size() == 0) {
                    View empty = getEmptyView();
                    empty.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(empty, View.VISIBLE);
                }
                listGridAdapter.clearSelection();
                LinkedHashMap<String, Integer> subItemIndex=new LinkedHashMap<>(5,1,false);
                if (galleryHelper==null){
                    galleryHelper=new CalendarDay();
                }
                ArrayList<Object> albums = activity.groupImagesByDate(thumbnails, subItemIndex, galleryHelper, 3);
                listGridAdapter.setData(albums,subItemIndex,galleryHelper.getGrouping());
                listGridAdapter.setSelectMode(false);
                super.onPostExecute(deleteList);
            }
        }.execute();
    }


    @Override
    public void onItemUpdated(ThumbnailBean drawable, int progress) {
        if (drawable != null) {
            // Only reads the shared list; the update has no effect on the grid.
            ArrayList<ThumbnailBean> tls = thumbnails;
        }
    }

    @Override
    public ListGridAdapter getGridAdapter() {
        return listGridAdapter;
    }

    @Override
    public void refresh() {
        // Ignored while the fragment is not attached, since loadGallery uses the activity.
        if (isAdded()) {
            loadGallery();
        }
    }

    /**
     * Closes the share panel before another bar action runs.
     */
    public void resetState() {
        // Unlike the other close paths, this hides the views without reporting the change to
        // VdsAgent.
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBack(View v) {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
            shadeView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shadeView, View.GONE);
            return true;
        }
        if (listGridAdapter != null) {
            if (listGridAdapter.isSelectMode()) {
                activity.clearGridSelection(listGridAdapter);
            } else {
                activity.handleBackPress();
                activity.finish();
            }
        } else {
            activity.handleBackPress();
            activity.finish();
        }
        return true;
    }

    @Override
    public void shareSelected(View v) {
        showSharePanel();
        // The panel is shown before its adapter is filled, because showThumbnails needs the share
        // grid that showSharePanel creates.
        showThumbnails(activity.getSelectableCount(), activity.getScrollPosition());
    }

    @Override
    public boolean onMoreClick(View v) {
        return false;
    }

    @Override
    public void deleteSelected(View v) {
        showDeleteDialog();
    }

    @Override
    public int getTotalCount() {
        // Counts the last loaded list after any deletions, not the current selection.
        return thumbnails.size();
    }


    private View getEmptyView() {
        if (emptyView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.empty_gallery_viewstub_id);
            // As with the share panel, the stub is inflated once and the inflated layout is found
            // by id afterwards; the result is cached in emptyView.
            if (viewStub != null) {
                emptyView = viewStub.inflate();
            } else {
                emptyView = rootView.findViewById(R.id.empty_gallery_layout_id);
            }
            if (emptyView != null) {
                TextView title = (TextView) emptyView.findViewById(R.id.empty_title);
                TextView tip = (TextView) emptyView.findViewById(R.id.empty_content);
                View bt = emptyView.findViewById(R.id.empty_bt);
                title.setText(R.string.gallery_empty_title);
                tip.setText(R.string.gallery_empty_content);
                bt.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(bt, View.VISIBLE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent1 = new Intent(activity, MainActivity.class);
                        // These flags bring an existing MainActivity to the front and close the
                        // activities above it instead of stacking a new copy.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent1);
                    }
                });
            }
        }
        return emptyView;
    }

    public void hideOverlays() {
        // Acts only while the shade is visible; the panel is hidden along with it.
        if (shadeView != null && shadeView.getVisibility() == View.VISIBLE) {
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shareLayout, View.GONE);
            }
            if (shadeView != null) {
                shadeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(shadeView, View.GONE);
            }
        }
    }

    private void dismissProgress() {
        // Any failure from dismissing is swallowed, so a dialog tied to a finished window cannot
        // break the delete flow.
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's resources when the fragment is destroyed.
        releaseAdapter();
    }

    private void releaseAdapter() {
        if (listGridAdapter != null) {
            listGridAdapter.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
