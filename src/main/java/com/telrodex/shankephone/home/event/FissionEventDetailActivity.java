/*
 * Shows a fission-event web page opened through the "/other/FissionEventDetailActivity" route,
 * with the event and its URL as extras. onCreate first inflates the layout and sets up the web
 * view. It then reads the extras, schedules the page load and parses the title, message and pay
 * product id from the event's remark. The page calls clickShareBtn through the "share" JavaScript
 * bridge, which moves to the main thread, asks the pay service for a share URL and opens a WeChat
 * share popup. mainHandler carries both the delayed load and the bridge work and is cleared in
 * onDestroy.
 */
package com.telrodex.shankephone.home.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.basicview.share.WechatSharePopup;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.view.ShankeWebView;

import org.json.JSONObject;

@Route(path = "/other/FissionEventDetailActivity")
public class FissionEventDetailActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {

	private static final String TAG = "FissionEventDetailActivity"; 

	private ShankeWebView webView;
	private TitleBarView titleBar;
	private Event event;

	private String title;
	private String message;
	private String shareUrl;
	private String payProductId;
	private String eventUrl;
	
	/**
	 * Created along with the activity on the main thread, so runnables posted here run where views
	 * may be touched.
	 */
	private Handler mainHandler = new Handler();
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		LogUtils.debug(TAG, "onCreate");
		// Order matters: onRealMapClicked binds titleBar and webView, and onMetroMapClicked and
		// its delayed load both use them.
		onRealMapClicked();
		onMetroMapClicked();
	}
	
	private void onMetroMapClicked() {
		event = (Event) getIntent().getSerializableExtra("event");
		eventUrl = getIntent().getStringExtra("event_url");
			if (!TextUtils.isEmpty(eventUrl)) {
				// The load waits 500 ms; when the URL extra is missing or empty, nothing is
				// loaded.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.debug(TAG, "start-----");
						String mEventUrl;
						// "product=01" is joined with "&" when the URL already has a query and
						// with "?" otherwise, so "page?id=7" becomes "page?id=7&product=01" and
						// "page" becomes "page?product=01".
						if(eventUrl.contains("?")) {
							LogUtils.debug(TAG, " have parameter url = " + eventUrl);
							mEventUrl = eventUrl + "&product=" + "01" ;
							webView.loadUrl(mEventUrl);
						} else {
							LogUtils.debug(TAG, " no parameter url = " + eventUrl);
							mEventUrl = eventUrl + "?product=" + "01" ;
							webView.loadUrl(mEventUrl);
						}
						LogUtils.debug(TAG, "final mEventUrl = " + mEventUrl);
					}
				}, 500);
			}

			if (event != null) {
				String eventData = event.getRemark();
				try {
					JSONObject eventObject = new JSONObject(eventData);
					// getString throws on a missing key, and the keys are read in the order title,
					// message, type2. The first missing key skips the rest and setTitle: a remark
					// without "type2" keeps title and message but leaves payProductId null and the
					// title bar unchanged.
					title = eventObject.getString("title");
					message = eventObject.getString("message");
					payProductId = eventObject.getString("type2");
					titleBar.setTitle(title);
				} catch (Exception e) {
					LogUtils.debug(TAG, "parse eventData occur error");
				}
			}
	}
	
	
	private void onRealMapClicked() {
		setContentView(R.layout.activity_fission_event_detail);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		webView = (ShankeWebView) findViewById(R.id.webview);
		titleBar.setOnTitleBarClickListener(this);

		// Exposes this activity to page scripts as "share"; only methods marked
		// JavascriptInterface, here clickShareBtn, can be called from the page.
		webView.addJavascriptInterface(this, "share");
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogUtils.debug(TAG, "onPageStarted: ");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtils.debug(TAG, "shouldOverrideUrlLoading: ");
				// Returning false lets the web view load every navigated URL itself instead of
				// handing it to another app.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtils.debug(TAG, "onPageFinished: ");
			}
			
		}); 
	}

	@Override
	protected void onDestroy() {
		// Pending runnables are removed before the web view is destroyed, so neither the delayed
		// load nor a queued share reaches a destroyed view.
		mainHandler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
	}

	@Override
	public void onBackClicked(View v) {
		finish();
	}

	@Override
	public void onMenuClicked(View v) {
		
	}
	
	@JavascriptInterface
	public void clickShareBtn() {
		LogUtils.debug(TAG, "clickShareBtn");
		// Bridge calls arrive off the main thread, so the share work is posted to mainHandler.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onRightClicked();
			}
		});
	}
	
	private void onCityClicked() {
		WechatSharePopup sharePopup = new WechatSharePopup(this);
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		sharePopup.setOnShareListener(shareListener);
	}

	private void onRightClicked() {
		// Fast taps are ignored. The share URL is looked up by payProductId with an empty phone
		// number.
		if (!ClickUtils.isFastClick()) {
			// 到支付系统查询分享用的url
			ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
				@Override
				public void onServiceReady(IPayService payService) {
					payService.getShareUrl(FissionEventDetailActivity.this, payProductId, "", new HttpResultCallback<String>() {
		                    @Override
		                    public void onFinish() {
		                        showLoading("");
		                    }

		                    @Override
		                    public void onData(String data) {
		                        hideLoading();
		                        // The fetched URL is stored in shareUrl before the popup opens, so
		                        // shareListener can use it; with no event, the popup is not shown.
		                        shareUrl = data;
								if (event != null) {
									onCityClicked();
								}
		                    }
		                    @Override
		                    public void onErrorCode(int errorCode, @Nullable String errorMsg) {
		                        hideLoading();
		                    }

		                    @Override
		                    public void onResult(HttpResult result) {
		                        hideLoading();
		                    }
		                });
				}
			});
		}
	}

	WechatSharePopup.OnShareListener shareListener = new WechatSharePopup.OnShareListener() {
        @Override
        public void onShare(int type) {
        	// Passes the remark's title and message, the event's own share URL and the URL fetched
        	// from the pay service. onSuccess leaves the loading indicator as it is, while the
        	// other outcomes hide it.
        	ShareManager.shareContent(FissionEventDetailActivity.this, title, message, event.getShareUrl(), shareUrl, type,
					new ShareStatusListener() {

						@Override
						public void onSuccess(int shareType) {
						}

						@Override
						public void onFailure(int shareType) {
							hideLoading();
						}

						@Override
						public void onCancel(int shareType) {
							hideLoading();
						}

						@Override
						public void onError(int errCode) {
							hideLoading();
						}

					});
        }
    };
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is passed to the share service once ServiceLocator supplies it.
		ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
			public void onServiceReady(IShareService service) {
				service.onActivityResult(FissionEventDetailActivity.this, requestCode, resultCode, data);
            }
        });
    }
	
}
