package defaultpackage;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an ad's image into a view with Glide.
 */
public class ImageLoader2 {

    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
