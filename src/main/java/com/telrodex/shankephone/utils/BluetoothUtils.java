package com.telrodex.shankephone.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * State of the device's Bluetooth adapter; a device without one counts as off.
 */
public class BluetoothUtils {

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothOn() {
        return isBluetoothEnabled();
    }

    /**
     * Asks the user, through the system dialog, to switch Bluetooth on.
     */
    public static void requestEnable(Activity activity) {
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
