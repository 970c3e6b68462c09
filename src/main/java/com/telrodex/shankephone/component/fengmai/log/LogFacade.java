/*
 * Gives the app one static entry point for logging, routing each call to a swappable LogSink only
 * while logging is switched on. The sink and the on/off flag are process-wide static state, and
 * setSink sets both together. Until setSink is called with enable true, every method returns
 * without touching the sink, even though a default sink already exists.
 */
package com.telrodex.shankephone.component.fengmai.log;

import android.support.annotation.NonNull;

public class LogFacade {
    /**
     * The default sink forwards to Timber; setSink replaces it rather than wrapping it.
     */
    private static LogSink sink = new LibraryLogSink();
    /**
     * Off by default, so nothing is logged before setSink runs with enable true.
     */
    private static boolean enabled = false;

    /**
     * Installs newSink and sets the flag in one call. Passing enable false turns logging off but
     * still installs newSink, so turning logging back on takes another setSink call that also
     * supplies a sink.
     */
    public static void setSink(LogSink newSink, boolean enable) {
        if(enable) {
            enabled = true;
        }else {
            enabled = false;
        }

        sink = newSink;
    }

    public static void verbose(String msg, Object... args) {
        // When logging is disabled the message is never formatted, but the caller still evaluates
        // its arguments and builds the varargs array.
        if(enabled){
            sink.verbose(msg, args);
        }

    }

    public static void verbose(@NonNull String tag, String msg, Object... args) {
        if(enabled){
            sink.verbose(tag, msg, args);
        }

    }

    public static void verbose(@NonNull String tag, Throwable throwable,
                               String msg, Object... args) {
        if(enabled){
            sink.verbose(tag, throwable, msg, args);
        }

    }

    public static void debug(String msg, Object... args) {
        if(enabled){
            sink.debug(msg, args);
        }
    }

    public static void debug(@NonNull String tag, String msg, Object... args) {
        if(enabled){
            sink.debug(tag, msg, args);
        }
    }

    public static void debug(@NonNull String tag, Throwable throwable, String msg,
                             Object... args) {
        if(enabled){
            sink.debug(tag, throwable, msg, args);
        }
    }

    public static void info(String msg, Object... args) {
        if(enabled){
            sink.info(msg, args);
        }
    }

    public static void info(@NonNull String tag, String msg, Object... args) {
        if(enabled){
            sink.info(tag, msg, args);
        }
    }

    public static void info(@NonNull String tag, Throwable throwable, String msg,
                            Object... args) {
        if(enabled){
            sink.info(tag, throwable, msg, args);
        }
    }

    public static void warn(String msg, Object... args) {
        if(enabled){
            sink.warn(msg, args);
        }
    }

    public static void warn(@NonNull String tag, String msg, Object... args) {
        if(enabled){
            sink.warn(tag, msg, args);
        }
    }

    public static void warn(@NonNull String tag, Throwable throwable, String msg,
                            Object... args) {
        if(enabled){
            sink.warn(tag, throwable, msg, args);
        }
    }

    public static void error(String msg, Object... args) {
        if(enabled){
            sink.error(msg, args);
        }
    }

    public static void error(@NonNull String tag, String msg, Object... args) {
        if(enabled){
            sink.error(tag, msg, args);
        }
    }

    public static void error(@NonNull String tag, Throwable throwable,
                             String msg, Object... args) {
        if(enabled){
            sink.error(tag, throwable, msg, args);
        }
    }
}
