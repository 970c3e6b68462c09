/*
 * Static helpers for the player screens: duration and play-count formatting, a digits check,
 * keyboard hiding, and three network predicates. The predicates combine the network type, Wi-Fi
 * state, the MApplication allow flag and the stored allow_all preference.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telrodex.framework.app.MApplication;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerUtils {

    /**
     * 时间转化
     *
     * 比如：xx:xx
     *
     * @return String 格式化的时间
     */
    public static String formatDuration(int millisonds) {

        // Works in whole seconds and pads both fields to two digits, with no cap on minutes.
        // 3,725,000 ms gives 3725 s, which is 62 minutes and 5 seconds, shown as 62:05.
        int seconds = millisonds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;

        String minuteStr = "";
        String secondStr = "";

        if (minutes < 10) {
            minuteStr = "0" + minutes;
        } else {
            minuteStr += minutes;
        }

        if (seconds < 10) {
            secondStr = "0" + seconds;
        } else {
            secondStr += seconds;
        }
        return minuteStr + ":" + secondStr;


    }

    /**
     * A null flag counts as false, and playCount must parse as a BigDecimal or the constructor
     * throws NumberFormatException.
     */
    public static String formatPlayCount(String playCount, Boolean isEmptyMinEntry) {

        StringBuffer buffer = new StringBuffer();
        String abb = "";


        if (isEmptyMinEntry == null) {
            isEmptyMinEntry = false;
        }

        BigDecimal m = new BigDecimal("1000");
        BigDecimal w = new BigDecimal("10000");
        BigDecimal y = new BigDecimal("");

        BigDecimal bigDecimal = new BigDecimal(playCount);


        if (isEmptyMinEntry) {
            if (bigDecimal.compareTo(m) == 0 || bigDecimal.compareTo(m) == 1) {
                playCount = "";
            }

        } else {
            String result = "";
            // Values under 10000 are appended unchanged.
            if (bigDecimal.compareTo(w) == -1) {
                buffer.append(bigDecimal.toString()).append("");
            } else if ((bigDecimal
                    .compareTo(w) == 0 && bigDecimal
                    .compareTo(w) == 1) || bigDecimal
                    .compareTo(y) == -1) {
                result = bigDecimal.divide(w).toString();
                abb = "";


            } else if (bigDecimal.compareTo(y) == 0 || bigDecimal.compareTo(y) == 1) {
                result = bigDecimal.divide(y).toString();
                abb = "";
            }

            if (!"".equals(result)) {

                // Trims the quotient's decimals. When the first decimal is not 0, it keeps two
                // decimals if more than two exist, else one, so 1.234 becomes 1.23 and 1.25
                // becomes 1.2. A leading 0 decimal drops the fraction, so 1.05 becomes 1.
                int indext = result.indexOf(".");


                if (indext == -1) {
                    buffer.append(result).append(abb);
                } else {
                    if (!result.substring(indext + 1, indext + 2).equals("0")) {
                        if (result.length() - (indext + 1) > 2) {
                            buffer.append(
                                    result.substring(0, indext + 2 + 1))
                                    .append(abb);
                        } else {
                            buffer.append(
                                    result.substring(0, indext + 1 + 1))
                                    .append(abb);
                        }
                    } else {
                        buffer.append(
                                result.substring(0, indext + 1 - 1))
                                .append(abb);
                    }
                }
            }


            if (buffer.length() == 0) {
                playCount = "";
            } else {
                playCount = buffer.toString();
            }
        }


        return playCount;
    }

    public static String formatPlayCountShort(String playCount) {
        return PlayerUtils.formatPlayCount(playCount, null);
    }

    public static boolean isDigits(String value) {
        // The * quantifier also accepts input with no characters at all.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }


    /**
     * A null view is ignored; otherwise the soft keyboard attached to the view's window is hidden.
     */
    public static void hideKeyboard(Context context, View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * True only on network type 3 when mobile use is permitted by the app flag or by the allow_all
     * preference.
     */
    public static boolean canPlayOnMobile(Context context){
        return (3 == NetworkUtils.getNetworkType(context) &&
                (MApplication.getInstance().isAllow() || SharedPreferencesUtil.getInstance(context).getBoolean("allow_all")));
    }

    /**
     * True when a network is connected but not Wi-Fi, and either the type is not 3 or neither
     * permission is granted.
     */
    public static boolean shouldWarnMobile(Context context){
        return NetworkUtils.isNetworkConnected(context) && !NetworkUtils.isWifiConnected(context) &&
                (3 != NetworkUtils.getNetworkType(context) ||
                        (!MApplication.getInstance().isAllow() &&
                                !SharedPreferencesUtil.getInstance(context).getBoolean("allow_all")));
    }

    /**
     * True whenever Wi-Fi is absent and neither the app flag nor allow_all grants permission,
     * whether or not any network is connected.
     */
    public static boolean shouldBlockPlayback(Context context){
        return !NetworkUtils.isWifiConnected(context) &&
                (!MApplication.getInstance().isAllow() && !SharedPreferencesUtil.getInstance(context).getBoolean("allow_all"));
    }
}
