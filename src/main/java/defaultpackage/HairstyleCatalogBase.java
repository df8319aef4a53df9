package defaultpackage;

import android.util.Base64;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.response.FaceTemplateResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import io.reactivex.Observable;

/**
 * The animal face templates the app carries (delivered on the main thread, where their callers
 * show them), and the photo encoding the face requests send.
 */
public class HairstyleCatalogBase {

    public Observable<FaceTemplateResponse> fetchTemplates() {
        return Observable.fromCallable(() -> new FaceTemplateResponse(Arrays.asList(
                new FaceTemplateBean("cat5", "猫", R.drawable.animal_face_cat),
                new FaceTemplateBean("dog5", "狗", R.drawable.animal_face_dog),
                new FaceTemplateBean("lion5", "狮子", R.drawable.animal_face_lion),
                new FaceTemplateBean("leopard5", "豹子", R.drawable.animal_face_leopard))))
                .observeOn(SchedulerProvider.getInstance().mainThread());
    }

    /**
     * The file's bytes as base64 without line breaks, or "" when it cannot be read.
     */
    public static String encodeToBase64(String path) {
        try {
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static String encodeImage(String path) {
        return encodeToBase64(path);
    }
}
