/*
 * Shows style menu entries, each with an icon, a title and a selection marker. RecyclerView's
 * create and bind callbacks delegate to createHolder and bindHolder, which inflate the item layout
 * and fill it from the StyleItem at that position. The entry at position 0 is loaded from a URL
 * with rounded corners, and every other entry from a resource. Selection is read from each item's
 * own isSelected flag, so callers change the items and then notify the adapter.
 */
package defaultpackage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

public class FuncMenuAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so changes made by the caller show after a notify; a null list yields
     * zero items.
     */
    private List<StyleItem> items;

    public FuncMenuAdapter(List<StyleItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    public FuncMenuViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_func_menu_layout, parent, false);
        return new FuncMenuViewHolder(view);
    }

    public void bindHolder(@NonNull final FuncMenuViewHolder holder, int position) {
        StyleItem item = items.get(position);
        // Only the first entry uses a remote image; the rest use bundled resources.
        if (position == 0) {
            Glide.with(context)
                    .load(item.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(16))))
                    .into(holder.icon);
        } else {
            Glide.with(context).load(item.getIconRes()).into(holder.icon);
        }
        holder.title.setText(item.getTitle());
        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift when
        // selection changes.
        int selectVisibility = item.isSelected() ? View.VISIBLE : View.INVISIBLE;
        holder.selectView.setVisibility(selectVisibility);
        // Reports the visibility change to the analytics agent alongside the real change.
        VdsAgent.onSetViewVisibility(holder.selectView, selectVisibility);
        // Selected entries get a highlight color and bold type; all others get the normal color
        // and plain type.
        holder.title.setTextColor(Color.parseColor(item.isSelected() ? "#572EFF" : "#383B4B"));
        holder.title.setTypeface(item.isSelected() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    class FuncMenuViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        View selectView;

        public FuncMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            icon = itemView.findViewById(R.id.iv_image);
            selectView = itemView.findViewById(R.id.iv_select);
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FuncMenuViewHolder
        // instances.
        bindHolder((FuncMenuViewHolder) holder, position);
    }


}
