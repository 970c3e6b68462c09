/*
 * Forwards three account and update calls to a WalletGateway, adapting the untyped
 * GatewayCallback. None of them takes arguments, so which user they concern rests with
 * WalletGateway.
 */
package com.telrodex.shankephone.gateway;

import android.app.Activity;

import com.telrodex.shankephone.gateway.GatewayCallbacks.GatewayCallback;
import com.telrodex.shankephone.gateway.model.wallet.CheckWalletUpdateRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRs;

/**
 * User and app-update calls of the legacy home screen, answered through GatewayCallback.
 */
public class UserGateway {
    private final WalletGateway walletGateway;

    /**
     * The activity is only handed to WalletGateway; this class keeps no reference of its own.
     */
    public UserGateway(Activity activity) {
        walletGateway = new WalletGateway(activity);
    }

    public void checkWalletUpdate(GatewayCallback callback) {
        walletGateway.checkWalletUpdate(GatewayCallbacks.<CheckWalletUpdateRs>wrap(callback));
    }

    public void getUserHeadPic(GatewayCallback callback) {
        walletGateway.getUserHeadPic(GatewayCallbacks.<GetUserHeadPicRs>wrap(callback));
    }

    public void getUserInfo(GatewayCallback callback) {
        walletGateway.getUserInfo(GatewayCallbacks.<GetUserInfoRs>wrap(callback));
    }
}
