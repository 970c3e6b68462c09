package com.telrodex.shankephone.gateway;

import android.app.Activity;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRs;
import com.telrodex.shankephone.gateway.model.wallet.RegisterUserRs;
import com.telrodex.shankephone.gateway.model.wallet.RegistertGarnonixUserRs;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRs;

/**
 * Wallet account calls of the order and registration screens, answered through ApiCallback.
 * The device is named by its app uuid; no SE id is known here, so it is sent empty.
 */
public class PaymentApi {
    private final Activity activity;
    private final WalletGateway walletGateway;

    public PaymentApi(Activity activity) {
        this.activity = activity;
        this.walletGateway = new WalletGateway(activity);
    }

    public void getGarnonixToken(ApiCallback<GetGarnonixTokenRs> callback) {
        walletGateway.getGarnonixToken(ClickUtils.getUuid(activity), GatewayCallbacks.wrap(callback));
    }

    public void sendAuthCodeBySms(String msisdn, ApiCallback<SendAuthCodeBySmsRs> callback) {
        walletGateway.sendAuthCodeBySms(msisdn, "", "", GatewayCallbacks.wrap(callback));
    }

    /**
     * Registers the phone with its SMS code. The server keeps no password, so the encrypted one
     * is not sent.
     */
    public void registerUser(String msisdn, String encryptedPassword, String authCode,
                             ApiCallback<RegisterUserRs> callback) {
        final HttpCallback<RegisterUserRs> answer = GatewayCallbacks.wrap(callback);
        walletGateway.registerGarnonixUser(msisdn, authCode, ClickUtils.getUuid(activity), "",
                new HttpCallback<RegistertGarnonixUserRs>() {
                    @Override
                    public void onSuccess(RegistertGarnonixUserRs data) {
                        RegisterUserRs response = new RegisterUserRs();
                        response.setResult(data.getResult());
                        answer.onSuccess(response);
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        answer.onFailed(result);
                    }
                });
    }
}
