package com.telrodex.framework.util;

/**
 * 日志输出，交给LogUtils处理（默认关闭）
 */
public class Logger {

    public static void debug(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void d(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void log(String tag, String message) {
        LogUtils.debug(tag, message);
    }

    public static void info(String tag, String message) {
        LogUtils.info(tag, message);
    }

    public static void warn(String tag, String message) {
        LogUtils.warn(tag, message);
    }

    public static void error(String tag, String message) {
        LogUtils.error(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        LogUtils.errorWithThrowable(tag, message, tr);
    }

    public static void logError(String tag, String message, Throwable tr) {
        LogUtils.errorWithThrowable(tag, message, tr);
    }

    public static void debugError(String tag, String message, Throwable tr) {
        LogUtils.debugWithThrowable(tag, message, tr);
    }
}
