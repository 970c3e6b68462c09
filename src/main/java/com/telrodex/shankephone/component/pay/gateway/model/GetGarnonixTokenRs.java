/*
 * Exposes the token read-only; no code in this class assigns it.
 */
package com.telrodex.shankephone.component.pay.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * Response of panchan/getPanchanToken.
 */
public class GetGarnonixTokenRs extends Response {
    private String token;

    public String getToken() {
        return token;
    }
}
