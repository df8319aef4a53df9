/*
 * Three outlines of one face, each a list of points. The object parcels as its JSON.
 */
package com.evvemex.camera.bean.face;

import java.util.List;

import defaultpackage.FloatPoint;

/** Landmarks of one face in image pixels. */
public class CommonFaceBean extends BaseFaceScanBean {

    public static final Creator<CommonFaceBean> CREATOR = creator(CommonFaceBean.class);

    public List<FloatPoint> rightEye;
    public List<FloatPoint> leftEye;
    public List<FloatPoint> faceOval;
}
