/*
 * Request for the delivery addresses listed for one phone number, given in the msisdn field.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Request;

public class GetSendAddressListRq extends Request {

    public String msisdn;

    @Override
    public String toString() {
        return "GetSendAddressListRq{" +
                "msisdn='" + msisdn + '\'' +
                '}';
    }
}
