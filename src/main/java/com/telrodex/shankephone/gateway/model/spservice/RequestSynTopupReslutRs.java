/*
 * Reply giving an int topupStatus, a transDate string and an int transAmount.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class RequestSynTopupReslutRs extends Response {
    private int topupStatus;
    private String transDate;
    /**
     * Both ints read 0 when absent, so a missing amount looks the same as an amount of 0.
     */
    private int transAmount;

    public int getTopupStatus() {
        return topupStatus;
    }

    public void setTopupStatus(int topupStatus) {
        this.topupStatus = topupStatus;
    }

    public String getTransDate() {
        return transDate;
    }

    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public int getTransAmount() {
        return transAmount;
    }

    public void setTransAmount(int transAmount) {
        this.transAmount = transAmount;
    }
}
