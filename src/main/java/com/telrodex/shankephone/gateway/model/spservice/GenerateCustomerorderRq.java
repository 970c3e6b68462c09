/*
 * Request carrying the values for creating a customer order: amount, card balance, logic card
 * number, service id, client IP and device name.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class GenerateCustomerorderRq extends Request {
    /**
     * amount is a string while cardBalance is an int, so one must be converted before the two can
     * be compared.
     */
    private String amount;
    /**
     * cardBalance reads 0 if it is never set, which looks the same as an empty card.
     */
    private int cardBalance;
    private String logicCardNum;
    private String serviceId;
    private String clientIp;
    private String deviceName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(int cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getLogicCardNum() {
        return logicCardNum;
    }

    public void setLogicCardNum(String logicCardNum) {
        this.logicCardNum = logicCardNum;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
