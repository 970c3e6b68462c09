/*
 * Outcome hook for a details request: onSuccess gets a BaoPinDetails, onError the Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;

/**
 * 商店详情接口
 */
public interface BaoPinDetailsCallback {
    void onSuccess(BaoPinDetails result);
    void onError(Throwable e);
}
