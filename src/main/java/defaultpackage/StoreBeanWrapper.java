/*
 * List item for a single StoreOnlineBean whose view type is fixed at 0; getData returns that bean.
 */
package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

public class StoreBeanWrapper implements ListItem {
    private StoreOnlineBean bean;

    public StoreBeanWrapper(StoreOnlineBean bean) {
        setBean(bean);
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void setBean(StoreOnlineBean bean) {
        this.bean = bean;
    }

    @Override
    public Object getData() {
        return getBean();
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
