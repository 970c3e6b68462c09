/*
 * Holds one lazily created Retrofit client for the advertising base URL. It is built through
 * BaseHttpGateway with the shared default timeouts and a Gson converter, and callers reach it
 * through getInstance and then getRetrofit.
 */
package com.telrodex.framework.http;

import android.content.Context;

import com.telrodex.framework.app.MApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AdvHttpGateway {
	private static final String TAG = "AdvHttpGateway";
	/**
	 * Read once when the class is first loaded, so MApplication must already be initialised by
	 * then.
	 */
	private static final String BASE_URL = MApplication.getInstance().getAdvertiseBaseUrl();
	public static final String WALLET_PATH = "/wallet";
	
	private BaseHttpGateway client = new BaseHttpGateway.Builder()
		.baseUrl(BASE_URL).connectTimeout(BaseHttpGateway.CONNECT_TIMEOUT).readTimeout(BaseHttpGateway.READ_TIMEOUT).writeTimeout(BaseHttpGateway.WRITE_TIMEOUT)
		.converterFactory(GsonConverterFactory.create())
		.build();
	
	private static AdvHttpGateway instance = null;
	
	public static AdvHttpGateway getInstance(Context context) {
		if (instance == null) {
			instance = new AdvHttpGateway(context);
		}
		return instance;
	}
	
	public AdvHttpGateway(Context context) {
	}
	
	public Retrofit getRetrofit() {
		return client.getRetrofit();
	}
}
