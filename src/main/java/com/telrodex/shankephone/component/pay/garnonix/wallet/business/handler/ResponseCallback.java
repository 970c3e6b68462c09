package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler;

/**
 * ================================================
 * Http 请求响应回调
 * ================================================
 */
public interface ResponseCallback<T> {

    /** 开始 */
    void onStart();

    /** 重试 */
    void onRetry(int retryNo);

    /** 进度 */
    void onProgress(long bytesWritten, long totalSize);

    /** 请求成功 */
    void onSuccess(T data);

    /** 请求失败 */
    void onError(Throwable detail);

    /** 完成 */
    void onFinish();

    /** 取消 */
    void onCancel();
}
