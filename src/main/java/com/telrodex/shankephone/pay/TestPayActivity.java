/*
 * Sends a payment result notification for one order to a test server. The activity reads the pay
 * info from its launching intent and builds one fixed form-encoded body for that order. Each
 * button posts that body through postPayCallback, which differs per button only in the URL path
 * kept. The outcome goes to a static PayResultCallback, which setPayCallback must register before
 * a response arrives; with none set, only the loading indicator is hidden and the screen stays
 * open.
 */
package com.telrodex.shankephone.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpManager;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 测试环境 支付回调测试
 */

public class TestPayActivity extends BaseBizActivity {

	private static final String TAG = "TestPayActivity";

	private static final String PAY_CALLBACK_URL = "http://203.0.113.10:8980/sttrade//ci/topup/garnonixCallback";
	private static final String CS_CALLBACK_URL = "http://203.0.113.73:8180/sttrade/ci/topup/garnonixCallback";

	private static final String XIAN_CALLBACK_URL = "http://203.0.113.101:8580/sttrade/ci/topup/garnonixCallback";
	private static final String ZHENGZHOU_CALLBACK_URL = "http://203.0.113.101:8680/sttrade/ci/topup/garnonixCallback";
	private static final String GUIYANG_CALLBACK_URL = "http://203.0.113.51:8180/sttrade/ci/topup/garnonixCallback";
	private static final String NANNING_CALLBACK_URL = "http://203.0.113.101:8480/sttrade/ci/topup/garnonixCallback";
	private static final String QINGDAO_CALLBACK_URL = "http://203.0.113.101:8180/sttrade/ci/topup/garnonixCallback";


