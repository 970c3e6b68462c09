/*
 * Two-outcome payment status callback with no data on either outcome.
 */
package com.telrodex.shankephone.componentservice.pay.callback;

public interface PayStatusListener {
    void onSuccess();
    void onFailure();
}
