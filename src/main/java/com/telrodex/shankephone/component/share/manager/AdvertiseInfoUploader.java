/*
 * Builds its own Retrofit service against the advert base URL with the gateway's shared timeouts.
 * upload serializes the parameter map to JSON, posts it on the IO scheduler and delivers the
 * result on the main thread. Errors go to the same callback through exceptionConsumer, and the
 * subscription is handed to addDisposable from GatewayClient.
 */
package com.telrodex.shankephone.component.share.manager;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.BaseHttpGateway;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.converter.ConverterFactoryProvider;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Uploads the advertising statistics of this install as JSON to the advert server
 * (MApplication.getAdvertiseBaseUrl()); the answer is handed on as it came.
 */
public class AdvertiseInfoUploader extends GatewayClient {

    /**
     * The path starts with '/', so Retrofit resolves it against the host root, and any path in the
     * base URL is dropped.
     */
    interface AdvertiseService {
        @POST("/adv/uploadAdvertiseInfo")
        Observable<JsonElement> upload(@Body RequestBody body);
    }

    private final AdvertiseService service;

    public AdvertiseInfoUploader(Context context) {
        super(context);
        // The base URL is read once, here; a later change to the advert URL needs a new uploader.
        service = new BaseHttpGateway.Builder().baseUrl(MApplication.getInstance().getAdvertiseBaseUrl())
                .connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
                .converterFactory(ConverterFactoryProvider.create()).build().getRetrofit().create(AdvertiseService.class);
    }

    public void upload(Map<String, String> params, final HttpCallback<JsonElement> callback) {
        // Gson writes the map as one flat JSON object, for example {"a":"1"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), new Gson().toJson(params));
        // Requests run on the IO scheduler and results arrive on the main thread, so the callback
        // can update views directly.
        addDisposable(service.upload(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonElement>() {
                    @Override
                    public void accept(JsonElement result) throws Exception {
                        // The raw JsonElement is passed on without any check of its fields.
                        callback.onSuccess(result);
                    }
                }, exceptionConsumer(callback)));
    }
}
