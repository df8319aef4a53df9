package com.evvemex.camera.bean.face;

import java.util.List;
import java.util.Map;

import defaultpackage.FloatPoint;

/** The face attributes service's answer for one face. */
public class AgeCameraFaceBean extends BaseFaceScanBean {

    public static final Creator<AgeCameraFaceBean> CREATOR = creator(AgeCameraFaceBean.class);

    private String gender;
    private String ethnicity;
    /** Contour points by part name, e.g. "left_eye", "right_eye", "face_oval". */
    private Map<String, List<FloatPoint>> faceContour;
    private float roll_angle;
    private float imgScale;

    /** "Male" or "Female". */
    public String getGender() {
        return gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public Map<String, List<FloatPoint>> getFaceContour() {
        return faceContour;
    }

    public float getRoll_angle() {
        return roll_angle;
    }

    public float getImgScale() {
        return imgScale;
    }
}
