/*
 * Wraps one order under categoryCode and categoryName, with one slot for each order kind
 * (SjtOrder, NfcOrder, TTasteOrder, OrderBean, OrderBigData) plus GarnonixPayInfo. Nothing here
 * checks which slot is filled or whether it matches the category.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

import java.io.Serializable;

public class UniversalOrder implements Serializable {
    public String categoryCode;
    public String categoryName;
    public SjtOrder sjtOrder;
    public NfcOrder nfcOrder;
    public GarnonixPayInfo garnonixPayInfo;
    public TTasteOrder coffeeOrder;
    public OrderBean orderBeans;
    public OrderBigData orderBigData;

    @Override
    public String toString() {
        // Each nested object prints through its own toString, so an empty slot shows as null and a
        // filled one expands in full.
        return "UniversalOrder{" +
                "categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", sjtOrder=" + sjtOrder +
                ", nfcOrder=" + nfcOrder +
                ", garnonixPayInfo=" + garnonixPayInfo +
                ", coffeeOrder=" + coffeeOrder +
                ", orderBeans=" + orderBeans +
                ", orderBigData=" + orderBigData +
                '}';
    }
}
