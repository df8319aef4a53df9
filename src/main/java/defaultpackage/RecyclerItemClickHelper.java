/*
 * Turns raw view clicks on rows of a RecyclerView into item click and long-click callbacks that
 * carry the row's layout position and the adapter's item id for it.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemClickHelper {

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private RecyclerView recyclerView;
    private BaseStoreAdapter adapter;

    public RecyclerItemClickHelper(RecyclerView recyclerView, BaseStoreAdapter adapter){
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Hands the adapter a reference to this helper, through which row clicks can reach
        // dispatchClick and dispatchLongClick.
        this.adapter.setItemClickHelper(this);
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        // A null listener is ignored, so a click listener once set stays; the long-click setter
        // accepts null.
        if (listener != null){
            this.itemClickListener = listener;
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        this.itemLongClickListener = listener;
    }

    public void dispatchClick(View v) {
        if (recyclerView != null && adapter != null && itemClickListener != null)
        {
            // The position comes from where the clicked view sits in the RecyclerView's layout,
            // and the adapter supplies the id for that position.
            int position = recyclerView.getChildLayoutPosition(v);
            long id = adapter.getItemId(position);
            itemClickListener.onItemClick(recyclerView,v,position,id);
        }
    }
    public boolean dispatchLongClick(View v) {
        if (recyclerView != null && adapter != null && itemLongClickListener != null)
        {
            int position = recyclerView.getChildLayoutPosition(v);
            long id = adapter.getItemId(position);
            return itemLongClickListener.onItemLongClick(recyclerView,v,position,id);
        }
        // With no listener, adapter or RecyclerView the long press is left unconsumed.
        return false;
    }


    public interface OnItemClickListener{
        void onItemClick(RecyclerView recyclerView, View v, int position, long id);
    }
    public interface OnItemLongClickListener{
        boolean onItemLongClick(RecyclerView recyclerView, View v, int position, long id);
    }
}
