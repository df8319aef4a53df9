/*
 * Request body with setters only. Callers fill the app name, version and device identifiers one by
 * one, and any field left unset stays null. Since there are no getters, the values leave the
 * object only when the whole object is serialized.
 */
package com.evvemex.camera.bean.request;

import com.evvemex.base.framework.BaseEntity;

/**
 * Body of the activation and second-day requests: the app and the device identifiers.
 */
public class ActiveUserRequest extends BaseEntity {

    private String appname;
    private String version;
    private String imei;
    private String androidId;
    private String oaid;
    private String ua;
    private String mac;

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
