/*
 * Request that holds one step's result: transactionId, an int cmdSequence, the rAPDU string and an
 * orderId. transactionId and cmdSequence have the same names as in RequestTopupRs and SendRAPDURs,
 * so a caller can copy them across.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class SendRAPDURq extends Request {
    private String transactionId;
    private int    cmdSequence;
    private String rAPDU;
    private String orderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getCmdSequence() {
        return cmdSequence;
    }

    public void setCmdSequence(int cmdSequence) {
        this.cmdSequence = cmdSequence;
    }

    /**
     * getrAPDU keeps the lower-case r so that its JavaBeans property name stays rAPDU, which
     * matches the field.
     */
    public String getrAPDU() {
        return rAPDU;
    }

    public void setrAPDU(String rAPDU) {
        this.rAPDU = rAPDU;
    }

    @Override
    public String toString() {
        return "SendRAPDURq{" +
                "transactionId='" + transactionId + '\'' +
                ", cmdSequence=" + cmdSequence +
                ", rAPDU='" + rAPDU + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
