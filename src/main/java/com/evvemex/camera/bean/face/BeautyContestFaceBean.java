package com.evvemex.camera.bean.face;

/** One face of a beauty contest scan. */
public class BeautyContestFaceBean extends BaseFaceScanBean {

    public static final Creator<BeautyContestFaceBean> CREATOR = creator(BeautyContestFaceBean.class);
}
