/*
 * Outcome hook for order creation: a CreateOrderBean on success, a Throwable on failure.
 */
package com.telrodex.shankephone.componentservice.fengmai.callback;

import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;

public interface CreateOrderCallback {
    void onSuccess(CreateOrderBean result);
    void onError(Throwable e);
}
