package com.telrodex.shankephone.componentservice.common;

import com.telrodex.framework.http.model.HttpResult;

/**
 * Result of a service call: onData with the payload on success, onResult with the server's
 * HttpResult otherwise, onErrorCode for local failures (1 cancelled, 2 error, 9528 unavailable),
 * and onFinish once the call is over.
 */
public interface HttpResultCallback<T> {
    void onResult(HttpResult result);

    void onFinish();

    void onData(T data);

    void onErrorCode(int code, String message);
}
