/*
 * Same mapping from outcomes to onErrorCode calls as SafeResultNotifier, except that only the
 * Result is null-checked.
 */
package com.telrodex.shankephone.componentservice.common;

import com.telrodex.framework.http.model.Result;

public class ResultNotifier {

    /**
     * A null callback with a non-null Result throws NullPointerException. The other three methods
     * call the callback unconditionally, so they need it non-null.
     */
    public void notifyResult(Result e, HttpResultCallback callback) {
        if (e != null) {
            callback.onErrorCode(e.getCode(), e.getMessage());
        }
    }

    public void notifyError(int retryCount, HttpResultCallback callback) {
        callback.onErrorCode(2, "");
    }

    public void notifyCancelled(HttpResultCallback callback) {
        callback.onErrorCode(1, "");
    }

    public void notifyUnavailable(HttpResultCallback callback) {
        callback.onErrorCode(9528, "");
    }
}
