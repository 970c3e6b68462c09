package com.telrodex.shankephone.componentservice.login.model;

import com.telrodex.framework.http.model.Response;

/**
 * Reply of client/requestWalletLoginByToken.
 */
public class RequestWalletLoginByTokenRs extends Response {
}
