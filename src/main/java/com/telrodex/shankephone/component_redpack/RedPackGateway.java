/*
 * Posts the envelope-status check to the gateway and reports the outcome through a PayCallback.
 * checkEnvelopeStatus builds a Retrofit service from the app's HTTP gateway and sends a new,
 * unfilled Request as the body. It runs the call on the io scheduler and delivers the result on
 * the main thread. The subscription is handed to the parent's addDisposable.
 */
package com.telrodex.shankephone.component_redpack;

import android.content.Context;

import com.telrodex.framework.http.MainHttpGateway;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Request;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.componentservice.common.PayCallback;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.redpack.model.CheckEnvelopeStatusRs;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The red-packet calls of the gateway. The user is the one of the session.
 */
public class RedPackGateway extends GatewayClient {

    /**
     * Retrofit interface: the path is the shared M8INF_PATH prefix plus the envelope endpoint, and
     * the body is the converted request.
     */
    interface RedPackService {
        @POST(MainHttpGateway.M8INF_PATH + "/envelope/checkEnvelopeStatus")
        Observable<CheckEnvelopeStatusRs> checkEnvelopeStatus(@Body RequestBody body);
    }

    public RedPackGateway(Context context) {
        super(context);
    }

    public void checkEnvelopeStatus(final PayCallback<CheckEnvelopeStatusRs> callback) {
        // onStart fires synchronously on the caller's thread before the request is built, so a
        // view can show progress before any result arrives.
        callback.onStart();
        // A new service proxy is created on every call rather than kept.
        RedPackService service = app.getHttpGateway().getRetrofit().create(RedPackService.class);
        addDisposable(service.checkEnvelopeStatus(toRequestBody(new Request()))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CheckEnvelopeStatusRs>() {
                    @Override
                    public void accept(CheckEnvelopeStatusRs response) throws Exception {
                        // When Result.isSuccess rejects a response, onFailed gets the server's
                        // code and message. If the response carries no Result at all, onFailed
                        // gets SERVER_FAILED with a null message.
                        if (Result.isSuccess(response)) {
                            callback.onSuccess(response);
                        } else {
                            Result result = response.getResult();
                            callback.onFailed(result != null ? result.getCode() : HttpResult.SERVER_FAILED,
                                    result != null ? result.getMessage() : null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // Any error in the stream maps to SERVER_FAILED with the throwable's
                        // message, the same code used when a response lacks a Result.
                        callback.onFailed(HttpResult.SERVER_FAILED, t.getMessage());
                    }
                }));
    }
}
