/*
 * Gives every ResponseCallback event for JSON responses an empty body, so a caller subclasses it
 * anonymously and overrides only what it needs; events it does not override, errors included, are
 * dropped.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler;

import org.json.JSONObject;

/**
 * ================================================
 * Http 请求响应默认空实现
 * ================================================
 */
public class EmptyResponseCallback implements ResponseCallback<JSONObject> {

    @Override public void onStart() { }
    @Override public void onSuccess(JSONObject data) { }
    @Override public void onError(Throwable detail) { }
    @Override public void onRetry(int retryNo) { }
    @Override public void onProgress(long bytesWritten, long totalSize) { }
    @Override public void onFinish() { }
    @Override public void onCancel() { }
}
