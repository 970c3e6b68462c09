/*
 * Builds the same client and Retrofit setup as the mall factory, but with basic rather than common
 * form parameters and with the base URL at the host root. Everything is created in the static
 * initializer on the shared client from HttpClientManager.Builder, with the interceptor chain
 * token header, form parameters, signature and logging. The interceptors listed here are used only
 * if this class's build call is the first one HttpClientManager sees.
 */
package com.telrodex.shankephone.component.fengmai.io.http;

import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import okhttp3.logging.HttpLoggingInterceptor;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.io.http.interceptor.AddSignatureInterceptor;
import com.telrodex.shankephone.component.fengmai.io.http.interceptor.BaseFormInterceptor;
import com.telrodex.shankephone.component.fengmai.io.http.interceptor.HeaderIntercepter;
import com.telrodex.shankephone.component.fengmai.io.json.gson.GsonUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 针对插件类型的接口封装
 *
 */
public class PluginApiFactory {

    private static final String TAG = "ApiFactory2";
    /**
     * Level NONE: requests pass through and nothing is logged.
     */
    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    private static Retrofit retrofit;
    private static OkHttpClient client;

    private static HeaderIntercepter basicInterceptor = new HeaderIntercepter() {
        @Override
        public Map<String, String> getExtraHeaders() {
            return Collections.EMPTY_MAP;
        }
    };
    private static BaseFormInterceptor bodyInterceptor = new BaseFormInterceptor() {
        @Override
        public Map<String, String> getExtraParams() {
            // Uses HttpParams.getBasicParams(), which sets this factory apart from the mall one.
            return HttpParams.getBasicParams();
        }
    };

    static {

        Interceptor tokenInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read on each request; no header is added when the stored token is empty or
                // missing.
                String token = PreferenceUtil.getString(MApplication.getInstance(), "login_header_token");
                LogUtils.debug(TAG, "token === " + (TextUtils.isEmpty(token) ? "empty" : "***"));
                Request.Builder req = chain.request().newBuilder();
                if (!TextUtils.isEmpty(token)) {
                    req.addHeader("token", token);
                }
                Request request = req.build();
                return chain.proceed(request);
            }
        };
        // The interceptors run per call in the order added, and build returns the process-wide
        // client.
        client = new HttpClientManager.Builder()
                .addInterceptor(tokenInterceptor)
                .addInterceptor(bodyInterceptor)
                .addInterceptor(new AddSignatureInterceptor())
                .addInterceptor(loggingInterceptor)
                .build()
                .getClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(HttpUrl.parse(MApplication.getInstance().getBaseUrl()).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .client(client)
                .build();
    }

    public static Retrofit getRetrofit() {
        return retrofit;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static <T> T createService(Class<T> service) {
        // The proxy's relative paths resolve against the host root.
        return retrofit.create(service);
    }

}
