/*
 * Binds a list of wallpaper beans to grid cells: each cell loads the bean's preview URL with
 * Glide, showing a default image until it arrives, and then shows or hides a "more" overlay view.
 * The list and the showMore flag are fixed at construction. The item count follows the list's
 * size, so any change to the list must be followed by a notify call on the adapter.
 */
package com.evvemex.camera.mvp.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvemex.camera.R;
import com.evvemex.camera.bean.WallPaperBean;

import defaultpackage.AdController;

import java.util.List;

/**
 * Wallpaper previews of a grid. On the home tab (showMore) the twelfth cell is labelled "more",
 * unless interstitials are on, since then it opens its wallpaper like the others.
 */
public class WallPaperListAdapter extends RecyclerView.Adapter<WallPaperListAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied: the adapter reads it on every bind and every count.
     */
    private final List<WallPaperBean> wallpapers;
    private final boolean showMore;

    public WallPaperListAdapter(Context context, List<WallPaperBean> wallpapers, boolean showMore) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.showMore = showMore;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // passed only so the layout's own params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WallPaperBean bean = wallpapers.get(position);
        Glide.with(context).load(bean.getPreviewUrl()).placeholder(R.drawable.default_image).into(holder.preview);
        // Worked case: showMore true, position 11 and interstitials off gives VISIBLE; position
        // 10, or the same cell with interstitials on, gives GONE. The ad flag is read at each
        // bind, so a change shows only once cell 11 is rebound.
        boolean more = showMore && position == 11 && !AdController.isInterstitialEnabled();
        // Set in both directions because holders are recycled: a holder that showed "more" at
        // position 11 can later be bound to another position.
        holder.more.setVisibility(more ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final View more;

        ViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_preview);
            more = itemView.findViewById(R.id.tv_more);
        }
    }
}
