/*
 * Request for one page of a user's points history, keyed by phone number, with pageInfo choosing
 * the page; it extends BaseRequest rather than Request.
 */
package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.BaseRequest;

public class RequestPointsChangeRq extends BaseRequest {
    public String phoneNo;
    public PageInfo pageInfo;

    @Override
    public String toString() {
        return "RequestPointsChangeRq{" +
                "phoneNo='" + phoneNo + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
