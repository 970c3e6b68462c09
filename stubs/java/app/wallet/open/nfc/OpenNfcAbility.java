// Stand-in for the China Telecom open-NFC app's AIDL service interface (app.wallet.open.nfc, an outside
// app's service, not served on Maven Central). That app is not on this machine, so asInterface only
// reaches a service in this process (a test's); it gives null for any other binder.
package app.wallet.open.nfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenNfcAbility extends IInterface {

    boolean checkDevice() throws RemoteException;

    String init(String data, String packageName) throws RemoteException;

    String register() throws RemoteException;

    String doUserLogin() throws RemoteException;

    void syncApplet(String aid) throws RemoteException;

    String auth(String aid, String operType, String data) throws RemoteException;

    void installApplet(String operType, String aid) throws RemoteException;

    void updateAc(String operType, String aid, String packageName) throws RemoteException;

    void registerCallback(ProgressCallback callback) throws RemoteException;

    abstract class OpenNfcAbilityStub extends Binder implements OpenNfcAbility {

        private static final String DESCRIPTOR = "app.wallet.open.nfc.OpenNfcAbility";

        public OpenNfcAbilityStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OpenNfcAbility asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof OpenNfcAbility ? (OpenNfcAbility) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
