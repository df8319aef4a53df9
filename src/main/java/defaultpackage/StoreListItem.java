/*
 * List item holding several StoreOnlineBean objects for one entry, with a column count, an item
 * index and left and top margins, all set by the caller. getData returns the list itself, so
 * changes made through it show in getBeans.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.List;

public class StoreListItem implements ListItem {
    private int viewType;
    private int columnCount;
    private int itemIndex;
    private int marginLeft;
    private int marginTop;
    private List<StoreOnlineBean> beans;

    /**
     * Leaves beans null until setBeans runs; every int field starts at 0.
     */
    public StoreListItem() {

    }

    public StoreListItem(List<StoreOnlineBean> beans) {
        setBeans(beans);
    }

    public List<StoreOnlineBean> getBeans() {
        return beans;
    }

    public void setBeans(List<StoreOnlineBean> beans) {
        this.beans = beans;
    }

    @Override
    public Object getData() {
        return getBeans();
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int type) {
        viewType = type;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
