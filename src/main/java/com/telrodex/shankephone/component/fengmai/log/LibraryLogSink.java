/*
 * Adapts the LogSink contract onto the Timber library, so the facade logs through whatever trees
 * the app has planted. Each of the five levels has three forms: untagged, tagged, and tagged with
 * a throwable. The tagged forms rely on Timber's one-time tag, which applies to the next log call
 * made on the same thread. That is why each tag call is paired with the level call that follows
 * it.
 */
package com.telrodex.shankephone.component.fengmai.log;

import android.support.annotation.NonNull;

import timber.log.Timber;

/**
 * Forwards to Timber, one method per level: verbose v, debug d, info i, warn w, error e. The throwable forms pass the throwable ahead of the message.
 */
public class LibraryLogSink implements LogSink {
    @Override
    public void verbose(String message, Object... args) {
        // No tag is set here, so the tag is whatever default the planted trees use when none is
        // given.
        Timber.v(message, args);
    }

    /**
     * Tagged forms first make a separate a(tag) call and then the level call. For verbose, the tag
     * call is Timber.tag.
     */
    @Override
    public void verbose(@NonNull String tag, String message, Object... args) {
        // The tag must be set immediately before the level call, because any other Timber call in
        // between on this thread would consume it instead.
        Timber.tag(tag);
        Timber.v(message, args);
    }

    @Override
    public void verbose(@NonNull String tag, Throwable throwable, String message, Object... args) {
        Timber.tag(tag);
        // Message and varargs pass through unchanged, so formatting follows Timber's own rules for
        // them.
        Timber.v(throwable, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    @Override
    public void debug(@NonNull String tag, String message, Object... args) {
        Timber.tag(tag);
        Timber.d(message, args);
    }

    @Override
    public void debug(@NonNull String tag, Throwable throwable, String message, Object... args) {
        Timber.tag(tag);
        Timber.d(throwable, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        Timber.i(message, args);
    }

    @Override
    public void info(@NonNull String tag, String message, Object... args) {
        Timber.tag(tag);
        Timber.i(message, args);
    }

    @Override
    public void info(@NonNull String tag, Throwable throwable, String message, Object... args) {
        Timber.tag(tag);
        Timber.i(throwable, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    @Override
    public void warn(@NonNull String tag, String message, Object... args) {
        Timber.tag(tag);
        Timber.w(message, args);
    }

    @Override
    public void warn(@NonNull String tag, Throwable throwable, String message, Object... args) {
        Timber.tag(tag);
        Timber.w(throwable, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        Timber.e(message, args);
    }

    @Override
    public void error(@NonNull String tag, String message, Object... args) {
        Timber.tag(tag);
        Timber.e(message, args);
    }

    @Override
    public void error(@NonNull String tag, Throwable throwable, String message, Object... args) {
        Timber.tag(tag);
        Timber.e(throwable, message, args);
    }
}
