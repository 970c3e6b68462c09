package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation;

import android.text.TextUtils;

/**
 * Checks of money amounts typed by the user or handed in by the caller.
 */
public class AmountValidator {

    public static boolean isNumeric(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }

    /** Digits with a decimal point and one or two decimals. */
    public static boolean isDecimal(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+\\.\\d{1,2}");
    }

    /** A positive amount with at most two decimals. */
    public static boolean isValidAmount(String value) {
        if (!isNumeric(value) && !isDecimal(value)) {
            return false;
        }
        return Double.parseDouble(value) > 0;
    }
}
