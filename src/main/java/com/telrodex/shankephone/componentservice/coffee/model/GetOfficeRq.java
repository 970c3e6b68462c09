/*
 * Request subclass with public city code and phone number fields that callers assign directly;
 * toString prints both quoted.
 */
package com.telrodex.shankephone.componentservice.coffee.model;

import com.telrodex.framework.http.model.Request;

public class GetOfficeRq extends Request {

    public String cityCode;
    public String phoneNumber;

    @Override
    public String toString() {
        return "GetOfficeRq{" +
                "cityCode='" + cityCode + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }
}
