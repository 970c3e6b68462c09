/*
 * Exposes order submission as a routed component service: init does nothing, and submitOrder
 * passes the order number, payment type and callback to a new OrderRequest bound to the calling
 * activity.
 */
package com.telrodex.shankephone.order.impl;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.order.OrderRequest;

@Route(path = "/order/service")
public class OrderServiceImpl implements IOrderService {

	@Override
	public void init(Context context) {
	}

	@Override
	public void submitOrder(Activity activity, String orderNo, String payType, PayCallback<Integer> callback) {
		new OrderRequest(activity).request(orderNo, payType, callback);
	}

}
