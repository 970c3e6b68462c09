/*
 * Outcome hook: onSuccess receives a BaoPinStoresGoods record, onError receives the failure's
 * Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;

/**
 * 获取商店货品接口
 */
public interface BaoPinStoresGoodsCallback {
    void onSuccess(BaoPinStoresGoods result);
    void onError(Throwable e);
}
