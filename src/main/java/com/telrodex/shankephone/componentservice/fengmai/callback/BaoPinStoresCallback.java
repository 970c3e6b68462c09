/*
 * Outcome hook: onSuccess receives one BaoPinStores object, onError receives the Throwable raised.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

/**
 * 获取商店接口
 */
public interface BaoPinStoresCallback {
    void onSuccess(BaoPinStores result);
    void onError(Throwable e);
}
