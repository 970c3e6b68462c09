/*
 * Shows the ticket QR code a rider presents after a single-journey purchase, together with the
 * order details, and leaves once the ticket has been verified. onCreate reads the paid order ID
 * and category from the intent extras and then starts two requests: the QR payload and the order
 * details. When the order details arrive, a third request fetches the deducted amount used to
 * compute the pay amount shown. The payload is cached in qrCodeData and turned into a bitmap on
 * the application thread pool, and a Timer fetches a new payload every minute while the activity
 * is resumed. A local broadcast with the verify action opens the take-ticket success screen and
 * finishes this one.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.GetCurrencyNumRs;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 购票完成的二维码页面
 */
public class TramsTicketPaySuccessActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener {
    public static final String TAG = "TramsTicketPaySuccessActivity";
    /**
     * 定时刷新时间，1分钟
     */
    private static final long REFRESH_INTERVAL_MS = 60000L;
    //标题栏
    private TitleBarView titleBar;
    //二维码
    private ImageView qrCodeView;
    //二维码刷新
    private LinearLayout refreshLayout;
    //订单编号
    private TextView orderNumberView;
    //单程票价
    private TextView singlePriceView;
    //取票张数
    private TextView takeCountView;
    //购票时间
    private TextView ticketTimeView;
    //支付时间
    private TextView payTimeView;
    //支付金额
    private TextView payAmountView;
    //描述
    private TextView tipsView;
    //支付金额布局
    private LinearLayout payAmountLayout;
    //支付金额下线
    private ImageView lineView;
    //标题名称
    private TextView titleNameView;
    //时间
    private RelativeLayout payTimeLayout;
    /**
     * Payload from getQrCodeSjt, written on the main thread by the request callback and read by
     * the bitmap worker; while empty, refreshQrCode requests a new one instead of drawing.
     */
    private String qrCodeData;
    /**
     * Pixel width and height of the rendered bitmap, read from a dimension resource in initViews.
     */
    private int qrCodeSize;//二维码bitmap大小
    /**
     * Written on the pool thread and read inside runOnUiThread, so the UI always shows the last
     * successfully encoded bitmap.
     */
    private Bitmap qrCodeBitmap;//二维码bitmap
    /**
     * Set only from payOrderId when that extra is non-empty; otherwise it stays null and is still
     * passed to the requests.
     */
    private String orderId;
    //返回的支付成功的订单ID
    private String payOrderId;
    /**
     * The value EMP_TICKET selects the employee variant (request code, labels and hidden rows);
     * any other value, including null, uses the paid layout.
     */
    private String categoryCode;
    private String phoneNum;

    /**
     * A new task is created on each onResume and cancelled in onPause, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private TimerTask refreshTask;
    /**
     * One Timer thread per activity instance; it is cancelled only in onDestroy, so pausing and
     * resuming keep reusing it.
     */
    private Timer timer = new Timer();
    /**
     * Created during field initialisation on the main thread, so the Runnables posted to it run on
     * the main looper.
     */
    private Handler mainHandler = new Handler();

    /**
     * Ticket total from the order details; it stays 0 until loadOrderInfo succeeds, and the
     * deduction is subtracted from it before display.
     */
    private int totalAmount = 0;


