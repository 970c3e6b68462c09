/*
 * Exception for a failed HTTP request that keeps the returned status code and error text as
 * separate fields. The superclass message joins them as "status-text", and toString gives a brace
 * form. For example, 404 and "Not Found" give the message "404-Not Found" and the string
 * {httpStatusCode:404, errMsg:Not Found}.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception;

/**
 * HttpServerException
 * HTTP请求异常
 */
public class HttpServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * httpStatusCode
     */
    private int httpStatusCode;
    /**
     * errMsg
     */
    private String errMsg;

    /**
     * Http请求异常
     * @param httpStatusCode
     *            Http返回的错误代码
     * @param errMsg
     *            Http返回的错误信息
     */
    public HttpServerException(int httpStatusCode, String errMsg) {
        // The joined text is what getMessage returns, while the two getters return the parts
        // unchanged.
        super(httpStatusCode + "-" + errMsg);
        this.httpStatusCode = httpStatusCode;
        this.errMsg = errMsg;
    }

    /**
     * 获取Http服务错误代码
     *
     * @return httpStatusCode
     */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    /**
     * 获取错误信息
     *
     * @return errMsg
     */
    public String getErrMsg() {
        return errMsg;
    }

    /**
     * 重写
     */
    @Override
    public String toString() {
        return "{httpStatusCode:" + httpStatusCode + ", errMsg:" + errMsg + "}";
    }
}
