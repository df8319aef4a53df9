package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

import io.reactivex.Observable;

/**
 * Saves a photo from the camera as a JPEG and hands its path to the view (showMessage), or tells
 * the view it is done without one (onFinish).
 */
public class PhotoPreviewModule extends BasePresenter<StringCallbacks.Callback> {

    public PhotoPreviewModule(Activity activity) {
        super(activity);
    }

    /**
     * front is the camera the photo came from; the camera has already turned it upright.
     */
    public void showBitmap(final Bitmap bitmap, boolean front) {
        final String path = PhotoStorage.storageDir + File.separator + System.currentTimeMillis() + ".jpg";
        addDisposable(Observable.fromCallable(() -> BitmapDecoder.saveBitmap(path, bitmap))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(saved -> {
                    StringCallbacks.Callback view = getView();
                    if (view == null) {
                        return;
                    }
                    if (saved) {
                        view.showMessage(path);
                    } else {
                        view.onFinish();
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().onFinish();
                    }
                }));
    }
}
