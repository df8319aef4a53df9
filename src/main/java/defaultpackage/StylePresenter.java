package defaultpackage;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the youth style of the photo; the image (base64) goes to onResult.
 */
public class StylePresenter extends BasePresenter<ResultCallbacks2.Callback> {

    public StylePresenter(Activity activity) {
        super(activity);
    }

    public void requestStyle(String path, String sex, String ethnicity) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("effect", "youth");
        body.put("gender", sex);
        body.put("ethnicity", ethnicity);
        requestEffect(body, (ok, data) -> getMvpView().onResult(ok, data));
    }
}
