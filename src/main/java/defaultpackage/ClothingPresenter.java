package defaultpackage;

import android.app.Activity;
import android.util.Base64;

import com.evvemex.camera.bean.face.FaceTemplateBean;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The templates of a template effect (clothing here) from the backend, and the photo made with
 * one of them; each result is kept as a file, by template id, while the screen lives.
 */
public class ClothingPresenter extends BasePresenter<FaceTemplateCallbacks.Callback> {

    private final String effect;
    private final Map<String, String> resultPaths = new HashMap<>();

    public ClothingPresenter(Activity activity) {
        this(activity, "clothing");
    }

    protected ClothingPresenter(Activity activity, String effect) {
        super(activity);
        this.effect = effect;
    }

    /** Answers onTemplatesCompared(male, female); the thumbnails are read from the backend host. */
    public void loadTemplates() {
        addDisposable(ApiProvider.getInstance().getTemplates(effect)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    for (List<FaceTemplateBean> templates : response.getData().values()) {
                        for (FaceTemplateBean template : templates) {
                            template.setUrl(BackendHost.resolve(template.getUrl()));
                        }
                    }
                    if (getMvpView() != null) {
                        getMvpView().onTemplatesCompared(response.getData().get("male"),
                                response.getData().get("female"));
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().onResult(false, null);
                    }
                }));
    }

    /**
     * The photo made with the template; answers onResult(ok, path of the result file). The
     * source (CheckOpen, ResultPreview, ADWatched) tells the backend what led to the request.
     */
    public void requestResult(String path, String templateId, String source) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("effect", effect);
        body.put("param", templateId);
        body.put("source", source);
        addDisposable(ApiProvider.getInstance().applyEffect(body)
                .map(response -> {
                    File file = new File(getContext().getCacheDir(), effect + "_" + templateId + ".png");
                    Files.write(file.toPath(), Base64.decode(response.getData(), Base64.DEFAULT));
                    return file.getAbsolutePath();
                })
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(file -> {
                    resultPaths.put(templateId, file);
                    if (getMvpView() != null) {
                        getMvpView().onResult(true, file);
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().onResult(false, null);
                    }
                }));
    }

    public boolean hasResult(String templateId) {
        return resultPaths.containsKey(templateId);
    }

    public String getResultPath(String templateId) {
        return resultPaths.get(templateId);
    }
}
