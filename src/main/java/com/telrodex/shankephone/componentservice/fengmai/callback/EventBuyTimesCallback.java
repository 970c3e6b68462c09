/*
 * Outcome hook: onSuccess gets an EventBuyTimes record, onError gets the failure's Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.EventBuyTimes;

/**
 * 获取次数
 */
public interface EventBuyTimesCallback {
    void onSuccess(EventBuyTimes result);
    void onError(Throwable e);
}
