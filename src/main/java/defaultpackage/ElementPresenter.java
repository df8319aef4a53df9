/*
 * Captures a bitmap from the view and writes it under a time-stamped name in PhotoStorage's folder
 * on the io scheduler. It then reports the outcome on the ui scheduler. Success sets saved and has
 * the view store its shown flag; a false result shows the failure text on the view, and a thrown
 * error shows it through ToastUtils.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.evvemex.camera.R;

import io.reactivex.Observable;

/**
 * Saves the screen's picture (SaveView.Callback.captureBitmap) as a JPEG in the public photo
 * folder and has the media scanner add it to the gallery, once per screen.
 */
public class ElementPresenter extends BasePresenter<SaveView.Callback> {

    private boolean saved;

    public ElementPresenter(Context context) {
        super(context);
    }

    public boolean isSaved() {
        return saved;
    }

    public void save() {
        // The capture runs on the calling thread before any work moves to io, so the view must be
        // attached when save is called.
        Bitmap bitmap = getView().captureBitmap();
        // The path is fixed once, so the write and the media scan use the same name.
        String path = PhotoStorage.directory + BitmapDecoder.timestampName(System.currentTimeMillis()) + ".jpg";
        addDisposable(Observable.fromCallable(() -> {
            boolean ok = BitmapDecoder.saveBitmap(path, bitmap);
            if (ok) {
                // The scan runs only after a successful write, so the gallery is never pointed at
                // a missing file.
                MediaScannerConnection.scanFile(getContext(), new String[]{path}, null, null);
            }
            return ok;
        })
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(ok -> {
                    // saved is updated even when the view has gone; the view calls after it are
                    // skipped.
                    saved = ok;
                    if (getView() == null) {
                        return;
                    }
                    if (ok) {
                        getView().saveShownFlag();
                    } else {
                        getView().showToast(getContext().getString(R.string.image_edit_save_fail_no_reason));
                    }
                }, e -> ToastUtils.show(R.string.image_edit_save_fail_no_reason)));
    }
}
