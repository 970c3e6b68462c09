// Stand-in for the XRZ bracelet SDK's BTLinkerUtils (com.xrz.lib, a device SDK, not served on Maven
// Central). There is no bracelet on this machine: a connection attempt reports at once that the link
// is down.
package com.xrz.lib.bluetooth;

import android.content.Context;

public class BTLinkerUtils {

    private BlueToothDataListener listener;

    public BTLinkerUtils(Context context) {
    }

    public void getBackCall(BlueToothDataListener listener) {
        this.listener = listener;
    }

    public void connect(String address) {
        if (listener != null) {
            listener.getBluetoothConnectState(false);
        }
    }

    public void Close() {
        listener = null;
    }
}
