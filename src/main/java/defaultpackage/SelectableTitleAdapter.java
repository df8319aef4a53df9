/*
 * Shows a list of titles in which one item, matched by id, is drawn as selected with a visible
 * indicator and bold text.
 */
package defaultpackage;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.money.xy.R;

import java.util.List;

public class SelectableTitleAdapter extends QuickAdapter<SelectableTitleBean, BaseViewHolder> {
    private SelectableTitleBean selectedItem;

    public SelectableTitleAdapter(int layoutResId, @Nullable List<SelectableTitleBean> data) {
        super(layoutResId, data);
    }

    public void setSelectedItem(SelectableTitleBean newItem) {
        // An item with the same id as the current selection does nothing, which avoids a full
        // redraw; any other id replaces the selection and rebinds every row.
        if (selectedItem != null && selectedItem.getId() == newItem.getId()) {
            return;
        }
        selectedItem = newItem;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SelectableTitleBean item) {
        holder.setText(R.id.tv_title, item.getTitle());
        // With no selection yet, the first data item becomes selected during binding; for titles
        // with ids 7 and 9, id 7 is marked until setSelectedItem is called.
        if (selectedItem == null) {
            selectedItem = getData().get(0);
        }
        if (item.getId() == selectedItem.getId()) {
            holder.setVisible(com.evvemex.camera.R.id.view_indicator, true);
            holder.setTypeface(R.id.tv_title, Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.setVisible(com.evvemex.camera.R.id.view_indicator, false);
            holder.setTypeface(R.id.tv_title, Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
}
