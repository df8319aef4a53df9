// Stands in for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity (not on Maven Central).
package defaultpackage;

/** An item that names its row type in a BaseMultiItemAdapter. */
public interface MultiTypeEntity {

    int getItemType();
}
