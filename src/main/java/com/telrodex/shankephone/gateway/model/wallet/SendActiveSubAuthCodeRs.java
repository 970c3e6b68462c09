/*
 * Response type with no fields beyond those inherited from Response.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Response;

public class SendActiveSubAuthCodeRs extends Response {

}
