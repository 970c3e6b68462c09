/*
 * Drives the single-journey ticket order detail screen: it fetches QR payload data for an order,
 * draws it as a bitmap, and for DCP_QR orders or city 5190 keeps the code fresh with two timers. A
 * BLE scan that starts in the constructor matches gate broadcasts against the current sjtId and
 * reports them to the server, deduplicated through a stored preference. Local broadcasts,
 * registered in onStart and dropped in onDestroy, either finish the screen into a result activity
 * or offer a top-up payment that runs through loadOrderInfo and then startPayment.
 * setPurchaseOrder must be called before any response, BLE reading or broadcast arrives, because
 * those paths dereference the order without a null check. onDestroy cancels the timers for good,
 * so the presenter cannot schedule refreshes afterwards.
 */
package com.telrodex.shankephone.order.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.ViewAnimator;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.ble.BleManager;
import com.telrodex.shankephone.ble.BroadCastData;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRs;
import com.telrodex.shankephone.gateway.model.RequestCancelOrderRs;
import com.telrodex.shankephone.gateway.model.singleticket.OpenBTOrNotRs;
import com.telrodex.shankephone.gateway.model.singleticket.QrStatusUpdateNoticeRs;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.common.STGetTicketCompleteActivity;
import com.telrodex.shankephone.home.ticket.qrcode.EntryExitSuccessActivity;
import com.telrodex.shankephone.home.ticket.zhmtr.TramsTicketTakeCarSuccessActivity;
import com.telrodex.shankephone.utils.BluetoothUtils;
import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Presenter behind OrderDetailContract.PayPresenter. It keeps one order, one view and one activity
 * for its whole life, and nearly every callback finishes or navigates away from that activity.
 */
public class SJTOrderDetailPresenter extends BaseBizPresenter implements OrderDetailContract.PayPresenter {

