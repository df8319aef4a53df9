/*
 * Encodes each photo as base64, posts it to the face-scoring API, and zips the two answers into a
 * list with the first path first. The work runs on the io scheduler and results come back on the
 * main thread. A failure in either request ends the pair with a hidden loader and a no-face toast.
 */
package defaultpackage;

import android.app.Activity;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.face.BaseFaceScanBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Scores the faces of two photos on the backend and hands both scans to the view, in the order
 * of the paths.
 */
public class FaceScanPresenter extends BasePresenter<BabyPredictCallbacks.Callback> {

    public FaceScanPresenter(Activity activity, boolean showProgress) {
        super(activity);
    }

    public FaceScanPresenter(Activity activity, boolean showProgress, boolean single) {
        this(activity, showProgress);
    }

    public void startScan(String firstPath, String secondPath) {
        // This call needs an attached view; only the callbacks below check for null.
        getMvpView().onScanStarted();
        // zip emits once both scores arrive; if one fails, the other is dropped and the error
        // branch runs.
        addDisposable(Observable.zip(score(firstPath), score(secondPath),
                (first, second) -> Arrays.<BaseFaceScanBean>asList(first, second))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe((List<BaseFaceScanBean> scans) -> {
                    // The view may have detached while the requests ran.
                    if (getMvpView() != null) {
                        getMvpView().showFaceScans(scans);
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().showToast(getContext().getString(R.string.toast_no_face));
                    }
                }));
    }

    private Observable<BaseFaceScanBean> score(String path) {
        // defer makes the file read and encoding happen at subscription on the io thread, not on
        // the thread that calls startScan.
        return Observable.defer(() -> {
            Map<String, String> body = new HashMap<>();
            body.put("image", HairstyleCatalogBase.encodeToBase64(path));
            return ApiProvider.getInstance().scoreFace(body).map(response -> response.getData());
        });
    }
}
