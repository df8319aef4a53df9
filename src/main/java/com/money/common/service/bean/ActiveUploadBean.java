package com.money.common.service.bean;

/**
 * The daily-active report, filled by the upload settings.
 */
public class ActiveUploadBean {

    public String scene;
    public String packageName;
    public String versionName;
    public String deviceId;
    public long activeTime;
}
