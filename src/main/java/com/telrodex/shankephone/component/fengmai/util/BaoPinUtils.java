/*
 * Decides whether a sale event is currently open for clicks by parsing "yyyy-MM-dd HH:mm:ss" times
 * and comparing them with the device clock.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaoPinUtils {


    public static final String TAG = "BapPinUtils";

    /**
     * 判断活动是否在进行中且可点击
     */
    public static boolean isEventActive(String eventStartTime, String eventEndTime, String deadLine) {
        LogUtils.debug(TAG, "eventStartTime:" + eventStartTime);
        LogUtils.debug(TAG, "eventEndTime:" + eventEndTime);
        boolean isClick = false;
        // A null or empty start or end time skips every check and returns false.
        if (TextUtils.isEmpty(eventStartTime) || TextUtils.isEmpty(eventEndTime)) {

        } else {
            // The current time comes from System.currentTimeMillis and is formatted and parsed
            // back to whole seconds.
            String cyrrent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(System.currentTimeMillis());
            long startTimeTmp = parseDateToLong(eventStartTime);
            long endTimeTmp = parseDateToLong(eventEndTime);
            long currentTime = parseDateToLong(cyrrent);

            long tempTiem = startTimeTmp - currentTime;
            long tempTiemEnd = endTimeTmp - currentTime;
            // The result is true only when the start is not in the future, the end still is, and
            // deadLine is anything other than "0". A null deadLine also passes, because
            // TextUtils.equals treats it as unequal to "0".
            if (tempTiem > 0) {
                LogUtils.debug(TAG, "");
            } else if (tempTiemEnd > 0) {
                if (!TextUtils.equals(deadLine, "0")) {
                    LogUtils.debug(TAG, "");
                    isClick = true;
                }
            } else {

                LogUtils.debug(TAG, "活动已经结束");
            }
        }
        return isClick;
    }


    /**
     * 将时间的字符串转成毫秒
     */
    public static long parseDateToLong(@NonNull String dateStr) {
        LogUtils.debug(TAG, "parseDateToLong : " + dateStr);
        // Unparsable text yields -1.
        long tempTime = -1;
        try {
            tempTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateStr)
                    .getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
        }
        return tempTime;
    }

}
