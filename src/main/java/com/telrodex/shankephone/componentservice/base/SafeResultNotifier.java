/*
 * Turns outcomes into calls to HttpResultCallback.onErrorCode, which is the only callback method
 * used. A Result passes on its own code and message, while error, cancellation and unavailability
 * each send a fixed code with an empty message. Each method does nothing when the callback is
 * null.
 */
package com.telrodex.shankephone.componentservice.base;

import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;

public class SafeResultNotifier implements Notifier {

    /**
     * Both the result and the callback must be non-null, otherwise nothing is reported.
     */
    public void notifyResult(Result e, HttpResultCallback callback) {
        if (e != null && callback != null) {
            callback.onErrorCode(e.getCode(), e.getMessage());
        }
    }

    /**
     * retryCount does not change the reported code; 2 is always sent.
     */
    public void notifyError(int retryCount, HttpResultCallback callback) {
        if (callback != null) {
            callback.onErrorCode(2, "");
        }
    }

    public void notifyCancelled(HttpResultCallback callback) {
        if (callback != null) {
            callback.onErrorCode(1, "");
        }
    }

    public void notifyUnavailable(HttpResultCallback callback) {
        if (callback != null) {
            callback.onErrorCode(9528, "");
        }
    }
}
