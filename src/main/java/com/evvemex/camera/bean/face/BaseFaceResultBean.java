package com.evvemex.camera.bean.face;

/** The result a report screen shows. */
public class BaseFaceResultBean extends JsonParcelable {

    public static final Creator<BaseFaceResultBean> CREATOR = creator(BaseFaceResultBean.class);
}
