/*
 * Request body for fetching a page of goods, filtered by goods class id and office code, with the
 * paging position carried in a PageInfo.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.gateway.model.PageInfo;

public class GetThirdGoodsRq extends Request {

    private String goodsClassId;

    private String officeCode;

    private PageInfo pageInfo;

    /**
     * 商品类型，1：周边咖啡商品
     */
    public int goodsType;

    public String getGoodsClassId() {
        return goodsClassId;
    }

    public void setGoodsClassId(String goodsClassId) {
        this.goodsClassId = goodsClassId;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * toString prints goodsClassId, officeCode and pageInfo but leaves out the public goodsType
     * field, so a logged request does not show which goods type was asked for.
     */
    @Override
    public String toString() {
        return "GetThirdGoodsRq{" +
                "goodsClassId='" + goodsClassId + '\'' +
                ", officeCode='" + officeCode + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
