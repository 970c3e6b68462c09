/*
 * Declares no members, so it carries only what BaseResponse defines, as its own type.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.BaseResponse;

public class SendAuthCodeBySmsRs extends BaseResponse {
}
