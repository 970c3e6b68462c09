// Stand-in for the China Telecom wallet app's AIDL service interface (app.wallet.service, an outside
// app's service, not served on Maven Central). That app is not on this machine, so asInterface only
// reaches a service in this process (a test's); it gives null for any other binder.
package app.wallet.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface WalletService extends IInterface {

    String authenticate(String operType, String aid, String data, int flag) throws RemoteException;

    String notifyAuthenticateResult(boolean authResult, String operType, String aid) throws RemoteException;

    abstract class Stub extends Binder implements WalletService {

        private static final String DESCRIPTOR = "app.wallet.service.WalletService";

        public Stub() {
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
}
