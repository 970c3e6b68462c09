/*
 * Generic callback: typed data on success, and a string code and message on error.
 */
package com.telrodex.framework.http;

/**
 * 网关请求回调：成功返回应答对象，失败以错误码和错误信息回调
 */
public interface ErrorCallback<T> {
    void onSuccess(T data);

    void onError(String errorCode, String errorMessage);
}
