/*
 * Request for the notice list, with walletId and cityCode as public fields assigned directly;
 * unset fields remain null, and toString quotes both for logging.
 */
package com.telrodex.shankephone.component.ticket.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Get notice list
 */
public class GetNoticeListRq extends Request {

    public String walletId;
    public String cityCode;

    @Override
    public String toString() {
        return "GetNoticeListRq{" +
                "walletId='" + walletId + '\'' +
                ", cityCode='" + cityCode + '\'' +
                '}';
    }
}
