package com.evvemex.camera.bean.face;

import java.util.List;

/** A face result: sex (0 male, 1 female), ethnicity, the photos and the effect type asked for. */
public class AgeCameraResultBean extends BaseFaceResultBean {

    public static final Creator<AgeCameraResultBean> CREATOR = creator(AgeCameraResultBean.class);

    public int sex;
    public String ethnicity;
    private int type;
    private List<String> imgList;

    public void setType(int type) {
        this.type = type;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
