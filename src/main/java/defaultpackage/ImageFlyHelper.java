package defaultpackage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evvemex.camera.image.model.ThumbnailBean;

/**
 * A copy of a picked thumbnail that flies from its cell to the selection bar at the bottom.
 */
public class ImageFlyHelper {
    public static final long DURATION = 400;
    private ImageView flying;

    /**
     * from is the cell in parent's coordinates; target is where it lands, the screen's bottom
     * centre when null. reverse flies from the target back to the cell.
     */
    public void startFly(Activity activity, ViewGroup parent, View row, ThumbnailBean item, RectF from,
                         Bitmap bitmap, View target, boolean reverse) {
        end();
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] offset = new int[2];
        parent.getLocationInWindow(offset);
        flying = new ImageView(activity);
        flying.setScaleType(ImageView.ScaleType.CENTER_CROP);
        flying.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.round(from.width()), Math.round(from.height()));
        root.addView(flying, lp);
        float startX = offset[0] + from.left;
        float startY = offset[1] + from.top;
        float endX = root.getWidth() / 2f - from.width() / 2;
        float endY = root.getHeight() - from.height();
        if (target != null) {
            int[] at = new int[2];
            target.getLocationInWindow(at);
            endX = at[0];
            endY = at[1];
        }
        flying.setTranslationX(reverse ? endX : startX);
        flying.setTranslationY(reverse ? endY : startY);
        flying.animate().translationX(reverse ? startX : endX).translationY(reverse ? startY : endY)
                .scaleX(0.3f).scaleY(0.3f).alpha(0.2f).setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        end();
                    }
                }).start();
    }

    public void end() {
        if (flying != null) {
            flying.animate().cancel();
            if (flying.getParent() != null) {
                ((ViewGroup) flying.getParent()).removeView(flying);
            }
            flying = null;
        }
    }
}
