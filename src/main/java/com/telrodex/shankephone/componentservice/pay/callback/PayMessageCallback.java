/*
 * Two-outcome callback where both success and failure carry a message.
 */
package com.telrodex.shankephone.componentservice.pay.callback;

public interface PayMessageCallback {
    void onSuccess(String message);
    void onFailure(String message);
}
