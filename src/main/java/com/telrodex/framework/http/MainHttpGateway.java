/*
 * Holds the main Retrofit client on the app's base URL, built through BaseHttpGateway with the
 * default timeouts and the converter from ConverterFactoryProvider. It also holds the service path
 * prefixes and the JSON header constant used in Retrofit annotations such as
 * ExceptionReporter.ExceptionApi. In addition it exposes this client's cookies and a helper that
 * serializes a Request into a wrapped JSON body.
 */
package com.telrodex.framework.http;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.converter.ConverterFactoryProvider;
import com.telrodex.framework.http.model.Request;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

public class  MainHttpGateway {
	private static final String TAG = "HttpGateway";
	private static final String BASE_URL = MApplication.getInstance().getBaseUrl();
	public static final String SKPUSER_PATH = "/gateway/m1/skpuser/ci";
	/**
	 * Its second path segment is s6, so the BaseHttpGateway interceptor puts baseInfo inside the
	 * wrapper object of bodies sent under this prefix.
	 */
	public static final String CORPAY_PATH = "/gateway/s6/corpay/ci";
	public static final String SKPMANAGER_PATH = "/gateway/m9/skpmanager/ci/s6";

	public static final String M8INF_PATH = "/gateway/m8/m8inf/ci";
	public static final String M3GY_PATH = "/gateway/m3/interface/m3gyInf";
	public static final String SEARCHER_PATH = "/gateway/m7/searcher";
	public static final String JSON_CONTENT_TYPE = "Content-Type: application/json; charset=UTF-8";
	
	private BaseHttpGateway client = new BaseHttpGateway.Builder()
		.baseUrl(BASE_URL).connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
		.converterFactory(ConverterFactoryProvider.create()) 
		.build();

	/**
	 * Created on the first getInstance call and reused afterwards; the constructor ignores the
	 * Context.
	 */
	private static MainHttpGateway instance = null;

	public static MainHttpGateway getInstance(Context context) {
		if (instance == null) {
			instance = new MainHttpGateway(context);
		}

		return instance;
	}

	public MainHttpGateway(Context context) {
		
	}
	
	public Retrofit getRetrofit() {
		return client.getRetrofit();
	}
	
	/**
	 * 获取Cookies
	 */
	public List<Cookie> getCookies() {
		// Returns the cookies that the server set through this gateway's client, which are held in
		// memory only.
		return client.getCookies();
	}
	
	
	/**
	 * 请求消息封装为RequestBody
	 */
	public static RequestBody toRequestBody(Request request) {
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), BaseHttpGateway.toJson(request));
	}
}
