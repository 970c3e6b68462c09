/*
 * Response to a refund-order call; it adds no fields to Response.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

public class RefundOrderRs extends Response {
}
