/*
 * Response for the next step: a cAPDU string with its int cmdSequence and a transactionId, plus
 * two ints, reConnectOma and topupStatus. The int fields read 0 until set, so a status that was
 * never set and a status of 0 look the same.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class SendRAPDURs extends Response {
    private String transactionId;
    private String cAPDU;
    private int    cmdSequence;
    /**
     * reConnectOma is an int kept as its own field, and this class does not interpret its values.
     */
    private int    reConnectOma;
    private int    topupStatus;

    public String getcAPDU() {
        return cAPDU;
    }

    public void setcAPDU(String cAPDU) {
        this.cAPDU = cAPDU;
    }

    public int getCmdSequence() {
        return cmdSequence;
    }

    public void setCmdSequence(int cmdSequence) {
        this.cmdSequence = cmdSequence;
    }

    public int getReConnectOma() {
        return reConnectOma;
    }

    public void setReConnectOma(int reConnectOma) {
        this.reConnectOma = reConnectOma;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getTopupStatus() {
        return topupStatus;
    }

    public void setTopupStatus(int topupStatus) {
        this.topupStatus = topupStatus;
    }

    /**
     * toString lists cAPDU first, even though transactionId is declared first.
     */
    @Override
    public String toString() {
        return "SendRAPDURs{" +
                "cAPDU='" + cAPDU + '\'' +
                ", cmdSequence=" + cmdSequence +
                ", reConnectOma=" + reConnectOma +
                ", transactionId='" + transactionId + '\'' +
                ", topupStatus=" + topupStatus +
                '}';
    }
}
