package com.money.common.service.bean;

/**
 * One Fill event of the ad report: how many and when.
 */
public class FillUploadBean extends AdEventUploadBean {
    public int adFillNum;
    public long adFillTime;
}
