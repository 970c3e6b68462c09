/*
 * Builds a Retrofit service of its own against the BI base URL with the gateway's shared timeouts.
 * upload turns one BIEvent into JSON, posts it on the IO scheduler and delivers the answer on the
 * main thread. Failures reach the same callback through exceptionConsumer, and the subscription
 * goes to addDisposable from GatewayClient.
 */
package com.telrodex.shankephone.component.share.manager;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.BaseHttpGateway;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.converter.ConverterFactoryProvider;
import com.telrodex.shankephone.component.share.model.BIEvent;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads BI events as JSON to the BI server (MApplication.getBIBaseUrl()); the answer is handed on
 * as it came.
 */
public class BiEventUploader extends GatewayClient {

    /**
     * The leading '/' makes Retrofit resolve the path against the host root, so any path in the
     * base URL is ignored.
     */
    interface BiService {
        @POST("/bi/uploadBiEvent")
        Observable<JsonElement> upload(@Body RequestBody body);
    }

    private final BiService service;

    public BiEventUploader(Context context) {
        super(context);
        // The BI base URL is read once, at construction; a changed URL takes effect only in a new
        // uploader.
        service = new BaseHttpGateway.Builder().baseUrl(MApplication.getInstance().getBIBaseUrl())
                .connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
                .converterFactory(ConverterFactoryProvider.create()).build().getRetrofit().create(BiService.class);
    }

    public void upload(BIEvent event, final HttpCallback<JsonElement> callback) {
        // Gson serializes the whole BIEvent object, and its field names become the JSON keys.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), new Gson().toJson(event));
        // The network call runs on the IO scheduler and the consumers run on the main thread, so
        // the callback may touch views.
        addDisposable(service.upload(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement result) throws Exception {
                        // The answer is handed over as an untyped JsonElement, and its content is
                        // not checked here.
                        callback.onSuccess(result);
                    }
                }, exceptionConsumer(callback)));
    }
}
