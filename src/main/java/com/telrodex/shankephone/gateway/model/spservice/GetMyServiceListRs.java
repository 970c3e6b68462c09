/*
 * Reply declaring no fields beyond those of Response.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class GetMyServiceListRs extends Response {
}
