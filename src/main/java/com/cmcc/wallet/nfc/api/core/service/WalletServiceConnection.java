/*
 * Android binding callbacks for the wallet service. On connect it wraps the binder, marks the
 * connector bound and opens a session for the appId captured at construction. On disconnect it
 * clears the binder and reports 10001 under operate code 140. The connector keeps this object
 * after a disconnect, so the next connect sees bound as false and binds again with it.
 */
package com.cmcc.wallet.nfc.api.core.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cmcc.wallet.remote.aidl.WalletService;
import com.cmcc.wallet.remote.aidl.WalletServiceStub;

/**
 * 和包服务，连接状态监听
 */
final class WalletServiceConnection implements ServiceConnection {

    final WalletConnector owner;
    final String appId;

    /**
     * @param connector
     * @param id        应用ID
     */
    WalletServiceConnection(WalletConnector connector, String id) {
        owner = connector;
        appId = id;
    }

    /**
     * 绑定至和包服务并获取SessionId
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        WalletService svc = WalletServiceStub.asInterface(service);
        owner.remoteService = svc;
        owner.bound = true;
        owner.fetchSession(appId);
    }


    @Override
    public final void onServiceDisconnected(ComponentName name) {
        owner.bound = false;
        owner.remoteService = null;
        if (owner.responseCallback != null) {
            owner.responseCallback.onResponse(10001, "连接AIDL服务失败", 140, "连接AIDL服务失败");
        }
    }
}
