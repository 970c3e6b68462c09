/*
 * Empty response type that adds nothing to Response for order cancellation.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Response;

public class CancelOrderRs extends Response {

}
