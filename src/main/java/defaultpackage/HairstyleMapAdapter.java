/*
 * Shows hairstyle templates described by string maps, each as a rounded image with a selection
 * marker and a hot badge. Each map supplies the image name under "smallImage" and the hot flag as
 * text under "isHot". setItems copies the list into an adapter-owned list, the selected position
 * is set from outside, and a tap on an image reports the view, map and position to the listener.
 * Neither setter notifies the adapter, so callers must refresh the rows.
 */
package defaultpackage;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.money.common.ui.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HairstyleMapAdapter extends RecyclerView.Adapter {

    private int selectedPosition = -1;
    /**
     * Each map is read through the keys "smallImage" and "isHot"; other keys are ignored.
     */
    private List<Map<String, String>> items;
    private MapItemClickListener itemClickListener;

    /**
     * Copies the elements into the adapter's own list, created on first call; before any call the
     * item count is zero.
     */
    public void setItems(List<Map<String, String>> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(MapItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        // Only stores the value; visible rows change their marker only when rebound.
        this.selectedPosition = position;
    }

    public interface MapItemClickListener {
        void onItemClick(View view, Map<String, String> item, int position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_face_template, parent, false);
        RecyclerView.ViewHolder holder = new HairstyleMapViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final HairstyleMapViewHolder viewHolder = (HairstyleMapViewHolder) holder;
        final Map<String, String> item = items.get(position);
        String shortImagePath = item.get("smallImage");
        // With a missing or empty name nothing is loaded and the image view is left untouched, so
        // a recycled row keeps its earlier picture.
        if (!TextUtils.isEmpty(shortImagePath)) {
            // The image name is a file stem: a value of bob gives the base path followed by
            // bob.png.
            String imagePath = "https://res.camera-assets.example/hairstyle/" + shortImagePath + ".png";
            SketchImageLoader.load(imagePath, viewHolder.image);
        }

        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    // Passes the whole map and the bind-time position, which can be stale if the
                    // list changes without a rebind.
                    itemClickListener.onItemClick(viewHolder.image, item, position);
                }
            }
        });

        // -1 as the selected position matches no row, so no marker is shown.
        int selectVisibility = selectedPosition == position ? View.VISIBLE : View.INVISIBLE;
        viewHolder.selectView.setVisibility(selectVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.selectView, selectVisibility);

        // Only the exact text "true" shows the badge; a missing key or any other text, such as
        // TRUE, hides it.
        int hotVisibility = TextUtils.equals("true", item.get("isHot")) ? View.VISIBLE : View.GONE;
        viewHolder.hotView.setVisibility(hotVisibility);
        VdsAgent.onSetViewVisibility(viewHolder.hotView, hotVisibility);
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    class HairstyleMapViewHolder extends RecyclerView.ViewHolder {

        public RoundImageView image;
        public View selectView;
        public View hotView;

        public HairstyleMapViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            // The 8 dp corner radius is applied once per holder.
            image.setRadius(DensityUtils.dp2px(8));
            selectView = itemView.findViewById(R.id.iv_select);
            hotView = itemView.findViewById(R.id.iv_hot);
        }
    }
}
