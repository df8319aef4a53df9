package defaultpackage;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * An effect tab of OtherReportActivity. The tabs that the screen of its launching action shows
 * (future baby, rejuvenation, age camera) ask the backend for their picture; the others are made
 * on the effect's own report screen (ScanningActivity opens that screen for the effect's action),
 * and here they make no image.
 */
public class ReportTabHelper {

    private Disposable request;

    public void applyTemplate(int position) {
    }

    /**
     * Asks the backend for the effect in body, dropping an earlier request; the answer (a base64
     * picture, null when the request failed) goes out on the event bus as the event made of it.
     */
    protected void requestEffect(Map<String, String> body, Function<String, Object> event) {
        release();
        request = ApiProvider.getInstance().applyEffect(body)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe(response -> EventBusManager.getDefault().post(event.apply(response.getData())),
                        e -> EventBusManager.getDefault().post(event.apply(null)));
    }

    /** The request for the backend's "age" effect: the face in the photo at path at that age. */
    protected static Map<String, String> ageBody(String path, int years) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("effect", "age");
        body.put("param", String.valueOf(years));
        return body;
    }

    /** Shows the picture (base64) on the screen; null shows as none. */
    protected void show(String image) {
        EventBusManager.getDefault().post(new ImageHandlerResultEvent(ImageDecoder.decodeImage(image)));
    }

    public void onResult(Object result) {
    }

    public void onResult(Object result, int status) {
    }

    public void onFailed(boolean retry, int status, String message) {
    }

    public void release() {
        if (request != null) {
            request.dispose();
        }
    }
}
