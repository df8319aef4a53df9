// Stands in for the Sketch image loader 2.x (me.panpf:sketch), not on Maven Central; loads through Glide.
package me.panpf.sketch.request;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;

/** One display of a URI into a view, loaded by Glide; a GIF animates only when asked to. */
public class DisplayRequest {

    private final SketchImageView view;
    private final DrawableImageViewTarget target;
    private ImageFrom imageFrom = ImageFrom.NETWORK;
    private boolean finished;

    public DisplayRequest(SketchImageView view, String uri, boolean decodeGifImage) {
        this.view = view;
        RequestBuilder<Drawable> builder = Glide.with(view).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageFrom = dataSource == DataSource.REMOTE ? ImageFrom.NETWORK
                        : dataSource == DataSource.MEMORY_CACHE ? ImageFrom.MEMORY_CACHE
                        : dataSource == DataSource.LOCAL ? ImageFrom.LOCAL : ImageFrom.DISK_CACHE;
                return false;
            }
        });
        if (!decodeGifImage) {
            builder = builder.dontAnimate();
        }
        target = builder.into(new DrawableImageViewTarget(view) {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                super.onLoadStarted(placeholder);
                if (listener() != null) {
                    listener().onStarted();
                }
            }

            @Override
            public void onResourceReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                super.onResourceReady(resource, transition);
                finished = true;
                if (listener() != null) {
                    // Only a GIF gets a MIME type here, and every other image reports null,
                    // whereas Sketch gives the decoded image's type.
                    String mimeType = resource instanceof GifDrawable ? "image/gif" : null;
                    listener().onCompleted(resource, imageFrom,
                            new ImageAttrs(mimeType, resource.getIntrinsicWidth(), resource.getIntrinsicHeight()));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                finished = true;
                if (listener() != null) {
                    // Every failure, a failed download included, is reported as DECODE_ERROR in
                    // this stub; Sketch reports distinct causes such as a download error.
                    listener().onError(ErrorCause.DECODE_ERROR);
                }
            }
        });
    }

    /** The view's listener at the time of the callback. */
    private DisplayListener listener() {
        return view.getDisplayListener();
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancel(CancelCause cause) {
        if (finished) {
            return;
        }
        finished = true;
        Glide.with(view).clear(target);
        if (listener() != null) {
            listener().onCanceled(cause);
        }
    }
}
