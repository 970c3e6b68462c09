/*
 * Exposes the share link read-only; no code in this class assigns it.
 */
package com.telrodex.shankephone.component.pay.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * Response of panchan/shareUrlCoupon.
 */
public class ShareUrlCouponRs extends Response {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
