package defaultpackage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.evvemex.camera.bean.face.FaceDetectBeanV4;

import java.util.List;

/**
 * Places a hairstyle over a face. The style's picture carries the points of its two eyebrows;
 * it is scaled so that they span the face's eyes as the photo is shown, and moved so that their
 * middle lies over the middle of the eyes.
 */
public class HairRenderer {

    private static HairRenderer instance;

    private Bitmap userBitmap;
    private Bitmap resultBitmap;
    private boolean male;
    private int leftX;
    private int leftY;
    private int rightX;
    private int rightY;
    private View container;
    private ImageView userView;

    public static synchronized HairRenderer getInstance() {
        if (instance == null) {
            instance = new HairRenderer();
        }
        return instance;
    }

    public void setUserBitmap(Bitmap userBitmap) {
        this.userBitmap = userBitmap;
    }

    /** The gender of the style's group. */
    public void setMale(boolean male) {
        this.male = male;
    }

    public void setEyebrowPosition(int leftX, int leftY, int rightX, int rightY) {
        this.leftX = leftX;
        this.leftY = leftY;
        this.rightX = rightX;
        this.rightY = rightY;
    }

    /** The hairstyle's picture. */
    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public void bindContainer(View container) {
        this.container = container;
    }

    public void bindUserView(ImageView userView) {
        this.userView = userView;
    }

    /**
     * {width, height, x, y} of the hair over the face, in pixels of the shown photo; the hair's
     * top left is at (-x, -y). E.g. eyebrows 100 px apart over eyes 50 px apart halve the hair.
     */
    public int[] getElementSize(FaceDetectBeanV4 face) {
        int shownWidth = userView != null && userView.getWidth() > 0 ? userView.getWidth()
                : container.getLayoutParams().width;
        float photoScale = (float) shownWidth / userBitmap.getWidth();
        float[] left = center(face.getLandMark().get("left_eye"));
        float[] right = center(face.getLandMark().get("right_eye"));
        float scale = (float) Math.hypot(right[0] - left[0], right[1] - left[1]) * photoScale
                / (float) Math.hypot(rightX - leftX, rightY - leftY);
        return new int[]{Math.round(resultBitmap.getWidth() * scale), Math.round(resultBitmap.getHeight() * scale),
                Math.round((leftX + rightX) / 2f * scale - (left[0] + right[0]) / 2 * photoScale),
                Math.round((leftY + rightY) / 2f * scale - (left[1] + right[1]) / 2 * photoScale)};
    }

    private static float[] center(List<FloatPoint> points) {
        float[] center = new float[2];
        for (FloatPoint point : points) {
            center[0] += point.x / points.size();
            center[1] += point.y / points.size();
        }
        return center;
    }
}
