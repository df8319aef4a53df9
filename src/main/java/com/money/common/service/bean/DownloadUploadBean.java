package com.money.common.service.bean;

/**
 * One Download event of the ad report: how many and when.
 */
public class DownloadUploadBean extends AdEventUploadBean {
    public int adDownloadNum;
    public long adDownloadTime;
}
