/*
 * Holds the numeric code and message of a gateway reply.
 */
package com.telrodex.framework.http.model;

import java.io.Serializable;

/**
 * 网关应答结果：code为0表示成功
 */
public class Result implements Serializable {
    private int code;
    private String message;

    public static boolean isSuccess(Response response) {
        // A null response or a missing result counts as failure; only code 0 returns true.
        return response != null && response.getResult() != null && response.getResult().getCode() == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives a readable form for logs, such as Result{code=0, message='ok'}.
        return "Result{code=" + code + ", message='" + message + "'}";
    }
}
