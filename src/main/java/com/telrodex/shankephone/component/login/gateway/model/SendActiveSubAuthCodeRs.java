/*
 * Declares no members and extends Response rather than BaseResponse, so it carries only Response's
 * fields.
 */
package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.Response;

public class SendActiveSubAuthCodeRs extends Response {
}
