/*
 * Turns failures from network calls into error codes and then into on-screen messages.
 * handleExceptionForResult and handleExceptionForCode log each throwable and report it through
 * CrashReport. They then pick a category code by exception type, such as 70001 for
 * ConnectException or 70003 for a non-200 HttpException, and pass it to a callback. showHttpError
 * and showErrorMessage take those codes back and tell a BaseView which message to show, and
 * extractResult turns an HttpResult into a Result. Both handlers delete the saved
 * "login_header_token" preference when the HTTP status is 401.
 */
package com.telrodex.framework.app;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrodex.framework.R;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.exception.AutoLoginException;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.ConnectException;

import retrofit2.HttpException;

/**
 * 异常信息拦截管理类
 */
public class ExceptionManager {
    /**
     * BaseBizPresenter.handleErrorCode compares against this value and, on a match, calls
     * handleRequestError with a null Result.
     */
    public static final int FAILED_CODE = 2;
    /**
     * Both display methods show this literal text for code 70004 in place of any message the
     * caller passed.
     */
    public static final String LOCAL_PARAM_INVALID_MESSAGE = "local parameter invalid";
    private static final String TAG = "ExceptionManager";

    /**
     * @param context   上下文对象
     * @param throwable 抛出异常类
     * @param callback  接口回调方法
     */
    @Deprecated
    public static void handleExceptionForResult(Context context, Throwable throwable, HttpCallback callback) {
        // The category goes into an HttpResult, and any detail goes into its nested Result, so
        // showHttpError and extractResult can read both later.
        LogUtils.errorWithThrowable(TAG, "handleException:", throwable);
        // 接口异常上报至腾讯BUGLY平台
        CrashReport.postCatchedException(throwable);
        HttpResult httpResult = new HttpResult();
        if (throwable instanceof ConnectException) {
            httpResult.setCode(70001);
        } else if (throwable instanceof AutoLoginException) {
            httpResult.setCode(70002);
            // The Result carried by the exception is passed on as it is, so its message is what
            // showHttpError displays for 70002.
            httpResult.setResult(((AutoLoginException) throwable).getResult());
        } else if (throwable instanceof HttpException) {//http非200异常，有服务端错误信息
            HttpException bodyException = (HttpException) throwable;
            Result result = new Result();
            // The nested Result holds the real HTTP status, for example 500, while the outer code
            // 70003 only marks the category. showHttpError prints this inner code.
            result.setCode(bodyException.code());
            result.setMessage(bodyException.getMessage());
            httpResult.setCode(70003);
            httpResult.setResult(result);
            if (401 == bodyException.code()) {      //Token过期
                // Token expiry only clears the stored token here; the failure callback below still
                // runs with code 70003.
                PreferenceUtil.remove(context, "login_header_token");
            }
        } else {
            httpResult.setCode(77777);
        }
        // With a null callback the failure is only logged and reported.
        if (null != callback) {
            callback.onFailed(httpResult);
        }
    }

    /**
     * 异常信息处理，以错误码和错误信息回调
     */
    public static void handleExceptionForCode(Context context, Throwable throwable, ErrorCallback callback) {
        // String variant built to feed showErrorMessage. errorMessage stays "" except for
        // HttpException, and AutoLoginException has no branch here, so it falls into 77777.
        LogUtils.errorWithThrowable(TAG, "handleException:", throwable);
        // 接口异常上报至腾讯BUGLY平台
        CrashReport.postCatchedException(throwable);
        String errorCode = "";
        String errorMessage = "";
        if (throwable instanceof ConnectException) {
            errorCode = String.valueOf(70001);
        } else if (throwable instanceof HttpException) {//http非200异常，有服务端错误信息
            HttpException bodyException = (HttpException) throwable;
            errorCode = String.valueOf(70003);
            // Only the message is passed on, not the HTTP status, so errorCode from this method is
            // never "401" and showErrorMessage's silent 401 branch is not reached from here.
            errorMessage = bodyException.getMessage();
            if (401 == bodyException.code()) {      //Token过期
                PreferenceUtil.remove(context, "login_header_token");
            }
        } else {
            errorCode = String.valueOf(77777);
        }
        if (null != callback) {
            callback.onError(errorCode, errorMessage);
        }
    }

