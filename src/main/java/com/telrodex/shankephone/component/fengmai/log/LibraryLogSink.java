package com.telrodex.shankephone.component.fengmai.log;

import android.support.annotation.NonNull;

/**
 * Forwards to static methods of c.a.c_2, one method name per level: verbose a, debug b, info c,
 * warn d, error e. The throwable forms pass the throwable ahead of the message.
 */
public class LibraryLogSink implements LogSink {
    @Override
    public void verbose(String message, Object... args) {
        c.a.c_2.a(message, args);
    }

    /**
     * Tagged forms first make a separate a(tag) call and then the level call. For verbose, the tag
     * call and the message call share the name a and differ only by parameters.
     */
    @Override
    public void verbose(@NonNull String tag, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.a(message, args);
    }

    @Override
    public void verbose(@NonNull String tag, Throwable throwable, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.a(throwable, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        c.a.c_2.b(message, args);
    }

    @Override
    public void debug(@NonNull String tag, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.b(message, args);
    }

    @Override
    public void debug(@NonNull String tag, Throwable throwable, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.b(throwable, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        c.a.c_2.c(message, args);
    }

    @Override
    public void info(@NonNull String tag, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.c(message, args);
    }

    @Override
    public void info(@NonNull String tag, Throwable throwable, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.c(throwable, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        c.a.c_2.d(message, args);
    }

    @Override
    public void warn(@NonNull String tag, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.d(message, args);
    }

    @Override
    public void warn(@NonNull String tag, Throwable throwable, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.d(throwable, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        c.a.c_2.e(message, args);
    }

    @Override
    public void error(@NonNull String tag, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.e(message, args);
    }

    @Override
    public void error(@NonNull String tag, Throwable throwable, String message, Object... args) {
        c.a.c_2.a(tag);
        c.a.c_2.e(throwable, message, args);
    }
}
