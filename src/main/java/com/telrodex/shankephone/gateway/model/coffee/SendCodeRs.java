/*
 * Response to a send-code request, adding a single type string to what Response holds.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

public class SendCodeRs extends Response {

    public String type;

    @Override
    public String toString() {
        return "SendCodeRs{" +
                "type='" + type + '\'' +
                '}';
    }
}
