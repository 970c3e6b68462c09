/*
 * Outcome hook delivering a List of NearbyStoreBean on success, or the Throwable on failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;

import java.util.List;

/**
 * 第三方附近商店
 */
public interface NearbyStoreListCallback {
    void onSuccess(List<NearbyStoreBean> result);
    void onError(Throwable e);
}
