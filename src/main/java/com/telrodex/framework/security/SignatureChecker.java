/*
 * Compares the app's signature from AppUtils2 with one fixed expected value. It ends the process
 * when the two differ.
 */
package com.telrodex.framework.security;

import android.content.Context;

import com.telrodex.framework.util.AppUtils2;

public class SignatureChecker {

    private static final String EXPECTED_SIGNATURE = "241C5343E7ED1309B01A78053857F564144645BE";

    /**
     * 校验程序签名，不一致时直接退出进程
     *
     * @param context 上下文
     *
     * @return 是否签名一致
     */
    public static boolean verifySignature(Context context) {
        boolean ok = false;

        final String realSignature = AppUtils2.getSignature(context);
        if (EXPECTED_SIGNATURE.equals(realSignature)) {
            ok = true;
        } else {
            // A mismatch ends the process here instead of returning false, so a caller that keeps
            // running has seen true.
            System.exit(0);
        }

        return ok;
    }

}
