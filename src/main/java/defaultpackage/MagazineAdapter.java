/*
 * Binds a list of MagazineBean entries into rows showing a name, a rounded icon and a delete
 * button, and reports delete taps by row position to an OnDeleteListener. The list handed to the
 * constructor is both passed to the ArrayAdapter base and kept as magazines, so setMagazines
 * replaces its contents in place before notifying, and getItem, getView and isEmpty all read that
 * same list.
 */
package defaultpackage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvemex.camera.R;
import com.evvemex.camera.template.bean.MagazineBean;
import com.evvemex.camera.template.view.collage.ShapeImageView;

import java.util.List;

public class MagazineAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    List<MagazineBean> magazines;
    private OnDeleteListener deleteListener;

    @Override
    public Object getItem(int position) {
        // Routes through getMagazine, so a position at or past the end yields null rather than an
        // exception.
        return getMagazine(position);
    }

    public MagazineAdapter(Context context, List<MagazineBean> values, OnDeleteListener deleteListener) {
        super(context, 0, values);
        this.deleteListener = deleteListener;
        this.magazines = values;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        View convertView = view;
        // View holder pattern: a new row is inflated and its child views looked up once, then
        // recycled rows fetch them back from the tag.
        if (convertView == null) {
            holder = new ItemViewHolder();
            // Inflated without a parent, so the row is given explicit list layout params: full
            // width, height from its content.
            convertView = inflater.inflate(R.layout.sticker_my_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.nameView = (TextView) convertView.findViewById(R.id.sticker_local_item_name);
            holder.iconView = (ShapeImageView) convertView.findViewById(R.id.sticker_local_item_icon);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.sticker_local_item_delete);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        MagazineBean magazine = getMagazine(position);
        if (magazine != null) {
            holder.nameView.setText(magazine.getName());
            // The adapter's context has to be an Activity, since it is cast for the image loader.
            ImageLoader.load((Activity) getContext(), magazine.getIcon(), com.money.xy.R.drawable.default_image, holder.iconView);
            holder.iconView.setShapeResouce(R.drawable.shape_image_view_bg_radius);
            // Type 1 entries hide the delete button with INVISIBLE, which keeps its space in the
            // row layout.
            if (magazine.getType() == 1) {
                holder.deleteView.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteView.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so a recycled row reports its current
            // position rather than the one it was created for.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    public MagazineBean getMagazine(int position) {
        if (position < magazines.size()) {
            return magazines.get(position);
        }
        return null;
    }

    public boolean isEmpty() {
        // Unlike a plain size check, a null list also counts as empty.
        return magazines == null || magazines.size() == 0;
    }

    class ItemViewHolder {
        private TextView nameView;
        private ShapeImageView iconView;
        private ImageView deleteView;

        private ItemViewHolder() {
        }
    }

    public void setMagazines(List<MagazineBean> magazineBeans) {
        this.magazines.clear();
        this.magazines.addAll(magazineBeans);
        this.notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onDeleteClick(int position);
    }
}
