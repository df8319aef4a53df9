package com.money.common.service.bean;

/**
 * Answer to the daily-active report.
 */
public class DailyResponseBean {
}
