package com.money.common.service.bean;

/**
 * The daily-active report, filled by the upload settings.
 */
public class ActiveUploadBean {
}
