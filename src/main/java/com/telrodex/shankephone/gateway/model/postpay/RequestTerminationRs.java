/*
 * Empty response type that adds nothing to Response for termination.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;

public class RequestTerminationRs extends Response {
}
