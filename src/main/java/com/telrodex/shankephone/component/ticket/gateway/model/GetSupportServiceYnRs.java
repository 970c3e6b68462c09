/*
 * Response carrying a single flag, supportServiceYn, through a getter and setter.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Response;

public class GetSupportServiceYnRs extends Response {
    /**
     * 判断是否支持某项服务 Y或者N
     */
    private String supportServiceYn;

    public String getSupportServiceYn() {
        return supportServiceYn;
    }

    /**
     * Stores any string as given; the Y-or-N range in the field comment is not checked here, so
     * callers compare the value rather than assume it.
     */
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
