package defaultpackage;

import android.app.Activity;

/**
 * The exotic blend's templates and results: those of ClothingPresenter, on the "exotic" effect.
 */
public class TemplateManager extends ClothingPresenter {

    public TemplateManager(Activity activity) {
        super(activity, "exotic");
    }

    public void requestBlend(String path, String templateId, String source) {
        requestResult(path, templateId, source);
    }
}
