package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Asks the template screen to apply the bean's template, downloading it first when needed.
 */
public class DownloadEvent {
    private final StoreOnlineBean bean;

    public DownloadEvent(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }
}
