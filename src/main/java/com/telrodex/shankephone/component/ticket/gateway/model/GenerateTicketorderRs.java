/*
 * Holds the reply to ticket-order generation as one GarnonixPayInfo payload on top of the
 * framework Response type, set and read through a plain setter and getter.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

/**
 * Generate ticket order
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
        // Embeds the payload's own toString, or null when it was never set.
        return "GenerateTicketorderRs{" +
                "garnonixPayInfo=" + garnonixPayInfo +
                '}';
    }
}
