/*
 * Request carrying a serviceId and a cityCode as public strings.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.framework.http.model.Request;

public class OpenBTOrNotRq extends Request {
    /**
     * 业务唯一码
     */
    public String serviceId;

    public String cityCode;

}
