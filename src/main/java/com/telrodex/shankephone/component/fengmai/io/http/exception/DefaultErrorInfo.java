/*
 * Wraps one exception as an ErrorInfo and falls back to a fixed message when no exception was
 * given.
 */
package com.telrodex.shankephone.component.fengmai.io.http.exception;

public class DefaultErrorInfo implements ErrorInfo {

    private static final String UNKNOWN_ERROR_MESSAGE = "Unknown error";

    private final Exception exception;

    public DefaultErrorInfo(Exception error) {
        this.exception = error;
    }


    @Override
    public Exception getException() {
        return this.exception;
    }

    @Override
    public String getErrorMessage() {
        // A non-null exception whose message is null still yields null; the fixed text covers only
        // a missing exception.
        return exception != null ? exception.getMessage() : UNKNOWN_ERROR_MESSAGE;
    }

}
