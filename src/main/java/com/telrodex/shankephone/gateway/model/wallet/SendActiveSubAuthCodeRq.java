/*
 * Request with no fields of its own; only the inherited Request fields are sent.
 */
package com.telrodex.shankephone.gateway.model.wallet;

import com.telrodex.framework.http.model.Request;

public class SendActiveSubAuthCodeRq extends Request {
}
