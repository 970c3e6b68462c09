/*
 * Empty response type that adds no fields or methods to Response.
 */
package com.telrodex.shankephone.gateway.model.postpay;

import com.telrodex.framework.http.model.Response;

public class GetBindingResultRs extends Response{
}
