package com.telrodex.shankephone.gateway.model.order;

public class AllOrder {
    public String categoryCode;
    public String categoryName;
    /**
     * data and garnonixPayInfo are typed Object, so users must check the runtime type before
     * casting.
     */
    public Object data;
    public Object garnonixPayInfo;

    @Override
    public String toString() {
        return "AllOrder{" +
                "categoryCode='" + categoryCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", data=" + data +
                ", garnonixPayInfo=" + garnonixPayInfo +
                '}';
    }
}
