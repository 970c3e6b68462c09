package com.telrodex.shankephone.component.login.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * Reply of client/requestWalletLoginBySms; the login token comes in the "token" header.
 */
public class RequestWalletLoginBySmsRs extends Response {
}
