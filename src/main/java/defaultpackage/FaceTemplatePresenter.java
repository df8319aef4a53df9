/*
 * Loads face templates for a view and, when one is applied, builds an image Matrix that rotates,
 * moves and scales a face photo so the eye line lies level at a template-specific spot in the
 * container. loadTemplates fetches on the io scheduler and hands any non-null list to the view.
 * applyTemplate derives the matrix from eye and face-oval landmark points, using a per-template
 * scale and vertical offset. It stores the result in matrixCache by template id, so later calls
 * for the same id reuse it.
 */
package defaultpackage;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.evvemex.camera.bean.face.CommonFaceBean;
import com.evvemex.camera.bean.face.FaceTemplateBean;
import com.evvemex.camera.bean.response.FaceTemplateResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceTemplatePresenter extends BasePresenter<FaceListCallbacks.Callback> {

    private HairstyleCatalogBase repository;
    /**
     * Keyed by template id only; the face passed to applyTemplate is not part of the key, so a
     * later call with another face but the same id gets the first stored matrix.
     */
    private Map<String, Matrix> matrixCache;

    public FaceTemplatePresenter(Context context) {
        super(context);
        repository = new HairstyleCatalogBase();
        matrixCache = new HashMap<>();
    }

    public void loadTemplates() {
        // subscribeOn moves the fetch to the io scheduler; no observeOn follows, so
        // handleTemplates runs on whatever thread the fetch emits on.
        addDisposable(repository.fetchTemplates()
                .subscribeOn(SchedulerProvider.getInstance().io())
                .subscribe(response -> handleTemplates(response),
                        e -> handleError(e)));
    }

    /**
     * A null response, a null list or a detached view drops the result without notice, while an
     * empty list is still passed to showFaceTemplates.
     */
    private void handleTemplates(FaceTemplateResponse templates) throws Exception {
        if(templates != null) {
            List<FaceTemplateBean> list = templates.getTemplates();
            if(list != null) {
                FaceListCallbacks.Callback mvpView = getMvpView();
                if(mvpView != null) {
                    mvpView.showFaceTemplates(list);
                }
            }
        }
    }

    public void applyTemplate(String pageId, final FaceTemplateBean template, CommonFaceBean face, float faceToViewWidthRatio) {
        getMvpView().getAnimalImageView().setImageResource(template.getDrawableId());

        getMvpView().getImageView().setScaleType(ImageView.ScaleType.MATRIX);

        // A cache hit applies the stored Matrix object and returns before clearImage and
        // setLoading(true), so those two calls run only when a new matrix is built.
        Matrix matrix = getCachedMatrix(template.getTemplateId());
        if(matrix != null) {
            getMvpView().getImageView().setImageMatrix(matrix);
            return;
        }
        getMvpView().clearImage();

        matrix = new Matrix();

        // Each eye center is the midpoint of its landmark points 0 and 8; x1,y1 is the right eye
        // and x2,y2 the left.
        float x1 = face.rightEye.get(0).x + (face.rightEye.get(8).x - face.rightEye.get(0).x) / 2f;
        float y1 = face.rightEye.get(0).y + (face.rightEye.get(8).y - face.rightEye.get(0).y) / 2f;

        float x2 = face.leftEye.get(0).x + (face.leftEye.get(8).x - face.leftEye.get(0).x) / 2f;
        float y2 = face.leftEye.get(0).y + (face.leftEye.get(8).y - face.leftEye.get(0).y) / 2f;

        // width and height form the vector from the left to the right eye center, and x,y is the
        // point midway between the eyes.
        float width = x1 - x2;
        float x = x2 + width /2;
        float height = y1 - y2;
        float y = y2 + height / 2;
        // Rotating by minus the eye-line angle around that midpoint levels the eyes; for width 100
        // and height 100, atan(1) gives 45 degrees and the matrix turns by -45.
        float angle = -(float)Math.toDegrees(Math.atan(height / width));
        matrix.postRotate(angle, x, y);
        // Both targets are measured from the container width: with width 1000 and offset 0.410 the
        // eye midpoint moves to (500, 410). The int casts drop fractions.
        int translateX = (int)(getMvpView().getContainerWidth()* 0.5f - x);
        int translateY = (int)(getMvpView().getContainerWidth()* getTemplateOffset(template) - y);
        matrix.postTranslate(translateX, translateY);

        float dis1 = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        float dis2 = (float)Math.sqrt(Math.pow(face.faceOval.get(7).x - face.faceOval.get(29).x, 2)
                + Math.pow(face.faceOval.get(7).y - face.faceOval.get(29).y, 2));

        // The dis2 terms cancel, leaving scale = templateScale * containerWidth / (dis1 *
        // faceToViewWidthRatio); for 0.481, width 1000, eye distance 100 and ratio 2 that gives
        // 2.405.
        float room = dis2 * faceToViewWidthRatio;

        float scale = (getTemplateScale(template) / (dis1 / dis2)) * (getMvpView().getContainerWidth() / room);//xy等比例放大

        // The pivot is the eye midpoint after translation, so scaling leaves it at the target
        // chosen above.
        matrix.postScale(scale, scale, x + translateX, y + translateY);//调用此方法设置放大的大小和中心点

        getMvpView().getImageView().setImageMatrix(matrix);
        matrixCache.put(template.getTemplateId(),matrix);
        getMvpView().setLoading(true);
    }

    /**
     * Ids other than these four fall back to 0.481, the same factor as cat5 and dog5.
     */
    private float getTemplateScale(FaceTemplateBean template) {
        if("cat5".equals(template.getTemplateId())) {
            return 0.481f;
        } else if("dog5".equals(template.getTemplateId())) {
            return 0.481f;
        } else if("lion5".equals(template.getTemplateId())) {
            return 0.444f;
        } else if("leopard5".equals(template.getTemplateId())) {
            return 0.440f;
        }
        return 0.481f;
    }

    /**
     * lion5 and leopard5 sit at 0.355 of the container width; every other id, listed or not, uses
     * 0.410.
     */
    private float getTemplateOffset(FaceTemplateBean template) {
        if("cat5".equals(template.getTemplateId())) {
            return 0.410f;
        } else if("dog5".equals(template.getTemplateId())) {
            return 0.410f;
        } else if("lion5".equals(template.getTemplateId())) {
            return 0.355f;
        } else if("leopard5".equals(template.getTemplateId())) {
            return 0.355f;
        }

        return 0.410f;
    }

    /**
     * Returns null when the map is absent or holds no entry for the id.
     */
    public Matrix getCachedMatrix(String id) {
        if(matrixCache == null || !matrixCache.containsKey(id)) {
            return null;
        } else {
            return matrixCache.get(id);
        }
    }

    private static void handleError(Throwable e) throws Exception {}
}
