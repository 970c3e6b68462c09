/*
 * Defines the logging contract that LogFacade calls. It has five levels, each with an untagged
 * form, a tagged form and a tagged form carrying a throwable, and every form takes a format
 * message plus varargs.
 */
package com.telrodex.shankephone.component.fengmai.log;

import android.support.annotation.NonNull;

public interface LogSink {
    /**
     * Untagged forms leave the tag to the implementation; PrinterLogSink passes null, so
     * LogPrinter derives one from the stack.
     */
    void verbose(String message, Object... args);

    void verbose(@NonNull String tag, String message, Object... args);

    void verbose(@NonNull String tag, Throwable throwable, String message,
                 Object... args);

    void debug(String message, Object... args);

    void debug(@NonNull String tag, String message, Object... args);

    void debug(@NonNull String tag, Throwable throwable, String message,
               Object... args);

    void info(String message, Object... args);

    void info(@NonNull String tag, String message, Object... args);

    void info(@NonNull String tag, Throwable throwable, String message,
              Object... args);

    void warn(String message, Object... args);

    void warn(@NonNull String tag, String message, Object... args);

    void warn(@NonNull String tag, Throwable throwable, String message,
              Object... args);

    void error(String message, Object... args);

    void error(@NonNull String tag, String message, Object... args);

    void error(@NonNull String tag, Throwable throwable, String message,
               Object... args);
}
