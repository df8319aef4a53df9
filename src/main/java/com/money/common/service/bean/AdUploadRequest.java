package com.money.common.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of ad event reports sent in one request.
 */
public class AdUploadRequest {
    public List<AdEventUploadBean> events = new ArrayList<>();
}
