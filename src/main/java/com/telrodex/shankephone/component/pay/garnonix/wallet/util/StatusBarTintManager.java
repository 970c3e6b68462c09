/*
 * Tinting stays off until setStatusBarTintEnabled(true). After that, setStatusBarTintResource
 * recolours the status bar on API 21 and later; it does nothing below that or while disabled. The
 * flag must be set before the colour call, because enabling it afterwards does not apply a colour
 * that was already requested.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Colours the status bar of a screen whose window asked for a translucent status bar.
 */
public class StatusBarTintManager {
    private final Activity activity;
    private boolean tintEnabled;

    public StatusBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setStatusBarTintResource(int colorRes) {
        if (tintEnabled && Build.VERSION.SDK_INT >= 21) {
            // The window has to drop the translucent flag and draw the system bar backgrounds
            // itself before the colour from setStatusBarColor shows.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }
}
