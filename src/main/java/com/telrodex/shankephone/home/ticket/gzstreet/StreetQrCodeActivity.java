/*
 * Shows a ride QR code for a street ticket order and keeps it current until the passenger passes a
 * gate. The activity starts from extras in the launching intent and either draws the token it was
 * given or fetches one from the gateway. Two timers then run while it is resumed: every 2.5 s a
 * time-stamped suffix is appended to the token and the image is redrawn, and every 10 minutes the
 * token is fetched again. Local broadcasts move the user to the entry/exit success screen or start
 * a payment flow for extra fares. That flow runs queryTicketOrder, then payTicketOrder, then
 * finish.
 */
package com.telrodex.shankephone.home.ticket.gzstreet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.ViewAnimator;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.ble.BroadCastData;
import com.telrodex.shankephone.ble.BleManager;
import com.telrodex.shankephone.coffee.view.timepicker.TimeFormats;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.dialog.StreetTicketTipsDialog;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.qrcode.EntryExitSuccessActivity;
import com.telrodex.shankephone.utils.ScreenUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class StreetQrCodeActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {
	private static final String TAG = "StreetQrCodeActivity";
	private static final String ENTRY_EXIT_TYPE_STREET = "street";
	private static final int DEFAULT_SIZE = 300;
	// 刷新二维码定时器
	private static final long REFRESH_QR_CODE_PERIOD = 10 * 60 * 1000;
	// 校时定时器
	private static final long SYNC_TIME_PERIOD = 2500;
	// 订单号
	private String orderId;
	
	// 二维码数据
	private String qrCodeData;
	
	/**
	 * Gate direction from the "gate_status" extra, or -1 if absent; the BLE handler maps 1 to "01"
	 * and 2 to "02", and any other value leaves the code empty, so the record is dropped.
	 */
	private int gateStatus;
	
	/**
	 * Ticket id from the "sjt_id" extra; -1 means none, and the BLE handler then ignores every
	 * packet.
	 */
	private int sjtId;
	
	private ImageView ivQrCode;
	
	private ImageView ivRefresh;
	
	private GatewayClient gatewayClient;
	
	/**
	 * Written on a thread-pool thread and read on the UI thread in the posted Runnable; each
	 * redraw replaces it.
	 */
	private Bitmap qrCodeBitmap;
	
	/**
	 * Pixel edge of the generated bitmap, read in initViews; generateQrCode passes it to the
	 * encoder, so the views must be set up before the first draw.
	 */
	private int qrCodeSize;
	
	/**
	 * Both Timer objects live for the whole activity and are cancelled only in onDestroy; onResume
	 * schedules fresh TimerTasks on them.
	 */
	private Timer refreshTimer = new Timer();
	
	private TimerTask refreshTask;
	
	private TimerTask syncTimeTask;
	
	private TicketHelper ticketHelper;
	
	private Timer syncTimer = new Timer();
	
	private String cityCode;
	
	/**
	 * Sub-order id set by an over-ride or over-time broadcast; queryTicketOrder refuses to run
	 * while it is empty.
	 */
	private String externalSubId = null;
	
	private NoticeDialog payDialog;
	
	private BleManager bleManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将布局文件设置给Activity
		setContentView(R.layout.activity_street_qr_code);
		
		if (!PreferenceUtil.getBoolean(this, "street_not_remind", false)) {
			onMetroMapClicked();
		}
		// 配置屏幕属性
		ScreenUtils.keepScreenOn(this);
		
		// 防止截屏
		ScreenUtils.preventScreenshot(this);
		
		// 注册广播接收者
		registerBroadcastReceiver();
		
		// 初始化数据
		initData();
		
		// 初始化布局
		initViews();
		
		// 加载二维码数据
		loadQrCode();
	}
	
	private void onMetroMapClicked() {
		StreetTicketTipsDialog dialog = new StreetTicketTipsDialog(this);
		dialog.show();
		
	}
	
	private void initViews() {
		qrCodeSize = getResources().getDimensionPixelSize(R.dimen.st_qr_code_size);
		
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
		titleBarView.setTitle(getString(R.string.qrcode_ticket));
		titleBarView.setOnTitleBarClickListener(this);
		
		ivQrCode = (ImageView) findViewById(R.id.iv_qrcode);
		ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		findViewById(R.id.ll_refresh).setOnClickListener(this);
		
		// Left button starts the payment lookup for the stored externalSubId; right button only
		// closes the dialog.
		payDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
		payDialog.setButtonTexts(getString(R.string.basiclib_ok), getString(R.string.qrcode_over_pay_cancel));
		payDialog.setTitleText(getString(R.string.basiclib_dialog_head));
		payDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
			@Override
			public void onLeftButtonClicked(View view) {
				queryTicketOrder();
			}

			@Override
			public void onRightButtonClicked(View view) {
				payDialog.dismiss();
			}
		});
	}
	
	private void loadQrCode() {
		// A token handed in by the caller is drawn at once with no network call; otherwise the
		// order id is used to fetch one.
		if (!TextUtils.isEmpty(qrCodeData)) {
			generateQrCode();
		} else {
			fetchQrCodeData(orderId);
		}
	}
	
	private void initData() {
		gatewayClient = new GatewayClient(this);
		ticketHelper = new TicketHelper(this);
		orderId = getIntent().getStringExtra("orderId");
		qrCodeData = getIntent().getStringExtra("qr_code_token");
		// Missing int extras fall back to -1, and missing strings fall back to null.
		gateStatus = getIntent().getIntExtra("gate_status", -1);
		sjtId = getIntent().getIntExtra("sjt_id", -1);
		cityCode = getIntent().getStringExtra("cityCode");
	}
	
	/**
	 * <p>注册广播接收者</p>
	 *
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_RIDE");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_MULTI_ENTRY");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME");
		intentFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME_RIDE");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}
	
	@Override
	protected void onResume() {
		LogUtils.debug(TAG, "onResume");
		super.onResume();
		ScreenUtils.setMaxBrightness(this);
		// Timers are started here rather than in onCreate, so they restart each time the screen
		// comes back to the foreground.
		startTimers();
	}
	
	private void queryTicketOrder() {
		// The city code comes from the application, not from the cityCode extra of this screen.
		if (TextUtils.isEmpty(externalSubId) || TextUtils.isEmpty(BizApplication.getInstance().getCityCode())) {
			LogUtils.error(TAG, "externalSubId is null or CityCode is null");
			return;
		}
		
		showLoading("");
		gatewayClient.getTicketOrderInfo(externalSubId, BizApplication.getInstance().getCityCode(), new HttpCallback() {
			@Override
			public void onSuccess(Object result) {
				handleOrderInfo((GetTicketOrderInfoRs) result);
			}
			
			private void handleOrderInfo(GetTicketOrderInfoRs rs) {
				// If the activity is already finishing, the loading indicator is left alone and no
				// payment starts.
				if (!isFinishing()) {
					hideLoading();
					payTicketOrder(rs);
				}
			}
			
			@Override
			public void onFailed(HttpResult result) {
				// A failed lookup shows the error and closes the screen.
				ExceptionManager.showHttpError(StreetQrCodeActivity.this, StreetQrCodeActivity.this, result);
				finish();
			}	
		});
	}
	
	private void payTicketOrder(final GetTicketOrderInfoRs orderInfo) {
		ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
			@Override
			public void onServiceReady(final IPayService service) {
				// The pay info from the order lookup and the application's stored token go to the
				// pay service.
				service.pay(StreetQrCodeActivity.this, 
						orderInfo.getGarnonixPayInfo(),
						BizApplication.getInstance().getGarnonixToken(),
						new PayStringCallback() {
					@Override
					public void onSuccess(String payParamString) {
						service.showPayResult(StreetQrCodeActivity.this, payParamString);
					}

					@Override
					public void onResult(String result, String message) {
						// Runs for any result value, so the ticket is reported with the literal
						// codes shown and the screen closes whatever the payment outcome.
						TicketHelper.reportTicketUsed(StreetQrCodeActivity.this, "100030", orderId, 
								BizApplication.getInstance().getCityCode(), 2, true, externalSubId);
						finish();
					}

					@Override
					public void onError(String message) {
						
					}
				});
			}
			
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancelTimers stops only the current tasks; the Timer.cancel calls after it also end both
		// timer threads, so neither timer can be scheduled again.
		if (receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		cancelTimers();
		refreshTimer.cancel();
		syncTimer.cancel();
		
		if (gatewayClient != null) {
			gatewayClient.dispose();
		}
	}
	
	private void showEntrySuccess(String snapshotUrl, String eventUrl) {
		Intent intent = new Intent(getApplicationContext(), EntryExitSuccessActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("cityCode", cityCode);
		// Entry carries gate_status 1 plus the snapshot and event URLs and the street type marker;
		// exit at 284 carries gate_status 2 and none of these.
		intent.putExtra("gate_status", 1);
		intent.putExtra("snapshot_url", snapshotUrl);
		intent.putExtra("event_url", eventUrl);
		// 标记出入站类型
		intent.putExtra("entry_exit_type", ENTRY_EXIT_TYPE_STREET);
		
		startActivity(intent);
		finish();
	}
	
	private void showExitSuccess() {
		Intent intent = new Intent(getApplicationContext(), EntryExitSuccessActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("gate_status", 2);
		
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackClicked(View v) {
		finish();
	}

	@Override
	public void onMenuClicked(View v) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_refresh: {
				// The rotation is only visual; the image changes when the new token arrives and is
				// drawn.
				startRefreshAnimation();
				
				reloadQrCode();
			}
			break;
			default:
				break;
		}		
	}
	
	private void startRefreshAnimation() {
		ViewAnimator.startRotate(ivRefresh);
	}
	
	private void reloadQrCode() {
		fetchQrCodeData(orderId);
	}
	
	/**
	 * <p>请求网络，获取二维码数据</p>
	 *
	 */
	private void fetchQrCodeData(String orderId) {
		// On success with code 0 and non-empty data the token is replaced and redrawn. Code 0 with
		// empty data shows a toast. A non-zero code in a successful response is ignored without
		// any message.
		gatewayClient.getQrCodeSjt(BizApplication.getInstance().getCityCode(), orderId, "100035", new HttpCallback() {
			@Override
			public void onSuccess(Object result) {
				handleQrCodeResult((GetQrCodeSjtRs) result);
			}

			private void handleQrCodeResult(GetQrCodeSjtRs rs) {
				if(!isFinishing()) {
					if (rs.getResult().getCode() == 0) {
						if (!TextUtils.isEmpty(rs.getQrCodeData())) {
							qrCodeData = rs.getQrCodeData();
							generateQrCode();
						} else {
							ToastUtils.showToast(getApplicationContext(), getString(R.string.qr_data_is_null));
						}
					}
				}
			}

			@Override
			public void onFailed(HttpResult result) {
				ExceptionManager.showHttpError(StreetQrCodeActivity.this, StreetQrCodeActivity.this, result);
				Result rs = ExceptionManager.extractResult(StreetQrCodeActivity.this, result);
				// The HTTP error is always shown, and a second toast follows unless the extracted
				// result code is 100.
				if (rs.getCode() != 100) {
					ToastUtils.showResultError(getApplicationContext(), rs);
				}
			}
		});
	}
	
	/**
	 * 生成二维码
	 *
	 */
	private void generateQrCode() {
		// Nothing is drawn until a token exists, so timer ticks before the first fetch completes
		// do nothing.
		if (TextUtils.isEmpty(qrCodeData)) {
			return;
		}
		BizApplication.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// 执行生成二维码
				long timeDiff = BizApplication.getInstance().getNtpTimeDiff();
				LogUtils.debug(TAG, "ntp time diff = " + timeDiff);
				
				// Corrected clock plus 5 s, in seconds, as 8 hex digits. Example: now
				// 1,700,000,000,000 ms and offset 2,000 give 1,700,000,003,000, then timeInt
				// 1,700,000,003, then "6553f103". Then a quarter of the check digits is added; if
				// buildCheckDigits returns 16 characters, the first 4 are kept. The cast to int
				// stays valid only while the seconds value fits in a signed 32-bit int.
				long expireTime = System.currentTimeMillis() - timeDiff + 5000;
				int timeInt = (int)(expireTime / 1000);
				String timeHex = ClickUtils.padLeft(Integer.toHexString(timeInt), 8, "0");
				String checkDigits = ClickUtils.buildCheckDigits(String.valueOf(timeInt));
				String subQrCode = timeHex + checkDigits.substring(0, checkDigits.length() / 4);
				
				final String fullQrCodeData = qrCodeData + subQrCode;
				
				// 二维码数据属于乘车凭证，不写入日志
				LogUtils.debug(TAG, "expireTime = " + expireTime + " int" + timeInt);
				
				try {
					// Encoding errors are logged and leave the previous image on screen.
					qrCodeBitmap = QrCodeEncoder.createQrBitmap(fullQrCodeData, qrCodeSize);
					if (qrCodeBitmap != null) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								ivQrCode.setImageBitmap(qrCodeBitmap);
							}
						});
					}
					
				} catch (Exception e) {
					LogUtils.errorWithThrowable(TAG, "show qrCode occur error : ", e);
				}
			}
		});
	}
	
	private void startTimers() {
		// 避免重复调度上一次的定时任务
		cancelTimers();
		
		refreshTask = new TimerTask() {

			@Override
			public void run() {
				// Timer callbacks run on the timer thread, so view work and network calls are
				// posted to the main handler.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						startRefreshAnimation();
						fetchQrCodeData(orderId);
					}
				});
			}
		};
		
		syncTimeTask = new TimerTask() {
			
			@Override
			public void run() {
				// The offset refresh runs on the pool because it may block. The redraw is posted
				// right away and does not wait for it.
				BizApplication.getInstance().getThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						BizApplication.getInstance().setNtpTimeDiff(ticketHelper.getNtpTimeDiff());
					}
				});
				
				handler.post(new Runnable() {

					@Override
					public void run() {
						generateQrCode();
					}
					
				});
			}
		};
		
		// First run comes one period after scheduling: the token is fetched again after 10 minutes
		// and every 10 minutes after that, and the image is redrawn every 2.5 s.
		refreshTimer.schedule(refreshTask, REFRESH_QR_CODE_PERIOD, REFRESH_QR_CODE_PERIOD);		
		syncTimer.schedule(syncTimeTask, SYNC_TIME_PERIOD, SYNC_TIME_PERIOD);
	}
	
	private void cancelTimers() {
		if (refreshTask != null) {
			refreshTask.cancel();
		}
		
		if (syncTimeTask != null) {
			syncTimeTask.cancel();
		}
	}

	private BleManager.DataListener bleDataCallback = new BleManager.DataListener() {
		@Override
		public void onDataReceived(BroadCastData originData) {
			if (null == originData) {
				return;
			}
			
			// The current ticket id is compared with both id slots in the packet; the matching
			// slot supplies the transaction code, and a packet that matches neither is ignored.
			if (sjtId != -1) {
				int sjtId1 =originData.sjtId1;
				int sjtId2 =originData.sjtId2;
				String gateStatusCode = "";
				if (gateStatus == 1) {
					gateStatusCode = "01";
				} else if (gateStatus == 2) {
					gateStatusCode = "02";
				}
				// Device number is the station code, the literal "04", then the device code.
				String finalDeviceNo = originData.stationCode + "04" + originData.deviceCode;
				// trxTime is taken from the current clock, so the parsed value at 495 differs from
				// now only by the time spent between the two calls.
				String trxTime = TimeFormats.DATE_TIME_FORMAT.format(System.currentTimeMillis());
				
				String trxCode = "";
				if(sjtId == sjtId1) {
					trxCode = originData.trxType1;
				} else if (sjtId == sjtId2) {
					trxCode =originData.trxType2;
				} else {
					LogUtils.debug(TAG, " no matched sjt");
					return;
				}
				
				if (!TextUtils.isEmpty(trxCode)
						&& !TextUtils.isEmpty(trxTime)
						&& !TextUtils.isEmpty(finalDeviceNo)
						&& !TextUtils.isEmpty(gateStatusCode)) {
					// Code "31" is sent only when that difference is at most 10 s, and a parse
					// failure stops the scan without sending. Any other non-empty code is sent at
					// once. Scanning stops before each update.
					if (trxCode.equalsIgnoreCase("31")) {
						try {
							Date date = TimeFormats.DATE_TIME_FORMAT.parse(trxTime);
							long currentTimeMillis = System.currentTimeMillis();
							long time = date.getTime();
							long timeDiff = currentTimeMillis - time;
							LogUtils.debug(TAG, "timeDiff = " + currentTimeMillis + "  " + time + " " + timeDiff);
							if (timeDiff <= 1000 * 10) { // 交易发生时间不超过10秒才认为是有效交易
								stopBle();
								gatewayClient.updateQrStatus(cityCode, finalDeviceNo, sjtId, trxCode, trxTime, gateStatusCode, 0, null);
							}
						} catch (Exception e) {
							LogUtils.errorWithThrowable(TAG, "parse date occur error : ", e);
							stopBle();
						}
					} else {
						stopBle();
						gatewayClient.updateQrStatus(cityCode, finalDeviceNo, sjtId, trxCode, trxTime, gateStatusCode, 0, null);
					}
				} else {
					LogUtils.debug(TAG, " final data is invalid");
				}
			} else {
				LogUtils.debug(TAG, "current sjtId is invalid");
			}
		}
	};
	
	private void stopBle() {
		if (bleManager !=null) {
			bleManager.stopScan();
		}
	}

	public void openHome(String action) {
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setAction(action);
		// CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity and removes the activities
		// above it. The action tells it which view to show.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.debug(TAG, "action = " + action);
			
			if(!TextUtils.isEmpty(action)) {
				if(action.equals("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS")) {
					String snapshotUrl = intent.getStringExtra("snapshot_url");
					String eventUrl = intent.getStringExtra("event_url");
					showEntrySuccess(snapshotUrl, eventUrl);
				} else if(action.equals("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS")) {
					showExitSuccess();
				} else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_RIDE")) {
					// All three extra-fare actions store the sub-order id for queryTicketOrder and
					// show the same two-button dialog with their own message and the formatted
					// amount.
					externalSubId = intent.getStringExtra("sub_orderId");
					String amount = ClickUtils.formatAmount(intent.getStringExtra("amount"));
					payDialog.showWithContent(getString(R.string.qrcode_over_ride) + amount + getString(R.string.yes_or_no_pay));
				} else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME")) {
					externalSubId = intent.getStringExtra("sub_orderId");
					String amount = ClickUtils.formatAmount(intent.getStringExtra("amount"));
					payDialog.showWithContent(getString(R.string.qrcode_over_time) + amount + getString(R.string.yes_or_no_pay));
				} else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME_RIDE")) {
					externalSubId = intent.getStringExtra("sub_orderId");
					String amount = ClickUtils.formatAmount(intent.getStringExtra("amount"));
					payDialog.showWithContent(getString(R.string.qrcode_over_time_ride) + amount + getString(R.string.yes_or_no_pay));
				} else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_MULTI_ENTRY")) {
					// A new one-button dialog is built for each multi-entry broadcast; its button
					// opens home on the QR order view, and this screen stays open.
					NoticeDialog noticeDialog = new NoticeDialog(StreetQrCodeActivity.this, NoticeDialog.TYPE_ONE_BUTTON);
					String pushMsg = intent.getStringExtra("push_msg");
					noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
						@Override
						public void onLeftButtonClicked(View view) {
							openHome("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_QR_CODE_ORDER");
						}

						@Override
						public void onRightButtonClicked(View view) {
						}
					});
					noticeDialog.showWithContent(pushMsg);
				}
			}
		}
	};
	
}
