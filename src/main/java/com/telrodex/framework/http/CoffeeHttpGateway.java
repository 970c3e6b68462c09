/*
 * Provides one lazily created Retrofit client on the main base URL, with the shared default
 * timeouts and the converter from ConverterFactoryProvider. COFFEE_PATH and JSON_CONTENT_TYPE are
 * constants meant for Retrofit service annotations.
 */
package com.telrodex.framework.http;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.converter.ConverterFactoryProvider;

import retrofit2.Retrofit;

public class CoffeeHttpGateway {
	private static final String TAG = "CoffeeHttpGateway";
	private static final String BASE_URL = MApplication.getInstance().getBaseUrl();
	public static final String COFFEE_PATH = "/gateway/m6/coffe/2.0";
	public static final String JSON_CONTENT_TYPE = "Content-Type: application/json; charset=UTF-8";
	
	private BaseHttpGateway client = new BaseHttpGateway.Builder()
		.baseUrl(BASE_URL).connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
		.converterFactory(ConverterFactoryProvider.create()) 
		.build();
	
	public CoffeeHttpGateway(Context context) {
		
	}
	
	/**
	 * Set on the first getInstance call; the constructor is public, so other instances, each with
	 * its own client, can also be made.
	 */
	private static CoffeeHttpGateway instance = null;
	
	public static CoffeeHttpGateway getInstance(Context context) {
		if (instance == null) {
			instance = new CoffeeHttpGateway(context);
		}
		return instance;
	}
	
	public Retrofit getRetrofit() {
		return client.getRetrofit();
	}
}
