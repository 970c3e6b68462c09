package com.telrodex.shankephone.component.fengmai.io.http.interceptor;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers that getExtraHeaders gives to every request.
 */
public abstract class HeaderIntercepter implements Interceptor {

    public abstract Map<String, String> getExtraHeaders();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (Map.Entry<String, String> header : getExtraHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
