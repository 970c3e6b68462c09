/*
 * Response with only getters, so flag and payInfo can be set only by reflection; payInfo is null
 * when nothing sets it.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

/**
 * 创建咖啡订单结果：flag 为 "y" 时无需支付
 */
public class CreateCoffeeOrderRs extends Response {
    private String flag;
    private PayInfo payInfo;

    public String getFlag() {
        return flag;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }
}
