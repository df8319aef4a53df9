/*
 * List item for one StoreOnlineBean plus a caller-set view type, span size and position; all three
 * start at 0 until their setters run.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

public class StoreModuleItem implements ListItem {
    private int viewType;
    private int spanSize;
    private StoreOnlineBean bean;
    private int position;

    public StoreModuleItem() {
    }

    public StoreModuleItem(StoreOnlineBean bean) {
        setBean(bean);
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    /**
     * Returns the bean, so code holding the raw ListItem still reaches it.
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

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
