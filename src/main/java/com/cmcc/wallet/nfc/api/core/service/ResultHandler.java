package com.cmcc.wallet.nfc.api.core.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Callback that the wallet service answers through, registered with WalletService.registerCallback
 * for a session.
 */
public abstract class ResultHandler extends Binder implements IInterface {

    public abstract int onBusinessResult(int operateCode, int code, String data);

    public abstract void onCommandResult(int operateCode, int code, int cmd, String result);

    @Override
    public IBinder asBinder() {
        return this;
    }
}
