/*
 * Response for sending a login auth code, adding no fields to Response.
 */
package com.telrodex.shankephone.gateway.model.login;

import com.telrodex.framework.http.model.Response;

public class SendAuthCodeForLoginRs extends Response {
}
