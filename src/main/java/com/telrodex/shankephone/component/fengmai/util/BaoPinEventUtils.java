/*
 * Works out which phase a timed sale event is in and drives its on-screen countdown.
 * getEventStatus and startCountDownTo compare "yyyy-MM-dd HH:mm:ss" strings with the app clock
 * from MApplication through parseDateToLong. startCountDownTo passes the remaining milliseconds to
 * startCountDown, whose single CountDownTimer sends a formatCountDown string and the event status
 * to the registered CountDownListener each second and once at the end. setCountDownText and
 * resetCountDownText render eight- or nine-digit strings of that form as four styled blocks on a
 * TextView, using the Activity for colors and strings.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaoPinEventUtils {
    private static final String TAG = "BaoPinEventUtils";

    /**
     * Holds the running timer, or null once it is released. startCountDown replaces it and
     * releaseTimer clears it.
     */
    private CountDownTimer countDownTimer;
    private CountDownListener listener;
    /**
     * Supplies the resources and strings for both text methods, so it must be non-null before they
     * run.
     */
    private Activity activity;

    public BaoPinEventUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 活动状态: 1 未开始, 3 进行中, 2 已结束
     */
    public static int getEventStatus(String eventStartTime, String eventEndTime, String current) {
        LogUtils.debug(TAG, "eventStartTime:" + eventStartTime);
        LogUtils.debug(TAG, "eventEndTime:" + eventEndTime);
        // The app clock is formatted with the same pattern and then parsed back, so now and the
        // event bounds are compared at whole-second precision in the same default time zone.
        String cyrrent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(MApplication.getInstance().getSKPCurrentTime());
        LogUtils.debug(TAG, "current:" + cyrrent);
        long startTimeTmp = parseDateToLong(eventStartTime);
        long endTimeTmp = parseDateToLong(eventEndTime);
        long currentTime = parseDateToLong(cyrrent);
        LogUtils.debug(TAG, "startTimeTmp:" + startTimeTmp);
        LogUtils.debug(TAG, "endTimeTmp:" + endTimeTmp);
        LogUtils.debug(TAG, "currentTime:" + currentTime);

        // A start still in the future means 1, otherwise an end still in the future means 3,
        // otherwise 2. Both tests are strict, so exactly at the start the status is already 3 and
        // exactly at the end it is 2. Example: start 10:00:00, end 12:00:00 and now 11:00:00 give
        // a negative start gap and a positive end gap, hence 3.
        long tempTiem = startTimeTmp - currentTime;
        long tempTiemEnd = endTimeTmp - currentTime;
        LogUtils.debug(TAG, "tempTiem:" + tempTiem);
        LogUtils.debug(TAG, "tempTiemEnd:" + tempTiemEnd);
        int eventStatus;
        if (tempTiem > 0) {
            eventStatus = 1;
            LogUtils.debug(TAG, "");
        } else if (tempTiemEnd > 0) {
            eventStatus = 3;
        } else {
            eventStatus = 2;
            LogUtils.debug(TAG, "活动已经结束");
        }

        return eventStatus;
    }

    /**
     * 将时间的字符串转成毫秒
     */
    public static long parseDateToLong(@NonNull String dateStr) {
        LogUtils.debug(TAG, "parseDateToLong : " + dateStr);
        // Returns -1 whenever parsing throws, and callers subtract that value as if it were a real
        // timestamp.
        long tempTime = -1;
        try {
            tempTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateStr)
                    .getTime();
        } catch (Exception e) {
            LogUtils.debugWithThrowable(TAG, "parseDateToLong occur error:", e);
        }
        return tempTime;
    }

    public void startCountDown(long futureTime, final int eventStatus) {
        // Any earlier timer is cancelled first, so only one countdown ever ticks into the
        // listener.
        if (countDownTimer != null) {
            cancelTimer();
            countDownTimer = null;
        }
        // eventStatus is captured here, so every tick and the finish report the status the
        // countdown was started with.
        countDownTimer = new CountDownTimer(futureTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Milliseconds are floored to whole seconds before formatting. For example,
                // 3599999 ms becomes 3599 s and is shown as "00005959".
                String timeStrTemp = formatCountDown(millisUntilFinished / 1000);
                LogUtils.debug(TAG, "timeStrTemp:" + timeStrTemp);
                if (!TextUtils.isEmpty(timeStrTemp) && listener != null) {
                    listener.onTick(timeStrTemp, eventStatus);
                }
            }

            @Override
            public void onFinish() {
                // The timer is released before the listener runs, so a listener that starts a new
                // countdown from onFinish is not cancelled afterwards.
                releaseTimer();
                if (listener != null) {
                    listener.onFinish(eventStatus);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops the timer but keeps the reference, unlike releaseTimer, which also drops it.
     */
    public void cancelTimer() {
        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 格式化成天时分秒拼接的字符串
     * @param seconds 秒数
     * @return 格式化的字符串
     */
    public static String formatCountDown(long seconds) {
        long minuteUnit = 60;
        long hourUnit = 3600;
        long dayUnit = 24 * hourUnit;
        // Successive division and remainder keep hour below 24 and minute and second below 60.
        // Example: 90061 s is 1 day, 1 h, 1 min and 1 s, which gives "01010101".
        long day = seconds / dayUnit;
        long hourTemp = seconds % dayUnit;
        long hour = hourTemp / hourUnit;
        long minuteTmp = hourTemp % hourUnit;
        long minute = minuteTmp / minuteUnit;
        long secondTmp = minuteTmp % minuteUnit;
        long second = secondTmp;

        String resultStr = "";
        if (hour > 9) {
            resultStr += String.valueOf(hour);
        } else {
            resultStr += String.valueOf("0" + hour);
        }
        if (minute > 9) {
            resultStr += String.valueOf(minute);
        } else {
            resultStr += String.valueOf("0" + minute);
        }
        if (second > 9) {
            resultStr += String.valueOf(second);
        } else {
            resultStr += String.valueOf("0" + second);
        }
        // Days go in front, padded only to two digits. So 0 to 99 days give eight characters and
        // 100 to 999 days give nine, the two lengths setCountDownText splits.
        if (day > 0) {
            if (day > 9) {
                resultStr = String.valueOf(day) + resultStr;
            } else {
                resultStr = String.valueOf("0" + day) + resultStr;
            }
        }  else {
            resultStr = "00" + resultStr;
        }
        return resultStr;
    }

    public void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始倒计时到目标时间
     * @param targetTimeStr 目标时间
     * @param eventStatus 活动状态
     */
    public void startCountDownTo(String targetTimeStr, int eventStatus) {
        // When the target parses, the difference is a whole number of seconds, because both times
        // are parsed from second-precision strings.
        String cyrrent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(MApplication.getInstance().getSKPCurrentTime());
        LogUtils.debug(TAG, "current:" + cyrrent);
        long targetTime = parseDateToLong(targetTimeStr);
        long currentTime = parseDateToLong(cyrrent);
        LogUtils.debug(TAG, "currentTime:" + currentTime);
        // A past target, or one that failed to parse to -1, gives a negative duration that is
        // passed on unchanged.
        long tempTiem = targetTime - currentTime;
        LogUtils.debug(TAG, "tempTiem:" + tempTiem);
        startCountDown(tempTiem, eventStatus);
    }


    public void setCountDownText(String countDownStr, TextView textView, int eventStatus,String startText) {
        LogUtils.debug(TAG, "setTextTimertext countDown:" + countDownStr);
        if (countDownStr != null) {
            String countDown1 = null;
            String countDown2 = null;
            String countDown3 = null;
            String countDown4 = null;
            // Only lengths 9 (three-digit days) and 8 are split; for any other length all four
            // pieces stay null.
            if (countDownStr.length() == 9) {//天数三位
                countDown1 = countDownStr.substring(0, 3);
                countDown2 = countDownStr.substring(3, 5);
                countDown3 = countDownStr.substring(5, 7);
                countDown4 = countDownStr.substring(7, 9);
            } else if (countDownStr.length() == 8) {//天数两位
                countDown1 = countDownStr.substring(0, 2);
                countDown2 = countDownStr.substring(2, 4);
                countDown3 = countDownStr.substring(4, 6);
                countDown4 = countDownStr.substring(6, 8);
            }

            String[] countDownArray = new String[4];
            countDownArray[0] = countDown1;
            countDownArray[1] = countDown2;
            // The array ends up holding day, hour, minute and second, in that order.
            countDownArray[2] = countDownArray[3] =  countDown3;
            countDownArray[3] = countDown4;

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(startText);
            for (int i = 0; i < countDownArray.length; i ++) {
                String str = countDownArray[i];
                spannableStringBuilder.append(str);
                RoundBackgroundSpan roundBackgroundSpan = null;
                // Status 1 pairs the fm_color_00B94C resource with fm_color_white, and any other
                // status pairs fm_color_FF1842 with fm_color_white. The span covers exactly the
                // piece just appended.
                if (eventStatus == 1) {
                    roundBackgroundSpan = new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_00B94C), activity.getResources().getColor(R.color.fm_color_white));
                } else {
                    roundBackgroundSpan = new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_FF1842), activity.getResources().getColor(R.color.fm_color_white));
                }
                spannableStringBuilder.setSpan(roundBackgroundSpan, spannableStringBuilder.length() - str.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The fm_baopin_detail_dat string follows the day block, the fm_baopin_detail_dot
                // string follows the hour and minute blocks, and nothing follows the seconds.
                if (i == 0) {
                    spannableStringBuilder.append(activity.getString(R.string.fm_baopin_detail_dat));
                } else if (i != countDownArray.length - 1) {
                    spannableStringBuilder.append(activity.getString((R.string.fm_baopin_detail_dot)));
                }
            }
            textView.setText(spannableStringBuilder);
        }
    }

    public void resetCountDownText(TextView textView) {
        // Shows an all-zero countdown: two-digit day, hour, minute and second blocks, always
        // styled with fm_color_FF1842 and with no leading text.
        String countDown = "00000000";
        String countDown1 = null;
        String countDown2 = null;
        String countDown3 = null;
        String countDown4 = null;

        countDown1 = countDown.substring(0, 2);
        countDown2 = countDown.substring(2, 4);
        countDown3 = countDown.substring(4, 6);
        countDown4 = countDown.substring(6, 8);

        String[] countDownArray = new String[4];
        countDownArray[0] = countDown1;
        countDownArray[1] = countDown2;
        countDownArray[2] = countDownArray[3] =  countDown3;
        countDownArray[3] = countDown4;

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < countDownArray.length; i ++) {
            String str = countDownArray[i];
            spannableStringBuilder.append(str);
            RoundBackgroundSpan roundBackgroundSpan = null;
            roundBackgroundSpan = new RoundBackgroundSpan(activity.getResources().getColor(R.color.fm_color_FF1842), activity.getResources().getColor(R.color.fm_color_white));
            spannableStringBuilder.setSpan(roundBackgroundSpan, spannableStringBuilder.length() - str.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i == 0) {
                spannableStringBuilder.append(activity.getString(R.string.fm_baopin_detail_dat));
            } else if (i != countDownArray.length - 1) {
                spannableStringBuilder.append(activity.getString((R.string.fm_baopin_detail_dot)));
            }
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * Receives each formatted countdown string and the finish signal, both tagged with the status
     * given to startCountDown.
     */
    public interface CountDownListener {
        void onTick(String resultStr, int eventStatus);
        void onFinish(int eventStatus);
    }

    /**
     * Replaces any earlier listener; while it is null, callbacks are skipped.
     */
    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

}
