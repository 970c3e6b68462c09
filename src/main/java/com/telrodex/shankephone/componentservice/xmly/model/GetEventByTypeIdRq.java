/*
 * Request body with three public string fields; toString wraps each in single quotes and prints
 * unset fields as null.
 */
package com.telrodex.shankephone.componentservice.xmly.model;

import com.telrodex.framework.http.model.BaseRequest;

public class GetEventByTypeIdRq extends BaseRequest {
    public String typeId;
    public String cityCode;
    public String walletId;

    @Override
    public String toString() {
        return "GetEventByTypeIdRq{" +
                "typeId='" + typeId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", walletId='" + walletId + '\'' +
                '}';
    }
}
