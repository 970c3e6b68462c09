/*
 * Response with goods grouped into second-level TTasteGoodClassApp classes, the same shape as
 * GetAllgoodsRs, but with classList kept private behind getClassList and setClassList.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.List;

/**
 * 获取二级分类商品
 */

public class GetSecondGoodsRs extends Response {
    private List<TTasteGoodClassApp> classList;

    public List<TTasteGoodClassApp> getClassList() {
        return classList;
    }

    public void setClassList(List<TTasteGoodClassApp> classList) {
        this.classList = classList;
    }

    /**
     * Prints null for a classList that was never set.
     */
    @Override
    public String toString() {
        return "GetSecondGoodsRs{" +
                "classList=" + classList +
                '}';
    }
}
