/*
 * Serializable wrapper that places one category code and name beside slots for several order
 * kinds: SjtOrder, NfcOrder, TTasteOrder, an OrderBean and pay info. Each slot is a plain public
 * reference that stays null unless set. Nothing here enforces that only one slot is filled.
 * toString prints the category and every slot.
 */
package com.telrodex.shankephone.gateway.model.order;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.gateway.model.coffee.TTasteOrder;

import java.io.Serializable;

public class UniversalOrder implements Serializable {

    // 大分类编码
    public String categoryCode;
    // 大分类名称
    public String categoryName;

    public SjtOrder sjtOrder;
    public NfcOrder nfcOrder;
    public GarnonixPayInfo garnonixPayInfo;

    //咖啡订单信息
    public TTasteOrder coffeeOrder;

    //分销订单信息
    public OrderBean orderBeans;

    @Override
    public String toString() {
        return "UniversalOrder{" +
                "categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", sjtOrder=" + sjtOrder +
                ", nfcOrder=" + nfcOrder +
                ", garnonixPayInfo=" + garnonixPayInfo +
                ", coffeeOrder=" + coffeeOrder +
                ", orderBeans=" + orderBeans +
                '}';
    }

}
