/*
 * Delivers the refund records as a List of OrderRefundBean, or a Throwable when the request fails.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;

import java.util.List;

/**
 * 我的订单中"退款记录"数据
 */
public interface OrderRefundListCallback {

    void onSuccess(List<OrderRefundBean> orderRefunds);

    void onError(Throwable throwable);
}
