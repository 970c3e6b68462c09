/*
 * Response with no fields of its own; it extends BaseResponse instead of Response, unlike its
 * neighbours.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.BaseResponse;

public class RequestThirdpartyLoginRs extends BaseResponse {
}
