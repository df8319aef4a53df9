package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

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

    /** The result of a load: the image (Bitmap or Drawable), or null when it failed. */
    public interface LoadCallback {
        void onResult(Object result);
    }

    /** Glide sets itself up on first use; nothing has to be prepared before a screen loads images. */
    public static void init() {
    }

    /** Loads the image ahead into Glide's caches; the callback (may be null) gets its Bitmap. */
    public static void prefetch(Activity activity, String path, final LoadCallback callback) {
        if (callback == null) {
            Glide.with(activity).load(path).preload();
            return;
        }
        Glide.with(activity).asBitmap().load(path).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onResult(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onResult(null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Shows the image in the view (placeholderRes -1: none) and reports the outcome. */
    public static void display(Activity activity, String path, int placeholderRes, ImageView view,
                               final LoadCallback callback) {
        RequestBuilder<Drawable> request = Glide.with(activity).load(path);
        if (placeholderRes != -1) {
            request = request.placeholder(placeholderRes);
        }
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(null);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onResult(resource);
                }
                return false;
            }
        }).into(view);
    }

    /** A large image: Glide samples it down to the view's size, so it is shown like any other. */
    public static void displayLarge(Activity activity, String path, int placeholderRes, ImageView view,
                                    LoadCallback callback) {
        display(activity, path, placeholderRes, view, callback);
    }
}
