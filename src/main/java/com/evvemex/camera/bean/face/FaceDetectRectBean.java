package com.evvemex.camera.bean.face;

import android.graphics.Rect;

import java.util.List;

/** The rectangles of the faces found in a photo. */
public class FaceDetectRectBean extends BaseFaceResultBean {

    public static final Creator<FaceDetectRectBean> CREATOR = creator(FaceDetectRectBean.class);

    private List<Rect> list;

    public List<Rect> getList() {
        return list;
    }

    public void setList(List<Rect> list) {
        this.list = list;
    }
}
