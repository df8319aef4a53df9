package defaultpackage;

import android.app.Activity;

import com.evvemex.camera.R;
import com.evvemex.camera.bean.request.GenderSwapReportRequest;

/**
 * Sends the photo to the backend's gender swap; the address of the result comes back through
 * the view's showError, an error through showToast.
 */
public class GenderSwapPresenter extends BasePresenter<StringErrorCallbacks.Callback> {

    public GenderSwapPresenter(Activity activity) {
        super(activity);
    }

    public void submitReport(GenderSwapReportRequest request) {
        addDisposable(ApiProvider.getInstance().swapGender(request)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(response -> {
                    if (getMvpView() != null) {
                        getMvpView().showError(response.getData());
                    }
                }, e -> {
                    if (getMvpView() != null) {
                        getMvpView().hideLoading();
                        getMvpView().showToast(getContext().getString(R.string.net_connect_error));
                    }
                }));
    }
}
