/*
 * Outcome hook: onSuccess receives one SubwayBaopin object, onError receives the failure's
 * Throwable.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.SubwayBaopin;

/**
 * 换乘信息列表
 */
public interface SubwayBaopinCallback {
    void onSuccess(SubwayBaopin result);
    void onError(Throwable e);
}
