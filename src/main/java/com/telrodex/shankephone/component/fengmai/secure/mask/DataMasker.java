package com.telrodex.shankephone.component.fengmai.secure.mask;

/**
 * 数据屏蔽器。用*替换字符串中的部分字符。
 */
public class DataMasker {
    private static final char MASK_CHAR = '*';

    /**
     * 保留前3位和后4位, 中间字符用*代替
     * @param text 待屏蔽的数据
     * @return 屏蔽后的字符串; 如果为null或长度不超过7, 则原样返回
     */
    public static String maskMiddle(String text) {
        int minNumberLength = 3;
        int lastNumberLength = 4;
        if (text != null && text.length() > minNumberLength + lastNumberLength) {
            char[] chars = text.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i >= minNumberLength && i < chars.length - lastNumberLength) {
                    chars[i] = MASK_CHAR;
                }
            }
            text = String.valueOf(chars);
        }
        return text;
    }
    /**
     * 屏蔽身份证号码, 规则同 maskMiddle
     * @param idNumber 待屏蔽的身份证号码
     * @return 保留前3位和后4位, 中间用*代替; 如果为null或长度不超过7, 则原样返回
     */
    public static String maskIdNumber(String idNumber) {
        return maskMiddle(idNumber);
    }

    /**
     * 屏蔽银行卡号码
     * @param cardNumber 待屏蔽的银行卡号码
     * @return 除后4位外, 其他用*代替; 如果为null或长度不超过4, 则原样返回
     */
    public static String maskAllButLast4(String cardNumber) {
        int lastNumberLength = 4;
        if (cardNumber != null && cardNumber.length() > lastNumberLength) {
            char[] chars = cardNumber.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (i < chars.length - lastNumberLength) {
                    chars[i] = MASK_CHAR;
                }
            }
            cardNumber = String.valueOf(chars);
        }
        return cardNumber;
    }

    /**
     * 提取银行卡号末四位数
     * @param cardNumber 银行卡号
     * @return 如果银行卡号为null, 则返回空串;如果银行卡号长度不超过4位, 则返回其原始值;否则, 返回银行卡号末四位数
     */
    public static String getLastFour(String cardNumber) {
        if (cardNumber != null) {
            if (cardNumber.length() > 4) {
                cardNumber = cardNumber.substring(cardNumber.length() - 4);
            }
        } else {
            cardNumber = "";
        }
        return cardNumber;
    }
}
