/*
 * Feeds a RecyclerView with one StoreItemContainer row per ListItem, each built with the same
 * column count, click listener and side padding taken from the store_padding dimension. Rows are
 * bound from the base adapter's list through getItems, and each container lays its item out in the
 * column count that item requests.
 */
package defaultpackage;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evvemex.camera.R;
import com.evvemex.camera.template.widget.StoreItemContainer;

import java.util.ArrayList;

public class StoreContainerAdapter extends BaseStoreAdapter<ListItem> {

    private Activity activity;
    private StoreClickListener clickListener;
    private int columnCount;
    private int sidePadding;
    private ArrayList<ListItem> items;

    public StoreContainerAdapter(Activity activity, ArrayList<ListItem> items, int columnCount, StoreClickListener listener) {
        this.activity = activity;
        this.items = items;
        super.setData2(items);
        this.clickListener = listener;
        this.columnCount = columnCount;
        sidePadding = (int) activity.getResources().getDimension(R.dimen.store_padding);
    }

    public void setItems(ArrayList<ListItem> items) {
        // Rows are bound from the base adapter's list, which this and the constructor fill.
        super.setData2(items);
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        StoreItemContainer container = new StoreItemContainer(activity, columnCount, clickListener);
        // Padding only on the left and right, so rows stack without vertical gaps from the
        // adapter.
        container.setPadding(sidePadding, 0, sidePadding, 0);
        return new ContainerViewHolder(container);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException {
        // StoreListItem rows choose their own column count; any other item is bound as a single
        // column.
        ListItem item = getItems().get(position);
        ((StoreItemContainer) holder.itemView).bindItem(item, item instanceof StoreListItem ? ((StoreListItem) item).getColumnCount() : 1);
    }

    @Override
    public long getStableId(int position) {
        // Ids equal positions, so a row's id changes whenever rows before it are added or removed.
        return position;
    }

    public class ContainerViewHolder extends RecyclerView.ViewHolder {


        public ContainerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
