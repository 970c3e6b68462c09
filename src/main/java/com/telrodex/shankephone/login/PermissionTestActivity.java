/*
 * On creation, tries to read the device ID and logs a ReadPhoneStateException when
 * READ_PHONE_STATE is not granted; it never requests the permission and shows no layout.
 */
package com.telrodex.shankephone.login;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.util.LogUtils;

public class PermissionTestActivity extends BaseBizActivity implements SplashBizContract.SplashViewBiz {

    private static final String TAG = "PermissionTestActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        try {
            readDeviceId();
        } catch (ReadPhoneStateException e) {
            // Logs the message and then the full stack trace.
            LogUtils.debug(TAG, "###" + e.getMessage());
            LogUtils.debugWithThrowable(TAG, "----", e);
        }
    }

    /**
     * Throws instead of prompting when the permission is missing, and returns "" rather than null
     * when granted but no ID is available; onCreate discards the result.
     */
    private String readDeviceId() throws ReadPhoneStateException {
        String deviceId = null;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            throw new ReadPhoneStateException();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        }
        return TextUtils.isEmpty(deviceId) ? "" : deviceId;
    }
}
