/*
 * Callbacks for a coffee order detail screen: one gets a raw HttpResult and the other the parsed
 * GetOrderDetailRs response.
 */
package com.telrodex.shankephone.order.detail;

import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.gateway.model.coffee.GetOrderDetailRs;

/**
 * 订单详情页
 *
 */

public interface CoffeeOrderDetailView extends BaseView {

    void showHttpResult(HttpResult result);

    void showCoffeeOrderDetail(GetOrderDetailRs orderDetailRs);
}
