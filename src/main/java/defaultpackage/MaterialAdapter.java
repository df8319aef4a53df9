/*
 * Shows filter materials as image tiles loaded from each FilterItem's Uri, with single selection
 * tracked inside the adapter. Tapping a tile that is not already selected stores its position,
 * rebinds all rows so the old and new tiles swap backgrounds, then tells the listener. Tapping the
 * selected tile again does nothing. setSelectedPosition changes the selection silently, with no
 * rebind and no callback, so the caller refreshes the rows.
 */
package defaultpackage;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.ui.widget.image.RoundImageView;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; a null list gives zero items.
     */
    private List<FilterItem> items;
    /**
     * -1 means no tile is selected, because no position equals it.
     */
    private int selectedPosition = -1;
    /**
     * Called without a null check on every new selection, so it must not be null.
     */
    private OnMaterialSelectListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MaterialViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MaterialAdapter(List<FilterItem> items, OnMaterialSelectListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    public MaterialViewHolder createHolder(@NonNull ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aicartoon_material_layout, parent, false);
        return new MaterialViewHolder(view);
    }

    public void bindHolder(@NonNull final MaterialViewHolder holder, final int position) {

        Uri uri = items.get(position).getUri();
        // Glide is bound to the image view, and the placeholder shows until the Uri finishes
        // loading.
        Glide.with(holder.image)
                .load(uri)
                .placeholder(R.drawable.default_wallpaper)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.image);

        // The selected tile uses the selected background and every other tile the normal one, so
        // at most one tile is highlighted.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(R.drawable.bg_age_btn_sel);
        } else {
            holder.container.setBackgroundResource(R.drawable.bg_age_btn_nor);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Skips a tile that is already selected, so repeated taps neither rebind nor call
                // the listener again.
                if (selectedPosition != position) {
                    selectedPosition = position;
                    // The selection is updated before the listener runs, so a listener calling
                    // getSelectedPosition sees the new value.
                    notifyDataSetChanged();
                    // The third argument is always 0 here.
                    listener.onSelected(holder.image, position, 0L);
                }
            }
        });
    }

    static class MaterialViewHolder extends RecyclerView.ViewHolder {

        FrameLayout container;
        RoundImageView image;

        public MaterialViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.fl);
            image = itemView.findViewById(R.id.iv);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Stores only; visible tiles change background when next bound.
        selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
