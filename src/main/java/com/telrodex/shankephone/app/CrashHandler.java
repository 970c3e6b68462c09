package com.telrodex.shankephone.app;

import android.app.Activity;

import com.telrodex.framework.util.LogUtils;

/**
 * Uncaught-exception handler installed by BaseActivity on its thread. It logs the crash with the
 * activity's name, then hands the throwable to the handler that was in place before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private final String activityName;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        this.activityName = activity.getClass().getSimpleName();
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        LogUtils.errorWithThrowable(TAG, "crash in " + activityName, throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
