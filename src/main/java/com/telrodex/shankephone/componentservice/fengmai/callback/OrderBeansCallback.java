/*
 * Outcome hook: onSuccess receives an OrderBeans object, onError receives the failure's Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;

/**
 * 获取用户的订单信息
 */
public interface OrderBeansCallback {

    void onSuccess(OrderBeans orderBeans);

    void onError(Throwable throwable);
}
