/*
 * Request to add a delivery address, carrying the whole SendAddress to be stored.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Request;

public class AddSendAddressRq extends Request {

    public SendAddress sendAddress;

    @Override
    public String toString() {
        return "AddSendAddressRq{" +
                "sendAddress=" + sendAddress +
                '}';
    }
}
