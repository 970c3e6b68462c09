/*
 * Formats a log request and writes it to Android's Log, taking the tag from the call stack when
 * none is given. log drops empty requests, formats the message and appends any stack trace.
 * printLines then writes the result, splitting long text at newlines and at a size cap.
 */
package com.telrodex.shankephone.component.fengmai.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogPrinter {
    /**
     * Frame 0 is callerTag and frame 1 is log, so the frame picked depends on how many calls sit
     * between the app code and log. Adding or removing a layer shifts which class names the tag.
     */
    private static final int CALLER_FRAME_INDEX = 5;
    /**
     * Turns com.a.Foo$1$2 into com.a.Foo, while a named inner class such as Outer$Inner keeps its
     * $Inner.
     */
    private static final Pattern CLASS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");
    /**
     * Messages of this length or longer are split, and each printed piece is at most this long.
     */
    private static final int MAX_MESSAGE_LENGTH = 4000;


    private String callerTag() {
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length <= CALLER_FRAME_INDEX) {
            throw new IllegalStateException(
                    "Synthetic stacktrace didn't have enough elements: are you using proguard?");
        } else {
            return simpleClassName(elements[CALLER_FRAME_INDEX]);
        }
    }

    private String simpleClassName(StackTraceElement element) {
        String tag = element.getClassName();

        Matcher m = CLASS_SUFFIX_PATTERN.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }

        return tag.substring(tag.lastIndexOf('.') + 1);
    }

    protected boolean isLoggable(int priority) {
        return true;
    }

    public void log(int priority, String tag, Throwable throwable,
                    String message, Object... args) {
        if (!isLoggable(priority)) {
            return;
        }

        // An empty message counts as absent, so it is replaced by the stack trace or dropped.
        if (message != null && message.length() == 0) {
            message = null;
        }
        if (message == null) {
            if (throwable == null) {
                return; // Swallow message if it's null and there's no throwable.
            }
            message = stackTraceOf(throwable);
        } else {
            // Formatting runs only when args are given, so a '%' in a message without args prints
            // unchanged.
            if (args.length > 0) {
                message = String.format(message, args);
            }
            if (throwable != null) {
                message += "\n" + stackTraceOf(throwable);
            }
        }

        printLines(priority, tag == null ? callerTag() : tag,message);
    }

    private String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        throwable.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private void printLines(int priority, String tag,String message) {
        if (message.length() < MAX_MESSAGE_LENGTH) {
            if (priority == Log.ASSERT) {
                Log.wtf(tag, message);
            } else {
                Log.println(priority, tag, message);
            }
        }else {
            int offset = 0;
            int length = message.length();

            int limit = MAX_MESSAGE_LENGTH;
            // Split at line breaks, then into chunks no longer than the limit.
            while (offset < length) {
                int newline = message.indexOf('\n', offset);
                newline = newline != -1 ? newline : length;
                do {
                    int end = Math.min(newline, offset + limit);
                    String part = message.substring(offset, end);
                    if (priority == Log.ASSERT) {
                        Log.wtf(tag, part);
                    } else {
                        Log.println(priority, tag, part);
                    }
                    offset = end;
                } while (offset < newline);
                // Skips the newline character itself. For example, 9000 chars with no newline give
                // pieces ending at 4000, 8000 and 9000; offset then passes the length and the loop
                // stops.
                offset++;
            }
        }
    }

}
