/*
 * Gives subclass validators a whole-string regex match; null or whitespace-only text fails before
 * any pattern is compiled.
 */
package com.telrodex.shankephone.component.fengmai.secure.validate;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于正则表达式的合法性校验器。
 */
public class PatternValidator {
    protected static boolean matchesRegex(String regex, String text) {
        if (text == null || text.trim().equals("")) {
            return false;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(text);
        return m.matches();
    }

}
