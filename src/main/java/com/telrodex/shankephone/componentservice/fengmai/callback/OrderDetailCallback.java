/*
 * Outcome hook: an OrderDetailResult on success, or the Throwable that caused failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;

public interface OrderDetailCallback {
    void onSuccess(OrderDetailResult result);
    void onError(Throwable e);
}
