/*
 * Formats amounts as text with exactly two decimal places, optionally with the ¥ sign in front and
 * the 元 unit after. Every overload leads into formatMoneyWithOptions; string inputs first pass
 * through parseAndFormatMoney. The digits come from NumberFormatUtil.formatDecimal, whose "0.##"
 * pattern with a minimum of two fraction digits turns 3.4 into 3.40 and 3.456 into 3.46.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

/**
 * MoneyFormatter
 *
 * 格式化金额
 */
public class MoneyFormatter {

    private static final String YEN_SYMBOL = "¥";
    private static final String YUAN_UNIT = "元";
    private static final String PLUS_SIGN = "+";
    private static final String MINUS_SIGN = "-";

    private MoneyFormatter() {

    }

    /**
     * 格式化金额，保留两位小数
     *
     * @param financeStr
     * @return
     */
    public static String formatMoney(String financeStr) {
        return parseAndFormatMoney(financeStr, false, false);
    }

    /**
     * 格式化金额，保留两位小数
     *
     * @param finance
     * @return
     */
    public static String formatMoney(double finance) {
        return formatMoneyWithOptions(finance, false, false);
    }

    /**
     * 格式化金额，保留两位小数，可强制添加符号
     *
     * @param financeStr
     * @param withSymbol
     * @return
     */
    public static String formatMoney(String financeStr, boolean withSymbol) {
        return parseAndFormatMoney(financeStr, withSymbol, false);
    }

    /**
     * 格式化金额，保留两位小数，可强制添加符号
     *
     * @param finance
     * @param withSymbol
     * @return
     */
    public static String formatMoney(double finance, boolean withSymbol) {
        return formatMoneyWithOptions(finance, withSymbol, false);
    }

    /**
     * 格式化金额，保留两位小数，可强制添加单位
     *
     * @param financeStr
     * @param withSuffix
     * @return
     */
    public static String formatMoneyWithUnit(String financeStr, boolean withSuffix) {
        return parseAndFormatMoney(financeStr, false, withSuffix);
    }

    /**
     * 格式化金额，保留两位小数，可强制添加单位
     *
     * @param finance
     * @param withSuffix
     * @return
     */
    public static String formatMoneyWithUnit(double finance, boolean withSuffix) {
        return formatMoneyWithOptions(finance, false, withSuffix);
    }


    /**
     * 格式化金额，保留两位小数，可选择性添加符号和单位
     *
     * @param finance
     * @param withSymbol
     * @param withSuffix
     * @return
     */
    public static String formatMoneyWithOptions(double finance, boolean withSymbol, boolean withSuffix) {
        StringBuilder sb = new StringBuilder();
        // Uses no thousands grouping, so 1234.5 gives 1234.50; the decimal separator follows the
        // default locale.
        String moneyStr = NumberFormatUtil.formatDecimal(finance, 2);
        sb.append(moneyStr);
        if (withSymbol) {
            // The symbol is inserted ahead of any minus sign, so -5 becomes ¥-5.00.
            sb.insert(0, YEN_SYMBOL);
        }
        if (withSuffix) {
            // Both flags can combine, so 12 with both set gives ¥12.00元.
            sb.append(YUAN_UNIT);
        }
        return sb.toString();
    }

    /**
     * 格式化金额，保留两位小数
     *
     * @param financeStr
     * @param withSymbol
     * @param withSuffix
     * @return
     */
    public static String parseAndFormatMoney(String financeStr, boolean withSymbol, boolean withSuffix) {
        double financeValue = 0;
        try {
            // Unparsable text leaves the value at 0 and gives 0.00. Null makes Double.valueOf
            // throw NullPointerException, which this catch does not handle.
            financeValue = Double.valueOf(financeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatMoneyWithOptions(financeValue, withSymbol, withSuffix);
    }


}
