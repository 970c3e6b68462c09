/*
 * Response that carries a single int topupStatus, which is 0 until set; SendRAPDURs has a field
 * with the same name and type.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class NotiTopupReslutRs extends Response {
    private int topupStatus;

    public int getTopupStatus() {
        return topupStatus;
    }

    public void setTopupStatus(int topupStatus) {
        this.topupStatus = topupStatus;
    }

    @Override
    public String toString() {
        return "NotiTopupReslutRs{" +
                "topupStatus=" + topupStatus +
                '}';
    }
}
