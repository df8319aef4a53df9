package defaultpackage;

import com.evvemex.camera.bean.face.AgeCameraFaceBean;
import com.evvemex.camera.bean.face.AgeCameraResultBean;
import com.evvemex.camera.bean.face.BeautyContestFaceBean;
import com.evvemex.camera.bean.face.BeautyContestResultBean;
import com.evvemex.camera.bean.face.CommonFaceBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds report results from the face scans of the backend.
 */
public class ResultFactory {

    /**
     * The eyes and face outline of a scan's contour (keys right_eye, left_eye, face_oval), rotated
     * back by the roll angle around the face centre and scaled by scaleX and scaleY.
     */
    public static CommonFaceBean createFaceBean(Map<String, List<FloatPoint>> contour, float rollAngle,
                                                float scaleX, float scaleY) {
        List<FloatPoint> oval = contour.get("face_oval");
        float cx = 0;
        float cy = 0;
        for (FloatPoint point : oval) {
            cx += point.x / oval.size();
            cy += point.y / oval.size();
        }
        double radians = Math.toRadians(-rollAngle);
        CommonFaceBean face = new CommonFaceBean();
        face.rightEye = transform(contour.get("right_eye"), cx, cy, radians, scaleX, scaleY);
        face.leftEye = transform(contour.get("left_eye"), cx, cy, radians, scaleX, scaleY);
        face.faceOval = transform(oval, cx, cy, radians, scaleX, scaleY);
        return face;
    }

    public static CommonFaceBean createCommonFace(Map<String, List<FloatPoint>> contour, float rollAngle,
                                                  float scaleX, float scaleY) {
        return createFaceBean(contour, rollAngle, scaleX, scaleY);
    }

    private static List<FloatPoint> transform(List<FloatPoint> points, float cx, float cy, double radians,
                                              float scaleX, float scaleY) {
        List<FloatPoint> out = new ArrayList<>();
        for (FloatPoint point : points) {
            double dx = point.x - cx;
            double dy = point.y - cy;
            float x = (float) (cx + dx * Math.cos(radians) - dy * Math.sin(radians));
            float y = (float) (cy + dx * Math.sin(radians) + dy * Math.cos(radians));
            out.add(new FloatPoint(x * scaleX, y * scaleY));
        }
        return out;
    }

    /**
     * The scores of two faces side by side: "you" first, the rival second.
     */
    public static BeautyContestResultBean create(BeautyContestFaceBean you, BeautyContestFaceBean rival) {
        BeautyContestResultBean result = new BeautyContestResultBean();
        result.faceYou = you.face;
        result.faceRival = rival.face;
        result.eyeYou = you.eye;
        result.eyeRival = rival.eye;
        result.noseYou = you.nose;
        result.noseRival = rival.nose;
        result.mouthYou = you.mouth;
        result.mouthRival = rival.mouth;
        result.smileYou = you.smile;
        result.smileRival = rival.smile;
        result.skinYou = you.skin;
        result.skinRival = rival.skin;
        return result;
    }

    public static BeautyContestResultBean createResult(BeautyContestFaceBean you, BeautyContestFaceBean rival) {
        return create(you, rival);
    }

    /** The result bean of a scanned face: sex 0 for "Male", 1 otherwise, and the photos given. */
    public static AgeCameraResultBean create(AgeCameraFaceBean face, List<String> imgList) {
        AgeCameraResultBean result = new AgeCameraResultBean();
        result.sex = "male".equalsIgnoreCase(face.getGender()) ? 0 : 1;
        result.ethnicity = face.getEthnicity();
        result.setImgList(imgList);
        return result;
    }
}
