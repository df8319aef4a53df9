package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * A store download ended; the first subscriber that acts on it calls handle().
 */
public class DownloadFinishEvent {
    private final StoreOnlineBean bean;
    private boolean handled;

    public DownloadFinishEvent(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public StoreOnlineBean getBean() {
        return bean;
    }

    public void handle() {
        handled = true;
    }

    public boolean isHandled() {
        return handled;
    }
}
