/*
 * Outcome hook whose success carries a whole List of BaoPinStores; failures arrive as a Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;

import java.util.List;

/**
 * 商店列表
 */
public interface BaoPinStoresListCallback {
    void onSuccess(List<BaoPinStores> result);
    void onError(Throwable e);
}
