/*
 * Shows a ride QR code for one order and refreshes it while the screen is visible. The token from
 * the launching intent, and later each token the gateway returns, is encoded into a bitmap on a
 * worker thread and handed to qrHandler, which sets it on the main thread. While resumed, a Timer
 * task fires every minute and posts a refresh through handler, and tapping the refresh area does
 * the same at once. A local broadcast with the verify action opens the success screen with orderId
 * and cityCode and closes this one. categoryCode is compared with equals in several callbacks, so
 * the intent must carry it.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.google.zxing.WriterException;

import java.util.Timer;
import java.util.TimerTask;

public class QrCodeTicketZhuHaiByCarActivity extends BaseBizActivity implements View.OnClickListener,TitleBarView.TitleBarClickListener{
    private static final String       TAG				  = "QrCodeTicketZhuHaiByCarActivity";
    /**
     * Created in initViews and disposed in onDestroy, so requests can only be made between those
     * two points.
     */
    private GatewayClient  	  qrCodeApi;
    /**
     * Starts as the intent value and is replaced by each successful refresh. It is read on the
     * worker thread that generateQrBitmap starts.
     */
    private String qrCodeToken;
    // 二维码大小
    private int qrCodeSize;
    /**
     * Written on the worker thread and read by qrHandler on the main thread.
     */
    private Bitmap qrBitmap;
    private ImageView qrCodeImage;
    private LinearLayout refreshLayout;
    private ImageView refreshIcon;
    private TitleBarView titleBar;
    private String orderId;
    private String cityCode;
    private  String categoryCode;
    private TextView tipsView;
    private TextView ticketTypeView;

    //刷新时间间隔
    private static final long REFRESH_INTERVAL_MS = 60 * 1000;
    //刷新动画时间
    private static final int ROTATE_DURATION_MS = 300;


    //行程码定时自动刷新
    private TimerTask refreshTask;
    /**
     * One Timer serves the whole activity lifetime. onPause cancels only the current task so
     * onResume can schedule a new one, and onDestroy cancels the Timer itself.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_zhuhai_by_car);
        // Must run before the category branch below, because that branch uses tipsView and
        // ticketTypeView, which are found here.
        initViews();
        BizApplication.getInstance().addActivity(this);
        LogUtils.debug(TAG, "onCreate");
        qrCodeToken = getIntent().getStringExtra("qr_code_token");
        orderId = getIntent().getStringExtra("orderId");
        categoryCode = getIntent().getStringExtra("categorycode");
        // The employee category shows the extra tips view and the employee title. Every other
        // category keeps the tips view at its layout default and uses the general title.
        if (categoryCode.equals("EMP_TICKET")){
            tipsView.setVisibility(View.VISIBLE);
            ticketTypeView.setText(getString(R.string.trams_ticket_code_title_employee_type_name));
        }else{
            ticketTypeView.setText(getString(R.string.trams_ticket_codetype_name));
        }
        cityCode = getIntent().getStringExtra("cityCode");
        LogUtils.debug(TAG, "orderNO===" + orderId);
        // 二维码大小
        qrCodeSize = getResources().getDimensionPixelSize(R.dimen.st_qr_code_size);
        LogUtils.debug(TAG, "mGetTicketToken=" + qrCodeToken);
        generateQrBitmap();
        registerTokenReceiver();
    }

    /**
     * Acts only on the one action it registers for. It passes orderId and cityCode to the success
     * screen and finishes this activity, so the timer and receiver are then released in onDestroy.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if ((action.equals("com.telrodex.shankephone.TICKET_VERIFY_RESUL"))) {
                    Intent successIntent = new Intent(QrCodeTicketZhuHaiByCarActivity.this,TramsTicketTakeCarSuccessActivity.class);
                    successIntent.putExtra("orderId",orderId);
                    LogUtils.debug(TAG, "cityCode = " + cityCode);
                    successIntent.putExtra("cityCode",cityCode);
                    startActivity(successIntent);
                    finish();
                }
            }
        }
    };


    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app process reach
     * it. It is unregistered in onDestroy.
     */
    private void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.TICKET_VERIFY_RESUL");
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, filter);
    }

    /**
     * Each call starts a new thread. An empty token does nothing. If encoding throws a
     * WriterException, only the stack trace is printed and the image keeps its last bitmap. On
     * success, message 0 tells qrHandler to show the new bitmap.
     */
    private void generateQrBitmap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(qrCodeToken)) {
                        qrBitmap = QrCodeEncoder.createQrBitmap(qrCodeToken, qrCodeSize);
                        if (qrBitmap != null) {
                            qrHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initViews() {
        qrCodeApi = new GatewayClient(this);
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle("乘车");
        qrCodeImage = (ImageView)findViewById(R.id.iv_qrcode);
        refreshLayout = (LinearLayout)findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);
        refreshIcon = (ImageView)findViewById(R.id.iv_refresh);
        tipsView = (TextView) findViewById(R.id.tv_zhuhai_tips);
        ticketTypeView = (TextView)findViewById(R.id.tv_ticket_type);
    }

    /**
     * Sends the back-press event with "05" for the employee category and "04" otherwise, the same
     * split the refresh and resume events use.
     */
    @Override
    public void onBackClicked(View view) {
        if (categoryCode.equals("EMP_TICKET")) {
            ShareManager.sharePcEventFull(this, "99_104", "135","05","","","","");
        } else {
            ShareManager.sharePcEventFull(this, "99_104", "135","04","","","","");
        }
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_refresh:
                // A manual refresh logs its event, spins the icon and requests a new token. It
                // does not reset the one-minute timer.
                if (categoryCode.equals("EMP_TICKET")) {
                    ShareManager.sharePcEventFull(this, "04_09", "135","05","","","","");
                } else {
                    ShareManager.sharePcEventFull(this, "04_09", "135","04","","","","");
                }
                startRotateAnimation();
                requestQrCode(cityCode, orderId);
                break;
        }
    }

    /*
     * 刷新旋转动画
     */
    private void startRotateAnimation() {
        // Turns the icon one full circle, 0 to 360 degrees, about its own centre over
        // ROTATE_DURATION_MS (300 ms). fillAfter keeps the final frame.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//参数表示起始角度，终止角度，旋转中心
        animation.setFillAfter(true);
        animation.setDuration(ROTATE_DURATION_MS);
        refreshIcon.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (categoryCode.equals("EMP_TICKET")) {
            ShareManager.sharePcEventFull(this, "05_01", "135","05","","","","");
        } else {
            ShareManager.sharePcEventFull(this, "05_01", "135","04","","","","");
        }
        LogUtils.debug(TAG, "onResume");
        // 调高屏幕亮度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Sets the window's screenBrightness to 1.0, the top of the 0 to 1 range. This applies
        // only to this window.
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);
        // Scheduled on every resume and paired with cancelRefresh in onPause, so only one task
        // runs at a time while the screen is in front.
        scheduleRefresh();
    }

    private void scheduleRefresh() {
        // The task runs on the Timer's own thread. It posts to handler so the animation and the
        // request start from the main thread.
        refreshTask = new TimerTask() {//建立定时任务，每分钟执行一次，刷新行程码
            @Override
            public void run() {
                LogUtils.debug(TAG,"rotationRefresh1");
                handler.post(new Runnable() {
                    public void run() {
                        LogUtils.debug(TAG,"rotationRefresh");
                        startRotateAnimation();
                        requestQrCode(cityCode, orderId);
                    }
                });
            }
        };

        // The first refresh comes REFRESH_INTERVAL_MS (60,000 ms) after resuming, and later ones
        // follow every 60,000 ms.
        timer.schedule(refreshTask,REFRESH_INTERVAL_MS,REFRESH_INTERVAL_MS);
    }

    /**
     * customerNo receives orderId from both callers. The service code depends on the category:
     * "100036" for the employee category and "100032" for all others.
     */
    private void requestQrCode(String cityCode, String customerNo) {
        String serviceCode = "";
        if (TextUtils.equals(categoryCode, "EMP_TICKET")) {//员工票关于serviceCode的特殊处理
            serviceCode = "100036";//员工票
        } else {
            serviceCode = "100032";//其他票种
        }
        qrCodeApi.getQrCodeSjt(cityCode, customerNo, serviceCode, new HttpCallback<GetQrCodeSjtRs>() {
            @Override
            public void onSuccess(GetQrCodeSjtRs result) {
                // A token that arrives after the activity has started finishing is ignored, so no
                // new bitmap work starts for a closing screen.
                if (!isFinishing()) {
                    LogUtils.debug(TAG,"qrCodeData:" + result.getQrCodeData());
                    qrCodeToken = result.getQrCodeData();
                    generateQrBitmap();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // On failure the current QR image stays on screen, and only the HTTP error is
                // shown.
                ExceptionManager.showHttpError(QrCodeTicketZhuHaiByCarActivity.this,QrCodeTicketZhuHaiByCarActivity.this,result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        timer.cancel();
        if (qrCodeApi != null) {
            qrCodeApi.dispose();
        }
    }

    /**
     * Cancels only the task. The Timer stays alive so the next onResume can schedule on it again.
     */
    private void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelRefresh();
    }

    /**
     * Built when the activity is created on the main thread, so handleMessage runs there and may
     * touch qrCodeImage. Message 0 is the only one it acts on.
     */
    Handler qrHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (qrBitmap != null) {
                        qrCodeImage.setImageBitmap(qrBitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
