/*
 * Routes every LogSink call into a single LogPrinter.log call. It turns the level into an
 * android.util.Log priority number and fills a missing tag or throwable with null. All formatting,
 * tag lookup and line splitting happen in the printer.
 */
package com.telrodex.shankephone.component.fengmai.log;

import android.support.annotation.NonNull;

public class PrinterLogSink implements LogSink {
    /**
     * Must be non-null, since every method calls it directly.
     */
    private LogPrinter printer;

    public PrinterLogSink(LogPrinter printer) {
        this.printer = printer;
    }


    @Override
    public void verbose(String message, Object... args) {
        // The literals 2 to 6 equal Log.VERBOSE through Log.ERROR. The null tag makes LogPrinter
        // look up a class name on the stack, and this method's own frame counts toward
        // CALLER_FRAME_INDEX.
        printer.log(2, null, null, message, args);
    }

    @Override
    public void verbose(@NonNull String tag, String message, Object... args) {
        // A given tag skips the stack lookup, and the null throwable means only the message is
        // printed.
        printer.log(2, tag, null, message, args);
    }

    @Override
    public void verbose(@NonNull String tag, Throwable throwable, String message, Object... args) {
        // When both the throwable and the message are present, the stack trace follows the message
        // on a new line.
        printer.log(2, tag, throwable, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        printer.log(3, null, null, message, args);
    }

    @Override
    public void debug(@NonNull String tag, String message, Object... args) {
        printer.log(3, tag, null, message, args);
    }

    @Override
    public void debug(@NonNull String tag, Throwable throwable, String message, Object... args) {
        printer.log(3, tag, throwable, message, args);
    }

    @Override
    public void info(String message, Object... args) {
        printer.log(4, null, null, message, args);
    }

    @Override
    public void info(@NonNull String tag, String message, Object... args) {
        printer.log(4, tag, null, message, args);
    }

    @Override
    public void info(@NonNull String tag, Throwable throwable, String message, Object... args) {
        printer.log(4, tag, throwable, message, args);
    }

    @Override
    public void warn(String message, Object... args) {
        printer.log(5, null, null, message, args);
    }

    @Override
    public void warn(@NonNull String tag, String message, Object... args) {
        printer.log(5, tag, null, message, args);
    }

    @Override
    public void warn(@NonNull String tag, Throwable throwable, String message, Object... args) {
        printer.log(5, tag, throwable, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        printer.log(6, null, null, message, args);
    }

    @Override
    public void error(@NonNull String tag, String message, Object... args) {
        printer.log(6, tag, null, message, args);
    }

    @Override
    public void error(@NonNull String tag, Throwable throwable, String message, Object... args) {
        printer.log(6, tag, throwable, message, args);
    }
}
