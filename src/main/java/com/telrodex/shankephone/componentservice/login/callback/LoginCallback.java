package com.telrodex.shankephone.componentservice.login.callback;

/**
 * Outcome of a login check that also requires a bound phone number.
 */
public interface LoginCallback {
    void onLoginAndBindPhone();

    void onNotBindPhone();

    void onNotLogin();

    void onCancel();
}
