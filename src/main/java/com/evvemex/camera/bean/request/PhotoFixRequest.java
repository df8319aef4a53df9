package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/** Body of the photo fix request: the photo as base64. */
public class PhotoFixRequest extends BaseEntity {

    private String pic;

    public PhotoFixRequest(String pic) {
        this.pic = pic;
    }
}
