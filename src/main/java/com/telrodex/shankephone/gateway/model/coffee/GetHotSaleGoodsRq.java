/*
 * Request for the best-selling goods at one office in one city; GetHotSaleGoodsRs returns them as
 * TTasteGoodApp entries.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

public class GetHotSaleGoodsRq extends Request {
    public String officeCode;
    public String cityCode;

    @Override
    public String toString() {
        return "GetHotSaleGoodsRq{" +
                "officeCode='" + officeCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
