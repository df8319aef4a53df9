/*
 * List item carrying an int type of its own while always reporting view type 5.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

import java.util.List;

public class StoreTypeItem implements ListItem {
    private int type;

    public StoreTypeItem() {}

    public StoreTypeItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    /**
     * Delegates to getItems, which returns null here, so getData is null unless a subclass
     * overrides getItems.
     */
    @Override
    public Object getData() {
        return getItems();
    }

    public List<StoreOnlineBean> getItems() {
        return null;
    }
}
