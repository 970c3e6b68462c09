// Stand-in for the CMCC wallet app's AIDL service stub (com.cmcc.wallet.remote.aidl, an outside app's
// service, not served on Maven Central). That app is not on this machine, so asInterface only reaches a
// service in this process (a test's); it gives null for any other binder.
package com.cmcc.wallet.remote.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class WalletServiceStub extends Binder implements WalletService {

    private static final String DESCRIPTOR = "com.cmcc.wallet.remote.aidl.WalletService";

    public WalletServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static WalletService asInterface(IBinder binder) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof WalletService ? (WalletService) local : null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
