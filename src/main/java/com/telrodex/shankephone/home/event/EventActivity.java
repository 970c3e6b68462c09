/*
 * Shows a list of promotional events for the current city and sends each tap to a screen chosen by
 * the event's open type. onCreate sets up the title bar, list and pull-to-refresh frame, then
 * requests the list through EventGateway. Each successful response replaces the list adapter. A
 * pull-down runs the same request again. A tap either opens EventDetailActivity with the event or,
 * for open type "3", goes through login and a pay-service lookup before routing to the fission
 * detail page; the gateway lives from onCreate until onDestroy disposes it.
 */
package com.telrodex.shankephone.home.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class EventActivity extends BaseBizActivity implements AdapterView.OnItemClickListener, TitleBarView.TitleBarClickListener {
	private static final String TAG = "EventActivity";
	private ListView listView;
	private TitleBarView titleBar;
	private EventAdapter adapter;
	private boolean dragging = false;
	private PtrClassicFrameLayout refreshLayout;
	private EventGateway eventGateway;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtils.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		// Must exist before loadEvents runs, because the first load and every refresh both go
		// through this gateway.
		eventGateway = new EventGateway(this);
		onRealMapClicked();
		loadEvents();
	}
	
	/**
	 * Finds and configures the title bar, list and refresh frame; onCreate calls it before
	 * loadEvents so listView is already set when handleAdEvents assigns an adapter.
	 */
	private void onRealMapClicked() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setOnTitleBarClickListener(this);
		titleBar.setTitle(getString(R.string.event_activite));
		titleBar.setMenuBackground(getResources().getDrawable(R.drawable.more));
		
		listView = (ListView) findViewById(R.id.dslvList);
		listView.setOnItemClickListener(this);
		
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		refreshLayout.setLastUpdateTimeRelateObject(this);
		// With this set to false the frame starts refreshing when the finger is released, not the
		// moment the pull passes the header threshold.
		refreshLayout.setPullToRefresh(false);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts a refresh only when listView itself cannot scroll further up, so
				// dragging inside a scrolled list scrolls it instead.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				LogUtils.debug(TAG, "onRefresh Begin=======");
				onCityClicked();
			}

		});
		BizApplication.getInstance().configPullToRefresh(refreshLayout);
	}
	
	@Override
	public void onBackClicked(View v) {
		ShareManager.countPcEvent(this, "event_05_02_02");
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Records the same statistic as the title-bar back button, but only after
		// super.onBackPressed has begun finishing the activity.
		ShareManager.countPcEvent(this, "event_05_02_02");
	}
	
	@Override
	public void onMenuClicked(View v) {
	}
	
	/**
	 * Reports whether the list sits at its top: true when the adapter has no rows, when listView
	 * is not yet set, or when the first row is visible with its top edge at zero.
	 */
	public boolean onMetroMapClicked() {
		if (adapter != null && adapter.getCount() == 0) {
			return true;
		}
		if (listView == null) {
			return true;
		}
		if (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps inside ClickUtils' fast-click window are ignored, so a double tap cannot open two
		// screens.
		if (!ClickUtils.isFastClick()) {
			ShareManager.countPcEvent(this, "event_05_02_01");
			Event event = adapter.getEvent(position);
			LogUtils.debug(TAG, "### position = " + position);
			LogUtils.debug(TAG, "### eventId = " + event.getEventId() + "要访问的地址是 " + event.getEventUrl());
			String event_open_type = event.getOpenType();
			// Open types "0" and "1" do nothing, "3" goes through loginAndPay, and any other
			// value, including null, opens EventDetailActivity with the Event as a Serializable
			// extra.
			if (!TextUtils.equals(event_open_type, "0")
					&& !TextUtils.equals(event_open_type, "1")) {
				if (TextUtils.equals("3", event_open_type)) {
					loginAndPay(event);
				} else {
					Intent intent = new Intent(this, EventDetailActivity.class);
					intent.putExtra("event", event);
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Refresh handler: it issues a new request, then onRightClicked ends the refresh animation
	 * right away and redraws the current adapter; the rows change only later, when handleAdEvents
	 * receives the response.
	 */
	private void onCityClicked() {
		loadEvents();
		onRightClicked();
	}
	
	private void onRightClicked() {
		if (refreshLayout != null) {
			refreshLayout.refreshComplete();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadEvents() {
		String cityCode = BizApplication.getInstance().getCityCode();
		String listLabel = "5";
		eventGateway.getAdEventList(cityCode, listLabel, new HttpCallback() {
			@Override
			public void onSuccess(Object httpData) {
				handleAdEvents((GetAdEventListRs) httpData);
			}
			@Override
			public void onFailed(HttpResult result) {
				// On failure the error goes to ExceptionManager with this activity passed twice,
				// and the current list and adapter are left as they were.
				ExceptionManager.showHttpError(EventActivity.this, EventActivity.this, result);
			}
		});
    }

	public void handleAdEvents(GetAdEventListRs rs) {
		// A response that arrives after the activity has started finishing is dropped, so the
		// views of a closing screen are not touched.
		if (!isFinishing()) {
			LogUtils.debug(TAG, "onSuccess");
			hideLoading();
			// The cast assumes rs.dataList is an ArrayList of Event; each success builds a fresh
			// EventAdapter, so the list always shows the latest response in full.
			ArrayList<Event> eventList = (ArrayList<Event>) rs.dataList;
			adapter = new EventAdapter(this, eventList);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume");
		ShareManager.shareUrl(getString(R.string.statistic_EventFragment));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		LogUtils.debug(TAG, "onPause");
		ShareManager.shareUrlFriends(getString(R.string.statistic_EventFragment));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventGateway.dispose();
		LogUtils.debug(TAG, "onDestroy");
	}

	private DragSortListView.DropListener dragListener = new DragSortListView.DropListener() {
		@Override
		public void drop(int start, int end) {
			// Only clears the dragging flag; the start and end positions of the drop are not used.
			dragging = false;
		}
	};

	// 登录后查询type1对应的url，并带着url跳转到裂变活动详情页
	private void loginAndPay(final Event event) {

		// type1 is read once, before any service call, so every callback below uses the same
		// value, or "" when the remark cannot be parsed.
		final String eventType1 = parseEventType1(event);
		ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
			@Override
			public void onServiceReady(final ILoginService loginService) {
				loginService.loginWithListener(EventActivity.this, new LoginListener() {
					@Override
					public void onLogin() {
					}

					@Override
					public void onLogout() {
						// The share-URL lookup runs from the onLogout callback: the pay service is
						// asked for a URL keyed by type1 and the phone number taken from the login
						// service.
						ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
							@Override
							public void onServiceReady(IPayService payService) {
								payService.getShareUrl(EventActivity.this, eventType1,
										loginService.getPhoneNo(EventActivity.this), new HttpResultCallback<String>() {
											@Override
											public void onFinish() {
												// onFinish shows the loading indicator, and onData,
												// onErrorCode and onResult each hide it.
												showLoading("");
											}

											@Override
											public void onData(String data) {
												hideLoading();
												// On success the returned URL and the event go to
												// the route that FissionEventDetailActivity
												// registers, which reads them back as "event" and
												// "event_url".
												ARouter.getInstance()
														.build(
																"/other/FissionEventDetailActivity")
														.withSerializable("event", event).withString("event_url", data)
														.navigation();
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

					@Override
					public void onCancel() {
						// onCancel starts the login screen again, while onRegister logs the user
						// out.
						loginService.startLogin(EventActivity.this);
					}

					@Override
					public void onRegister() {
						loginService.logout();
					}

					@Override
					public void onExit() {
					}
				});
			}
		});
	}

	/**
	 * Reads "type1" from the event's remark as a JSON object, so a remark {"type1":"A2"} yields
	 * "A2". A null event, a remark that is not JSON or a missing key (getString throws) each leave
	 * "".
	 */
	private String parseEventType1(Event event) {
		String type1 = "";
		if (event != null) {
			String eventData = event.getRemark();
			try {
				JSONObject eventObject = new JSONObject(eventData);
				type1 = eventObject.getString("type1");
			} catch (Exception e) {
				LogUtils.debug(TAG, "parse eventData occur error");
			}
		}
		return type1;
	}

}
