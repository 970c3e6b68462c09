/*
 * Response with two counts of different types: number is a string and currencyNum is an int
 * defaulting to 0, so comparing them means converting number first, for example "3" to 3.
 */
package com.telrodex.shankephone.gateway.model.event;

import com.telrodex.framework.http.model.Response;

public class GetCouponCountRs extends Response {
    private String number;
    private int currencyNum;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getCurrencyNum() {
        return currencyNum;
    }

    public void setCurrencyNum(int currencyNum) {
        this.currencyNum = currencyNum;
    }
}
