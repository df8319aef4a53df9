package defaultpackage;

import com.evvemex.camera.bean.ModelBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The sample faces whose report results come with the app, by photo path. This build carries no
 * samples, so every photo goes through the backend.
 */
public class ModelRepository {

    private static final ModelRepository INSTANCE = new ModelRepository();

    private final Map<String, ModelBean> models = new HashMap<>();

    public static ModelRepository getInstance() {
        return INSTANCE;
    }

    public ModelBean findModel(String path) {
        return path == null ? null : models.get(path);
    }

    public ModelBean loadModel(String path) {
        return findModel(path);
    }

    /**
     * Where the photo of a model picked in the photo picker is written.
     */
    public static String getModelPath(int modelId) {
        return PhotoStorage.storageDir + java.io.File.separator + "model_" + modelId + ".jpg";
    }
}
