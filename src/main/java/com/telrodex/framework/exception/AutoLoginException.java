/*
 * Checked exception that carries the server Result of a failed automatic login.
 */
package com.telrodex.framework.exception;

import com.telrodex.framework.http.model.Result;

/**
 * 自动登录失败，带服务端返回的结果
 */
public class AutoLoginException extends Exception {
    private final Result result;

    public AutoLoginException(Result result) {
        // A null result gives a null message instead of throwing.
        super(result == null ? null : result.getMessage());
        this.result = result;
    }

    public Result getResult() {
        return result;
    }
}
