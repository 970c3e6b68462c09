/*
 * Answer to CheckGoodsOfficeRq. checkResult is an int flag that is 0 when never set, and eventInfo
 * carries a CoffeeEvent for the good.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

public class CheckGoodsOfficeRs extends Response {
    /**
     * 0:不可购买，1：可以购买
     */
    public int checkResult;
    public CoffeeEvent eventInfo;


    @Override
    public String toString() {
        return "CheckGoodsOfficeRs{" +
                "checkResult=" + checkResult +
                ", eventInfo=" + eventInfo +
                '}';
    }
}
