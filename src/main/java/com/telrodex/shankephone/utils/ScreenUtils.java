/*
 * Static helpers that change an activity's own window: keep the screen on, block screenshots, or
 * force full brightness.
 */
package com.telrodex.shankephone.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 保持屏幕常亮
     */
    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 防止截屏
     */
    public static void preventScreenshot(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 设置最大亮度
     */
    public static void setMaxBrightness(Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        // The brightness change only takes effect once the attributes are passed back through
        // setAttributes, and it applies to this window only.
        window.setAttributes(lp);
    }
}
