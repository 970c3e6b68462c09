/*
 * Finds which wallet package is installed by asking PackageManager about each of the two known
 * names; sendRequest uses isWalletInstalled as a gate and getWalletPackage to choose the launch
 * target.
 */
package com.cmcc.wallet.nfc.api.core.utils;

import static com.cmcc.wallet.nfc.api.core.utils.SdkConstants.WALLET_PACKAGE;
import static com.cmcc.wallet.nfc.api.core.utils.SdkConstants.WALLET_PACKAGE_CYBER;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 和包包信息辅助类
 */
public final class WalletPackageUtils {

    /**
     * 查询包是否安装
     */
    public static boolean isPackageInstalled(final Context context, final String packageName) {
        boolean installed;

        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which becomes
            // false.
            installed = (context.getPackageManager().getPackageInfo(packageName, 0) != null);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * 查询是否安装和包
     */
    public static boolean isWalletInstalled(final Context context) {
        return isPackageInstalled(context, WALLET_PACKAGE) || isPackageInstalled(context, WALLET_PACKAGE_CYBER);
    }

    /**
     * 获取和包名称
     */
    public static String getWalletPackage(final Context context) {
        // The standard name wins when both are installed, and is returned even when neither is, so
        // call isWalletInstalled first to tell those cases apart.
        if (isPackageInstalled(context, WALLET_PACKAGE)) {
            return WALLET_PACKAGE;
        }
        if (isPackageInstalled(context, WALLET_PACKAGE_CYBER)) {
            return WALLET_PACKAGE_CYBER;
        }

        return WALLET_PACKAGE;
    }
}
