package com.money.common.service.bean;

/**
 * One Show event of the ad report: how many and when.
 */
public class ShowUploadBean extends AdEventUploadBean {
    public int adShowNum;
    public long adShowTime;
}
