/*
 * Response carrying one ifOpenResult string, with no toString.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class OpenBTOrNotRs extends Response {
    public String ifOpenResult;
}
