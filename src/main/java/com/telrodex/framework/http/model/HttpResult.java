/*
 * Describes a failed request as a code plus an optional server Result. The one-argument
 * constructor marks a server failure; getCustomHttpResult builds a local failure with no Result.
 */
package com.telrodex.framework.http.model;

/**
 * 请求失败的结果：code为本地错误码(70001连接失败、70002自动登录失败、70003 http异常、70004本地参数错误、
 * 77777其它异常)，或70000表示服务端返回的业务错误，详情在result中
 */
public class HttpResult {
    public static final int SERVER_FAILED = 70000;

    private int code;
    private Result result;

    /**
     * A result built this way has code 0 until setCode is called.
     */
    public HttpResult() {
    }

    public HttpResult(Result result) {
        this.code = SERVER_FAILED;
        this.result = result;
    }

    public static HttpResult getCustomHttpResult(int code) {
        HttpResult httpResult = new HttpResult();
        httpResult.setCode(code);
        return httpResult;
    }

    /**
     * 是否为本地（网络、系统）错误，而不是服务端返回的业务错误
     */
    public static boolean isLocalFailed(int code) {
        // Only the five listed codes return true. 70000 and any unknown code return false.
        return code == 70001 || code == 70002 || code == 70003 || code == 70004 || code == 77777;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
