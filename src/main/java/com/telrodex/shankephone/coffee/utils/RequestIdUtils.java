package com.telrodex.shankephone.coffee.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the id a request carries: the time of the submission as the 14 digits yyyyMMddHHmmss, the
 * form the gateway's date-time fields take (the post-pay trip fix sends it as its upgrade time).
 */
public class RequestIdUtils {

    private RequestIdUtils() {
    }

    public static String createRequestId() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}
