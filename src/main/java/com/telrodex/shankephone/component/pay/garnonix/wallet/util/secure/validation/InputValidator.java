/*
 * Static checks of the phone, name, identity number and bank card fields; each returns false for
 * null or empty input. The patterns are compiled once and reused by every call.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types in the bank card and identity forms.
 */
public class InputValidator {
    /**
     * Exactly eleven digits with a leading 1; spaces or a country prefix fail.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Allows 2 to 30 characters from the CJK ideograph range, the middle dot, Latin letters and
     * spaces. The check runs on the trimmed text, so outer spaces do not count, and all-blank
     * input trims to empty and fails.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·A-Za-z ]{2,30}$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    public static boolean isValidName(String name) {
        return !TextUtils.isEmpty(name) && NAME.matcher(name.trim()).matches();
    }

    /** An 18-digit resident identity number whose last character is its ISO 7064 check code. */
    public static boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard) || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        // Weights the first 17 digits and uses sum % 11 as the index into ID_CHECK_CODES.
        // toUpperCase lets a lower-case x match.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** 13 to 19 digits passing the Luhn check. */
    public static boolean isValidBankCardNo(String cardNo) {
        if (TextUtils.isEmpty(cardNo) || !cardNo.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Walks from the rightmost digit and doubles every second one, subtracting 9 when the
        // double passes 9. For example, 4111111111111111 gives 8 undoubled ones (8), 7 doubled
        // ones (14) and the doubled 4 (8), for 30, which is divisible by 10 and passes.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int digit = cardNo.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }
}
