/*
 * Debounces taps with one process-wide timestamp shared by every caller.
 */
package com.telrodex.shankephone.component.fengmai.util;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;

/**
 * 判断是否快速点击,间隔时间1000
 */
public class BtnClickUtils {
    private static long lastClickTime = 0l;

    private BtnClickUtils() {
    }

    /**
     * 判断onClick中Button是否快速点击
     */
    public static boolean isFastClick() {
        boolean result = false;
        long now = System.currentTimeMillis();
        long space = now - lastClickTime;
        LogFacade.info("BtnClickUtils", "click interval:" + space);
        // Rejected taps leave lastClickTime unchanged. After a tap accepted at 0 ms, taps at 400
        // and 800 are fast and one at 1200 is accepted.
        if (0 < space && space < 1000) {
            result = true;
        } else {
            lastClickTime = now;
        }
        return result;
    }
}
