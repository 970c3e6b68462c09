package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import android.text.TextUtils;

/**
 * Masks account data for display: only the leading and trailing characters stay readable.
 */
public class AccountMasker {

    /**
     * Keeps the first {@code head} and the last {@code tail} characters; the rest become '*'.
     */
    private static String mask(String value, int head, int tail) {
        if (TextUtils.isEmpty(value) || value.length() <= head + tail) {
            return value == null ? "" : value;
        }
        StringBuilder sb = new StringBuilder(value.substring(0, head));
        for (int i = head; i < value.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(value.substring(value.length() - tail)).toString();
    }

    /** 138****1234 for a mobile number; the middle third of any other value. */
    public static String mask(String value) {
        if (value == null) {
            return "";
        }
        if (value.length() == 11) {
            return maskMobile(value);
        }
        int keep = value.length() / 3;
        return mask(value, keep, keep);
    }

    public static String maskMobile(String mobile) {
        return mask(mobile, 3, 4);
    }

    /** An account is a mobile number or a card number. */
    public static String maskAccountNo(String accountNo) {
        return accountNo != null && accountNo.length() == 11 ? maskMobile(accountNo) : maskCardNo(accountNo);
    }

    public static String maskCardNo(String cardNo) {
        return mask(cardNo, 4, 4);
    }

    public static String maskCertId(String certId) {
        return mask(certId, 3, 4);
    }
}
