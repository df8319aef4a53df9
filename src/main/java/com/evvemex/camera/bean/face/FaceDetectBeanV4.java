/*
 * A detection result that parcels as its JSON. Gender and ethnicity are public fields that also
 * have getters. The landmark map, from a name to a list of points, can be set after construction.
 */
package com.evvemex.camera.bean.face;

import java.util.List;
import java.util.Map;

import defaultpackage.FloatPoint;

/** A detected face: gender, ethnicity and its contour landmarks. */
public class FaceDetectBeanV4 extends BaseFaceResultBean {

    public static final Creator<FaceDetectBeanV4> CREATOR = creator(FaceDetectBeanV4.class);

    public String gender;
    public String ethnicity;
    private Map<String, List<FloatPoint>> landMark;

    public String getGender() {
        return gender;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public Map<String, List<FloatPoint>> getLandMark() {
        return landMark;
    }

    public void setLandMark(Map<String, List<FloatPoint>> landMark) {
        this.landMark = landMark;
    }
}
