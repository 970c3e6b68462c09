package com.telrodex.shankephone.gateway.model;

import com.telrodex.framework.http.model.Response;

/**
 * 通知退优惠活动平台
 */
public class RefundDiscountRs extends Response {
}