	private AsyncHttpClient httpClient;
	/**
	 * Built once in onCreate and shared by every button, so repeated taps post the same body,
	 * including the dates captured at creation.
	 */
	StringBuilder params = new StringBuilder();
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Static, so it is shared by all instances and outlives any one activity.
	 */
	static PayResultCallback payCallback;
	/**
	 * Read in onSuccess to pass the order number back to payCallback.
	 */
	private GarnonixPayInfo payInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_pay);

		Logger.debug(TAG,"onCreate");

		httpClient = new AsyncHttpClient();

		Intent intent = getIntent();
		// A missing extra yields null, which the check below handles.
		final GarnonixPayInfo garnonixPayInfo = (GarnonixPayInfo)intent.getSerializableExtra("payinfo");
		payInfo = garnonixPayInfo;

		if(garnonixPayInfo != null) {
			Logger.debug(TAG,"garnonixPayInfo = " + garnonixPayInfo.toString());
		} else {
			// Without pay info there is no order to report, so the screen closes before any button
			// gets a listener, and return stops the body from being built.
			finish();
			return;
		}

		// Keys are in alphabetical order and values are not URL-encoded, so the channel name goes
		// out as raw UTF-8 text. Only amount, orderNo and the two dates vary; for an amount of 100
		// the body starts "amount=100&interfaceId=SKP001". It also ends with a trailing '&'.
		params.append("amount=")
				.append(garnonixPayInfo.getAmount())
				.append("&interfaceId=SKP001")
				.append("&orderDate=" + DATE_FORMAT.format(System.currentTimeMillis()))
				.append("&orderNo=" + garnonixPayInfo.getOrderNo())
				.append("&orderStatus=4")
				.append("&partnerNo=<PARTNER_NO>")
				.append("&password=<PASSWORD>&payAccount=<PAY_ACCOUNT>&payChannelCode=1002&payChannelName=微信支付")
				.append("&payDate=" + DATE_FORMAT.format(System.currentTimeMillis()))
				.append("&retCode=9000")
				.append("&retMsg=")
				.append("&sign=<SIGN>")
				.append("&surchargeAmount=0")
				.append("&timestamp=1494195444384")
				.append("&tradeId=W64775183712255")
				.append("&userName=testuser&");

		// Every button shows the loading indicator first; the response handlers hide it again.
		findViewById(R.id.btn_pay_cs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(CS_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(PAY_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay_xian).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(XIAN_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay_nanning).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(NANNING_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay_zhengzhou).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(ZHENGZHOU_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay_guiyang).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(GUIYANG_CALLBACK_URL,params.toString());

			}
		});

		findViewById(R.id.btn_pay_qingdao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoading("");
				postPayCallback(QINGDAO_CALLBACK_URL,params.toString());

			}
		});

	}

	/**
	 * Registration is global, so whichever caller set it last receives every later result.
	 */
	public static void setPayCallback(PayResultCallback callback) {
		payCallback = callback;
	}

	/**
	 * The URL kept is the configured base plus the path from "sttrade" on. For example,
	 * CS_CALLBACK_URL becomes base + "sttrade/ci/topup/garnonixCallback", while PAY_CALLBACK_URL
	 * keeps its double slash as "sttrade//ci/topup/...". The base string must end with a slash for
	 * the two parts to join.
	 */
	public void postPayCallback(String url, final String params) {
		// The city test servers are reached through the configured server; only their path is kept.
		url = getString(R.string.server_base_url) + url.substring(url.indexOf("/sttrade/") + 1);

		// Without a network, the loading indicator is hidden and an error is shown, but
		// payCallback is not told and the activity stays open.
		if(!HttpManager.getInstance().isNetworkAvailable(this)) {
			Logger.warn(TAG,"sendRequset:: network state is not available url = " + url);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoading();
					ErrorHandler.showNetworkError(TestPayActivity.this);
				}
			});
		}else {
			try {
				Logger.debug(TAG, "sendRequest:: URL :: " + url);
				StringEntity entity = toRequestEntity(params);
				// A final copy is needed because url was reassigned above, so the anonymous
				// handler cannot capture it directly.
				final String finalUrl = url;
				// The body is already form text, so it is sent as-is with this content type. UI
				// steps go through runOnUiThread, which runs them at once when already on the main
				// thread.
				httpClient.post(this, url, entity, "application/x-www-form-urlencoded; charset=UTF-8", new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,  byte[] responseBody, Throwable throwable) {

						Logger.warn(TAG, "sendRequest::onFailuer : url = " + finalUrl + "  HttpCode :: " + statusCode);
						if(responseBody != null)
							Logger.warn(TAG, "sendRequest::onFailuer responseBody :: " + new String(responseBody));
						if(throwable != null)
							Logger.warn(TAG,"sendRequest::onFailuer error :: " + throwable.getMessage());
						// finish() runs before payCallback.onFailure, so the callback sees the
						// activity already closing.
						if(payCallback != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									finish();
									payCallback.onFailure();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
								}
							});
						}

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,  byte[] responseBody) {

						Logger.debug(TAG, "sendRequest::onSuccess:: HttpCode :: " + statusCode);
						if (responseBody != null)
							Logger.debug(TAG, "sendRequest::onSuccess:: Response :: " + new String(responseBody));
						// payInfo is non-null here because onCreate returned before registering
						// any button when it was null.
						if (payCallback != null)
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									finish();
									payCallback.onSuccess(payInfo.getOrderNo());
								}
							});
						else
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideLoading();
								}
							});

					}



				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Reached only if the UTF-8 charset is rejected. The callback then runs on the
				// current thread, and the loading indicator stays and the activity is not
				// finished.
				if(payCallback != null) {
					payCallback.onFailure();
				}
			}
		}

	}

	/**
	 * Wraps the body as UTF-8 text; the declared exception comes from StringEntity's charset
	 * handling.
	 */
	private StringEntity toRequestEntity(String params) throws UnsupportedEncodingException {
		Logger.debug(TAG,"sendRequest::request :: " + params);
		return new StringEntity(params, "UTF-8");
	}

	/**
	 * Only this package can implement it. onSuccess receives the order number that was posted.
	 */
	interface PayResultCallback {
		/**
		 * Runs on the main thread after finish() has already been called.
		 */
		void onSuccess(String orderNo);
		/**
		 * Called on failed responses and encoding errors, but not when the network check fails.
		 */
		void onFailure();

	}


}
