package com.telrodex.framework.util;

import java.text.DecimalFormat;

/**
 * 金额格式化
 */
public class MoneyFormatter {

    /** 元，保留两位小数 */
    public static String format(double yuan) {
        return new DecimalFormat("0.00").format(yuan);
    }

    /**
     * 元
     *
     * @param keepDecimals   是否保留两位小数
     * @param withThousands  是否使用千分位
     */
    public static String format(double yuan, boolean keepDecimals, boolean withThousands) {
        String pattern = (withThousands ? "#,##0" : "0") + (keepDecimals ? ".00" : "");
        return new DecimalFormat(pattern).format(yuan);
    }

    /** 元，保留scale位小数 */
    public static String format(double yuan, int scale) {
        return formatFen((int) Math.round(yuan * 100), scale);
    }

    /** 分转元，保留scale位小数 */
    public static String format(int fen, int scale) {
        return formatFen(fen, scale);
    }

    public static String formatFen(int fen, int scale) {
        StringBuilder pattern = new StringBuilder("0");
        if (scale > 0) {
            pattern.append('.');
            for (int i = 0; i < scale; i++) {
                pattern.append('0');
            }
        }
        return new DecimalFormat(pattern.toString()).format(fen / 100.0);
    }

    public static String formatMoney(double yuan, boolean keepDecimals, boolean withThousands) {
        return format(yuan, keepDecimals, withThousands);
    }

    public static String formatAmount(double yuan) {
        return format(yuan);
    }

    public static String formatAmount(double yuan, boolean keepDecimals, boolean withThousands) {
        return format(yuan, keepDecimals, withThousands);
    }

    /** 分（整数或字符串）转元，保留两位小数 */
    public static String formatPrice(int fen) {
        return format(fen / 100.0);
    }

    public static String formatPrice(String fen) {
        try {
            return formatPrice(Integer.parseInt(fen.trim()));
        } catch (Exception e) {
            return format(0);
        }
    }

    public static String centsToYuan(int fen) {
        return formatPrice(fen);
    }

    /** 分转整数元 */
    public static String toWholeYuan(int fen) {
        return String.valueOf(fen / 100);
    }
}
