package defaultpackage;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.money.common.utils.thread.ThreadPool;

/**
 * Shows an image from a file path or web address in a view, decoded off the main thread.
 */
public class SketchImageLoader {

    public static void display(Context context, final String uri, final ImageView view) {
        ThreadPool.execute(() -> {
            final Bitmap bitmap = ImageDecoder.decode(uri);
            ThreadPool.runOnUiThread(() -> view.setImageBitmap(bitmap));
        });
    }

    /** A resource address is set on the view directly; any other address is decoded as above. */
    public static void load(String uri, ImageView view) {
        if (uri.startsWith("android.resource://")) {
            view.setImageURI(android.net.Uri.parse(uri));
        } else {
            display(view.getContext(), uri, view);
        }
    }
}
