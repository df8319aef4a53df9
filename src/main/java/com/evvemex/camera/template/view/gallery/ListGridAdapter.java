/*
 * Adapts a flat list that mixes StoreTag headers with List<ThumbnailBean> rows for a ListView, and
 * tracks which thumbnails are checked. getView binds each row to a GalleryRowItem with this
 * adapter as its cell listener. Taps come back through onCellClick and onCellLongClick, which find
 * the bean through the row's position tag. Each change to the checked set goes through
 * notifyCheckedCount to the StateListener and then through notifyDataSetChanged to redraw the
 * marks. What a tap does is decided first by select mode, then by the activity's collage and
 * multi-select modes, then by the tab mode.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.image.model.BitmapBean;
import com.evvemex.camera.image.model.ThumbnailBean;
import com.evvemex.camera.template.util.gallery.common.GalleryRowItem;
import com.evvemex.camera.template.view.PicturePreviewActivity;
import com.evvemex.camera.template.view.XFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import defaultpackage.ImageFlyHelper;
import defaultpackage.StateListener;
import defaultpackage.StoreTag;
import defaultpackage.ViewBounds;

/**
 * The gallery grid as a list: date headers (StoreTag) each followed by rows of thumbnails. A tap
 * picks the thumbnail for the screen's mode, or opens it full size; a long press starts checking
 * thumbnails for share and delete.
 */
public class ListGridAdapter extends BaseAdapter implements GalleryRowItem.OnCellClickListener {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private final int columns;
    private final GalleryActivity activity;
    private List<Object> data;
    /**
     * Membership tests use object identity, so two beans that are equal but are distinct objects
     * are checked separately.
     */
    private final Set<ThumbnailBean> checked = Collections.newSetFromMap(new IdentityHashMap<ThumbnailBean, Boolean>());
    private XFragment callback;
    private StateListener stateListener;
    private int mode;
    private boolean selectMode;

    /**
     * Only data, columns and activity are stored; columns is passed to each new GalleryRowItem.
     */
    public ListGridAdapter(List<Object> data, Map<String, Integer> indexMap, int columns, GalleryActivity activity, long time) {
        this.data = data;
        this.columns = columns;
        this.activity = activity;
    }

    /**
     * New rows; checks on thumbnails that are gone are dropped.
     */
    public void setData(List<Object> data, Map<String, Integer> indexMap, long time) {
        this.data = data;
        // retainAll returns true only when something was removed, so the listener hears a new
        // count only when checks were actually dropped.
        if (checked.retainAll(getThumbnails())) {
            notifyCheckedCount();
        }
        notifyDataSetChanged();
    }

