package com.telrodex.shankephone.componentservice.login.model;

import com.telrodex.framework.http.model.Response;

/**
 * Reply of client/requestThirdpartyLogin; the login token comes in the "token" header.
 */
public class RequestThirdpartyLoginRs extends Response {
}
