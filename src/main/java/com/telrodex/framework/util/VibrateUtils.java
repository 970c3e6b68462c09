package com.telrodex.framework.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动
 */
public class VibrateUtils {

    /**
     * @param pattern 关闭/开启交替的时长（毫秒）
     * @param repeat  是否重复
     */
    public static void vibrate(Context context, long[] pattern, boolean repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(pattern, repeat ? 0 : -1);
        }
    }
}
