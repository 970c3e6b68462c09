/*
 * Adapts the async HTTP library's JSON handler to the wallet's ResponseCallback. Start, progress,
 * retry, cancel and finish events pass straight through to the wrapped callback. Transport
 * failures are wrapped as NetworkException or HttpServerException. A successful body must carry
 * resCode before it reaches onSuccess; otherwise a BusinessException reaches onError. The callback
 * is the only state and receives every outcome, so ErrorHandler can later branch on the exception
 * type and code.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler;

import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.HttpServerException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.NetworkException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * ================================================
 * Http 请求响应基础处理类
 * ================================================
 */
public class BaseJsonResponseHandler extends JsonHttpResponseHandler {

    private static final String TAG = "BaseJsonResponseHandler";

    protected final String RES_CODE_KEY = "resCode";
    protected final String RES_MSG_KEY = "resMsg";

    protected final int SUCCESS_CODE = 0;
    protected final int FAIL_CODE = -1;

    /**
     * Codes made up locally by dispatchResult: -2 for a null body or one without resCode, -3 when
     * handling throws.
     */
    protected final int PARAM_ERROR_CODE = -2;
    protected final int EXCEPTION_CODE = -3;

    /**
     * Must not be null: every event method forwards to it without a check.
     */
    protected EmptyResponseCallback callback;

    public BaseJsonResponseHandler(EmptyResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * 记录响应并分发处理结果
     */
    public void handleResponse(JSONObject response) {
        LogUtils.error(TAG, "Response: " + response);
        dispatchResult(response);
    }

    /**
     * Logs, then forwards the error as given; both onFailure overloads pass an already wrapped
     * exception, not the raw throwable.
     */
    public void handleFailure(Throwable error) {
        LogUtils.error(TAG, "Response error: " + error.toString());
        callback.onError(error);
    }

    /** 请求开始 */
    @Override
    public void onStart() {
        callback.onStart();
    }

    /** 请求进度 */
    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        callback.onProgress(bytesWritten, totalSize);
    }

    /** 请求取消 */
    @Override
    public void onCancel() {
        callback.onCancel();
    }

    /** 重试 */
    @Override
    public void onRetry(int retryNo) {
        callback.onRetry(retryNo);
    }

    /** 请求完成 */
    @Override
    public void onFinish() {
        callback.onFinish();
    }

    /** 请求成功 */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        handleResponse(response);
    }

    /** 请求失败 */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // The JSON error body and status code are dropped here; only the cause survives, inside a
        // NetworkException.
        handleFailure(new NetworkException(throwable));
    }

    /** 失败 */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // This overload keeps the status code and raw body text in an HttpServerException, which
        // ErrorHandler shows as a server-response error.
        handleFailure(new HttpServerException(statusCode, responseString));
    }

    /**
     * 响应统一处理逻辑
     */
    private void dispatchResult(JSONObject responseJson) {

        // JSONObject 为空 (code = -2)
        if (responseJson == null) {
            callback.onError(new BusinessException(PARAM_ERROR_CODE, "返回 JSON 对象为空"));
            return;
        }

        try {
            // JSONObject 无 resCode 字段 (code = -2)
            if (!responseJson.has(RES_CODE_KEY)) {
                callback.onError(new BusinessException(PARAM_ERROR_CODE, "返回 JSON 对象没有 resCode 字段"));
                return;
            }

            // 解析响应 resCode
            int code = responseJson.optInt(RES_CODE_KEY);

            // 解析成功 (code = 0)
            if (code == SUCCESS_CODE) {
                // The whole response object is handed over, not a sub-field, so success handlers
                // read their own keys such as state.
                callback.onSuccess(responseJson);
            }
            // 失败 (code = -1)
            else if (code == FAIL_CODE) {
                if (responseJson.has(RES_MSG_KEY)) {
                    callback.onError(new BusinessException(code, responseJson.optString(RES_MSG_KEY)));
                }
                else {
                    callback.onError(new BusinessException(code, ""));
                }
            }
            // 其他 code
            else {
                // Same handling as -1. For example, resCode 21100 with resMsg "x" becomes
                // BusinessException(21100, "x"), which ErrorHandler.showError turns into a dialog
                // leading to MyWalletMainActivity. A missing resMsg gives an empty message.
                if (responseJson.has(RES_MSG_KEY)) {
                    callback.onError(new BusinessException(code, responseJson.optString(RES_MSG_KEY)));
                }
                else {
                    callback.onError(new BusinessException(code, ""));
                }
            }
        }
        catch (Exception e) {
            // Also catches anything thrown by callback.onSuccess or onError inside the try, so a
            // failing success handler is reported through onError with code -3.
            callback.onError(new BusinessException(EXCEPTION_CODE, e.getMessage()));
            e.printStackTrace();
        }
    }

}
