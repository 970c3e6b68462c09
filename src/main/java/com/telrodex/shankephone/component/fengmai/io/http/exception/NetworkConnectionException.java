package com.telrodex.shankephone.component.fengmai.io.http.exception;

/**
 * The request did not reach the server or came back without a usable answer.
 */
public class NetworkConnectionException extends Exception {

    public NetworkConnectionException() {
        super();
    }

    public NetworkConnectionException(String message) {
        super(message);
    }

    public NetworkConnectionException(Throwable cause) {
        super(cause);
    }
}
