package defaultpackage;

import android.app.Activity;

/**
 * Sends the photo to the backend's photo fix; the address of the fixed photo comes back through
 * the view's showError, a failure through showMessage.
 */
public class PhotoFixPresenter extends BasePresenter<StringPairCallbacks.Callback> {

    public PhotoFixPresenter(Activity activity) {
        super(activity);
    }

    public void requestFix(com.evvemex.camera.bean.request.PhotoFixRequest request) {
        addDisposable(ApiProvider.getInstance().fixPhoto(request)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    if (getMvpView() != null) {
                        getMvpView().showError(response.getData());
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().showMessage(String.valueOf(e.getMessage()));
                    }
                }));
    }

    public void release() {
        onDestroy();
    }
}
