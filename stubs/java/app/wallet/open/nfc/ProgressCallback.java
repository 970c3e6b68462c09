// Stand-in for the China Telecom open-NFC app's AIDL progress callback (app.wallet.open.nfc, an outside
// app's interface, not served on Maven Central): the app passes one to OpenNfcAbility.registerCallback.
package app.wallet.open.nfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ProgressCallback extends IInterface {

    void progress(String aid, String des, int progress) throws RemoteException;

    void notify(String resCode, String resDes) throws RemoteException;

    abstract class ProgressCallbackStub extends Binder implements ProgressCallback {

        private static final String DESCRIPTOR = "app.wallet.open.nfc.ProgressCallback";

        public ProgressCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
