/*
 * Checked exception carrying an HTTP status code and a message. The superclass message joins them
 * with a dash, so 500 and "busy" give "500-busy".
 */
package com.telrodex.shankephone.component.fengmai.io.http.exception;

@Deprecated
public class HttpServerException extends Exception {

    private int statusCode;
    private String errorMessage;

    public HttpServerException(final int statusCode, final String errorMessage) {
        super(statusCode + "-" + errorMessage);
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For the same input this gives {httpStatusCode:500, errorMessage:busy}.
        return "{" +
                "httpStatusCode:" + statusCode +
                ", errorMessage:" + errorMessage +
                '}';
    }
}
