/*
 * Request body asking for the products offered in one city, given by cityCode, with osName
 * describing the phone's system.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.framework.http.model.Request;

/**
 * 获取城市产品接口请求数据
 */
public class GetProductByCityCodeRq extends Request {
    public String osName;          // 手机系统信息
    public String cityCode;        // 城市码

    @Override
    public String toString() {
        return "GetProductByCityCodeRq{" +
                "osName='" + osName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
