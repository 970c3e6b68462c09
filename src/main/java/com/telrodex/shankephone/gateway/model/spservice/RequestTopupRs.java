/*
 * Response that carries one command step: a cAPDU string, its int cmdSequence and a transactionId,
 * the same id and sequence fields that SendRAPDURq also holds.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class RequestTopupRs extends Response {
    private String cAPDU;
    private int    cmdSequence;
    private String transactionId;

    /**
     * Under JavaBeans naming, getcAPDU maps to the property cAPDU, which matches the field;
     * renaming it to getCAPDU would map it to CAPDU instead.
     */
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

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public String toString() {
        return "RequestTopupRs{" +
                "cAPDU='" + cAPDU + '\'' +
                ", cmdSequence=" + cmdSequence +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }
}
