/*
 * Same methods as ObjectCallback, yet a distinct type; success yields an untyped Object to cast.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

/**
 * 我的订单中"账户信息"数据
 */
public interface PlainObjectCallback {

    void onSuccess(Object object);

    void onError(Throwable throwable);
}
