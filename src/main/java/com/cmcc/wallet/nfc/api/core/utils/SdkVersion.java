/*
 * Two integer version codes and two reassignable version names; VERSION_NAME holds the same text
 * as NFCSdkBuild.versionName.
 */
package com.cmcc.wallet.nfc.api.core.utils;

/**
 * 版本信息
 */
public final class SdkVersion {

    public static final int VERSION_CODE_1 = 1;

    public static final int VERSION_CODE_2 = 2;

    /**
     * 版本描述
     */
    public static String VERSION_NAME = "3.9.100";

    /**
     * 历史版本描述
     */
    public static String LEGACY_VERSION_NAME = "3.9.83";
}
