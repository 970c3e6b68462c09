/*
 * Request for the S3 pay channels a partner supports, identified only by partnerNo.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Request;

public class S3SupportChannelRq extends Request {
    public String partnerNo;

    @Override
    public String toString() {
        return "S3SupportChannelRq{" +
                "partnerNo='" + partnerNo + '\'' +
                '}';
    }
}
