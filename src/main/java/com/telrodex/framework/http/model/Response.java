/*
 * Adds a nested Result to retCode and retMsg; Result.isSuccess checks that nested code.
 */
package com.telrodex.framework.http.model;

/**
 * 网关应答消息的基类：除retCode/retMsg外，结果放在result中
 */
public class Response extends BaseResponse {
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
