/*
 * Adapts an async HTTP response handler to typed results. The body is decoded as UTF-8 JSON and
 * parsed with Gson into clazz, then passed to handleSuccess. Transport failures and parse errors
 * both go to handleFail.
 */
package com.telrodex.framework.http;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 将应答JSON解析为指定类型的应答处理
 */
public abstract class JsonResponseHandler<T> extends AsyncHttpResponseHandler {
    /**
     * One Gson instance is shared by every handler; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    private final Class<T> clazz;

    public JsonResponseHandler(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        T result;
        try {
            // A null body throws here and goes to handleFail. An empty body makes Gson return
            // null, which reaches handleSuccess as a null result.
            result = gson.fromJson(new String(responseBody, "UTF-8"), clazz);
        } catch (Exception e) {
            handleFail(statusCode, headers, responseBody, e);
            return;
        }
        // Called outside the try block, so an exception thrown in handleSuccess is not reported as
        // a failed request.
        handleSuccess(statusCode, headers, result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        handleFail(statusCode, headers, responseBody, error);
    }

    public abstract void handleSuccess(int statusCode, Header[] headers, T result);

    public abstract void handleFail(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public abstract void handleNoNetwork();
}
