// Stand-in for the CMCC (China Mobile) wallet app's AIDL service interface (com.cmcc.wallet.remote.aidl,
// an outside app's service, not served on Maven Central), as the NFC SDK calls it.
package com.cmcc.wallet.remote.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.cmcc.wallet.nfc.api.core.service.ResultHandler;

public interface WalletService extends IInterface {

    long openSession(String params) throws RemoteException;

    void registerCallback(long sessionId, ResultHandler handler) throws RemoteException;

    void closeSession(long sessionId) throws RemoteException;

    int execute(long sessionId, int command, int flag, String extra) throws RemoteException;

    void sendCommand(long sessionId, int command, int flag, String commandJson) throws RemoteException;
}
