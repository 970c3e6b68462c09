package com.telrodex.shankephone.component.fengmai.data;

/**
 * The mall API's reply envelope: retCode "0" is success, data holds the payload.
 */
public class ApiResponse<T> {
    private String retCode;
    private String statusMessage;
    private T data;

    public String getRetCode() {
        return retCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public T getData() {
        return data;
    }
}
