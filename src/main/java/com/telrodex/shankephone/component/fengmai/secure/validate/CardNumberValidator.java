/*
 * Checks card numbers by their Luhn check digit and against several fixed regular expressions.
 * Most format checks go through PatternValidator.matchesRegex, while matchesFourthFormat and
 * matchesAllPatterns compile their patterns directly.
 */
package com.telrodex.shankephone.component.fengmai.secure.validate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 号码校验器。
 */
public class CardNumberValidator extends PatternValidator {
    // 按 Luhn 算法计算末位校验码, 无法计算时返回 'N'
    private static char luhnCheckDigit(String cardNumber) {
        if (cardNumber == null || cardNumber.trim().length() == 0) {
            return 'N';
        }
        if (cardNumber.matches("")) {
            // The last character is the check digit, so only the characters before it are summed.
            String snumber = cardNumber.substring(0, cardNumber.length() - 1)
                    .trim();
            char[] cnumber = snumber.toCharArray();
            int tmp;
            int sum = 0;
            int k = 0;
            int i = cnumber.length - 1;
            // Starting at the rightmost remaining digit, every other digit is doubled and its two
            // digits are added together. For 79927398713, the body 7992739871 sums to 67, so the
            // check digit is 10 - 7 = 3.
            for (; i >= 0; i--, k++) {
                tmp = cnumber[i] - 48;
                if (k % 2 == 0) {
                    tmp = tmp * 2;
                    tmp = tmp / 10 + tmp % 10;
                }
                sum += tmp;
            }
            if (sum % 10 == 0) {
                return '0';
            } else {
                return (char) (10 - sum % 10 + 48);
            }
        } else {
            return 'N';
        }
    }

    public static boolean isValidLuhn(String cardNumber) {
        char checkDigit = luhnCheckDigit(cardNumber);
        // A null or blank number yields 'N', which returns false before charAt runs, so no
        // exception is thrown.
        if (checkDigit == 'N' || cardNumber.charAt(cardNumber.length() - 1) != checkDigit)
            return false;
        return true;
    }
    public static boolean matchesFirstFormat(String cardNumber) {
        return matchesRegex("", cardNumber);
    }
    public static boolean matchesAllPatterns(String str) {
        Pattern firstPattern = Pattern.compile("");
        Pattern secondPattern = Pattern.compile("");
        Pattern thirdPattern = Pattern.compile("");

        Matcher firstMatcher = firstPattern.matcher(str);
        Matcher secondMatcher = secondPattern.matcher(str);
        Matcher thirdMatcher = thirdPattern.matcher(str);
        // All three matchers run, and the result is true only when the whole string matches every
        // pattern.
        boolean secondMatches = secondMatcher.matches();
        boolean thirdMatches = thirdMatcher.matches();
        boolean firstMatches = firstMatcher.matches();
        if (secondMatches && thirdMatches && firstMatches) {
            return true;
        } else {
            return false;
        }
    }
    public static boolean matchesSecondFormat(String cardNumber) {
        return matchesRegex("", cardNumber);
    }
    public static boolean matchesThirdFormat(String cardNumber) {
        return matchesRegex("", cardNumber);
    }
    public static boolean matchesFourthFormat(String cardNumber) {
        // Unlike the other format checks, this calls Pattern.matches directly, with no null or
        // blank check first.
        return Pattern.matches("", cardNumber);
    }
}
