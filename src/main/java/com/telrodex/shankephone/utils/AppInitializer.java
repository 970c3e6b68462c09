/*
 * Compares the signing-certificate string from AppUtils2.getSignature with a fixed hex constant; a
 * match returns true, and anything else exits the process.
 */
package com.telrodex.shankephone.utils;

import android.content.Context;

import com.telrodex.framework.util.AppUtils2;

public class AppInitializer {

    private static final String SIGNATURE_HASH = "241C5343E7ED1309B01A78053857F564144645BE";

    /**
     * 签名校验机制，签名不符时退出应用
     */
    public static boolean verifySignature(Context context) {
        String sha1 = AppUtils2.getSignature(context);

        if(SIGNATURE_HASH.equals(sha1)) {
            return true;
        }

        System.exit(0);
        return false;
    }

}
