/*
 * Request that looks up one office by its officeCode; GetOfficeByCodeRs returns it as an
 * OfficeApp.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetOfficeByCodeRq extends Request {
    public String officeCode;

    @Override
    public String toString() {
        return "GetOfficeByCodeRq{" +
                "officeCode='" + officeCode + '\'' +
                '}';
    }
}
