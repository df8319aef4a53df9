package com.money.common.service.bean;

/**
 * One Click event of the ad report: how many and when.
 */
public class ClickUploadBean extends AdEventUploadBean {
    public int adClickNum;
    public long adClickTime;
}
