// Stand-in for the China Unicom wallet app's AIDL service interface (cn.sysavex.wallet.sp.aidl, an
// outside app's service, not served on Maven Central), as the wallet bridge calls it. That app is not on
// this machine, so asInterface only reaches a service in this process (a test's); it gives null for any
// other binder.
package cn.sysavex.wallet.sp.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IWalletService extends IInterface {

    String queryByCode(int code, String serviceId) throws RemoteException;

    String queryByIndex(int uid, String serviceId) throws RemoteException;

    String fetchWithType(String aid, int uid, String serviceId) throws RemoteException;

    String fetchWithSign(String aid, String serverKey, int uid, String serviceId) throws RemoteException;

    String getToken() throws RemoteException;

    String getConfig(String channelKey) throws RemoteException;

    String lookupByCode(int uid, String serviceId) throws RemoteException;

    String requestWithType(String data, int uid, String serviceId) throws RemoteException;

    String requestWithSign(String data, String clientKey, int uid, String serviceId) throws RemoteException;

    String requestByKey(String content) throws RemoteException;

    String fetchPair(String appSignId, String message) throws RemoteException;

    Map<String, String> loadMap(String serverPublicKey, int uid, String serviceId) throws RemoteException;

    String readByCode(int code, String serviceId) throws RemoteException;

    String writeByCode(int code, String serviceId) throws RemoteException;

    String submitPayment(String appName, String appOrderId, String price, String currency, String extraData,
            String format) throws RemoteException;

    String getUserInfo() throws RemoteException;

    String queryBalance(String arg1, String arg2) throws RemoteException;

    String saveRecord(String arg1, String arg2) throws RemoteException;

    String verifyRequest(String ssdId, String issuerSecurityDomain, String securityLevel, String bundleId)
            throws RemoteException;

    String removeEntry(String arg1) throws RemoteException;

    String countItems(String arg1, int arg2) throws RemoteException;

    String updateField(String appletId, String content) throws RemoteException;

    String resetState() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact. A Binder transaction
     * that reaches it gets only Binder's default handling and never calls these methods.
     */
    abstract class Stub extends Binder implements IWalletService {

        private static final String DESCRIPTOR = "cn.sysavex.wallet.sp.aidl.IWalletService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWalletService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWalletService ? (IWalletService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
