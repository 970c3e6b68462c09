/*
 * Callbacks that OrderDetailFengMaiPresenter invokes. Order detail and store loading each have a
 * success and an error method, while pay, cancel and refund report only success because the
 * presenter toasts their failures.
 */
package com.telrodex.shankephone.order.detail;

import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;

import java.util.List;

/**
 * 蜂麦订单详情view
 *
 */

public interface OrderDetailFengMaiView extends BaseView{
    void showOrderDetail(OrderDetailResult detail);
    void showOrderDetailError(Throwable e);
    void showBaoPinStores(List<BaoPinStores> list);
    void onBaoPinError(Throwable e);
    void onPaySuccess(String resultStatus,String orderNum);
    void onCancelSuccess(Object o);
    void onRefundSuccess(Object o);
}
