/*
 * Provides one Retrofit client for the BI base URL, configured like the other gateways with the
 * default timeouts and a Gson converter. It also has a helper that turns a BIRequest into a JSON
 * request body. Unlike BaseHttpGateway.toJson, the request is serialized as it is, without being
 * wrapped under its class name.
 */
package com.telrodex.framework.http;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.model.bi.BIRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BIHttpGateway {
	private static final String TAG = "BIHttpGateway";
	private static final String BASE_URL = MApplication.getInstance().getBIBaseUrl();
	public static final String EMPTY_PATH = "";
	
	private BaseHttpGateway client = new BaseHttpGateway.Builder()
		.baseUrl(BASE_URL).connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
		.converterFactory(GsonConverterFactory.create()) 
		.build();
	
	/**
	 * Created on the first getInstance call and reused afterwards; the constructor does not keep
	 * the Context.
	 */
	private static BIHttpGateway instance = null;
	private static Gson gson = new Gson();
	
	public static BIHttpGateway getInstance(Context context) {
		if (instance == null) {
			instance = new BIHttpGateway(context);
		}
		return instance;
	}
	
	private BIHttpGateway(Context context) {
	}
	
	public Retrofit getRetrofit() {
		return client.getRetrofit();
	}
	
	/**
	 * 请求消息封装为RequestBody
	 */
	public static RequestBody toRequestBody(BIRequest request) {
		// The media type names UTF-8, and OkHttp encodes the string with that charset.
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson(request));
	}
	
	private static String toJson(BIRequest request) {
		String jsonString = "";
		try {
			JsonElement jsonElement = gson.toJsonTree(request);

			jsonString = gson.toJson(jsonElement);
			jsonString = new String(jsonString.getBytes(),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On an encoding error the body falls back to an empty string instead of throwing.
			jsonString = "";
		}
		return jsonString;
	}
}
