/*
 * Checked exception for a response that carries a code and a description. The description is also
 * the exception message, and ErrorMessages shows it to the user.
 */
package com.telrodex.shankephone.component.fengmai.io.http.exception;

public class ResponseException extends Exception {

    public static final String SUCCESS_CODE = "0";
    public static final int DEFAULT_CODE = 1;

    private final String code;
    private final String description;

    public ResponseException(String code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
