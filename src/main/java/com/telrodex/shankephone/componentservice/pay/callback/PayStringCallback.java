/*
 * Payment callback for plain success data, a typed result, or an error message.
 */
package com.telrodex.shankephone.componentservice.pay.callback;

public interface PayStringCallback {
    void onSuccess(String data);
    void onResult(String type, String data);
    void onError(String msg);
}
