/*
 * Static string checks applied to card values, callable without creating an instance.
 */
package com.telrodex.shankephone.home.card;

import android.content.Context;
import android.text.TextUtils;

public class CardUtils {

    private Context context;

    public CardUtils(Context context) {
        this.context = context;
    }

    public static boolean isBlankText(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.equals("")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True only for a non-null, non-empty value that differs from the fixed literal below;
     * SpServiceManager.isValidCardNo repeats the same check.
     */
    public static boolean isNotDefaultCardNo(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (!value.equals("0000000000000000")) {
                return true;
            }
        }

        return false;
    }
}
