package com.money.common.service.bean;

/**
 * Fields shared by the ad event reports (request, fill, show, click, download, install).
 */
public class AdEventUploadBean {
    public String adScene;
    public String adSource;
    public String adType;
    public int adActionType;
    public String thirdAdId;
    public String priority;
    public String adId;
}
