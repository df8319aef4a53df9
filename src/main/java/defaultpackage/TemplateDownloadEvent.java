package defaultpackage;

import com.evvemex.camera.template.bean.StoreOnlineBean;

/**
 * Asks for a template to be downloaded and opened in the collage.
 */
public class TemplateDownloadEvent {
    private final StoreOnlineBean bean;

    public TemplateDownloadEvent(StoreOnlineBean bean) {
        this.bean = bean;
    }

    public String getPackageName() {
        return bean != null ? bean.getPkgName() : null;
    }
}
