package com.telrodex.shankephone.component.fengmai.io.http.exception;

/**
 * A type used to hold information about an error.
 */
public interface ErrorInfo {

    /**
     * Returns the exception that produced this error.
     */
    Exception getException();

    /**
     * Returns the error message.
     */
    String getErrorMessage();
}
