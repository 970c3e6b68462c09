/*
 * Goods grouped into TTasteGoodClassApp classes for one office; toString prints null when
 * classList was never set.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetAllgoodsRs extends Response {
    public List<TTasteGoodClassApp> classList;

    @Override
    public String toString() {
        return "GetAllgoodsRs{" +
                "classList=" + classList +
                '}';
    }
}
