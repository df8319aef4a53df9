package com.money.common.service.bean;

/**
 * One Install event of the ad report: how many and when.
 */
public class InstallUploadBean extends AdEventUploadBean {
    public int adInstallNum;
    public long adInstallTime;
}
