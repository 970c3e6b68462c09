/*
 * Decimal-to-text helpers for yuan amounts; centsToYuanValue and formatYuanSymbol build on the two
 * formatters in this class.
 */
package com.telrodex.shankephone.coffee.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DecimalFormatter {
    private DecimalFormatter() {
    }

    public static String formatDecimal(double value, int length) {
        DecimalFormat df = new DecimalFormat("0.##");
        // Raising the minimum above the pattern's two digits also raises the maximum, so length 3
        // gives exactly three digits while length 0 allows up to two. At length 2, 12.5 gives
        // "12.50".
        df.setMinimumFractionDigits(length);
        return df.format(value);
    }

    public static String centsToYuanValue(String value) {
        BigDecimal val = BigDecimal.ZERO;

        try {
            val = new BigDecimal(value);
            val = val.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Non-numeric text leaves val at zero and returns "0.00"; "1250" gives "12.50".
        return formatDecimal(val.doubleValue(), 2);
    }

    public static String formatYuanSymbol(String input) {
        return String.format("¥%s", formatTwoDecimals(input));
    }

    public static String formatTwoDecimals(String input) {
        String result = "0.00";
        if(input != null && !input.equals("") && !input.equals("null")) {
            DecimalFormat df = new DecimalFormat("0.00");
            result = df.format(Double.valueOf(input));
        }
        return result;
    }
}
