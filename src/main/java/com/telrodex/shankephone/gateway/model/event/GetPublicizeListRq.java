/*
 * Request model carrying a wallet id and a city code, the same pair that the discovery banner and
 * hot station requests carry.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Request;

/**
 * 获取推广list
 */
public class GetPublicizeListRq extends Request {
    public String walletId;
    public String cityCode;

    @Override
    public String toString() {
        return "GetPublicizeListRq{" +
                "walletId='" + walletId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
