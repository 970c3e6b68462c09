/*
 * Extends the framework Request with four public String values that are never validated, and adds
 * a toString that prints each value in single quotes, showing 'null' for an unset one.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Request;

public class RedeemCodeRq extends Request {
    public String phoneNo;             // 手机号
    public String cityCode;            // 城市代码
    public String redeemCode;          // 兑换码
    public String source;              // 消息来源

    @Override
    public String toString() {
        return "RedeemCodeRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", redeemCode='" + redeemCode + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
