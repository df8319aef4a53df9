package com.money.common.service.bean;

/**
 * One Request event of the ad report: how many and when.
 */
public class RequestUploadBean extends AdEventUploadBean {
    public int adReqNum;
    public long adReqTime;
}
