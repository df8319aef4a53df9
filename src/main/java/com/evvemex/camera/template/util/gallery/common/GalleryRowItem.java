/*
 * Builds a horizontal strip of square cells, one per column, each a frame holding a centre-cropped
 * image, a top-right badge and a bottom-right duration label. The constructor creates every view
 * once and keeps them in three arrays indexed by column. bind then refills those same views for
 * each new list of thumbnails, so one row object can be reused for different data. Taps and long
 * presses on a cell go to a single listener with the row and the column; a tap also passes that
 * cell's image view.
 */
package com.evvemex.camera.template.util.gallery.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.List;
import java.util.Locale;

/**
 * One row of the gallery grid: a square cell per thumbnail, showing how often it is picked or
 * whether it is checked, and a video's length.
 */
public class GalleryRowItem extends LinearLayout {

    public interface OnCellClickListener {
        void onCellClick(GalleryRowItem row, int column, ImageView imageView);

        void onCellLongClick(GalleryRowItem row, int column);
    }

    /**
     * Fixed at construction; bind always walks this many cells, whatever the size of the list it
     * gets.
     */
    private final int columns;
    private final ImageView[] images;
    private final TextView[] badges;
    private final TextView[] durations;
    private OnCellClickListener listener;

    public GalleryRowItem(Context context, int columns) {
        super(context);
        this.columns = columns;
        images = new ImageView[columns];
        badges = new TextView[columns];
        durations = new TextView[columns];
        // Cells are square, and together they span the display width: 1080 pixels over 4 columns
        // gives 270-pixel cells.
        int size = context.getResources().getDisplayMetrics().widthPixels / columns;
        for (int i = 0; i < columns; i++) {
            FrameLayout cell = new FrameLayout(context);
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(images[i], new FrameLayout.LayoutParams(size, size));
            badges[i] = new TextView(context);
            badges[i].setTextColor(Color.WHITE);
            badges[i].setBackgroundColor(0xCCFF4081);
            cell.addView(badges[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            durations[i] = new TextView(context);
            durations[i].setTextColor(Color.WHITE);
            cell.addView(durations[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            // A final copy of the loop index, so each listener reports its own column instead of
            // the loop's last value.
            final int column = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCellClick(GalleryRowItem.this, column, images[column]);
                    }
                }
            });
            cell.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onCellLongClick(GalleryRowItem.this, column);
                    }
                    // The long press is consumed only when a listener exists; otherwise the event
                    // is left to the rest of the view tree.
                    return listener != null;
                }
            });
            addView(cell, new LayoutParams(size, size));
        }
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the row's thumbnails; a checked cell shows a tick, a picked one its pick count.
     */
    public void bind(List<ThumbnailBean> row, boolean[] checked) {
        for (int i = 0; i < columns; i++) {
            // Each image's parent is the cell frame built in the constructor, so no separate array
            // of cells is needed.
            View cell = (View) images[i].getParent();
            if (i >= row.size()) {
                // INVISIBLE rather than GONE keeps the empty cells' space, so a short last row
                // stays aligned with full rows above it.
                cell.setVisibility(INVISIBLE);
                continue;
            }
            cell.setVisibility(VISIBLE);
            ThumbnailBean bean = row.get(i);
            Glide.with(getContext()).load(bean.getUri() != null ? bean.getUri() : bean.getPath()).into(images[i]);
            // A check mark takes priority over the pick count, and a count of zero shows no badge.
            // checked is indexed by column and read only for filled cells.
            String badge = checked != null && checked[i] ? "\u2713" : (bean.getSelectedCount() > 0 ? String.valueOf(bean.getSelectedCount()) : null);
            badges[i].setText(badge);
            badges[i].setVisibility(badge == null ? GONE : VISIBLE);
            long seconds = bean.getDuration() / 1000;
            // Milliseconds become minutes and zero-padded seconds: 125000 gives 125 seconds and
            // then "2:05". A duration of zero or less clears the label.
            durations[i].setText(bean.getDuration() > 0 ? String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60) : null);
        }
    }
}
