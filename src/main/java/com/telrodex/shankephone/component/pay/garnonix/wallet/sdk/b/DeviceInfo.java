package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b;

import android.os.Build;

/**
 * The device model reported to the wallet server.
 */
public class DeviceInfo {

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
