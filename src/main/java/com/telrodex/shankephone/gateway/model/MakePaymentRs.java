/*
 * Empty payment reply that carries nothing beyond what Response defines.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Response;

public class MakePaymentRs extends Response {
}