    public void setCallback(XFragment callback) {
        this.callback = callback;
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The tab the grid is on: 0 all media, 1 a folder.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPickMode(int mode) {
        setMode(mode);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public boolean isInSelectionMode() {
        return isSelectMode();
    }

    /**
     * Leaving select mode unchecks everything; entering it reports no count until the first check,
     * since the screen leaves select mode when told that nothing is checked.
     */
    public void setSelectMode(boolean selectMode) {
        // Setting the mode it already has skips the listener and the clearing, though the grid
        // still redraws below.
        if (this.selectMode != selectMode) {
            this.selectMode = selectMode;
            if (stateListener != null) {
                stateListener.onCheckModeChanged(selectMode);
            }
            if (!selectMode) {
                checked.clear();
                notifyCheckedCount();
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean selectMode) {
        setSelectMode(selectMode);
    }

    public void setSelectable(boolean selectable) {
        setSelectMode(selectable);
    }

    public void setAllChecked(boolean allChecked) {
        checked.clear();
        if (allChecked) {
            // Adds every thumbnail in data; with no rows the set stays empty and the all-checked
            // flag reported is false.
            checked.addAll(getThumbnails());
        }
        notifyCheckedCount();
        notifyDataSetChanged();
    }

    /**
     * Walks the thumbnails in grid order rather than the set, so the result runs top to bottom,
     * not in the order items were checked.
     */
    public ArrayList<ThumbnailBean> getSelectedItems() {
        ArrayList<ThumbnailBean> selected = new ArrayList<>();
        for (ThumbnailBean bean : getThumbnails()) {
            if (checked.contains(bean)) {
                selected.add(bean);
            }
        }
        return selected;
    }

    public void clearSelection() {
        checked.clear();
        notifyCheckedCount();
        notifyDataSetChanged();
    }

    public void release() {
        // An empty list rather than null keeps getCount and getThumbnails working after release;
        // with stateListener null, later count notices do nothing.
        data = new ArrayList<>();
        checked.clear();
        callback = null;
        stateListener = null;
    }

    /**
     * Flattens the rows in display order and skips headers; each element of a row list is cast, so
     * rows must hold only ThumbnailBean. Indexes in this list are the positions passed to the
     * preview and to the callback.
     */
    private List<ThumbnailBean> getThumbnails() {
        List<ThumbnailBean> all = new ArrayList<>();
        for (Object item : data) {
            if (item instanceof List) {
                for (Object bean : (List<?>) item) {
                    all.add((ThumbnailBean) bean);
                }
            }
        }
        return all;
    }

    private void notifyCheckedCount() {
        if (stateListener != null) {
            // Example: with 12 thumbnails and 12 checked, all-checked is true; with 0 thumbnails
            // it is false even though both counts are 0.
            int total = getThumbnails().size();
            stateListener.onCheckedCountChanged(true, checked.size());
            stateListener.onAllCheckedChanged(total > 0 && checked.size() == total);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with the instanceof checks in getView, so that ListView hands back a
        // recycled view of the matching kind.
        return data.get(position) instanceof StoreTag ? TYPE_HEADER : TYPE_ROW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = data.get(position);
        if (item instanceof StoreTag) {
            TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            // 12 dp in pixels; at density 2 that is 24 px on the left, top and right, and 12 px at
            // the bottom.
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding / 2);
            header.setText(((StoreTag) item).getName());
            return header;
        }
        GalleryRowItem row = convertView instanceof GalleryRowItem ? (GalleryRowItem) convertView : new GalleryRowItem(activity, columns);
        List<ThumbnailBean> beans = (List<ThumbnailBean>) item;
        // Parallel to beans: entry i tells the row whether cell i is checked.
        boolean[] rowChecked = new boolean[beans.size()];
        for (int i = 0; i < beans.size(); i++) {
            rowChecked[i] = checked.contains(beans.get(i));
        }
        // The tag holds the list position that getBean reads later, so it is reset on every bind
        // of a recycled row.
        row.setTag(position);
        row.bind(beans, rowChecked);
        row.setOnCellClickListener(this);
        return row;
    }

    @SuppressWarnings("unchecked")
    private ThumbnailBean getBean(GalleryRowItem row, int column) {
        // The tagged position must still point at a row list in data; column indexes into that
        // row.
        return ((List<ThumbnailBean>) data.get((Integer) row.getTag())).get(column);
    }

    @Override
    public void onCellLongClick(GalleryRowItem row, int column) {
        // In the multi-select picker a long press is ignored, so select mode cannot start there.
        if (activity.isMultiSelectMode()) {
            return;
        }
        if (!selectMode) {
            // Entering select mode before toggling makes the first long press also check the
            // pressed thumbnail, taking the count from 0 to 1.
            setSelectMode(true);
        }
        toggle(getBean(row, column));
    }

    /**
     * Select mode checks or unchecks; picking for a collage cell returns the item; the pickers
     * add it to the selection; the plain gallery opens it full size.
     */
    @Override
    public void onCellClick(final GalleryRowItem row, int column, ImageView imageView) {
        ThumbnailBean bean = getBean(row, column);
        if (selectMode) {
            toggle(bean);
        } else if (activity.isChangeCollageMode()) {
            // Copies the bean's fields into a BitmapBean and puts it in a Bundle under "images".
            // That Bundle goes into the result Intent, also under "images", before the activity
            // finishes.
            BitmapBean picked = new BitmapBean();
            picked.uri = bean.getUri();
            picked.path = bean.getPath();
            picked.type = bean.getType();
            picked.degree = bean.getDegree();
            picked.date = bean.getDate();
            picked.duration = bean.getDuration();
            Bundle bundle = new Bundle();
            bundle.putParcelable("images", picked);
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("images", bundle));
            activity.finish();
        } else if (activity.isMultiSelectMode()) {
            Drawable drawable = imageView.getDrawable();
            // The cell's bitmap, if it shows a BitmapDrawable, goes both to the activity and to
            // the animation; otherwise null is passed.
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            // The count read before the add lets the fly animation run only when addSelectedImage
            // actually raised the bean's selected count.
            int count = bean.getSelectedCount();
            activity.addSelectedImage(bean, true, mode, bitmap);
            if (bean.getSelectedCount() > count) {
                RectF origin = ViewBounds.getBounds((View) imageView.getParent());
                // The cell's bounds are relative to the row, so adding the row's left and top
                // moves them into the list's coordinates, where the animation starts.
                origin.offset(row.getLeft(), row.getTop());
                activity.startImageFlyAnimation((ViewGroup) row.getParent(), row, bean, origin, bitmap);
                // Posting on the row ends the animation after ImageFlyHelper.DURATION.
                row.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.endImageFlyAnimation(row);
                    }
                }, ImageFlyHelper.DURATION);
            }
            // Redraws so the cells show the new selection counts.
            notifyDataSetChanged();
        } else if (mode == 0) {
            Intent intent = new Intent(activity, PicturePreviewActivity.class);
            intent.putExtra("entrance", 2);
            // The position is the bean's index in the flattened thumbnail list, headers excluded;
            // after one full row of 4, the first cell of the next row is 4. The request code is
            // 101.
            intent.putExtra("position", getThumbnails().indexOf(bean));
            activity.startActivityForResult(intent, 101);
        } else if (callback != null) {
            // In a tab other than 0 the callback gets the same flattened index; if there is no
            // callback, the tap does nothing.
            callback.onThumbnailSelected(bean, getThumbnails().indexOf(bean));
        }
    }

    private void toggle(ThumbnailBean bean) {
        // remove returns false when the bean was not checked, so one call unchecks a checked bean
        // or checks an unchecked one.
        if (!checked.remove(bean)) {
            checked.add(bean);
        }
        notifyCheckedCount();
        notifyDataSetChanged();
    }
}
