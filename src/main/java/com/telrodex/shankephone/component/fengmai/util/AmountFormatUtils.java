/*
 * Turns amounts given as doubles or numeric strings into two-decimal display strings, and converts
 * cent values to whole yuan. Every formatAmount and formatAmountWithSpace overload ends in
 * formatAmountFull or the three-argument formatAmountWithSpace. Those methods parse any string to
 * double and pass the number to NumberUtils.formatDecimal with 2 as its second argument. The int
 * and float helpers further down do their own integer or float arithmetic. The class has only
 * constants and a private constructor, so no instance or mutable state exists.
 */
package com.telrodex.shankephone.component.fengmai.util;

import java.text.DecimalFormat;

public class AmountFormatUtils {

    private AmountFormatUtils() {}

    private static final String PREFIX = "";//前缀
    private static final String SUFFIX = "";//后缀
    private static final String POSITIVE_SIGN = "+";
    private static final String NEGATIVE_SIGN = "-";
    private static final int PERCENT = 100;//百分位(cents)
    private static final int TEN_THOUSAND = 10000;

    public static String formatAmount(String amount) {
        return formatAmountFull(amount, false, false);
    }

    public static String formatAmount(double amount) {
        return formatAmountFull(amount, false, false);
    }

    public static String formatAmount(String amount, boolean withSign) {
        return formatAmountFull(amount, withSign, false);
    }

    public static String formatAmount(double amount, boolean withSign) {
        return formatAmountFull(amount, withSign, false);
    }

    public static String formatAmountWithSpace(String amount, boolean spaceBefore) {
        return formatAmountFull(amount, false, spaceBefore);
    }

    public static String formatAmountWithSpace(double amount, boolean spaceBefore) {
        return formatAmountFull(amount, false, spaceBefore);
    }

    /**
     * 格式化货币
     *
     * @param amount
     * @param withSign 是否要前缀
     * @param spaceBefore 是否要后缀
     * @return
     */
    public static String formatAmountFull(double amount, boolean withSign, boolean spaceBefore) {
        StringBuilder result = new StringBuilder();
        // The number is formatted first so that the optional prefix can then be inserted at index
        // 0 and the suffix appended after it.
        result.append(NumberUtils.formatDecimal(amount, 2));
        if (withSign) {
            result.insert(0, PREFIX);
        }
        if (spaceBefore) {
            result.append(SUFFIX);
        }
        return result.toString();
    }

    /**
     * 格式化货币
     *
     * @param amount
     * @param withSign 是否要前缀
     * @param spaceBefore 是否要后缀
     * @return
     */
    public static String formatAmountFull(String amount, boolean withSign, boolean spaceBefore) {
        // Text that Double.valueOf rejects leaves amountD at 0 after the stack trace is printed,
        // so "abc" formats the same as "0".
        double amountD = 0;
        try {
            amountD = Double.valueOf(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatAmountFull(amountD, withSign, spaceBefore);
    }

    /**
     * 格式化货币
     *
     * @param amount
     * @param prefixed 是否要前缀(前缀后加空格)
     * @param spaceBefore 是否要后缀
     * @return
     */
    public static String formatAmountWithSpace(String amount, boolean prefixed, boolean spaceBefore) {
        double amountD = 0;
        try {
            amountD = Double.valueOf(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder result = new StringBuilder();
        if (prefixed) {
            result.append(PREFIX);
            result.append(" ");
        }
        result.append(NumberUtils.formatDecimal(amountD, 2));
        if (spaceBefore) {
            result.append(SUFFIX);
        }
        return result.toString();
    }

    /**
     * 百分位转整数元
     *
     * @param percent
     * @return
     */
    public static int toYuan(int percent) {
        // Integer division truncates toward zero and drops any leftover cents: 199 gives 1 and
        // -150 gives -1.
        return percent / 100;
    }
    
    /**
     * 按单位换算并格式化数字
     * @param number 待格式化数字
     * @param sign 为0时除以100，否则除以10000
     * @return
     */
    public static String formatWithUnit(float number, int sign) {
        String temp = "";
        float divisor = 0;
        if (sign == 0) {
            divisor = 100;
        } else {
            divisor = 10000;
        }
        // A quotient below 1, including any negative one, is concatenated as a plain float, so 50
        // with sign 0 gives "0.5". Larger quotients go through the ".00" pattern, so 12345 gives
        // "123.45" with sign 0 and "1.23" with any other sign.
        if (number / divisor < 1) {
            temp += number / divisor;
        } else {
            DecimalFormat df2 = new DecimalFormat(".00");
            temp += df2.format(number / divisor);
        }
        return temp;
    }

    /**
     * 百分位转整数元
     *
     * @param percent
     * @return
     */
    public static int toYuanInt(float percent) {
        // 是否为10000的整数倍
        return percent % TEN_THOUSAND == 0 ? (int) percent / PERCENT
                : (int) (percent / 100f);
    }
}
