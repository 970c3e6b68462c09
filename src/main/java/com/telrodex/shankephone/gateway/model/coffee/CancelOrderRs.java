/*
 * Empty reply to CancelOrderRq that adds nothing to Response.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

public class CancelOrderRs extends Response {

}
