/*
 * Request naming the office whose banners GetOfficeBannerRs lists.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

/**
 * 获取小店banner
 */
public class GetOfficeBannerRq extends Request {
    public String officeCode;
}
