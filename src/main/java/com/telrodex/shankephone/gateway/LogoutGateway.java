package com.telrodex.shankephone.gateway;

import android.app.Activity;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.gateway.model.wallet.RequestLogoutClientRs;
import com.telrodex.shankephone.preference.PreferenceHelper;

/**
 * Tells the server that the user of this phone logged out. The local session is already cleared
 * by then, so the answer only gets logged.
 */
public class LogoutGateway {
    private final Activity activity;

    public LogoutGateway(Activity activity) {
        this.activity = activity;
    }

    public void logout() {
        new WalletGateway(activity).requestLogoutClient(PreferenceHelper.getMsisdn(activity),
                new HttpCallback<RequestLogoutClientRs>() {
                    @Override
                    public void onSuccess(RequestLogoutClientRs response) {
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                    }
                });
    }
}
