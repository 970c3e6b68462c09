/*
 * Reply that declares no fields beyond those Response provides.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class GetLineCodeListRs extends Response {
}
