package defaultpackage;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvemex.camera.bean.face.OtherReportTempleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * OtherReportActivity's template row: item 0 is the photo itself, the others the tab's templates
 * with their pictures and titles; a tap selects one and tells the listener its position.
 */
public class ReportTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTemplateClickListener {
        void onTemplateClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<OtherReportTempleBean> data = new ArrayList<>();
    private String imagePath;
    private int selected = -1;
    private OnTemplateClickListener listener;

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    /** The photo that item 0 shows. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setData(List<OtherReportTempleBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Selects the template and runs its tap on the next turn of the main loop, once the screen
     * that asks for it has finished setting up.
     */
    public void selectTemplate(final int position) {
        select(position);
        handler.post(() -> {
            if (selected == position && listener != null) {
                listener.onTemplateClick(position);
            }
        });
    }

    private void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(64), ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView picture = new ImageView(parent.getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(picture, new LinearLayout.LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48)));
        TextView title = new TextView(parent.getContext());
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        LinearLayout item = (LinearLayout) holder.itemView;
        ImageView picture = (ImageView) item.getChildAt(0);
        TextView title = (TextView) item.getChildAt(1);
        OtherReportTempleBean template = data.get(position);
        if (position == 0) {
            picture.setImageBitmap(BitmapDecoder.decodeSampled(imagePath, 200, 200));
        } else {
            picture.setImageResource(template.getDrawable());
        }
        title.setText(template.getTitle());
        title.setTypeface(Typeface.defaultFromStyle(position == selected ? Typeface.BOLD : Typeface.NORMAL));
        item.setOnClickListener(v -> {
            // Read before select: the data change leaves the holder without a position until the next layout.
            int tapped = holder.getAdapterPosition();
            select(tapped);
            if (listener != null) {
                listener.onTemplateClick(tapped);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
