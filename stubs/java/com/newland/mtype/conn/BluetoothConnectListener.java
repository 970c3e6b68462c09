// Stand-in for the Newland device SDK's BluetoothConnectListener (com.newland.mtype, a device SDK, not
// served on Maven Central): the outcome of a Bluetooth connection, with a reason when it failed.
package com.newland.mtype.conn;

public interface BluetoothConnectListener {

    void isConnected(boolean connected, int reason);
}
