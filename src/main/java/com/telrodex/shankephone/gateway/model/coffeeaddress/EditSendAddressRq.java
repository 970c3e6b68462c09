/*
 * Request to change a delivery address, sending a whole SendAddress rather than only the changed
 * fields.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Request;

public class EditSendAddressRq extends Request {

    public SendAddress sendAddress;

    @Override
    public String toString() {
        return "EditSendAddressRq{" +
                "sendAddress=" + sendAddress +
                '}';
    }
}
