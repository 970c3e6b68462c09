/*
 * Package and class names: WalletPackageUtils probes both package names, and WalletOperator
 * addresses SDK_ENTRY_ACTIVITY inside whichever package is found.
 */
package com.cmcc.wallet.nfc.api.core.utils;

/**
 * 常用常量
 */
public final class SdkConstants {

    /**
     * 和包标准版包名
     */
    public static final String WALLET_PACKAGE = "com.cmcc.wallet";

    /**
     * 和包另一版本包名
     */
    public static final String WALLET_PACKAGE_CYBER = "com.cyber.wallet";

    /**
     * 和包接收请求的Activity
     */
    public static final String SDK_ENTRY_ACTIVITY = "com.cmcc.wallet.mocam.activity.SDKEntryActivity";

    public static final String TSM_MOCAM_URL = "http://tsm.wallet.example/html/commons/?m=getmocam&os=Android";
}
