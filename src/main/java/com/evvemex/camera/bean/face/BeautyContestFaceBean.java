package com.evvemex.camera.bean.face;

/** One face of a beauty contest scan. */
public class BeautyContestFaceBean extends BaseFaceScanBean {

    public static final Creator<BeautyContestFaceBean> CREATOR = creator(BeautyContestFaceBean.class);

    /** Scores 0..100 of the whole face and of its parts. */
    public int face;
    public int eye;
    public int nose;
    public int mouth;
    public int smile;
    public int skin;
}
