package defaultpackage;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the face at a younger age, and cross-fades the result over the original
 * as the slider moves.
 */
public class RejuvenationPresenter extends BasePresenter<ImageViewCallbacks.Callback> {

    /** The age last asked for: the answer to an earlier request is not passed on. */
    private int wantedAge;

    public RejuvenationPresenter(Activity activity) {
        super(activity);
    }

    public void requestAgeTransform(String path, String gender, String race, int age) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("effect", "age");
        body.put("param", String.valueOf(age));
        body.put("gender", gender);
        body.put("ethnicity", race);
        wantedAge = age;
        requestEffect(body, (ok, data) -> {
            if (age == wantedAge) {
                getMvpView().onResult(ok, data);
            }
        });
    }

    /** The result shows in proportion to the slider, the original in the rest. */
    public void onProgressChanged(int progress, int max) {
        if (getMvpView() != null && max > 0) {
            float alpha = (float) progress / max;
            getMvpView().getFirstImageView().setAlpha(alpha);
            getMvpView().getSecondImageView().setAlpha(1 - alpha);
        }
    }
}
