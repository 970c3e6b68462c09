/*
 * Request model carrying an ad page type, a city code and a wallet id as public fields.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Request;

public class GetAdvertisementRq extends Request {
    public int adPageType;// 广告类型
    public String cityCode;// 城市编码
    public String walletId;// 账户id
}