    private GatewayClient presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trams_ticket_pay_success);
        // The client must exist before the requests below are issued.
        presenter = new GatewayClient(this);

        initViews();
        //获取从上一页传来的paymentOrderID
        payOrderId = (String) this.getIntent().getExtras().get("pay_success_zhuhai");
        //获取从上一页传来的categorycode
        categoryCode = (String) this.getIntent().getExtras().get("zhuhai_categoryCode");
        // orderId remains null when the extra is empty, so every request then goes out without an
        // order ID.
        if (!TextUtils.isEmpty(payOrderId)) {
            orderId = payOrderId;
        }
        //请求二维码
        requestQrCode(orderId);
        //加载订单详情
        loadOrderInfo();
        // Unless the first request has already returned, qrCodeData is still empty here, so this
        // call issues another payload request rather than drawing.
        refreshQrCode();
    }

    /**
     * Draws from the cached payload when there is one; otherwise it fetches a payload, and a
     * successful fetch draws the bitmap itself.
     */
    private void refreshQrCode() {
        if (!TextUtils.isEmpty(qrCodeData)) {
            generateQrBitmap();
        } else {
            requestQrCode(orderId);
        }
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(R.string.pay_success);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        orderNumberView = (TextView) findViewById(R.id.tv_order_number);
        singlePriceView = (TextView) findViewById(R.id.tv_single_price);
        takeCountView = (TextView) findViewById(R.id.tv_take_count);
        ticketTimeView = (TextView) findViewById(R.id.tv_ticket_time);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);
        // The size is read before any bitmap is generated, because generateQrBitmap encodes at
        // exactly this size.
        qrCodeSize = getResources().getDimensionPixelSize(R.dimen.trams_ticket_code_width_height);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);
        titleNameView = (TextView) findViewById(R.id.tv_title_name);
        payTimeLayout = (RelativeLayout) findViewById(R.id.rl_pay_time);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        payAmountLayout = (LinearLayout) findViewById(R.id.ll_pay_amount);
        lineView = (ImageView) findViewById(R.id.iv_line);
        //注册一个广播用以接收验票结果
        registerTicketVerifyReceiver();
    }

    /**
     * Registering through LocalBroadcastManager means only broadcasts sent inside this app process
     * reach the receiver; onDestroy unregisters it.
     */
    private void registerTicketVerifyReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.TICKET_VERIFY_RESUL");
        LocalBroadcastManager.getInstance(this).registerReceiver(ticketVerifyReceiver, intentFilter);
    }

    /**
     * For EMP_TICKET the order's price and count are ignored: it shows 0 per ticket and one
     * ticket, and hides the pay-time, pay-amount and divider rows. Otherwise it shows the order's
     * values and makes those rows visible again. The order number and dates are set in both
     * branches, so a non-null order is required.
     */
    private void showOrderInfo(PurchaseOrder purchaseOrder) {
        if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            //单程票价
            singlePriceView.setText((ClickUtils.formatAmount(0.0) + getString(R.string.trans_unit)) + "/" + getString(R.string.zhang));
            takeCountView.setText(1 + getString(R.string.zhang));
            titleBar.setTitle(getString(R.string.zhuhai_employee_take_ticket));
            payAmountView.setText((ClickUtils.formatAmount(0.0)) + "");
            titleNameView.setText(getString(R.string.zhuhai_employee_take_ticket));
            payTimeLayout.setVisibility(View.GONE);
            tipsView.setText(getString(R.string.trams_ticket_tip_emp));
            payAmountLayout.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            //单程票价
            singlePriceView.setText((ClickUtils.formatAmount(purchaseOrder.getTicketPrice())) + getString(R.string.trans_unit) + "/" + getString(R.string.zhang));
            takeCountView.setText(purchaseOrder.getSingleTicketNum() + getString(R.string.zhang));
            titleNameView.setText(getString(R.string.pay_success));
            payTimeLayout.setVisibility(View.VISIBLE);
            tipsView.setText(getString(R.string.trams_ticket_tip));
            payAmountLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            titleBar.setTitle(getString(R.string.pay_success));
        }
        orderNumberView.setText(purchaseOrder.getOrderNo());
        ticketTimeView.setText(purchaseOrder.getOrderDate());
        payTimeView.setText(purchaseOrder.getPaymentDate());
    }

    @Override
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    /**
     * On every resume this window's brightness is raised to full, and the minute refresh timer is
     * started so that refreshes run only while the screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        //调高屏幕亮度
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // screenBrightness uses a 0 to 1 scale, so 1f is full brightness; it applies to this
        // window only.
        params.screenBrightness = 1f;
        window.setAttributes(params);
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshTimer();
    }

    /**
     * Shows loading, maps categoryCode to one of two request codes and asks for the payload of the
     * given order. A non-empty payload is cached and drawn, and the refresh prompt is hidden. An
     * empty payload hides the image and shows the refresh prompt and a toast.
     */
    private void requestQrCode(String orderId) {
        showLoading("");
        String categoryCodeReal = "";
        if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            categoryCodeReal = "100036";
        } else {
            categoryCodeReal = "100032";
        }
        presenter.getQrCodeSjt("5190", orderId, categoryCodeReal, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                this.handleQrCodeResult((GetQrCodeSjtRs) object);
            }

            public void handleQrCodeResult(GetQrCodeSjtRs result) {
                // Once the activity is finishing, the result is dropped without touching any
                // views.
                if (!isFinishing()) {
                    hideLoading();
                    if (!TextUtils.isEmpty(result.getQrCodeData())) {
                        qrCodeData = result.getQrCodeData();
                        refreshLayout.setVisibility(View.GONE);
                        qrCodeView.setVisibility(View.VISIBLE);
                        generateQrBitmap();
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        qrCodeView.setVisibility(View.GONE);
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.qr_data_is_null));
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Failures are passed to ExceptionManager, which shows them in this activity.
                ExceptionManager.showHttpError(TramsTicketPaySuccessActivity.this, TramsTicketPaySuccessActivity.this, result);
            }
        });
    }

    /**
     * Fetches the order details for orderId; on success it fills the views, stores the ticket
     * total and then starts the deduction query.
     */
    private void loadOrderInfo() {
        showLoading("");
        presenter.getTicketOrderInfo(orderId, "5190", new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                this.handleOrderInfoResult((GetTicketOrderInfoRs) object);
            }

            public void handleOrderInfoResult(GetTicketOrderInfoRs result) {
                if (!isFinishing()) {
                    showOrderInfo(result.getPurchaseOrder());
                    // totalAmount must be set before onMetroMapClicked runs, because that callback
                    // subtracts the deduction from it.
                    totalAmount = result.getPurchaseOrder().getTicketTotalAmount();
                    onMetroMapClicked();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(TramsTicketPaySuccessActivity.this, TramsTicketPaySuccessActivity.this, result);
            }
        });
    }

    /**
     * 生成二维码
     */
    private void generateQrBitmap() {
        // Encoding runs on the shared thread pool, and only the finished bitmap is posted back to
        // the UI thread.
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                long ntpDiff = BizApplication.getInstance().getNtpTimeDiff();
                LogUtils.debug(TAG, "ntp time diff = " + ntpDiff);
                //5s时间戳误差
                long expireTime = System.currentTimeMillis() - ntpDiff + 5000;
                // The value is converted from milliseconds to whole seconds and then narrowed to
                // int.
                int expireTimeSecond = (int) (expireTime / 1000);
                // The seconds are written as hex and left-padded to 8 characters, e.g. 255 becomes
                // "000000ff".
                String expireTimeHex = ClickUtils.padLeft(Integer.toHexString(expireTimeSecond), 8, "0");
                String expireTimeDecimal = ClickUtils.digest(String.valueOf(expireTimeSecond));
                // Only the first quarter of the digest string is kept; a 32-character digest
                // yields 8 characters.
                expireTimeDecimal = expireTimeDecimal.substring(0, expireTimeDecimal.length() / 4);
                String expireTimeCode = expireTimeHex + expireTimeDecimal;
                // The payload is copied into a local so that a refresh on the main thread cannot
                // change it while it is being encoded.
                final String expireQrCodeData = qrCodeData;

                LogUtils.debug(TAG, "expireTime = " + expireTime + " int" + expireTimeSecond + " qrCodeData = " + expireQrCodeData);
                try {
                    // Only the payload is encoded, at qrCodeSize pixels square.
                    qrCodeBitmap = QrCodeEncoder.createQrBitmap(expireQrCodeData, qrCodeSize);
                    if (qrCodeBitmap != null) {
                        TramsTicketPaySuccessActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                qrCodeView.setImageBitmap(qrCodeBitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Encoding errors are only logged, so the image shown previously stays on
                    // screen.
                    LogUtils.errorWithThrowable(TAG, "show qrCode occur error : ", e);
                }
            }
        });
    }

    /**
     * The first run comes one interval (60 s) after resume and then repeats every 60 s; each run
     * posts requestQrCode to the main thread.
     */
    private void startRefreshTimer() {
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer thread. Posting to mainHandler moves the request and
                // its view updates to the main thread.
                mainHandler.post(new Runnable() {
                    public void run() {
                        requestQrCode(orderId);
                    }
                });
            }
        };
        timer.schedule(refreshTask, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS);
    }

    /**
     * Cancels only the current task, which leaves the Timer usable for the next onResume.
     */
    private void stopRefreshTimer() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:
                // A tap on the refresh prompt is ignored while orderId is empty.
                if (!TextUtils.isEmpty(orderId)) {
                    requestQrCode(orderId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 验票结果广播接收器
     */
    private BroadcastReceiver ticketVerifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            // The action is checked again even though the filter registers only this one action.
            if (!TextUtils.isEmpty(action) && action.equals("com.telrodex.shankephone.TICKET_VERIFY_RESUL")) {
                //跳转取票成功页面
                Intent takeCarSuccessIntent = new Intent(TramsTicketPaySuccessActivity.this, TramsTicketTakeCarSuccessActivity.class);
                LogUtils.debug(TAG, "MApplication.getInstance().getCityCode():" + MApplication.getInstance().getCityCode());
                takeCarSuccessIntent.putExtra("orderId", orderId);
                takeCarSuccessIntent.putExtra("cityCode", MApplication.getInstance().getCityCode());
                startActivity(takeCarSuccessIntent);
                // Finishing removes this QR screen from the back stack once the success screen is
                // opened.
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered and the Timer thread is stopped; after timer.cancel this
        // Timer accepts no more tasks.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ticketVerifyReceiver);
        stopRefreshTimer();
        timer.cancel();
    }


    /**
     * 查询抵扣金额并更新支付金额
     */
    public void onMetroMapClicked() {

        // The request is skipped and an error is logged when either the paid order ID or the
        // category is empty.
        if (!TextUtils.isEmpty(payOrderId) && !TextUtils.isEmpty(categoryCode)) {
            showLoading("");
            presenter.getCurrencyNum(payOrderId, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    this.handleCoinResult((GetCurrencyNumRs) object);
                }

                public void handleCoinResult(GetCurrencyNumRs result) {
                    if (!isFinishing()) {
                        hideLoading();
                        LogUtils.debug(TAG, "garnonix coin  = " + result.getDeductedAmount() + "  totalAmount = " + totalAmount);
                        if (result != null) {
                            if (!TextUtils.equals(categoryCode, "EMP_TICKET")) {
                                // The shown amount is the order total minus the deduction, e.g.
                                // 400 and 100 give formatAmount(300); employee tickets keep the 0
                                // set in showOrderInfo.
                                payAmountView.setText((ClickUtils.formatAmount(totalAmount - result.getDeductedAmount())) + "");
                            }
                        }
                    }
                }

                @Override
                public void onFailed(HttpResult result) {
                    ExceptionManager.showHttpError(TramsTicketPaySuccessActivity.this, TramsTicketPaySuccessActivity.this, result);
                }
            });
        } else {
            LogUtils.error(TAG, "orderId is null or CityCode is null");
        }
    }

}
