/*
 * Response that carries one String flag, supportServiceYn, beyond the inherited Response fields.
 */
package com.telrodex.shankephone.gateway.model.spservice;

import com.telrodex.framework.http.model.Response;

public class GetSupportServiceYnRs extends Response {

    /**
     * Kept as text rather than a boolean, so callers compare the string themselves and must handle
     * null.
     */
    private String supportServiceYn;

    public String getSupportServiceYn() {
        return supportServiceYn;
    }

    public void setSupportServiceYn(String supportServiceYn) {
        this.supportServiceYn = supportServiceYn;
    }

    @Override
    public String toString() {
        return "GetSupportServiceYnRs{" +
                "supportServiceYn='" + supportServiceYn + '\'' +
                '}';
    }
}
