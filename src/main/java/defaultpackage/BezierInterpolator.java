/*
 * Eases an animation along a cubic Bezier: the two control points, narrowed to float, build a path
 * interpolator once, and every getInterpolation call maps the input fraction through it.
 */
package defaultpackage;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * The cubic Bezier easing curve through (0,0), (x1,y1), (x2,y2), (1,1).
 */
public class BezierInterpolator implements Interpolator {
    private final Interpolator curve;

    public BezierInterpolator(double x1, double y1, double x2, double y2) {
        curve = PathInterpolatorCompat.create((float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
