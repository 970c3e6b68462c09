package com.telrodex.shankephone.component.fengmai.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the mall API: instants in milliseconds, shown as "yyyy-MM-dd HH:mm".
 */
public class DateUtils {

    /** "1700000000000" gives the local "yyyy-MM-dd HH:mm" of that instant. */
    public static String formatMillisString(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd HH:mm"; 0 when neither fits. */
    public static long parseMillis(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
