/*
 * Read-only answer with no setters or constructor. Its fields are filled from outside, and each
 * getter returns null when the answer left that field out. The picture is a base64 string that
 * must be decoded before it can be shown.
 */
package com.evvemex.camera.bean.response;

import com.evvemex.base.framework.BaseEntity;

/** The previous-life prediction: a picture (base64) and its story. */
public class PreviousLifeResponse extends BaseEntity {

    private String pic;
    private String birth;
    private String lifetime;
    private String profession;
    private String experience;
    private String journey;

    public String getPic() {
        return pic;
    }

    public String getBirth() {
        return birth;
    }

    public String getLifetime() {
        return lifetime;
    }

    public String getProfession() {
        return profession;
    }

    public String getExperience() {
        return experience;
    }

    public String getJourney() {
        return journey;
    }
}
