/*
 * One method for each login outcome; the wallet success, third-party success and wallet failure
 * methods also receive the gateway response.
 */
package com.telrodex.shankephone.login;

import com.telrodex.shankephone.gateway.model.wallet.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestWalletLoginRs;

/**
 * Outcome of a LoginHelper login.
 */
public interface LoginCallback {
    void onLoginSuccess();

    void onLoginFailed();

    void onWalletLoginSuccess(RequestWalletLoginRs response);

    void onThirdpartyLoginSuccess(RequestThirdpartyLoginRs response);

    void onWalletLoginFailed(RequestWalletLoginRs response);
}
