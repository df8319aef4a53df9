/*
 * Sends a photo, a gender and an era to the backend and passes the result to the attached view.
 * The request runs on the io scheduler and the answer comes back on the main thread. Its
 * subscription goes to addDisposable. A failure hides the loading state and shows the
 * network-error toast.
 */
package defaultpackage;

import android.app.Activity;

import com.evvemex.camera.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the backend for the photo as it would look in an era; the answer, marked with its era,
 * goes to showResponse.
 */
public class PastAndPresentPresenter extends BasePresenter<PastAndPresentCallbacks.Callback> {

    public PastAndPresentPresenter(Activity activity) {
        super(activity);
    }

    public void requestPastLife(String path, String gender, String era) {
        Map<String, String> body = new HashMap<>();
        body.put("image", HairstyleCatalogBase.encodeToBase64(path));
        body.put("gender", gender);
        body.put("era", era);
        addDisposable(ApiProvider.getInstance().requestPastLife(body)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    if (getMvpView() != null) {
                        if (response.getData() != null) {
                            // The era is written onto the response so the view can tell which era
                            // the result is for. A null data object is still passed to
                            // showResponse.
                            response.getData().setEra(era);
                        }
                        getMvpView().showResponse(response.getData());
                    }
                }, e -> {
                    // The view may have detached before the answer arrives, so each branch checks
                    // for it first.
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().showToast(getContext().getString(R.string.net_connect_error));
                    }
                }));
    }
}
