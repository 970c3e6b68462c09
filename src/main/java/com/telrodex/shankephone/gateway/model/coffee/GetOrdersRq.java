/*
 * Request for one page of a user's orders, keyed by phoneNumber, with pageInfo choosing the page;
 * flag filters by order state and is 0 when not set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class GetOrdersRq extends Request {
    public String phoneNumber;
    public int flag; //0:全部订单;1:待支付;2:制作订单;3:完成;4取消订单
    public PageInfo pageInfo;

    @Override
    public String toString() {
        return "GetOrdersRq{" +
                "phoneNumber='" + phoneNumber + '\'' +
                ", flag=" + flag +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
