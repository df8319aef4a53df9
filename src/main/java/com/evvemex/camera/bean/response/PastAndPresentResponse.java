package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/** The past-life picture, as base64. */
public class PastAndPresentResponse extends BaseEntity {

    private String pic;
    /** The era that was asked for; the presenter sets it when the answer comes. */
    private String era;

    public String getPic() {
        return pic;
    }

    public String getEra() {
        return era;
    }

    public void setEra(String era) {
        this.era = era;
    }
}
