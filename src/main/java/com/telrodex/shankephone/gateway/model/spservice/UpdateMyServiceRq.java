/*
 * Request body that asks to change one of the user's services: it names the service by id and
 * gives the card number it belongs to and the wanted state, on top of the fields inherited from
 * Request.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Request;

public class UpdateMyServiceRq extends Request {
    private String serviceId;
    private String cardNumber;
    private String serviceState;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getServiceState() {
        return serviceState;
    }

    public void setServiceState(String serviceState) {
        this.serviceState = serviceState;
    }
}
