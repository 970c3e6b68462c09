/*
 * Outcome hook: onSuccess receives a SubwayArea, onError the Throwable from the failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;

/**
 * 地铁站换乘可达区域
 */
public interface SubwayAreaCallback {
    void onSuccess(SubwayArea result);
    void onError(Throwable e);
}
