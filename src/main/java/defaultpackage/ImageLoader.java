package defaultpackage;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images (links or file paths) into views with Glide.
 */
public class ImageLoader {

    public static void load(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public static void load(String url, int placeholderRes, ImageView view) {
        Glide.with(view).load(url).placeholder(placeholderRes).into(view);
    }

    public static void load(android.app.Activity activity, String url, int placeholderRes, ImageView view) {
        Glide.with(activity).load(url).placeholder(placeholderRes).into(view);
    }
}
