package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The cut-out editor's presenter: the backgrounds (as MattingPresenter), and the person cut out of
 * the user's photo. The backend answers the person mask of the photo; the photo drawn through that
 * mask is sent back with showBitmap(true, cutOut), or showBitmap(false, null) when it fails.
 */
public class ImageLoadHelper extends MattingPresenter {

    /** Longest side the photo is sent and cut at. */
    private static final int MAX_SIZE = 1024;

    public ImageLoadHelper(Context context) {
        super(context);
    }

    public void init() {
        loadData();
    }

    public void loadPath(String path) {
        cutOut(Observable.fromCallable(() -> BitmapDecoder.decodeSampled(path, MAX_SIZE, MAX_SIZE)));
    }

    public void loadBitmap(Bitmap bitmap) {
        cutOut(Observable.just(bitmap));
    }

    private void cutOut(Observable<Bitmap> photo) {
        addDisposable(photo
                .flatMap(bitmap -> {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    Map<String, String> body = new HashMap<>();
                    body.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                    return ApiProvider.getInstance().cutPerson(body)
                            .map(response -> applyMask(bitmap, ImageDecoder.decodeImage(response.getData())));
                })
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().ui())
                .subscribe(cutOut -> {
                    if (getView() != null) {
                        getView().showBitmap(true, cutOut);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showBitmap(false, null);
                    }
                }));
    }

    /** The photo, transparent outside the mask. */
    private static Bitmap applyMask(Bitmap photo, Bitmap mask) {
        if (mask == null) {
            throw new IllegalStateException("no person mask");
        }
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, photo.getWidth(), photo.getHeight()), paint);
        return result;
    }
}
