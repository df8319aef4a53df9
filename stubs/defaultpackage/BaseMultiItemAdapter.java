// Stands in for BaseRecyclerViewAdapterHelper 2.9's BaseMultiItemQuickAdapter (not on Maven Central).
package defaultpackage;

import android.support.annotation.Nullable;
import android.util.SparseIntArray;

import java.util.List;

/**
 * A QuickAdapter whose rows take their view type from the item and one layout per type.
 */
public abstract class BaseMultiItemAdapter<T extends MultiTypeEntity, K extends BaseViewHolder> extends QuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemAdapter(@Nullable List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
