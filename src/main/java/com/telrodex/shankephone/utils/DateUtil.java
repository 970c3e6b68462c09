/*
 * Converts between server date texts and epoch milliseconds. Every parser funnels into parse with
 * its pattern, and formatCompactDateTime parses once to check the text and again to reformat it
 * for display. Each call builds its own SimpleDateFormat, so no formatter state carries between
 * calls.
 */
package com.telrodex.shankephone.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts of the server: compact "yyyyMMddHHmmss" and short "yyyy-MM-dd HH:mm". A text that
 * does not parse counts as time 0.
 */
public class DateUtil {
    private static final String COMPACT = "yyyyMMddHHmmss";
    private static final String SHORT = "yyyy-MM-dd HH:mm";
    private static final String DISPLAY = "yyyy-MM-dd HH:mm:ss";

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return getCurrentMillis();
    }

    public static long parseCompactDateTime(String text) {
        return parse(text, COMPACT);
    }

    public static long parseToMillis(String text) {
        return parse(text, COMPACT);
    }

    public static long parseShortDateTime(String text) {
        return parse(text, SHORT);
    }

    /**
     * "20190305081500" becomes "2019-03-05 08:15:00"; a text that does not parse is returned as
     * it is.
     */
    public static String formatCompactDateTime(String text) {
        if (parse(text, COMPACT) == 0) {
            return text;
        }
        return formatTime(parse(text, COMPACT), DISPLAY);
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Same as formatTime, but pinned to Asia/Shanghai instead of the device time zone that
     * formatTime and parse use.
     */
    public static String formatTimeInChina(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(new Date(millis));
    }

    /**
     * Empty input and a ParseException both give 0. Parsing reads the trimmed text in the device's
     * default time zone and, as DateFormat.parse does, may stop before the end of the text.
     */
    private static long parse(String text, String pattern) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
