package defaultpackage;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The cut-out backgrounds: the list from the backend (fetched once per run) and, per model, its two
 * resources downloaded to the cache: the background picture and the cover.
 */
public class ModelManager {

    private static final String RESOURCE_URL = "https://res.camera-assets.example/matting/";
    private static ModelManager instance;

    private final List<MattingModel> models = new ArrayList<>();
    /** Locked models that have been loaded once stay open for the rest of the run. */
    private final Set<String> openedIds = new HashSet<>();

    public static synchronized ModelManager getInstance() {
        if (instance == null) {
            instance = new ModelManager();
        }
        return instance;
    }

    public List<MattingModel> getModels() {
        return models;
    }

    /**
     * The model list, from memory once it has been fetched; empty when the backend has none.
     */
    public Observable<List<MattingModel>> loadModels() {
        if (!models.isEmpty()) {
            return Observable.just(models);
        }
        return ApiProvider.getInstance().getMattingModels().map(response -> {
            if (response.isSuccess() && response.getData() != null) {
                models.clear();
                models.addAll(response.getData());
            }
            return models;
        });
    }

    public boolean isLocked(MattingModel model) {
        return model.isLock() && !openedIds.contains(model.getId());
    }

    public void loadModel(MattingModel model) {
        openedIds.add(model.getId());
    }

    public boolean isReady(MattingModel model) {
        return new File(getPreviewUrl(model)).exists()
                && (TextUtils.isEmpty(model.getCoverName()) || new File(getCoverUrl(model)).exists());
    }

    public void loadFirstResource(MattingModel model, ResourceCallback<ResourceResult> callback) {
        load(model.getPreviewName(), callback);
    }

    /** A model without a cover answers at once with an empty result. */
    public void loadSecondResource(MattingModel model, ResourceCallback<ResourceResult> callback) {
        load(model.getCoverName(), callback);
    }

    public String getPreviewUrl(MattingModel model) {
        return localPath(model.getPreviewName());
    }

    public String getCoverUrl(MattingModel model) {
        return localPath(model.getCoverName());
    }

    private String localPath(String name) {
        return new File(PhotoStorage.getCachePath(AppContext.getContext(), "matting"), name).getAbsolutePath();
    }

    private void load(String name, final ResourceCallback<ResourceResult> callback) {
        if (TextUtils.isEmpty(name) || new File(localPath(name)).exists()) {
            callback.onLoaded(new ResourceResult(TextUtils.isEmpty(name) ? null : localPath(name)));
            callback.onFinished();
            return;
        }
        DownloadRequest request = new DownloadRequest(RESOURCE_URL + name);
        request.setFilePath(localPath(name));
        DownloadManager.getInstance().download(request, new DownloadCallback<DownloadRequest>() {
            @Override
            public void onProgress(long total, long current) {
                callback.onProgress(current, total);
            }

            @Override
            public void onSuccess(DownloadRequest result) {
                callback.onLoaded(new ResourceResult(result.getFilePath()));
                callback.onFinished();
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onError(e);
                callback.onFinished();
            }
        });
    }
}
