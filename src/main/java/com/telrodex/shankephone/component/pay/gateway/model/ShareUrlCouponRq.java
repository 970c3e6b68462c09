package com.telrodex.shankephone.component.pay.gateway.model;

import com.telrodex.framework.http.model.Request;

/**
 * Request of panchan/shareUrlCoupon: the order whose share link hands out coupons.
 */
public class ShareUrlCouponRq extends Request {
    private String type;
    private String extOrderNo;

    public void setType(String type) {
        this.type = type;
    }

    public void setExtOrderNo(String extOrderNo) {
        this.extOrderNo = extOrderNo;
    }
}
