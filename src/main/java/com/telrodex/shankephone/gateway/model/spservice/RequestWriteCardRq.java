/*
 * Request that holds a service id, an order id, a logical card number, seId and an int card
 * balance; setters store the values without any checks.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class RequestWriteCardRq extends Request {
    private String serviceId;
    private String orderId;
    private String logicCardNum;
    private String seId;
    /**
     * An int defaults to 0 when unset, so an unset balance looks the same as a zero balance.
     */
    private int    cardBalance;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The accessors follow a different order from the fields, with logicCardNum before orderId,
     * while toString follows the field order.
     */
    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSeId() {
        return seId;
    }

    public void setSeId(String seId) {
        this.seId = seId;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    @Override
    public String toString() {
        return "RequestWriteCardRq{" +
                "serviceId='" + serviceId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", logicCardNum='" + logicCardNum + '\'' +
                ", seId='" + seId + '\'' +
                ", cardBalance=" + cardBalance +
                '}';
    }
}
