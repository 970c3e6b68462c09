package com.telrodex.shankephone.componentservice.common;

/**
 * Callback of a payment-like call: onStart before the request, then onSuccess or onFailed.
 */
public interface PayCallback<T> {
    void onStart();

    void onSuccess(T resultData);

    void onFailed(int errorCode, String message);
}
