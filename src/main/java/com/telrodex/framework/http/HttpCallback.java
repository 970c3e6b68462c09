/*
 * Like ErrorCallback, except that failure delivers an HttpResult whose code separates local errors
 * from server ones.
 */
package com.telrodex.framework.http;

import com.telrodex.framework.http.model.HttpResult;

/**
 * 网关请求回调：成功返回应答对象，失败返回错误码及错误信息
 */
public interface HttpCallback<T> {
    void onSuccess(T data);

    void onFailed(HttpResult result);
}
