/*
 * Backs a grid of folders, building each cell in code as a square frame holding a preview image
 * and a label with the name and item count. Checks are kept as a set of positions, and every
 * change to them goes through notifyCheckedCount, so the state listener always hears the new count
 * and whether every folder is checked. Selection mode is entered by a long press or by
 * setSelectionMode; leaving it clears the checks. Outside that mode a tap reports the folder's
 * position to the size listener; inside it a tap toggles the folder's check.
 */
package com.evvemex.camera.template.view.gallery;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import defaultpackage.ImageFolder;
import defaultpackage.SizeListener;
import defaultpackage.StateListener;

/**
 * The folder tab's grid: one cell per folder with its first item, name and count. A tap opens
 * the folder (mode 1 of the size listener); a long press starts checking folders for delete.
 */
public class FolderListAdapter extends BaseAdapter {
    private final Activity activity;
    private final int columns;
    private ArrayList<ImageFolder> folders;
    /**
     * Holds positions rather than folders, so it is only valid for the list it was built against;
     * setFolders therefore clears it.
     */
    private final Set<Integer> checked = new HashSet<>();
    private boolean selectionMode;
    private StateListener stateListener;
    private SizeListener sizeListener;

    public FolderListAdapter(Activity activity, ArrayList<ImageFolder> folders, int columns) {
        this.activity = activity;
        this.folders = folders;
        // At least one column, so the cell size in getView never divides by zero.
        this.columns = Math.max(1, columns);
    }

    public void setFolders(ArrayList<ImageFolder> folders) {
        this.folders = folders;
        boolean hadChecks = !checked.isEmpty();
        checked.clear();
        if (hadChecks) {
            // The listener is told only if there were checks to lose.
            notifyCheckedCount();
        }
        notifyDataSetChanged();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Told (1, index) when a folder is opened.
     */
    public void setSizeListener(SizeListener sizeListener) {
        this.sizeListener = sizeListener;
    }

    public boolean isInSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaving selection mode unchecks every folder.
     */
    public void setSelectionMode(boolean selectionMode) {
        // The listener hears only a real change of mode, but the grid is refreshed on every call.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            if (!selectionMode) {
                checked.clear();
            }
            if (stateListener != null) {
                stateListener.onCheckModeChanged(selectionMode);
            }
            notifyCheckedCount();
        }
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        setSelectionMode(selectable);
    }

    public void setAllChecked(boolean allChecked) {
        checked.clear();
        // With false, the loop never runs, and the call unchecks everything.
        for (int i = 0; allChecked && i < getCount(); i++) {
            checked.add(i);
        }
        notifyCheckedCount();
        notifyDataSetChanged();
    }

    public ArrayList<ImageFolder> getSelectedItems() {
        ArrayList<ImageFolder> selected = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (checked.contains(i)) {
                selected.add(folders.get(i));
            }
        }
        return selected;
    }

    public void clearSelection() {
        checked.clear();
        notifyCheckedCount();
        notifyDataSetChanged();
    }

    private void notifyCheckedCount() {
        if (stateListener != null) {
            stateListener.onCheckedCountChanged(true, checked.size());
            // An empty grid never counts as all checked, even though its checked count equals its
            // size of zero.
            stateListener.onAllCheckedChanged(getCount() > 0 && checked.size() == getCount());
        }
    }

    @Override
    public int getCount() {
        return folders == null ? 0 : folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused as they are; new cells are built with the image at child 0 and
        // the label at child 1, which the lookups below rely on.
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            int size = activity.getResources().getDisplayMetrics().widthPixels / columns;
            cell = new FrameLayout(activity);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            TextView label = new TextView(activity);
            label.setTextColor(Color.WHITE);
            label.setBackgroundColor(0x88000000);
            cell.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        ImageFolder folder = folders.get(position);
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView label = (TextView) cell.getChildAt(1);
        ArrayList<ThumbnailBean> images = folder.getImages();
        // The preview is the first image's path, or the folder's own path when it has no images.
        Object first = images != null && !images.isEmpty() ? images.get(0).getPath() : folder.getPath();
        Glide.with(activity).load(first).into(image);
        label.setText((checked.contains(position) ? "\u2713 " : "") + folder.getName() + " (" + folder.getCount() + ")");
        // Listeners are attached again on every call, because a recycled cell may now stand for a
        // different position.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    toggle(position);
                } else if (sizeListener != null) {
                    sizeListener.onSizeChanged(1, position);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press enters selection mode and also toggles the pressed folder, so
                // within selection mode a long press acts like a tap.
                setSelectionMode(true);
                toggle(position);
                return true;
            }
        });
        return cell;
    }

    private void toggle(int position) {
        // Set.remove returns false when the position was not checked, so one call both unchecks
        // and checks.
        if (!checked.remove(position)) {
            checked.add(position);
        }
        notifyCheckedCount();
        notifyDataSetChanged();
    }
}
