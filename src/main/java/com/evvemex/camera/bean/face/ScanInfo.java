package com.evvemex.camera.bean.face;

import java.util.List;

/** The photos a scan was made of; the first is the user's. */
public class ScanInfo extends JsonParcelable {

    public static final Creator<ScanInfo> CREATOR = creator(ScanInfo.class);

    private List<String> imgList;

    public ScanInfo(List<String> imgList) {
        this.imgList = imgList;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
