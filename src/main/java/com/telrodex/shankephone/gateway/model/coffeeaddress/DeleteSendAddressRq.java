/*
 * Request to delete a delivery address, identified only by expressId, the same id field
 * SendAddress carries.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Request;

public class DeleteSendAddressRq extends Request {

    public String expressId;

    @Override
    public String toString() {
        return "DeleteSendAddressRq{" +
                "expressId='" + expressId + '\'' +
                '}';
    }
}