    /**
     * 显示错误信息
     *
     * @param activity
     * @param view
     * @param httpResult
     */
    @Deprecated
    public static void showHttpError(@NonNull Activity activity,
                                     @NonNull BaseView view, @NonNull HttpResult httpResult) {
        // The @NonNull annotations are not checked at run time, so a null view is guarded here;
        // the loading dialog is hidden before any message is chosen.
        if (null != view) {
            view.onLoadingFinished();
            // A code not listed below only hides loading and shows nothing.
            switch (httpResult.getCode()) {
                case 70002:
                    // 自动登录失败
                    view.onErrorMessage(httpResult.getResult().getMessage());
                    break;
                case 70001:
                    // 网络连接异常
                    view.onErrorMessage(activity.getString(R.string.basiclib_connect_server_failed));
                    break;
                case HttpResult.SERVER_FAILED:
                    view.onErrorMessage(httpResult.getResult().getMessage());
                    break;
                case 70003:
                    // http非200异常，401不提示
                    Result result = httpResult.getResult();
                    // Example: inner Result code 500 with message "X" shows "500   X"; code 401
                    // shows nothing.
                    if (401 != result.getCode()) {
                        view.onErrorMessage(result.getCode() + "   " + result.getMessage());
                    }
                    break;
                case 77777:
                    // 其它未知异常
                    view.onErrorMessage(activity.getString(R.string.basiclib_unknown_exception));
                    break;
                case 70004:
                    // 本地校验参数错误
                    view.onErrorMessage(LOCAL_PARAM_INVALID_MESSAGE);
                    break;
            }
        }
    }

    /**
     * Each code is compared as text through String.valueOf(...).equals(errorCode), so a null
     * errorCode matches nothing and falls through to the final branch.
     */
    public static void showErrorMessage(@NonNull Activity activity, @NonNull BaseView view, String errorCode,
                                        String errorMessage) {
        if (null != view) {
            view.onLoadingFinished();
            if (String.valueOf(70002).equals(errorCode)) {
                view.onErrorMessage(errorMessage);
            } else if (String.valueOf(70001).equals(errorCode)) {
                view.onErrorMessage(activity.getString(R.string.basiclib_connect_server_failed));
            } else if (String.valueOf(70003).equals(errorCode)) {
                // The prefix here is the category code, not the HTTP status, so the user sees
                // "70003   " followed by the message.
                view.onErrorMessage(errorCode + "   " + errorMessage);
            } else if (String.valueOf(77777).equals(errorCode)) {
                view.onErrorMessage(activity.getString(R.string.basiclib_unknown_exception));
            } else if (String.valueOf(HttpResult.SERVER_FAILED).equals(errorCode)) {
                view.onErrorMessage(errorMessage);
            } else if (String.valueOf(70004).equals(errorCode)) {//本地校验参数错误
                view.onErrorMessage(LOCAL_PARAM_INVALID_MESSAGE);
            } else if (String.valueOf(401).equals(errorCode)) {
                // Token过期不提示
            } else {
                // Unrecognised codes show the caller's message only when it is non-empty;
                // otherwise loading is hidden silently.
                if (!TextUtils.isEmpty(errorMessage)) {
                    view.onErrorMessage(errorMessage);
                }

            }

        }
    }

    /**
     * Results from the server for 70002, SERVER_FAILED and 70003 are passed through. For 70001 a
     * Result is built with the localised connection text, and any other code, 70004 included,
     * becomes 77777 with the unknown-error text.
     */
    public static Result extractResult(@NonNull Context context, @NonNull HttpResult httpResult) {
        Result result;
        switch (httpResult.getCode()) {
            case 70002:
                // 自动登录失败
                result = httpResult.getResult();
                break;
            case 70001:
                // 网络连接异常
                result = buildResult(70001, context.getString(R.string
                        .basiclib_connect_server_failed));
                break;
            case HttpResult.SERVER_FAILED:
                result = httpResult.getResult();
                break;
            case 70003:
                // The returned Result carries the HTTP status set by handleExceptionForResult, not
                // 70003.
                result = httpResult.getResult();
                break;
            case 77777:
                // 其它未知异常
                result = buildResult(77777, context.getString(R.string
                        .basiclib_unknown_exception));
                break;
            default:
                // 其它未知异常
                result = buildResult(77777, context.getString(R.string
                        .basiclib_unknown_exception));
                break;
        }
        return result;
    }

    private static Result buildResult(int code, String message) {
        Result result = new Result();
        result.setCode(code);
        result.setMessage(message);
        return result;
    }

}
