// Stand-in for the XRZ bracelet SDK's BlueToothDataListener (com.xrz.lib, a device SDK, not served on
// Maven Central): what a linked bracelet sends, and the state of the link.
package com.xrz.lib.bluetooth;

public interface BlueToothDataListener {

    void getBluetoothData(String value);

    void getBluetoothConnectState(boolean isConnected);

    void getBluetoothRSSI(int rssi);
}
