/*
 * Reports whether external storage is usable by comparing the platform's storage state with
 * MEDIA_MOUNTED.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.os.Environment;

/**
 * Device state.
 */
public class DeviceUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
