/*
 * Reports a yes-or-no answer through onResult, or a failure through onError.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

/**
 * 通用的boolean 接口
 */
public interface BooleanCallback {
    void onResult(boolean result);
    void onError(Throwable e);
}
