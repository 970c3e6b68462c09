package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

/**
 * Payment info for the created order; it stays null until setGarnonixPayInfo runs or the response
 * fills it.
 */
public class GenerateTicketorderRs extends Response {
    private GarnonixPayInfo garnonixPayInfo;

    public GarnonixPayInfo getGarnonixPayInfo() {
        return garnonixPayInfo;
    }

    public void setGarnonixPayInfo(GarnonixPayInfo garnonixPayInfo) {
        this.garnonixPayInfo = garnonixPayInfo;
    }

    @Override
    public String toString() {
        return "GenerateTicketorderRs{" +
                "garnonixPayInfo=" + garnonixPayInfo +
                '}';
    }
}
