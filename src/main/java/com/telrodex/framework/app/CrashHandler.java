/*
 * Static crash helpers. One appends a tagged stack trace to temp.log in a crash folder under the
 * cache directory, one starts SendLogService, and one ends the process. Each is a separate call,
 * so the caller decides the order.
 */
package com.telrodex.framework.app;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 崩溃处理：保存崩溃信息到缓存目录的crash/temp.log，由SendLogService上传，然后退出应用
 */
public class CrashHandler {
    private static final String TAG = "CrashHandler";

    static File getCrashLogFile(Context context) {
        File dir = new File(ClickUtils.getDiskCacheDir(context, MApplication.PARENT_CACHE_DIR), "crash");
        // Creating the folder on every call is harmless, because mkdirs on an existing directory
        // does nothing.
        dir.mkdirs();
        return new File(dir, "temp.log");
    }

    public static void saveCrashInfo(Context context, Throwable ex, String tag) {
        try {
            // Append mode makes several crashes pile up in the same file, each headed by its tag
            // line.
            PrintWriter writer = new PrintWriter(new FileWriter(getCrashLogFile(context), true));
            writer.println(tag);
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failed write is only logged, so crash handling goes on to its next step.
            LogUtils.errorWithThrowable(TAG, "saveCrashInfo", e);
        }
    }

    /**
     * 启动日志上传服务
     */
    public static void notifyCrash(Context context) {
        context.startService(new Intent(context, SendLogService.class));
    }

    public static void exitApp(Context context) {
        if (MApplication.getInstance() != null) {
            MApplication.getInstance().exit();
        }
        // The process is killed after the application's exit call, so it ends even if exit leaves
        // threads running.
        Process.killProcess(Process.myPid());
        System.exit(1);
    }
}
