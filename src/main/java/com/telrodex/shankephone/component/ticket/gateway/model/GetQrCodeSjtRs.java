/*
 * Response with the QR token as a string and the ticket id as a primitive int.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * The QR code token of a paid single-journey ticket and the ticket's id.
 */
public class GetQrCodeSjtRs extends Response {

    private String qrCodeData;
    /**
     * Being an int, sjtId reads 0 until set, which cannot be told apart from an id of 0.
     */
    private int sjtId;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }

    public int getSjtId() {
        return sjtId;
    }

    public void setSjtId(int sjtId) {
        this.sjtId = sjtId;
    }

    @Override
    public String toString() {
        return "GetQrCodeSjtRs{" +
                "qrCodeData='" + qrCodeData + '\'' +
                ", sjtId=" + sjtId +
                '}';
    }
}
