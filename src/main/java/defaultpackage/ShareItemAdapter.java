/*
 * Backs the share panel's grid with a list of share targets. Each cell is a ShareImageItem bound
 * to the entry at its position, and a recycled cell is reused when the grid offers one of that
 * type.
 */
package defaultpackage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvemex.camera.share.view.ShareImageItem;

import java.util.ArrayList;

/**
 * The share panel's grid of apps.
 */
public class ShareItemAdapter extends BaseAdapter {
    private final Activity activity;
    private ArrayList<ShareImageItem.ItemData> items;

    public ShareItemAdapter(Activity activity, ArrayList<ShareImageItem.ItemData> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Replaces only the reference. The grid re-reads the count and the cells after the caller
     * triggers notifyDataSetChanged or the grid redraws.
     */
    public void setItems(ArrayList<ShareImageItem.ItemData> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows the slot rather than the entry when the list is
        // swapped.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other class is ignored and a new cell is built.
        ShareImageItem item = convertView instanceof ShareImageItem ? (ShareImageItem) convertView : new ShareImageItem(activity);
        item.setItemData(items.get(position));
        return item;
    }
}
