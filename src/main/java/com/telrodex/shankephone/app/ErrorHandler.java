package com.telrodex.shankephone.app;

import android.content.Context;

import com.telrodex.framework.http.model.Result;

/**
 * Toasts for the outcomes of a gateway call: no network, a failed HTTP exchange, or a server
 * result that is not a success. Each name shows the same text as its ToastUtils counterpart.
 */
public class ErrorHandler {

    public static void showNoNetwork(Context context) {
        ToastUtils.showNetworkError(context);
    }

    public static void showNetworkError(Context context) {
        ToastUtils.showNetworkError(context);
    }

    public static void handleNetworkError(Context context) {
        ToastUtils.showNetworkError(context);
    }

    public static void showHttpError(Context context) {
        ToastUtils.showConnectServerError(context);
    }

    public static void showHttpFailed(Context context) {
        ToastUtils.showConnectServerError(context);
    }

    public static void handleHttpError(Context context) {
        ToastUtils.showConnectServerError(context);
    }

    public static void handleConnectFailed(Context context) {
        ToastUtils.showConnectServerError(context);
    }

    public static void handleError(Context context) {
        ToastUtils.showConnectServerError(context);
    }

    /**
     * A null result means no server answer, so the connect-failure text is shown instead.
     */
    public static void showFailure(Context context, Result result) {
        ToastUtils.showResultOrConnectError(context, result);
    }

    public static void handleFailure(Context context, Result result) {
        ToastUtils.showResultOrConnectError(context, result);
    }

    public static void handleResult(Context context, Result result) {
        ToastUtils.showResultOrConnectError(context, result);
    }

    public static void handleResultError(Context context, Result result) {
        ToastUtils.showResultOrConnectError(context, result);
    }

    public static void showMessage(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
