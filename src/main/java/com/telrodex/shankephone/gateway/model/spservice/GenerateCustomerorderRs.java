/*
 * Response that carries one GarnonixPayInfo payload, read through getGarnonixPayInfo after the
 * call returns; it adds nothing else to Response.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;

public class GenerateCustomerorderRs extends Response {
    /**
     * Stays null until set, and in that case toString prints garnonixPayInfo=null.
     */
    private GarnonixPayInfo garnonixPayInfo;

    public GarnonixPayInfo getGarnonixPayInfo() {
        return garnonixPayInfo;
    }

    public void setGarnonixPayInfo(GarnonixPayInfo garnonixPayInfo) {
        this.garnonixPayInfo = garnonixPayInfo;
    }

    @Override
    public String toString() {
        return "GenerateCustomerorderRs{" +
                "garnonixPayInfo=" + garnonixPayInfo +
                '}';
    }
}
