/*
 * Payment listener with separate completed, cancelled and string-message outcomes.
 */
package com.telrodex.shankephone.componentservice.pay.callback;

public interface PayEventListener {
    void onComplete();
    void onCancel();
    void onMessage(String data);
}
