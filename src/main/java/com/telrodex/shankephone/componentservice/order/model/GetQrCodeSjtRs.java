/*
 * Returns the QR code payload as a string and the ticket's numeric sjtId, which is 0 when the
 * reply omits it.
 */
package com.telrodex.shankephone.componentservice.order.model;

import com.telrodex.framework.http.model.Response;

/**
 * Reply of ticket/getQrCodeSjt: the ticket QR code.
 */
public class GetQrCodeSjtRs extends Response {
    private String qrCodeData;
    private int sjtId;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public int getSjtId() {
        return sjtId;
    }
}
