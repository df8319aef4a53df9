/*
 * List item wrapping one StoreOnlineBean with a caller-set view type that defaults to 0.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

public class StoreBeanItem implements ListItem {
    private int viewType;
    private StoreOnlineBean bean;
    private String name;

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    /**
     * Returns the bean as a plain Object, because ListItem is implemented without a type argument.
     */
    @Override
    public Object getData() {
        return getBean();
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int type) {
        viewType = type;
    }

    public String getName() {
        return name;
    }
}
