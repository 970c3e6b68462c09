/*
 * Runs Retrofit Calls whose body type is not wrapped in an envelope, turning non-2xx replies into
 * NetworkConnectionException with a "code:message" text. execute blocks and either returns the
 * body or throws. enqueue reports through Callback2, and it also treats a 2xx body that is a
 * BasePO with a code other than 0 as a business error, delivered as ResponseException. Both paths
 * read the raw error body only when the HTTP status message is null.
 */
package com.telrodex.shankephone.component.fengmai.io.http;

import com.telrodex.shankephone.component.fengmai.data.po.BasePO;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.io.http.exception.NetworkConnectionException;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ResponseException;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 执行 retrofit2 的 Call 并处理响应
 *
 */
public class CallExecutor {

    private static final String TAG = CallExecutor.class.getSimpleName();

    public static <T> T execute(Call<T> call) throws Exception {
        // Runs on the caller's thread. An IOException from the transport reaches the caller
        // unchanged, because the method declares throws Exception.
        Response<T> response = call.execute();
        if (response == null) {
            LogFacade.error(TAG, "http response is null");
            throw new NetworkConnectionException();
        }
        if (response.isSuccessful()) {
            T body = response.body();
            if (body instanceof BasePO) {
            }
            // A 2xx reply with no body returns null.
            return response.body();
        } else {
            int code = response.code();
            String message = response.message();
            if (message == null) {
                // Only a null status text falls back to the error body; an empty status text is
                // used as it is. string() reads and consumes the error body stream.
                message = response.errorBody().string();
            }
            LogFacade.error(TAG, code + ":" + message);
            throw new NetworkConnectionException(code + ":" + message);
        }
    }

    public static <T> void enqueue(Call<T> call, final Callback2<T> callback) {
        call.enqueue(new Callback<T>() {

            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response == null) {
                    LogFacade.error(TAG, "http response is null");
                    callback.onError(new NetworkConnectionException());
                    return;
                }
                if (response.isSuccessful()) {
                    T body = response.body();
                    // The code is compared as a string, so an int 0 matches "0". A code of 1001
                    // instead gives ResponseException("1001", message). A null body or one that is
                    // not a BasePO fails instanceof and goes straight to onSuccess.
                    if (body instanceof BasePO && !"0".equals(String.valueOf(((BasePO)body).getCode()))) {
                        int errCode = ((BasePO)body).getCode();
                        String errMsg = ((BasePO)body).getMessage();
                        LogFacade.error(TAG, errCode + ":" + errMsg);
                        callback.onError(new ResponseException(String.valueOf(errCode), errMsg));
                    } else {
                        callback.onSuccess(body);
                    }
                } else {
                    // The try exists because reading the error body can throw IOException.
                    // Catching it still delivers exactly one onError.
                    try {
                        int code = response.code();
                        String message = response.message();
                        if (message == null) {
                            message = response.errorBody().string();
                        }
                        LogFacade.error(TAG, code + ":" + message);
                        callback.onError(new NetworkConnectionException(code + ":" + message));

                    } catch (IOException e) {
                        LogFacade.error(TAG, e.getMessage());
                        callback.onError(new NetworkConnectionException(e));
                    }
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Transport failures and cancellations both end up here, wrapped with their cause.
                LogFacade.error(TAG, t, "");
                callback.onError(new NetworkConnectionException(t));
            }

        });

    }

}
