package com.evvemex.camera.bean.face;

/** What a face scan answers for one face. */
public class BaseFaceScanBean extends JsonParcelable {

    public static final Creator<BaseFaceScanBean> CREATOR = creator(BaseFaceScanBean.class);
}
