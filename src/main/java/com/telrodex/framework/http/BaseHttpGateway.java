/*
 * Builds the OkHttp client and Retrofit instance behind each gateway class: the Builder collects
 * the base URL, timeouts and converter, and build() copies them into a new instance whose
 * constructor runs initClient. Each request first passes an interceptor that adds the stored login
 * token header and injects the app's baseInfo into any JSON body, then a logging interceptor whose
 * level depends on debug mode. Cookies are kept in memory per instance. The same client is also
 * handed to OkHttpUtils, and static helpers wrap a request object as {"ClassName":{...}} JSON.
 */
package com.telrodex.framework.http;

import android.text.TextUtils;
import android.util.Log;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.storage.PreferenceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.MemoryCookieStore;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class  BaseHttpGateway {
	private static final String TAG = "BaseHttpGateway";
	
	/**
	 * Values are in seconds; initClient applies them with TimeUnit.SECONDS.
	 */
	public static final int WRITE_TIMEOUT = 15;
	public static final int CONNECT_TIMEOUT = 10;
	public static final int READ_TIMEOUT = 15;
	
	
	private int writeTimeout;
	private int connectTimeout;
	private int readTimeout;
	private String baseUrl;
	
	private Converter.Factory converterFactory;
	
	private HttpLoggingInterceptor loggingInterceptor;
	
	private CookieJarImpl cookieJar;
	
	private Retrofit retrofit;
	
	private static Gson gson = new Gson();
	
	/**
	 * Empty constructor that Builder uses as a plain field holder; it does not run initClient, so
	 * its retrofit stays null.
	 */
	BaseHttpGateway() {
	}
	
	/**
	 * Copies the settings and builds the client at once, so every setting must be made before
	 * build().
	 */
	public BaseHttpGateway(BaseHttpGateway builder) {
		this.baseUrl = builder.baseUrl;
		this.connectTimeout = builder.connectTimeout;
		this.readTimeout = builder.readTimeout;
		this.writeTimeout = builder.writeTimeout;
		this.converterFactory = builder.converterFactory;
		
		initClient();
	}
	
	private void initClient() {
		// A new in-memory store per gateway, so cookies are not shared between gateways and do not
		// outlive the process.
		cookieJar = new CookieJarImpl(new MemoryCookieStore());
		
		LogUtils.debug(TAG, "INTI = " + MApplication.getInstance().isDebug());
		if (MApplication.getInstance().isDebug()) {
			loggingInterceptor = new HttpLoggingInterceptor()
					.setLevel(HttpLoggingInterceptor.Level.BODY);
		} else {
			loggingInterceptor = new HttpLoggingInterceptor()
					.setLevel(HttpLoggingInterceptor.Level.NONE);
		}
		
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		
		builder.addInterceptor(new Interceptor() {
			@Override
			public Response intercept(Chain chain) throws IOException {
				// Set when any path segment is uploadUserHeadPic, in which case the body is sent
				// unchanged.
				boolean uploadingHeadPic = false;
				//添加token到请求头
				String token = PreferenceUtil.getString(MApplication.getInstance(), "login_header_token");

				LogUtils.debug(TAG, "token === " + (TextUtils.isEmpty(token) ? "" : "******"));
				
				// Headers go onto a copy; chain.request() still returns the untouched original,
				// which is read below.
				Request.Builder builder = chain.request().newBuilder();
				if (!TextUtils.isEmpty(token)) {
					builder.addHeader("token", token);
				}
				
				Request original = chain.request();
				RequestBody originalBody = original.body();
				// Requests without a body, such as GET, go through with only the token header
				// added.
				if (originalBody != null) {
					//处理请求体
					List<String> pathSegments = original.url().pathSegments();
					String bodyString = readBodyString(originalBody);
					JsonElement baseInfoElement = gson.toJsonTree(MApplication.getInstance().getBaseInfo());
					// Matches paths with more than two segments whose second is s6, e.g.
					// CORPAY_PATH /gateway/s6/corpay/ci/... (segments gateway, s6, corpay, ...),
					// whose bodies use the {"Name":{...}} wrapper.
					if (pathSegments.size() > 2&& TextUtils.equals(pathSegments.get(1), "s6")) {
						for (String p : pathSegments) {
							if (p.equals("uploadUserHeadPic")) {
								uploadingHeadPic = true;
							}
						}
						if (!uploadingHeadPic) {
							//请求体格式为{"请求名":{...}}，在内层对象中添加baseInfo后重新封装
							String paramContent = bodyString.substring(bodyString.indexOf(":") + 1, bodyString.length() - 1);
							JsonObject jsonObject = gson.fromJson(paramContent, JsonObject.class);
							jsonObject.getAsJsonObject().add("baseInfo", baseInfoElement);
							String requestName = bodyString.substring(2, bodyString.indexOf(":") - 1);

							JsonObject allJsonObject = new JsonObject();
							allJsonObject.add(requestName, gson.toJsonTree(jsonObject));
							addJsonBody(builder, allJsonObject);
						} else {
							LogUtils.debug(TAG, "isUpdateHeader :" + true);
						}
					} else {
						// Other bodies are read as one flat JSON object and get baseInfo at the
						// top level, e.g. {"a":1} becomes {"a":1,"baseInfo":{...}}.
						JsonObject jsonObject = gson.fromJson(bodyString, JsonObject.class);
						jsonObject.add("baseInfo", baseInfoElement);
						
						addJsonBody(builder, jsonObject);
					}
				}

				return chain.proceed(builder.build());
			}
			
		});
		//添加拦截器类，可打印请求体
		builder.addInterceptor(loggingInterceptor);
	
		builder.cookieJar(cookieJar);
		
		builder.connectTimeout(connectTimeout, TimeUnit.SECONDS).readTimeout(readTimeout, TimeUnit.SECONDS).writeTimeout(writeTimeout, TimeUnit.SECONDS);
		//使用系统默认的SSL证书及主机名校验
		if (MApplication.getInstance().isDebug()) {
			builder.sslSocketFactory(createSslSocketFactory()).hostnameVerifier(new HostnameVerifier() {
				
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return OkHostnameVerifier.INSTANCE.verify(hostname, session);
				}
			});
		}
		
		OkHttpClient client = builder.build();

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.baseUrl(baseUrl).addConverterFactory(converterFactory).
				addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client);
		retrofit = retrofitBuilder.build();
		
		// Also installs this client in OkHttpUtils, so the gateway built last sets the client that
		// library uses.
		OkHttpUtils.initClient(client);
	}

	/**
	 * Serializes the object and sets it as a POST body, replacing both the original body and the
	 * method.
	 */
	private void addJsonBody(Request.Builder builder, JsonObject allJsonObject) throws UnsupportedEncodingException {
		MediaType mediaType;
		mediaType = MediaType.parse("application/json; charset=utf-8");
		String lastBody = gson.toJson(allJsonObject);
		lastBody = new String(lastBody.getBytes(), "UTF-8");
		RequestBody body = RequestBody.create(mediaType, lastBody);
		builder.post(body);
	}

	public Retrofit getRetrofit() {
		return retrofit;
	}
	
	/**
	 * 获取Cookies
	 */
	public List<Cookie> getCookies() {
		// Returns null rather than an empty list when there is no jar or store, as on the
		// Builder's holder instance.
		if (cookieJar != null && cookieJar.getCookieStore() != null) {
			return cookieJar.getCookieStore().getCookies();
		}
		return null;
	}
	
	/**
	 * 请求消息封装为RequestBody
	 */
	public static RequestBody toRequestBody(com.telrodex.framework.http.model.Request request) {
		return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), toJson(request));
	}
	
	/**
	 * 封装请求消息为JSON
	 * <p>
	 * 例如：
	 * <code>
	 * {
	 * "req_login":
	 * 	   {
	 * 		   "username":"user",
	 * 		   "password":"123456",
	 * 		   "remember":"1"
	 *     }
	 * }
	 * </code>
	 */
	public static String toJson(com.telrodex.framework.http.model.Request request) {
		String jsonString = "";
		try {
			JsonElement jsonElement = gson.toJsonTree(request);
			JsonObject jsonObject = new JsonObject();
			// Wraps the request under the runtime class's simple name, so a class named req_login
			// produces the shape shown above.
			jsonObject.add(request.getClass().getSimpleName(), jsonElement);
			jsonString = gson.toJson(jsonObject);
			LogUtils.debug(TAG, "CssReq::" + jsonString);
			jsonString = new String(jsonString.toString().getBytes(),"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			jsonString = "";
		}
		return jsonString;
	}
	
	/**
	 * A TrustManagerFactory initialised with a null KeyStore uses the system's default trusted
	 * certificates; on any exception it logs and returns null.
	 */
	private SSLSocketFactory createSslSocketFactory() {
		SSLSocketFactory sf = null;
		try {
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);

			final SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, tmf.getTrustManagers(), new SecureRandom());
			sf = sc.getSocketFactory();
			
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return sf;
	}
	
	/**
	 * Copies the body into an in-memory buffer and decodes it as UTF-8; on IOException the result
	 * is an empty string.
	 */
	private String readBodyString(RequestBody body){
		String paramString = "";
		Buffer imgBuffer = new Buffer();
		try {
			body.writeTo(imgBuffer);
			paramString = imgBuffer.readUtf8();
		} catch (IOException e) {
			LogUtils.debugWithThrowable(TAG, "getParamContent OCCUR ERROR", e);
		}
		return paramString;
	}
	
	/**
	 * Fills one holder gateway; each build() makes a new gateway from it, so two calls give two
	 * separate clients and cookie stores. Timeouts left unset stay 0, which OkHttp treats as no
	 * timeout.
	 */
	public static class Builder {
		private BaseHttpGateway gateway;
		
		public Builder() {
			gateway = new BaseHttpGateway();
		}
		
		public Builder converterFactory(Converter.Factory factory) {
			gateway.converterFactory = factory;
			return this;
		}
		
		public Builder baseUrl(String url) {
			gateway.baseUrl = url;
			return this;
		}
		
		public Builder writeTimeout(int value) {
			gateway.writeTimeout = value;
			return this;
		}
		
		public Builder connectTimeout(int value) {
			gateway.connectTimeout = value;
			return this;
		}
		
		public Builder readTimeout(int value) {
			gateway.readTimeout = value;
			return this;
		}
		
		public BaseHttpGateway build() {
			return new BaseHttpGateway(gateway);
		}
	}
}
