/*
 * Fetches the server timestamp through Retrofit and reports the outcome through Callback2. It
 * calls onSuccess only for a successful HTTP response whose body carries resCode 0, and onError in
 * the other handled cases. One process-wide instance keeps the ServerTimeApi passed to the first
 * getInstance call.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import com.telrodex.shankephone.component.fengmai.io.http.HttpParams;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.io.http.exception.NetworkConnectionException;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ResponseException;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.network.api.ServerTimeApi;
import com.telrodex.shankephone.componentservice.fengmai.model.ServerTime;

import java.io.IOException;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServerTimeRemoteDataSource implements ServerTimeDataSource {

    private static final String TAG = "GarnoNixRemoteDataSource";

    private static volatile ServerTimeRemoteDataSource instance;
    private static final Object lock = new Object();
    private final ServerTimeApi api;

    private ServerTimeRemoteDataSource(ServerTimeApi api) {
        this.api = api;
    }

    public static ServerTimeRemoteDataSource getInstance(ServerTimeApi api) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServerTimeRemoteDataSource(api);
                }
            }
        }
        return instance;
    }

    @Override
    public void fetchServerTime(final Callback2<ServerTime> callback) {
        // The common parameters from HttpParams form the request's parameter map; this request
        // adds none of its own.
        Map<String, String> params = HttpParams.getBasicParams();
        Call<ServerTime> call = api.getServerTimestamp(params);
        call.enqueue(new Callback<ServerTime>() {
            @Override
            public void onResponse(Call<ServerTime> call, Response<ServerTime> response) {
                // A null Response is treated as a connection failure.
                if (response == null) {
                    callback.onError(new NetworkConnectionException());
                } else if (response.isSuccessful()) {
                    ServerTime serverTime = response.body();
                    int resCode = serverTime.getResCode();
                    String resMsg = serverTime.getResMsg();
                    // HTTP success alone is not enough: resCode must be 0. Otherwise the server's
                    // code and message become a ResponseException; for example, resCode 3 gives
                    // code "3" with resMsg as its message.
                    if (resCode == 0) {
                        callback.onSuccess(serverTime);
                    } else {
                        callback.onError(new ResponseException(String.valueOf(resCode), resMsg));
                    }
                } else {
                    try {
                        int code = response.code();
                        String message = response.message();
                        // When the status line has no message, the error body text is read
                        // instead; that read can throw IOException, which the catch below handles.
                        // Example: status 503 with message "Service Unavailable" is logged and
                        // reported as "503:Service Unavailable".
                        if (message == null) {
                            message = response.errorBody().string();
                        }
                        LogFacade.error(TAG, code + ":" + message);
                        callback.onError(new NetworkConnectionException(code + ":" + message));
                    } catch (IOException e) {
                        LogFacade.error(TAG, e.getMessage());
                        callback.onError(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerTime> call, Throwable t) {
                // Transport failures, such as no connection, arrive here and are forwarded
                // unchanged.
                callback.onError(t);
            }
        });
    }
}
