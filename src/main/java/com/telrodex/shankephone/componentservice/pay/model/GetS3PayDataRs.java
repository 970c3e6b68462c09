/*
 * S3 pay-data response holding the order number and a data String that this class does not parse
 * further.
 */
package com.telrodex.shankephone.componentservice.pay.model;

import com.telrodex.framework.http.model.Response;

public class GetS3PayDataRs extends Response {
    public String orderNo;  //订单编号
    public String data;

    @Override
    public String toString() {
        return "GetS3PayDataRs{" +
                "orderNo='" + orderNo + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
