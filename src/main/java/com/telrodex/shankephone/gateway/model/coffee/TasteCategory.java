/*
 * A taste category, given by code and name, together with the taste goods listed under it; all
 * fields are public and set directly.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;

import java.util.List;

public class TasteCategory {

    public String categoryCode;
    public String categoryName;
    public List<TTasteGoodApp>  tasteDetailList;

    @Override
    public String toString() {
        return "TasteCategory{" +
                "categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", tasteDetailList=" + tasteDetailList +
                '}';
    }
}
