/*
 * Paired integer scores for the report screen, one field for each side and feature. The whole
 * object parcels as its JSON through its CREATOR.
 */
package com.evvemex.camera.bean.face;

/** Scores out of 100 for "you" and the rival, per feature. */
public class BeautyContestResultBean extends BaseFaceResultBean {

    public static final Creator<BeautyContestResultBean> CREATOR = creator(BeautyContestResultBean.class);

    public int faceYou;
    public int faceRival;
    public int eyeYou;
    public int eyeRival;
    public int noseYou;
    public int noseRival;
    public int mouthYou;
    public int mouthRival;
    public int smileYou;
    public int smileRival;
    public int skinYou;
    public int skinRival;
}