    private static final String TAG = "SJTOrderDetailPresenter";
    /**
     * Size argument passed to ViewAnimator.startRotate in loadQrImage. It has no part in QR bitmap
     * generation, which uses qrCodeSize.
     */
    private static final int IMAGE_SIZE = 300;
    private static final long REFRESH_INTERVAL = 60 * 1000L;    //重新获取二维码数据间隔
    private static final long QR_REFRESH_INTERVAL = 2500L;   //刷新二维码间隔
    /**
     * Sent as the entry_exit_type extra by showEntrySuccess only; the exit screen intent carries
     * no such extra.
     */
    private static final String ENTRY_EXIT_TYPE_SJT = "sjt";
    /**
     * Set only by the DCP_QR branch of a queryDiscount response. The BLE callback compares it with
     * the two ids in each gate broadcast, so until that response arrives it keeps the int default
     * of 0.
     */
    private int sjtId;
    private OrderDetailContract.OrderTicketView view;
    private Activity activity;
    private GatewayClient ticketGateway;
    private OrderGateway prefGateway;
    private Bitmap qrCodeBitmap;
    private int qrCodeSize;     //二维码尺寸
    private TicketHelper ticketHelper;
    private BleManager bleScanner;
    /**
     * Turned on when the server answers "y" in checkBluetoothOpen, and nothing here turns it off
     * again. While it is set, cancelling the Bluetooth dialog finishes the activity instead of
     * just closing the dialog.
     */
    private boolean mustOpenBluetooth = false;
    /**
     * Chooses the bt code in the BLE callback: 1 gives "01" and 2 gives "02". Any other value
     * leaves bt empty, and the reading is then dropped by the validity check.
     */
    private int bleTypeCode;
    /**
     * Dereferenced without null checks by the QR response handler, the broadcast receiver, the BLE
     * callback and the result screens, so it must be set before any of them runs.
     */
    private PurchaseOrder order;
    /**
     * Built on first use inside showBluetoothDialog and reused after that, so its listener and
     * button texts are configured only once.
     */
    private NoticeDialog bluetoothDialog;
    /**
     * Shared by the three over-time and over-ride broadcasts. Each broadcast only replaces its
     * text before showing it, so the listener set in the constructor serves all of them.
     */
    private NoticeDialog confirmDialog;
    /**
     * Filled from the sub_orderId extra of an over-time or over-ride broadcast. loadOrderInfo
     * refuses to run while it is empty.
     */
    private String subOrderId = null;
    /**
     * Holds whatever ClickUtils.fenToYuan returned for the broadcast's amount extra, and
     * startPayment passes it unchanged to openPayWays.
     */
    private String amount;
    /**
     * Runs refreshTask. Each java.util.Timer owns its own background thread, so tasks on it never
     * run on the UI thread directly.
     */
    private Timer orderTimer = new Timer();
    private Timer qrTimer = new Timer();        //二维码刷新定时器
    /**
     * Cancelled in cancelTimers along with the other two timers.
     */
    private Timer notifyTimer = new Timer();
    /**
     * The current re-fetch task. startTimers replaces it with a new task on each call.
     */
    private TimerTask refreshTask;
    /**
     * The current redraw task, replaced together with refreshTask.
     */
    private TimerTask qrRefreshTask;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter. The
     * timer tasks post through it so that queryDiscount and generateQrCode start on that thread
     * rather than on a Timer thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * The base payload from the latest QR response. generateQrCode appends a time-based suffix to
     * it on each redraw, except for city 5190.
     */
    private String qrCodeData;
    /**
     * Formats the NTP-corrected time for the BLE status report as year through seconds with no
     * separators, using the device's default locale.
     */
    private static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    /**
     * Sets up gateways, dialogs and scanning in one go. The bleCallback and actionReceiver field
     * initializers run before this body, so bleCallback is already non-null when it is handed to
     * BleManager below.
     */
    public SJTOrderDetailPresenter(Activity activity, OrderDetailContract.OrderTicketView view) {
        super(activity, view);
        this.view = view;
        this.activity = activity;
        ticketGateway = new GatewayClient(this.activity);
        prefGateway = new OrderGateway(this.activity);
        // Converted to pixels from a dimension resource. Both QR drawing paths use this value, so
        // the bitmap matches the view's reserved height.
        qrCodeSize = this.activity.getResources().getDimensionPixelSize(R.dimen.order_sjt_detail_order_qr_code_height);

        ticketHelper = new TicketHelper(this.activity);
        // Scanning starts as soon as the presenter exists, for every order category. Only the
        // sjtId check inside bleCallback ties a reading to this order.
        bleScanner = new BleManager(activity, bleCallback);
        bleScanner.startScan();
        bleScanner.setGateInfo(sjtId, bleTypeCode);

        // The left button (OK) runs loadOrderInfo to start the top-up payment, and the right
        // button only dismisses the dialog.
        confirmDialog = new NoticeDialog(this.activity, NoticeDialog.TYPE_TWO_BUTTON);
        confirmDialog.setButtonTexts(this.activity.getString(R.string.basiclib_ok),
                this.activity.getString(R.string.qrcode_over_pay_cancel));
        confirmDialog.setTitleText(this.activity.getString(R.string.basiclib_dialog_head));
        confirmDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {

            @Override
            public void onLeftButtonClicked(View v) {
                loadOrderInfo();
            }

            @Override
            public void onRightButtonClicked(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        // Unregistering before registering means that a second onStart with no onDestroy in
        // between still leaves one registration, not two. Removing a receiver that
        // LocalBroadcastManager does not hold has no effect.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);
        registerActionReceiver();
    }


    @Override
    public void onResume() {
    }

    public void setPurchaseOrder(PurchaseOrder order) {
        this.order = order;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Once destroyed, the activity should no longer start result screens, so the receiver is
        // removed before anything else.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(actionReceiver);

        // Timers and BLE scanning are stopped here for every order.
        cancelTimers();
        stopBle();
        // Also cancels the task pair held in the fields. After cancelTimers this leaves nothing
        // scheduled.
        cancelRefreshTasks();
    }

    /**
     * First step of a top-up payment. It fetches the sub-order named by the last over-time or
     * over-ride broadcast and hands the response to startPayment.
     */
    private void loadOrderInfo() {
        // Both values are needed by the request. Without an over-time or over-ride broadcast
        // first, subOrderId is still null and the method only logs.
        if (TextUtils.isEmpty(subOrderId) || TextUtils.isEmpty(order.getCityCode())) {
            LogUtils.error(TAG, "externalSubId is null or CityCode is null");
            return;
        }
        showLoadingMessage("");
        ticketGateway.getTicketOrderInfo(subOrderId, order.getCityCode(), new HttpCallback<GetTicketOrderInfoRs>() {
            @Override
            public void onSuccess(GetTicketOrderInfoRs response) {
                // A response that arrives while the activity is closing is ignored, so no payment
                // UI opens over a finishing screen.
                if (!activity.isFinishing()) {
                    hideLoading();
                    startPayment(response);
                }
            }

            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(activity, view, error);
                // On failure the error is shown and the screen closes; a new attempt has to come
                // from another broadcast.
                activity.finish();
            }
        });
    }


    /**
     * Opens the pay service's payment options for the fetched sub-order. The arguments are the
     * order number and partnerNo from its GarnonixPayInfo, the amount saved from the broadcast,
     * the literal "1001" and the city code. Payment starts only when the innermost getPayService
     * callback fires.
     */
    private void startPayment(final GetTicketOrderInfoRs response) {

        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService payService) {
                ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                    @Override
                    public void onServiceReady(IPayService payService) {
                        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                            @Override
                            public void onServiceReady(final IPayService currentPayService) {
                                LogUtils.debug("SJTOrderDetailPresenter", "response.getGarnonixPayInfo().getOrderNo():" + response.getGarnonixPayInfo().getOrderNo());
                                currentPayService.openPayWays(activity,response.getGarnonixPayInfo().getOrderNo() , response.getGarnonixPayInfo().partnerNo, amount, "1001", response.getPurchaseOrder().getCityCode(), new PayStringCallback() {
                                    @Override
                                    public void onResult(String paySuccess, String orderNum) {
                                        LogUtils.debug("SJTOrderDetailPresenter", "PaySuccess=" + paySuccess + " orderNum = " + orderNum);
                                        hideLoading();
                                        activity.finish();
                                        // Uses the presenter's own order, not the purchase order
                                        // inside the response.
                                        ActivityNavigator.navigateToSjtOrderDetail(order.getOrderNo(), order.getCityCode());
                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                        // Hands the raw result string to the pay service to show
                                        // its own result screen. This screen stays open.
                                        hideLoading();
                                        currentPayService.showPayResult(activity,data);
                                    }


                                    @Override
                                    public void onError(String error) {
                                        hideLoading();
                                        ToastUtils.showToast(error);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Despite its name, this looks up stores near a station rather than a ticket order. It takes
     * the station's first known coordinates, queries the stores service with them, and passes the
     * list, or null on any failure, to view.showBaoPinStores.
     */
    @Override
    public void queryTicketOrder(final String cityCode, final String stationCode, final String stationName) {
        double longitude = 0.0;
        double latitude = 0.0;

        LogUtils.debug(TAG, "getBaoPinByStationName-----------" + stationName + "cityCOde:" + cityCode);
        // With an empty station name the view gets no callback at all, unlike the null-coordinates
        // case below.
        if (TextUtils.isEmpty(stationName))
            return;
        else if (TicketHelper.getStationLatLongs(stationName, cityCode) == null) {
            view.showBaoPinStores(null);
            LogUtils.debug(TAG, "is null");
        } else {
            // Copies the station's coordinate list. If the list is empty, both coordinates stay
            // 0.0 and are still sent as the strings "0.0".
            List<CssLatLong> strLatLong = new ArrayList(TicketHelper.getStationLatLongs(stationName, cityCode));
            if (strLatLong != null && strLatLong.size() > 0) {
                latitude = strLatLong.get(0).latitude;
                longitude = strLatLong.get(0).longitude;

                LogUtils.debug(TAG, "my latitude:" + MApplication.getInstance().getLatitude());
                LogUtils.debug(TAG, "my longitude:" + MApplication.getInstance().getLongitude());
                LogUtils.debug(TAG, "end station latitude:" + latitude);
                LogUtils.debug(TAG, "end station longitude:" + longitude);
            }


            // latitude and longitude are reassigned above, so the anonymous callback cannot
            // capture them. These final copies carry their values into it.
            final double finalLongitude = longitude;
            final double finalLatitude = latitude;
            ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
                @Override
                public void onServiceReady(IFengMaiService fengMaiService) {
                    fengMaiService.queryStoresListByFilter(activity, cityCode,
                            String.valueOf(finalLongitude),
                            String.valueOf(finalLatitude),
                            stationCode,
                            stationName,
                            ServiceLocator.getLoginService().getToken(activity),
                            new BaoPinStoresListCallback() {

                                @Override
                                public void onSuccess(List<BaoPinStores> baoPinStores) {
                                    LogUtils.debug(TAG, "GetAroundBaoPinList success:" + baoPinStores.size());
                                    view.showBaoPinStores(baoPinStores);
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                    // Any failure clears the list on the view, the same as having
                                    // no coordinates for the station.
                                    view.showBaoPinStores(null);
                                }
                            });
                }
            });
        }
    }


    /**
     * Despite its name, this fetches QR code data for the order and draws it. The category picks
     * the service id: DCP gives "100008", DCP_QR "100030", EMP_TICKET "100036" and ZH_RAIL
     * "100032". Any other category sends a null service id.
     */
    @Override
    public void queryDiscount(final String cityCode, String orderNo, String categoryCode) {

        String serviceId = null;
        if (TextUtils.equals(categoryCode, "DCP")){
            serviceId = "100008";
        }
        else if (TextUtils.equals(categoryCode, "DCP_QR")){
            serviceId = "100030";
        }
        else if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            serviceId = "100036";
        }
        else if (TextUtils.equals(categoryCode, "ZH_RAIL")) {
            serviceId = "100032";
        }

        ticketGateway.getQrCodeSjt(cityCode, orderNo, serviceId, new HttpCallback<GetQrCodeSjtRs>() {
            @Override
            public void onSuccess(final GetQrCodeSjtRs response) {
                // The branch follows the stored order's category, not the categoryCode argument.
                // Timer-driven calls pass the order's own values, so the two agree there.
                if (order.getCategoryCode().equals("DCP_QR")) {
                    sjtId = response.getSjtId();
                    qrCodeData = response.getQrCodeData();
                    // This branch runs again on every 60-second re-fetch, so the Bluetooth check,
                    // with its loading indicator and possible dialog, repeats each time.
                    checkBluetoothOpen();
                    generateQrCode();
                    // Restarting here replaces the running task pair, which is what keeps the
                    // timers going after each re-fetch.
                    startTimers();
                } else if (order.getCityCode().equals("5190")) {
                    qrCodeData = response.getQrCodeData();
                    generateQrCode();
                    startTimers();
                } else {

                    // Other orders get a one-off static code drawn on a new thread from the raw
                    // payload, with no time suffix and no timers.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Empty payload data shows nothing and reports no error.
                                if (!TextUtils.isEmpty(response.getQrCodeData())) {
                                    qrCodeBitmap = QrCodeEncoder.createQrBitmap(response.getQrCodeData(), qrCodeSize);
                                    if (qrCodeBitmap != null) {
                                        view.showQrCode(qrCodeBitmap, response.getQrCodeData());
                                    }
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onFailed(HttpResult error) {
                ExceptionManager.showHttpError(activity, view, error);
            }
        });
    }

    /**
     * Despite its name, this fetches preferential information by order number and hands
     * response.result to view.showDiscount. Errors arrive as a code and a message rather than an
     * HttpResult.
     */
    @Override
    public void queryOrderStatus(final String cityCode, String orderNo) {

        prefGateway.getPrefByOrderNo(orderNo, cityCode, new ErrorCallback<GetPrefByOrderNoRs>() {
            @Override
            public void onSuccess(GetPrefByOrderNoRs response) {
                view.showDiscount(response.result);
            }

            @Override
            public void onError(String code, String message) {
                ExceptionManager.showErrorMessage(activity, view, code, message);
            }
        });
    }


    /**
     * Dispatches on the action string. The ticket-issued, entry, exit and verify branches open a
     * result screen and finish this one, the over-time and over-ride branches offer a top-up
     * payment, and multi-entry shows a notice.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                // Issued ticket: the completion screen gets the order's id, category and city plus
                // the snapshot and event URLs from the broadcast.
                if (action.equals("com.telrodex.shankephone.ACTION_GET_TICKET_SUCCESS")) {
                    String snapshotUrl = intent.getStringExtra("snapshot_url");
                    String eventUrl = intent.getStringExtra("event_url");
                    Intent completeIntent = new Intent(activity, STGetTicketCompleteActivity.class);
                    completeIntent.putExtra("orderId", order.getOrderNo());
                    completeIntent.putExtra("categorycode", order.getCategoryCode());
                    completeIntent.putExtra("cityCode", order.getCityCode());
                    completeIntent.putExtra("snapshot_url", snapshotUrl);
                    completeIntent.putExtra("event_url", eventUrl);
                    LogUtils.debug(TAG, "cityCode = " + order.getCityCode());
                    activity.startActivity(completeIntent);
                    activity.finish();
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS")) {
                    String snapshotUrl = intent.getStringExtra("snapshot_url");
                    String eventUrl = intent.getStringExtra("event_url");
                    // Scanning stops before leaving, so a gate reading in the meantime cannot send
                    // another status report.
                    stopBle();
                    showEntrySuccess(snapshotUrl, eventUrl);
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS")) {
                    stopBle();
                    showExitSuccess();
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME")) {
                    // Saves the sub-order id and amount for loadOrderInfo and startPayment. The
                    // dialog reads prefix + amount + suffix, and payment starts only when the user
                    // presses OK.
                    subOrderId = intent.getStringExtra("sub_orderId");
                    String total = intent.getStringExtra("amount");
                    String money = ClickUtils.fenToYuan(total);
                    confirmDialog.showWithContent(activity.getString(R.string.qrcode_over_time) + money + activity.getString(R.string.yes_or_no_pay));
                    amount = money;

                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_RIDE")) {
                    // Same handling as over-time, with the over-ride message. The order of the
                    // amount and dialog lines does not matter because payment waits for a click.
                    subOrderId = intent.getStringExtra("sub_orderId");
                    String total = intent.getStringExtra("amount");
                    String money = ClickUtils.fenToYuan(total);
                    amount = money;
                    confirmDialog.showWithContent(activity.getString(R.string.qrcode_over_ride) + money + activity.getString(R.string.yes_or_no_pay));
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME_RIDE")) {
                    // Same handling as over-time, with the combined over-time and over-ride
                    // message.
                    subOrderId = intent.getStringExtra("sub_orderId");
                    String total = intent.getStringExtra("amount");

                    String money = ClickUtils.fenToYuan(total);
                    amount = money;
                    confirmDialog.showWithContent(activity.getString(R.string.qrcode_over_time_ride) + money + activity.getString(R.string.yes_or_no_pay));
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_MULTI_ENTRY")) {

                    // A new one-button dialog is built for each broadcast. Its button sends the
                    // user back home with the action that switches to the QR order fragment.
                    NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
                    String pushMsg = intent.getStringExtra("push_msg");
                    dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClicked(View v) {
                            switchHome("com.telrodex.shankephone.ACTION_SWITCH_FRAGMENT_QR_CODE_ORDER");
                        }

                        @Override
                        public void onRightButtonClicked(View v) {
                        }
                    });
                    dialog.showWithContent(pushMsg);

                } else if (action.equals("com.telrodex.shankephone.TICKET_VERIFY_RESUL")) {
                    // Verify result opens TramsTicketTakeCarSuccessActivity with the order id and
                    // city. The city logged on the next line comes from the application, not from
                    // the order.
                    Intent completeIntent = new Intent(activity, TramsTicketTakeCarSuccessActivity.class);
                    LogUtils.debug(TAG,
                        "MApplication.getInstance().getCityCode():"+MApplication.getInstance().getCityCode());
                    completeIntent.putExtra("orderId",order.getOrderNo());
                    completeIntent.putExtra("cityCode",order.getCityCode());
                    activity.startActivity(completeIntent);
                    activity.finish();
                }

            }
        }
    };


    /**
     * Called by BleManager for each gate broadcast. A reading passes three checks: its id matches
     * sjtId, the transaction type and report fields are non-empty, and for valid status codes this
     * sjtId has not been reported before. It then stops scanning and reports the gate status to
     * the server.
     */
    private BleManager.DataListener bleCallback = new BleManager.DataListener() {
        @Override
        public void onDataReceived(final BroadCastData data) {
            if (data == null) {
                return;
            }
            if (sjtId != -1) {
                int sjtId1 = data.sjtId1;
                int sjtId2 = data.sjtId2;
                String bt = "";
                if (bleTypeCode == 1) {
                    bt = "01";
                } else if (bleTypeCode == 2) {
                    bt = "02";
                }
                // Joins the station code, the literal "04" and the device code into one string.
                String deviceInfo = data.stationCode + "04" + data.deviceCode;
                // Corrects the device clock by the stored NTP difference. With a difference of
                // 2000 ms, the reported time is 2 seconds earlier than the device clock.
                String timeStamp = TIMESTAMP_FORMAT.format(System.currentTimeMillis() - BizApplication.getInstance().getNtpTimeDiff());
                String trxType;
                // A broadcast carries two id and transaction-type pairs. If both ids equal sjtId,
                // the first pair wins.
                if (sjtId == sjtId1) {
                    trxType = data.trxType1;
                } else if (sjtId == sjtId2) {
                    trxType = data.trxType2;
                } else {
                    LogUtils.debug(TAG, " no matched sjt");
                    return;
                }
                // trxType is also checked here for emptiness, which keeps the @NonNull argument of
                // isSjtCodeValid from being null.
                if (TextUtils.isEmpty(trxType) || TextUtils.isEmpty(timeStamp) ||
                        TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(bt)) {
                    LogUtils.debug(TAG, " final data is invalid");
                    return;
                }
                if (isSjtCodeValid(trxType)) {
                    try {
                        // This preference outlives the screen, so each sjtId with a valid status
                        // is reported at most once, even across app restarts.
                        int lastSjtId = PreferenceUtil.getInt(activity, "bluetooth_last_notify_sjtid");
                        LogUtils.debug(TAG, "last ble notify sjtId = " + lastSjtId);
                        if (sjtId != lastSjtId) {
                            // Scanning stops before the request, so readings that arrive while it
                            // is in flight trigger no second report.
                            stopBle();
                            ticketGateway.updateQrStatus(order.getCityCode(), deviceInfo, sjtId,
                                    trxType, timeStamp, bt, 0, new HttpCallback<QrStatusUpdateNoticeRs>() {
                                        @Override
                                        public void onSuccess(QrStatusUpdateNoticeRs o) {
                                            handleStatusUpdate(o);
                                        }

                                        public void handleStatusUpdate(QrStatusUpdateNoticeRs o) {
                                            if (!activity.isFinishing()) {
                                                // Stored only on success and only while the activity
                                                // is still open. After a failed request the same
                                                // sjtId can be reported again once scanning
                                                // restarts.
                                                PreferenceUtil.putInt(activity, "bluetooth_last_notify_sjtid", sjtId);
                                            }
                                        }

                                        @Override
                                        public void onFailed(HttpResult error) {
                                            ExceptionManager.showHttpError(activity, view, error);
                                        }
                                    });
                        } else {
                            LogUtils.debug(TAG, "current sjtId has notify server");
                        }
                    } catch (Exception e) {
                        LogUtils.debugWithThrowable(TAG, "parse date occur error : ", e);
                        stopBle();
                    }
                } else {
                    // Status codes outside the valid set are still reported, but with no callback
                    // and no deduplication, so the outcome is ignored.
                    stopBle();
                    ticketGateway.updateQrStatus(order.getCityCode(), deviceInfo, sjtId,
                            trxType, timeStamp, bt, 0, null);
                }

            } else {
                LogUtils.debug(TAG, "current sjtId is invalid");
            }


        }
    };

    private void registerActionReceiver() {

        // Only in-process broadcasts sent through LocalBroadcastManager reach this receiver.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.telrodex.shankephone.ACTION_GET_TICKET_SUCCESS");//出票成功广播
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS");//闸机入站成功
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS");//闸机出站成功
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME");//闸机超时
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_RIDE");//闸机超程
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_OVER_TIME_RIDE");//闸机超程超时
        intent.addAction("com.telrodex.shankephone.ACTION_QRCODE_MULTI_ENTRY");//多次入闸
        // Must match, character for character, the string tested in the receiver's last branch.
        intent.addAction("com.telrodex.shankephone.TICKET_VERIFY_RESUL");
        LocalBroadcastManager.getInstance(activity).registerReceiver(actionReceiver, intent);
    }

    /**
     * Exit result: gate_status 2 with the order id and city, but with no snapshot URL, event URL
     * or entry type.
     */
    private void showExitSuccess() {
        Intent intent = new Intent(activity, EntryExitSuccessActivity.class);
        intent.putExtra("orderId", order.getOrderNo());
        intent.putExtra("cityCode", order.getCityCode());
        intent.putExtra("gate_status", 2);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Entry result: gate_status 1, together with the broadcast's snapshot and event URLs.
     */
    private void showEntrySuccess(String snapshotUrl, String eventUrl) {
        Intent intent = new Intent(activity, EntryExitSuccessActivity.class);
        intent.putExtra("orderId", order.getOrderNo());
        intent.putExtra("cityCode", order.getCityCode());
        intent.putExtra("gate_status", 1);
        intent.putExtra("snapshot_url", snapshotUrl);
        intent.putExtra("event_url", eventUrl);
        intent.putExtra("entry_exit_type", ENTRY_EXIT_TYPE_SJT);//标记入闸类型为sjt
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Public and called from several paths, so stopScan may run more than once in a row. The null
     * check only matters before the constructor has assigned the scanner.
     */
    public void stopBle() {
        if (bleScanner != null) {
            bleScanner.stopScan();
        }
    }

    /**
     * 票卡状态码:30，31，32视为有效
     */
    private boolean isSjtCodeValid(@NonNull String qrCodeStatus) {
        return qrCodeStatus.equals("30") || qrCodeStatus.equals("31") || qrCodeStatus.equals("32");
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task has the activities above
     * it removed and receives the action through onNewIntent instead of being recreated.
     */
    public void switchHome(String action) {

        Intent intent = new Intent(activity, HomeActivity.class);
        intent.setAction(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Bluetooth Low Energy APIs start at API 18, so older devices skip the check entirely and show
     * no loading indicator. Otherwise it asks the server, using the fixed service id "100030",
     * whether Bluetooth is mandatory, and chooses the dialog text from the answer.
     */
    private void checkBluetoothOpen() {
        if (android.os.Build.VERSION.SDK_INT >= 18) {
            showLoadingMessage("");
            ticketGateway.getOpenBTOrNot(order.getCityCode(), "100030", new HttpCallback<OpenBTOrNotRs>() {
                @Override
                public void onSuccess(OpenBTOrNotRs response) {
                    handleOpenBtResult(response);
                }

                public void handleOpenBtResult(OpenBTOrNotRs result) {
                    if (!activity.isFinishing()) {
                        hideLoading();
                        //y: 必须开启蓝牙
                        if ("y".equalsIgnoreCase(result.ifOpenResult)) {
                            mustOpenBluetooth = true;
                            showBluetoothDialog(activity.getString(R.string.st_must_open_bluetooth));
                        } else {
                            showBluetoothDialog(activity.getString(R.string.post_pay_please_open_bluetooth));
                        }
                    }
                }

                @Override
                public void onFailed(HttpResult error) {
                    ExceptionManager.showHttpError(activity, view, error);
                }
            });

        }
    }

    private void showBluetoothDialog(String message) {
        // The dialog appears only while Bluetooth is off. Otherwise, or below API 18, the message
        // is dropped and only the SDK version is logged.
        if (!BluetoothUtils.isBluetoothOn() && android.os.Build.VERSION.SDK_INT >= 18) {
            if (bluetoothDialog == null) {
                bluetoothDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                bluetoothDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View v) {
                        // Asks the system to turn Bluetooth on. The dialog is left showing behind
                        // that request.
                        BluetoothUtils.requestEnable(activity);
                    }

                    @Override
                    public void onRightButtonClicked(View v) {
                        if (mustOpenBluetooth) {
                            activity.finish();
                        }
                    }
                });
                bluetoothDialog.setButtonTexts(activity.getString(R.string.post_pay_open), activity.getString(R.string.basiclib_cancel));
            }
            bluetoothDialog.showWithContent(message);
        } else {
            LogUtils.debug(TAG, "SDK VERSION = " + Build.VERSION.SDK_INT);
        }

    }

    /**
     * Draws the current code on the thread pool. The suffix is built from the NTP-corrected time
     * plus 5 seconds, in whole seconds, as 8 hex digits followed by the first quarter of
     * ClickUtils.hashText of that number. Example: a corrected time of 255000 ms plus 5000 gives
     * 260 seconds, which is hex "104" padded to "00000104"; a 40-character hash would add its
     * first 10 characters.
     */
    private void generateQrCode() {
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                long timeDiff = BizApplication.getInstance().getNtpTimeDiff();
                long currentTime = System.currentTimeMillis();

                int timeToHex = (int) ((currentTime - timeDiff + 5 * 1000) / 1000);
                String hexTimeText = ClickUtils.padLeft(Integer.toHexString(timeToHex), 8, "0");
                String cryptoText = ClickUtils.hashText(String.valueOf(timeToHex));
                int codeIndex = cryptoText.length() / 4;
                String codeHex = cryptoText.substring(0, codeIndex);
                String qrCodeContent = hexTimeText + codeHex;
                String qrStr;
                // City 5190 shows the server payload unchanged, so the redraw ticks repeat the
                // same image until the next re-fetch replaces qrCodeData.
                if ("5190".equals(order.getCityCode())) {
                    qrStr = qrCodeData;
                } else {
                    qrStr = qrCodeData + qrCodeContent;
                }
                try {
                    // The catch covers WriterException as well as anything else thrown while
                    // encoding or showing. A failed tick leaves the previous image on screen.
                    qrCodeBitmap = QrCodeEncoder.createQrBitmap(qrStr, qrCodeSize);
                    view.showQrCode(qrCodeBitmap, qrStr);
                } catch (Exception e) {
                    LogUtils.debugWithThrowable(TAG, "show qrCode occur error : ", e);
                }
            }
        });
    }

    private void startTimers() {
        // A TimerTask cannot be scheduled a second time, so each call cancels the old pair and
        // creates new task objects instead of reusing them.
        cancelRefreshTasks();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts the work. queryDiscount then runs on the handler's
                // thread and starts its request from there.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        queryDiscount(order.getCityCode(), order.getOrderNo(), order.getCategoryCode()); //动态刷新QRCode
                    }
                });

            }
        };

        qrRefreshTask = new TimerTask() {
            @Override
            public void run() {
                // The NTP lookup runs on the pool while the redraw is posted separately, so the
                // code drawn in the same tick may still use the previous time difference.
                BizApplication.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        BizApplication.getInstance().setNtpTimeDiff(TicketHelper.getNtpTimeDiff());
                    }
                });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        generateQrCode();

                    }
                });
            }
        };
        // Both timers wait one full period before the first run. Data is re-fetched at 60 s and
        // every 60 s after; the code is redrawn at 2.5 s and every 2.5 s after. Each successful
        // re-fetch in the DCP_QR or 5190 branch calls startTimers again. The previous task pair
        // is cancelled first and the task fields are replaced.
        try {
            orderTimer.schedule(refreshTask, REFRESH_INTERVAL, REFRESH_INTERVAL);
            qrTimer.schedule(qrRefreshTask, QR_REFRESH_INTERVAL, QR_REFRESH_INTERVAL);
        } catch (IllegalStateException e) {
            LogUtils.debugWithThrowable(TAG, "timers already cancelled : ", e);
        }
    }

    public void loadQrImage(ImageView bgImage) {
        // Starts ViewAnimator's rotation on the given image view using IMAGE_SIZE; no QR content
        // is involved.
        ViewAnimator.startRotate(bgImage, IMAGE_SIZE);
    }

    /**
     * Timer.cancel is final. Afterwards schedule throws IllegalStateException, so startTimers
     * schedules nothing again on this presenter. This call stops every task ever scheduled on these
     * timers, whereas cancelRefreshTasks reaches only the pair currently held in the fields.
     */
    public void cancelTimers() {
        if (orderTimer != null) {
            orderTimer.cancel();
        }
        if (notifyTimer != null) {
            notifyTimer.cancel();
        }
        if (qrTimer != null) {
            qrTimer.cancel();
        }
    }

    /**
     * The task fields stay null until the first startTimers, hence the checks. Unlike
     * cancelTimers, this leaves the timers themselves usable for new tasks.
     */
    public void cancelRefreshTasks() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (qrRefreshTask != null) {
            qrRefreshTask.cancel();
        }
    }

    /**
     * Reloads the order and passes it to view.showTicketOrderInfo. The loading indicator is hidden
     * only if the view is still attached, and failures go through the base class handleHttpError.
     */
    public void refreshOrderInfo(String orderNo, String cityCode) {
        showLoadingMessage("");
        ticketGateway.getTicketOrderInfo(orderNo, cityCode, new HttpCallback<GetTicketOrderInfoRs>() {
            @Override
            public void onSuccess(GetTicketOrderInfoRs o) {
                handleOrderInfo(o);
            }

            public void handleOrderInfo(GetTicketOrderInfoRs o) {
                if (isViewAttached()) {
                    hideLoading();
                    view.showTicketOrderInfo(o);
                }
            }

            @Override
            public void onFailed(HttpResult error) {
                handleHttpError(activity, view, error);
            }
        });
    }

    /**
     * Sends the cancel request. On success it only hides the loading indicator while the view is
     * attached; nothing on the view changes and the screen stays open.
     */
    public void cancelOrder(String orderNo, String cityCode) {
        showLoadingMessage("");
        ticketGateway.requestCancelOrder(orderNo, cityCode, new HttpCallback<RequestCancelOrderRs>() {
            @Override
            public void onSuccess(RequestCancelOrderRs o) {
                handleCancelResult(o);
            }

            public void handleCancelResult(RequestCancelOrderRs o) {
                if (isViewAttached()) {
                    hideLoading();
                }
            }

            @Override
            public void onFailed(HttpResult error) {
                handleHttpError(activity, view, error);
            }
        });
    }

    /**
     * Buy-again entry. It copies the pickup and drop-off stations from the order data into two
     * StationCode objects and opens the prepay confirm route with them, the city and a service id.
     * Only DCP_QR ("100030") and DCP ("100008") get a service id; any other category sends null.
     */
    public void openPrepayConfirm(OrderBigData orderBizData, String categoryCode) {
        StationCode mStartStation = new StationCode();
        mStartStation.setStationCode(orderBizData.PICKUP_STATION_CODE);
        mStartStation.setStationNameZH(orderBizData.PICKUP_STATION_NAME_ZH);
        mStartStation.setLineCode(orderBizData.PICKUP_LINE_CODE);

        StationCode mEndStation = new StationCode();
        mEndStation.setStationCode(orderBizData.GETOFF_STATION_CODE);
        mEndStation.setStationNameZH(orderBizData.GETOFF_STATION_NAME_ZH);
        mEndStation.setLineCode(orderBizData.GETOFF_LINE_CODE);
        // A fast repeated click skips navigation, so a double tap opens the confirm screen once;
        // the station objects are built either way.
        if (!ClickUtils.isFastClick()) {
            String serviceId = null;
            if (TextUtils.equals(categoryCode, "DCP_QR")) {
                serviceId = "100030";
            } else if (TextUtils.equals(categoryCode, "DCP")) {
                serviceId = "100008";
            }
            ARouter.getInstance().build("/prepayTicket/ConfirmInfoActivity")
                    .withSerializable("key_start_station", mStartStation)
                    .withSerializable("key_end_station", mEndStation)
                    .withString("cityCode", orderBizData.CITY_CODE)
                    .withString("serviceId", serviceId)
                    .withBoolean("key_is_buy_again", true)
                    .navigation();
        }
    }

}
