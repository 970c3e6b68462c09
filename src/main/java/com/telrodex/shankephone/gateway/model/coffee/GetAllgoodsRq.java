/*
 * Request for every good offered by one office, named by officeCode; GetAllgoodsRs returns them
 * grouped into classes.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetAllgoodsRq extends Request {
    public String officeCode;

     @Override
    public String toString() {
        return "GetAllgoodsRq{" +
                "officeCode='" + officeCode + '\'' +
                '}';
    }
}
