/*
 * Request that checks a code against one order, both given as strings; CheckCodeRs reports the
 * kind of code found.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class CheckCodeRq extends Request {
    public String orderId;
    public String code;

    @Override
    public String toString() {
        return "CheckCodeRq{" +
                "orderId='" + orderId + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
