/*
 * Request for the promotion events shown at one page location, keyed by wallet id, page type and
 * city code; toString renders all three fields with their values quoted.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * 获取某位置的促销活动列表
 */
public class GetAdEventListRq extends Request {
    public String walletId;
    public String pageType; // 页面类型
    public String cityCode;


    @Override
    public String toString() {
        return "GetAdEventListRq{" +
                "walletId='" + walletId + '\'' +
                ", pageType='" + pageType + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
