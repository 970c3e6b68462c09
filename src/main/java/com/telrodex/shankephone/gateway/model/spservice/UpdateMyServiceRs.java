/*
 * Response type with no fields beyond those inherited from Response.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class UpdateMyServiceRs extends Response {

}
