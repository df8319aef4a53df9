/*
 * Holds the item list that subclasses bind by position, and gives every created row a click
 * listener. setData replaces the list and redraws; setData2 only replaces it, so its caller must
 * notify the adapter itself. Stable ids resolve getItemId to getStableId to getItemKey, which
 * gives the position unless a subclass overrides it.
 */
package defaultpackage;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items; row clicks go to a RecyclerItemClickHelper.
 */
public abstract class BaseStoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> items = new ArrayList<>();
    private RecyclerItemClickHelper clickHelper;

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position) throws PackageManager.NameNotFoundException;

    public void setData2(List<T> data) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        items = data == null ? new ArrayList<T>() : data;
    }

    public void setData(List<T> data) {
        setData2(data);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public void setItemClickHelper(RecyclerItemClickHelper helper) {
        clickHelper = helper;
    }

    public void setOnItemClickListener(RecyclerItemClickHelper helper) {
        clickHelper = helper;
    }

    public long getStableId(int position) {
        return getItemKey(position);
    }

    /**
     * Override this for a real id; the position default changes whenever rows move.
     */
    public long getItemKey(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return getStableId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateItemHolder(parent, viewType);
        // The helper is read when the click happens, so one set after the holders were created
        // still gets clicks; with none set, clicks are dropped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHelper != null) {
                    clickHelper.dispatchClick(v);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // A package lookup that fails while binding is printed, and the row keeps whatever was
            // bound before the throw.
            onBindItemHolder(holder, position);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
