package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * NumberFormatUtil
 *
 * 数字格式化工具类
 */
public class NumberFormatUtil {

    private NumberFormatUtil() {

    }

    /**
     * 格式化小数，不足补0
     *
     * @param decimal        double 数值
     * @param decimalPlaces int 小数位数
     * @return
     */
    public static String formatDecimal(double decimal, int decimalPlaces) {
        // "0.##" keeps one integer digit, allows two fraction digits and setMinimumFractionDigits
        // pads up to decimalPlaces.
        // A larger decimalPlaces raises the maximum as well. With 2, 3.456 gives "3.46" and 3.4
        // gives "3.40".
        DecimalFormat df = new DecimalFormat("0.##");
        df.setMinimumFractionDigits(decimalPlaces);
        return df.format(decimal);
    }

    /**
     * 格式化百分制，以百分制（即180分或180）进行入参，显示为1.8/1.80
     *
     * @param cents         double 百分制数值
     * @param decimalPlaces int 转换为标准数值后的精度
     * @return
     */
    public static String formatCentsAsDecimal(double cents, int decimalPlaces) {
        DecimalFormat df = new DecimalFormat("#.##");
        df.setMinimumFractionDigits(decimalPlaces);
        // The input is in cents: 180 divided by 100 is 1.8, shown as "1.80" when decimalPlaces is
        // 2.
        return df.format(cents / 100);
    }

    /**
     * 百分制转元
     *
     * @param centsStr 百分制数值
     * @return
     */
    public static String formatCentsAsYuan(String centsStr) {
        BigDecimal bg = BigDecimal.ZERO;
        try {
            bg = new BigDecimal(centsStr);
            // BigDecimal divides the cent string exactly and rounds half up to two places, so
            // "1999" gives 19.99 and "12345.5" gives 123.46. Input that is not a number leaves the
            // zero amount.
            bg = bg.divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatDecimal(bg.doubleValue(), 2);
    }

    /**
     * 金额标准化，以元为单位，保留两位小数，加上元后缀
     *
     * @param moneyStr 金额数值
     * @return
     */
    public static String formatYuanWithUnit(String moneyStr) {
        String formatStr = "%s元";
        return String.format(formatStr, formatTwoDecimalPlaces(moneyStr));
    }

    /**
     * 保留两位小数
     *
     * @param decimalStr       String 数值
     * @return
     */
    public static String formatTwoDecimalPlaces(String decimalStr) {
        // Null, empty and the literal text "null" all mean zero. Any other non-numeric text throws
        // NumberFormatException from Double.valueOf.
        if (decimalStr == null || decimalStr.equals("") || decimalStr.equals("null")) {
            return "0.00";
        } else {
            // "0.00" always keeps one integer digit and two decimals, so "5" gives "5.00" and
            // "0.456" gives "0.46".
            DecimalFormat df = new DecimalFormat("0.00");
            return df.format(Double.valueOf(decimalStr));
        }
    }
}
