/*
 * Holds the SDK version string and build number as public static fields that any code can
 * reassign.
 */
package com.cmcc.wallet.nfc.api.core.utils;

import java.io.Serializable;

/**
 * NFC版本类
 */
public class NFCSdkBuild implements Serializable {

    private static final long SERIAL_ID = -61877152990921440L;

    /**
     * 版本描述
     */
    public static String versionName = "3.9.100";

    /**
     * 构建号
     */
    public static int buildNumber = 2;
}
