/*
 * Request body for the line-and-station list call. It carries only a city code, and toString
 * prints that field.
 */
package com.telrodex.shankephone.componentservice.prepay.model;

import com.telrodex.framework.http.model.Request;

/**
 * 获取线路站点请求
 */
public class GetLineAndStationListRq extends Request {

    public String cityCode;

    @Override
    public String toString() {
        return "GetLineAndStationListRq{" +
                "cityCode='" + cityCode + '\'' +
                '}';
    }
}
