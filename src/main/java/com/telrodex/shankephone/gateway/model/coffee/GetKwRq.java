/*
 * Request naming one goods item in one office by two strings, officeCode and goodsId; both stay
 * null until set, and neither is validated, so an empty id passes through as is.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;

/**
 * 获取商品口味请求
 */
public class GetKwRq extends Request {
    private String officeCode;
    private String goodsId;

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
