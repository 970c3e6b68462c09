/*
 * Response to GetPrefByOrderNoRq; its single Discount in result holds the coupon and amount
 * details, and toString nests that object's own string.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseResponse;

/**
 * 根据订单号和城市获取用户优惠信息
 */
public class GetPrefByOrderNoRs extends BaseResponse {
    public Discount result;

    @Override
    public String toString() {
        return "GetPrefByOrderNoRs{" +
                "result=" + result +
                '}';
    }
}
