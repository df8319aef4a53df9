package com.money.common.service.bean;

/**
 * One LogicRequest event of the ad report: how many and when.
 */
public class LogicRequestUploadBean extends AdEventUploadBean {
    public int adReqNum;
    public long adReqTime;
}
