/*
 * Turns money values into display strings. Every formatMoney overload ends in formatMoney(double,
 * boolean, boolean), which prints two decimals through DecimalFormatter.formatDecimal, optionally
 * prefixes ¥ and optionally appends 元. The String form first parses the text and falls back to 0
 * when it is not numeric. formatPrice and the integer converters divide raw amounts by 100 or
 * 10000 and then format or truncate them on their own.
 */
package com.telrodex.shankephone.coffee.utils;

import java.text.DecimalFormat;

public class MoneyFormatter {
    private MoneyFormatter() {
    }

    private static final String yuanSign = "¥";
    private static final String yuanUnit = "元";
    private static final String plusSign = "+";
    private static final String minusSign = "-";

    private static final int centsPerYuan = 100;
    
    private static final int tenThousand = 10000;

    public static String formatMoney(String value) {
        return formatMoney(value, false, false);
    }

    public static String formatMoney(double value) {
        return formatMoney(value, false, false);
    }

    public static String formatMoney(String value, boolean withSign) {
        return formatMoney(value, withSign, false);
    }

    public static String formatMoney(double value, boolean withSign) {
        return formatMoney(value, withSign, false);
    }

    public static String formatMoneyWithUnit(String value, boolean withSign) {
        // The flag is passed as the third argument, so it controls the 元 suffix and ¥ is never
        // added: 12.5 with true gives "12.50元".
        return formatMoney(value, false, withSign);
    }

    public static String formatMoneyWithUnit(double value, boolean withSign) {
        return formatMoney(value, false, withSign);
    }

    public static String formatMoney(double value, boolean withSign, boolean half) {

        StringBuilder moneyStr = new StringBuilder();
        moneyStr.append(DecimalFormatter.formatDecimal(value, 2));

        if (withSign) {
            moneyStr.insert(0, yuanSign);
        }

        if (half) {
            moneyStr.append(yuanUnit);
        }

        return moneyStr.toString();
    }

    public static String formatMoney(String value, boolean withSign, boolean half) {
        double doubleValue = 0;
        try {
            doubleValue = Double.valueOf(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return formatMoney(doubleValue, withSign, half);
    }

    public static int centsToYuan(int fen) {
        // Integer division truncates toward zero: 199 gives 1 and -150 gives -1.
        return fen / centsPerYuan;
    }

    public static String formatPrice(float price, int type) {
        if (type == 0) {
            // Type 0 divides by 100 and any other type divides by 10000. Results under one use
            // "0.00" so the leading zero shows, and larger results use ".00". For example, 50 with
            // type 0 gives "¥ 0.50".
            return price / (float)centsPerYuan < 1 ? "¥ " + new DecimalFormat("0.00").format((float)price / (float)centsPerYuan) : "¥ " + new DecimalFormat(".00").format((float)price / (float)centsPerYuan);
        } else {
            return price / (float)tenThousand < 1 ? "¥ " + new DecimalFormat("0.00").format((float)price / (float)tenThousand) : "¥ " + new DecimalFormat(".00").format((float)price / (float)tenThousand);
        }
    }

    public static String formatPrice(float price) {
        // Always two decimals and no sign (the caller shows its own), e.g. 50 gives "0.50" and
        // 1250 gives "12.50".
        return new DecimalFormat("0.00").format((float)price / (float)centsPerYuan);
    }

    /**
     * 分转换为元
     * */
    public static int toWholeYuan(float fen){
        if(fen % tenThousand == 0) {
            return (int) fen / centsPerYuan;
        } else {
            return (int) (fen / (float)centsPerYuan);
        }
    }

}
