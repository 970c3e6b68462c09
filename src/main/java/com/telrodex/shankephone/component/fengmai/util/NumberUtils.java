package com.telrodex.shankephone.component.fengmai.util;

import java.math.BigDecimal;

/**
 * Number text.
 */
public class NumberUtils {

    /** The value rounded half up to the given decimals, e.g. (2.005, 2) gives "2.01". */
    public static String formatDecimal(double value, int decimals) {
        return new BigDecimal(String.valueOf(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
