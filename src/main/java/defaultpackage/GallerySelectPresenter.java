/*
 * Runs a MediaStore query for external images on the io scheduler and delivers the resulting list
 * to the attached view on the ui scheduler. The subscription is registered through addDisposable,
 * and both branches check getView at delivery, so nothing is shown once no view is attached.
 */
package defaultpackage;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvemex.camera.image.model.ThumbnailBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * Reads the phone's photos from the MediaStore, newest first, for the gallery tab.
 */
public class GallerySelectPresenter extends BasePresenter<ThumbnailCallbacks.Callback> {

    public GallerySelectPresenter(Context context) {
        super(context);
    }

    /**
     * Answers showThumbnails with the list, or with null when the store cannot be read.
     */
    public void loadThumbnails() {
        // fromCallable runs queryImages only when subscribed, so the query happens on the io
        // thread and any exception it throws reaches the error branch.
        addDisposable(Observable.fromCallable(this::queryImages)
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(list -> {
                    if (getView() != null) {
                        getView().showThumbnails(list);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showThumbnails(null);
                    }
                }));
    }

    private List<ThumbnailBean> queryImages() {
        List<ThumbnailBean> list = new ArrayList<>();
        // This order fixes the indexes read below: 0 id, 1 path, 2 date taken, 3 orientation.
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor gives an empty list, unlike a thrown error, which gives the view null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                // The content Uri is built from the row id against the same collection that was
                // queried.
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                list.add(new ThumbnailBean(cursor.getString(1), cursor.getLong(2), true, uri, cursor.getInt(3), 0));
            }
        } finally {
            // Closed in finally so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
