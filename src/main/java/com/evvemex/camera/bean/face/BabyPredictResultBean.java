/*
 * Adds no fields of its own. It parcels as its JSON through its own CREATOR.
 */
package com.evvemex.camera.bean.face;

/** The baby prediction's result. */
public class BabyPredictResultBean extends BaseFaceResultBean {

    public static final Creator<BabyPredictResultBean> CREATOR = creator(BabyPredictResultBean.class);
}
