/*
 * Response holding one page of goods, as TTasteGoodApp entries, along with the PageInfo that goes
 * with that page.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class GetThirdGoodsRs extends Response {

    private List<TTasteGoodApp> goodsList;

    /**
     * The field is named PageInfo, the same as its type's simple name, so the type is written
     * fully qualified; getPageInfo and setPageInfo read and write this field.
     */
    private com.telrodex.shankephone.gateway.model.PageInfo PageInfo;

    public List<TTasteGoodApp> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<TTasteGoodApp> goodsList) {
        this.goodsList = goodsList;
    }

    public com.telrodex.shankephone.gateway.model.PageInfo getPageInfo() {
        return PageInfo;
    }

    public void setPageInfo(com.telrodex.shankephone.gateway.model.PageInfo pageInfo) {
        PageInfo = pageInfo;
    }
}
