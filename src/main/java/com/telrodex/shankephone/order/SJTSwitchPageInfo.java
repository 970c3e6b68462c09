/*
 * Serializable holder for a service, order and sub-order identifier, a city code, a gate status
 * and a repay flag. Every field is public and set directly.
 */
package com.telrodex.shankephone.order;

import java.io.Serializable;

public class SJTSwitchPageInfo implements Serializable {
    public String serviceId;
    public String orderId;
    public String cityCode;
    public int gateStatus;
    public boolean isRepayOrder;
    public String subOrderId;

    @Override
    public String toString() {
        // String fields appear quoted, while the int and boolean appear bare.
        return "SJTSwitchPageInfo{" +
                "serviceId='" + serviceId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", gateStatus=" + gateStatus +
                ", isRepayOrder=" + isRepayOrder +
                ", subOrderId='" + subOrderId + '\'' +
                '}';
    }
}
