package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/** The past-life picture, as base64. */
public class PastAndPresentResponse extends BaseEntity {

    private String pic;

    public String getPic() {
        return pic;
    }
}
