/*
 * Response model with a single private String, bindYn, read and written through a getter and
 * setter; the value is stored as text, not as a boolean.
 */
package com.telrodex.shankephone.gateway.model.hceservice;

import com.telrodex.framework.http.model.Response;

public class CheckPaymentAccountBindingRs extends Response {

    private String bindYn;

    public String getBindYn() {
        return bindYn;
    }

    public void setBindYn(String bindYn) {
        this.bindYn = bindYn;
    }

    @Override
    public String toString() {
        return "CheckPaymentAccountBindingRs{" +
                "bindYn='" + bindYn + '\'' +
                '}';
    }
}
