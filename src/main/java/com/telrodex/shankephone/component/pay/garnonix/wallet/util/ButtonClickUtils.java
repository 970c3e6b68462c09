/*
 * Suppresses repeated taps by comparing each call's time with one static timestamp that every
 * caller shares.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

/**
 * ButtonClickUtils
 * <p>
 * 防止重复点击，在指定的时间内只响应一次
 * 防止多次点击造成重复操作
 */
public class ButtonClickUtils {
    private static long lastClickTime = 0;

    private ButtonClickUtils() {

    }


    /**
     * 判断是否为快速重复点击（间隔小于1秒）
     *
     * @return
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        LogUtils.warn("BtnClickUtils", "click interval:" + timeInterval);
        // Only accepted calls update lastClickTime, so rejected taps never extend the one-second
        // window; an interval of zero or below counts as not fast.
        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }


}
