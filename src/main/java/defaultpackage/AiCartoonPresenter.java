/*
 * Drives the cartoon filters of the cartoon report: filter lists, tab start positions and unlocks
 * pass straight through to a FilterManager built on the activity, and applyFilter sends the view's
 * current photo to the backend's face/effect call. The request runs on the io scheduler and its
 * answer is delivered on the main thread, with the subscription kept through addDisposable so the
 * presenter can drop it. Each call ends in showFaceWithDrawable on success or showFace otherwise.
 */
package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.components.BaseReportActivity;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cartoon filters of the cartoon report: the lists and unlocks of FilterManager, and the
 * filtered photo from the backend.
 */
public class AiCartoonPresenter extends BasePresenter<DrawableFaceCallbacks.Callback> {

    private final FilterManager filterManager;

    public AiCartoonPresenter(Activity activity) {
        super(activity);
        filterManager = new FilterManager(activity);
    }

    public List<FilterItem> getFilters(int type) {
        return filterManager.loadFilters(type);
    }

    public void unlockFilter(int type, int filterId) {
        filterManager.selectFilter(type, filterId);
    }

    public List<Integer> getTypeStartPositions() {
        return filterManager.getTabStarts();
    }

    /**
     * Sends the view's photo with the filter id; answers showFaceWithDrawable, or showFace when the
     * filter could not be applied.
     */
    public void applyFilter(final FilterItem filter) {
        DrawableFaceCallbacks.Callback view = getMvpView();
        Drawable drawable = view.getDrawable();
        // With no bitmap in the view there is nothing to send, so the filter is shown on the plain
        // face at once and neither a request nor the loading start happens.
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            view.showFace(filter);
            return;
        }
        if (view instanceof BaseReportActivity) {
            ((BaseReportActivity) view).onLoadingStart();
        }
        // The photo is sent as lossless PNG (the quality 100 is ignored for PNG), encoded as
        // Base64 without line breaks under the image key.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        Map<String, String> body = new HashMap<>();
        body.put("image", android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP));
        body.put("effect", "cartoon");
        // The filter id travels as text in param, beside the effect name cartoon.
        body.put("param", String.valueOf(filter.getId()));
        addDisposable(ApiProvider.getInstance().applyEffect(body)
                .map(response -> ImageDecoder.decodeImage(response.getData()))
                .subscribeOn(SchedulerProvider.getInstance().io())
                .observeOn(SchedulerProvider.getInstance().mainThread())
                .subscribe(bitmap -> {
                    // The view may be gone by the time the answer arrives, so each callback checks
                    // it again before use.
                    if (getMvpView() != null) {
                        getMvpView().showFaceWithDrawable(filter,
                                new BitmapDrawable(getContext().getResources(), bitmap));
                    }
                }, e -> {
                    // Any failure, from the network or from decoding, falls back to the face
                    // without the filter.
                    if (getMvpView() != null) {
                        getMvpView().showFace(filter);
                    }
                }));
    }
}
