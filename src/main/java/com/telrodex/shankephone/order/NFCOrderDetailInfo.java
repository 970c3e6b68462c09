/*
 * Serializable holder for one NFC order's detail fields, with a toString that prints every field
 * by name.
 */
package com.telrodex.shankephone.order;

import java.io.Serializable;

public class NFCOrderDetailInfo implements Serializable {
    public String categoryCode;
    public String orderNo;
    public String logicCardNum;
    public String refundDate;
    public String payDate;
    /**
     * Held as an int here, while the activity parses the detail response's orderStatus from a
     * string.
     */
    public int status;
    public String deviceName;
    public String orderDate;
    public String categoryName;
    public int price;
    public String cityCode;

    /**
     * String fields are printed inside single quotes and status and price without them; a null
     * string prints as 'null'.
     */
    @Override
    public String toString() {
        return "NFCOrderDetailInfo{" +
                "categoryCode='" + categoryCode + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", refundDate='" + refundDate + '\'' +
                ", payDate='" + payDate + '\'' +
                ", status=" + status +
                ", deviceName='" + deviceName + '\'' +
                ", orderDate='" + orderDate + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", price=" + price +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
