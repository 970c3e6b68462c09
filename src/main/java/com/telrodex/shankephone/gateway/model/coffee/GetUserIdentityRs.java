/*
 * Response carrying the identity as a free-form type string, which is null until set; no values
 * are listed here.
 */
package com.telrodex.shankephone.gateway.model.coffee;

import com.telrodex.framework.http.model.Response;

/**
 * 用户身份
 */
public class GetUserIdentityRs extends Response {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
