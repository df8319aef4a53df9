package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/** Body of the gender swap request: the photo (base64) and the face's sex and ethnicity. */
public class GenderSwapReportRequest extends BaseEntity {

    private String pic;
    private String sex;
    private String ethnicity;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }
}
