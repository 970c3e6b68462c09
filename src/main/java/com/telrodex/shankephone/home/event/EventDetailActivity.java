/*
 * Shows one event's page in a web view and lets the user share it. onCreate reads the Event extra,
 * prepares the title bar and share text in onMetroMapClicked, then picks a title from the
 * launching intent's action and loads the event URL. The title-bar menu opens a share board whose
 * listener records a statistic and hands the title, message and URLs to ShareManager. Activity
 * results are passed on to the share service. When the activity was launched by the advertisement
 * action, leaving it opens HomeActivity first.
 */
package com.telrodex.shankephone.home.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.view.ShankeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener {
	private static final String TAG = "EventDetailActivity";
	
	private ShankeWebView webView;
	private Event event;
	TitleBarView titleBar;
	
	private String action;
	private String pushTitle;
	private String pushMessage;
	private String shareUrl;
	private String eventName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with BizApplication here; onDestroy removes it again.
		BizApplication.getInstance().addActivity(this);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_event_detail);
        
        // Must be read before onMetroMapClicked, which decides from this event whether sharing is
        // offered.
        event = (Event) getIntent().getSerializableExtra("event");
		onMetroMapClicked();
		action = getIntent().getAction();
        // With no action the title is the event-detail string, the push action shows the app name,
        // and any other action, including the advertisement one, leaves the title empty.
        if (!TextUtils.isEmpty(action)) {
        	if(action.equals("com.telrodex.shankephone.ACTION_LAUNCH_EVENT_BY_PUSH")) {
        		titleBar.setTitle(getString(R.string.shankephone_app_name));
        	} else if (action.equals("com.telrodex.shankephone.ACTION_LAUNCH_EVENT_BY_ADVERTISEMENT")){
        		titleBar.setTitle("");
        	} else {
        		titleBar.setTitle("");
        	}
        } else {
        	titleBar.setTitle(getString(R.string.event_detail));
        }
       
        LogUtils.debug(TAG, "eventId = " + event.getEventId());
        // Nothing is loaded when the event or its URL is missing, and the web view stays blank.
        if (event != null && !TextUtils.isEmpty(event.getEventUrl())) {
			webView.loadUrl(event.getEventUrl());
		}
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume");
		// Each time the screen comes to the front, a statistic carrying the event id is recorded,
		// along with the page-count statistic.
		ShareManager.sharePcEventFull(this, "05_01", "37", event.getEventId()+"", "", "",  "",  "") ;
		ShareManager.countPcEvent(this, getString(R.string.statistic_EventActivity));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.debug(TAG, "onPause");
		ShareManager.shareFriends(this, getString(R.string.statistic_EventActivity));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug(TAG, "onDestroy");
		BizApplication.getInstance().removeActivity(this);
	}

	ShareBoardPopup.OnShareListener shareListener = new ShareBoardPopup.OnShareListener() {
        @Override
        public void onShare(int type) {
        	// Share types map to statistic codes: 1 to "01", 2 to "02", 4 to "03" and 3 to "04".
        	// Type 5 records "05" and returns before shareContent, so it never shares. Any other
        	// type records nothing but still shares.
        	if (type == 1) {
				ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "01", "", "", "", ""); 
			} else if (type == 2) {
				ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "02", "", "", "", ""); 
			} else if (type == 4) {
				ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "03", "", "", "", ""); 
			} else if (type == 3) {
				ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "04", "", "", "", ""); 
			} else if (type == 5) {
				ShareManager.sharePcEventFull(getApplicationContext(), "99_02", "37", "05", "", "", "", ""); 
				return;
			}
        	// pushTitle, pushMessage and shareUrl were filled in onMetroMapClicked; the event URL
        	// is passed alongside the share URL.
        	ShareManager.shareContent(EventDetailActivity.this, pushTitle, pushMessage, shareUrl, event.getEventUrl(), type,
					new ShareStatusListener() {

						@Override
						public void onSuccess(int shareType) {
							// onSuccess shows the loading indicator, while failure, cancel and
							// error each hide it.
							showLoading("");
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

	/**
	 * Binds the web view and title bar and fills the share fields. Sharing is offered only when
	 * the event has a name, an image URL and a page URL; otherwise the menu is hidden and the
	 * share fields stay null.
	 */
	private void onMetroMapClicked() {
		webView = (ShankeWebView) findViewById(R.id.webview);
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setOnTitleBarClickListener(this);;
		if (event == null || TextUtils.isEmpty(event.getEventName()) 
				|| TextUtils.isEmpty(event.getEventImageUrl()) || TextUtils.isEmpty(event.getEventUrl())) {
			titleBar.setMenu(false);
		} else {
			// A non-empty remark is parsed for title and message; otherwise both take the event
			// name.
			if(!TextUtils.isEmpty(event.getRemark())) {
				parseInboxPushMessage(event.getRemark());
			} else {
				pushTitle = event.getEventName();
				pushMessage = event.getEventName();
			}
			
			shareUrl = event.getShareUrl();
			ShareManager.release();
			titleBar.setMenu(true);
			titleBar.setMenuName(getString(R.string.share_title));
		}
	}

	@Override
	public void onBackClicked(View v) {
		ShareManager.sharePcEvent(this, "01_43", "37");
		// For the advertisement action HomeActivity is started before finishing, so the user lands
		// on the home screen; other launches just finish. Only this title-bar path records the
		// "01_43" statistic.
		if (!TextUtils.isEmpty(action) && action.equals("com.telrodex.shankephone.ACTION_LAUNCH_EVENT_BY_ADVERTISEMENT")) {
			onRealMapClicked();
		}
		finish();
	}
	
	@Override
	public void onMenuClicked(View v) {
		if (!ClickUtils.isFastClick()) {
			onCityClicked();
		}
	}
	
	@Override
	public void onBackPressed() {
		if (!TextUtils.isEmpty(action) && action.equals("com.telrodex.shankephone.ACTION_LAUNCH_EVENT_BY_ADVERTISEMENT")) {
			onRealMapClicked();
		}
		finish();
	}
	
	private void onRealMapClicked() {
		Intent mainIntent = new Intent(EventDetailActivity.this, HomeActivity.class);
		startActivity(mainIntent);
	}
	
	/**
	 * Records the share-menu statistic with the event id, then shows the share board at the bottom
	 * of the window with shareListener attached.
	 */
	private void onCityClicked() {
		ShareManager.sharePcEventFull(this, "99_01", "37", String.valueOf(event.getEventId()), "", "", "", "");
		ShareBoardPopup sharePopup = new ShareBoardPopup(this);
		sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		sharePopup.setOnShareListener(shareListener);
	}
	
	/**
	 * optString gives "" for a missing key; if the remark is not valid JSON, the exception is
	 * logged and pushTitle and pushMessage keep their earlier values.
	 */
	public void parseInboxPushMessage(String remark) {
		try {
			JSONObject object = new JSONObject(remark);
			pushTitle = object.optString("title");
			pushMessage = object.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.debug(TAG, "parseInboxPushMessage occur an error : " + e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every activity result is passed to the share service once ServiceLocator supplies it,
		// with the original request code, result code and data.
		ServiceLocator.getShareService(new ServiceLocator.ServiceCallback<IShareService>() {
            @Override
			public void onServiceReady(IShareService service) {
				service.onActivityResult(EventDetailActivity.this, requestCode, resultCode, data);
            }
        });
    }
}
