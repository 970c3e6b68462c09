/*
 * Response holding the list of delivery addresses; toString prints every address in full through
 * SendAddress.toString.
 */
package com.telrodex.shankephone.gateway.model.coffeeaddress;

import com.telrodex.framework.http.model.Response;

import java.util.List;

public class GetSendAddressListRs extends Response {

    public List<SendAddress> sendAddressList;

    @Override
    public String toString() {
        return "GetSendAddressListRs{" +
                "sendAddressList=" + sendAddressList +
                '}';
    }
}
