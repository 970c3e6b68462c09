/*
 * Shows a bracelet card's balance and card number and runs a top-up of that card. Bracelet
 * response strings are parsed into a balance and card number, which are animated on two arc
 * gauges. A top-up runs as a chain of callbacks: submit click, login listener, server order,
 * payment result, bracelet connect, power-on, then the TopUpManager write, after which a fresh
 * read refreshes the display. The orderNo, cardNumber, balance and iccid fields carry data between
 * these steps, so each must be set before the step that reads it. Leaving the screen first
 * disconnects the bracelet and finishes once the disconnect callback arrives.
 */
package com.telrodex.shankephone.home.card.bracelet;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.HexUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.DeviceDB;
import com.telrodex.shankephone.dialog.ProgressDialog2;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.wristband.BraceletManager;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.telrodex.shankephone.home.card.AmountAdapter;
import com.telrodex.shankephone.home.card.TransactionHistActivity;
import com.telrodex.shankephone.home.card.bracelet.adapter.DeviceListAdapter;
import com.telrodex.shankephone.home.card.seservice.SpNotInstalledException;
import com.telrodex.shankephone.home.card.seservice.TopUpManager;
import com.telrodex.shankephone.home.card.seservice.instance.NfcAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.TransactionRecord;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.shankephone.view.AnimatedDialog;
import com.telrodex.shankephone.view.ArcProgress;
import com.telrodex.shankephone.view.MenuPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手环Activity
 */
public class BraceletDetailActivity extends BaseBizActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TitleBarView.TitleBarClickListener, BraceletCallback {

    private static final String TAG = "BraceletDetailActivity";
    private static final String TAB_INDEX_KEY = "tab_index";
    private static final int PLUGIN_REQUEST_CODE = 0x65;
    private static final int TOPUP_REQUEST_CODE = 0x66;
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    /**
     * Built in onCreate with the plugin-installed action before onMetroMapClicked registers
     * pluginReceiver with it.
     */
    private IntentFilter intentFilter;
    /**
     * Set once in initManagers; read by the menu's launch item and compared against the package
     * name carried by install broadcasts.
     */
    private String pluginPackageName;
    private String apkDownloadUrl;
    /**
     * Three separate gateways: this one is created in initServices, pendingRequester is the only
     * one disposed in onDestroy, and orderRequester carries both order creation and refund
     * requests.
     */
    private SpServiceGateway gateway;
    private SpServiceGateway pendingRequester;
    private SpServiceGateway orderRequester;
    /**
     * Last order returned by the server, stored just before payment starts.
     */
    private GenerateCustomerorderRs generatedOrder;
    /**
     * Created last in onCreate; used only by startTopup to write the paid order to the card.
     */
    private TopUpManager seService;
    /**
     * Per-screen manager for launching the companion plugin and for its download receiver, which
     * is registered in initManagers and unregistered in onDestroy.
     */
    private BraceletManager braceletManager;
    /**
     * Shared instance taken from the application, so this screen re-sets itself as callback in
     * onResume and removes itself in onDestroy.
     */
    private BraceletManager2 cssBraceletManager;
    private Dialog defaultLaunchDialog;

    /**
     * Bind prompt; its left (OK) button calls bindDevice and its right button does nothing.
     */
    private NoticeDialog confirmDialog;
    /**
     * Created lazily by showProgressDialog and closed by onRightClicked, which every bracelet
     * callback calls.
     */
    private AnimatedDialog connectDialog;

    /**
     * Holds the service id sent with orders; set in initServices.
     */
    private Service serviceInfo;

    /**
     * Written into the saved-state bundle under TAB_INDEX_KEY.
     */
    private int tabIndex = 0;
    private int amountIndex = 0;

    //header
    private View transitView;
    private ArcProgress balanceProgress;
    private ArcProgress availableProgress;
    private TextView selectedAmountView;

    private TextView cardNumberLabel;
    private TextView cardNumberView;
    private TextView secondaryTextView;
    private Button secondaryButton;
    private Button submitButton;
    private ListView deviceListView;
    private TitleBarView titleBar;
    private MenuPopup menuPopup;

    /**
     * Stays -1 until a valid balance response is parsed. Like selectedAmount it counts hundredths
     * of the display unit; it is written on a worker thread and read by the gauges and the order
     * request on the UI thread.
     */
    private int balance = -1;
    /**
     * Stays -1 until a grid item is picked, which the submit check of greater than zero relies on;
     * holds the grid value times 100.
     */
    private int selectedAmount = -1;//选择的钱
    private String balanceLabel = "";//余额：
    private String unitLabel = "";
    private String deviceName;
    /**
     * Empty until a card-number response is parsed; startTopup refuses to write while it is still
     * empty.
     */
    private String cardNumber = "";

    private ArrayList<TransactionRecord> transactionRecords = new ArrayList<TransactionRecord>();
    private ArrayList<TransactionRecord> pendingRecords = new ArrayList<TransactionRecord>();
    /**
     * Loaded from the device table by disconnectBracelet and indexed by list position in
     * toggleDefaultLaunch.
     */
    private List<Device> devices;
    private DeviceListAdapter deviceListAdapter;
    /**
     * Bracelet response strings: index 3 is read as the balance response and index 4 as the
     * card-number response. Comes from the launching intent and is replaced by each
     * onBraceletCommSuccess.
     */
    private List<String> resultList;

    /**
     * Set by both back paths; decides whether onBraceletDisconnect finishes the screen or only
     * shows a toast.
     */
    private boolean isExiting = false;
    /**
     * Filled from the topupAmountList array resource, so list positions match the grid positions.
     */
    private ArrayList<Integer> topupAmounts = new ArrayList<Integer>();//充值
    private AmountAdapter ticketAmountAdapter;
    private SpannableString highlightText;
    private ForegroundColorSpan recordTextColorSpan;
    private ForegroundColorSpan blackColorSpan;

    private DeviceDB deviceDatabase;
    private HashMap<Integer, Boolean> selectionMap;
    private ProgressDialog2 loadingDialog;

    /**
     * Replaced on every animation start, because a TimerTask instance can be scheduled only once.
     */
    private AvailableProgressTask availableProgressTask;
    private BalanceProgressTask balanceProgressTask;

    /**
     * One timer per gauge, created with the activity and cancelled in onDestroy; a cancelled
     * java.util.Timer cannot accept new tasks.
     */
    private Timer balanceTimer = new Timer();
    private Timer availableTimer = new Timer();
    private String unitText;
    /**
     * Read from the "device" extra; onCreate calls getName on it at once, so the extra is
     * required.
     */
    private Device mDevice;
    /**
     * Set true in connectDevice and cleared on every outcome of startTopup, or when no bracelet
     * manager exists.
     */
    private boolean isToppingUp = false;
    /**
     * First taken from the pay info in startPayment, then replaced by the number the payment
     * result reports; read by the power-on callback and the retry listener.
     */
    private String orderNo = "";
    /**
     * Read when submit is tapped and passed unchanged to the card write.
     */
    private String iccid = "";
    /**
     * Order amount in whole display units, truncated from hundredths: an amount of "5050" gives
     * 50.
     */
    private int topupAmount;
    /**
     * Menu id 0 unbinds this device. Id 1 launches the companion plugin by package, and when it is
     * not installed opens a fixed web page through ACTION_VIEW instead.
     */
    private MenuPopup.ItemClickListener listener = new MenuPopup.ItemClickListener() {
        @Override
        public void onItemSelected(int menuId) {
            switch (menuId)
            {
                case 0:
                    //解绑
                    unbindDevice();
                    break;
                case 1:
                    //跳转手环app
                    try {
                        braceletManager.launchPluginByPackageName(pluginPackageName);
                    } catch (SpNotInstalledException e) {
                        e.printStackTrace();
                        Uri uri = Uri.parse("http://b.lakala.com/LB");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                    break;
            }
        }
    };

    /**
     * Left button is the OK button, given the button texts set in initView; cancelling leaves the
     * device unbound.
     */
    private NoticeDialog.ButtonClickListener confirmDialogListener = new NoticeDialog.ButtonClickListener() {
        @Override
        public void onLeftButtonClicked(View view) {
          //确认绑定
            bindDevice();
        }

        @Override
        public void onRightButtonClicked(View view) {

        }
    };

    /**
     * Left retries the connect and power-on chain with the current orderNo; right asks the server
     * to refund that order.
     */
    private NoticeDialog.ButtonClickListener retryDialogListener = new NoticeDialog.ButtonClickListener() {
        @Override
        public void onLeftButtonClicked(View view) {
            connectDevice(orderNo);
        }

        @Override
        public void onRightButtonClicked(View view) {
            cancelOrder(orderNo, topupAmount, topupAmount);
        }
    };

    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Parses record dates in sortRecordsByDateDesc; a date not in this pattern raises
     * ParseException there.
     */
    private SimpleDateFormat displayDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Reports the choice, highlights the tapped cell and stores the amount in hundredths: tapping
     * a cell holding 20 sets selectedAmount to 2000 and shows "20" followed by the unit text.
     */
    private AdapterView.OnItemClickListener amountItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            ShareManager.sharePcEventFull(BraceletDetailActivity.this, "01_39", "27", topupAmounts.get(position).toString(), "", "", "", "");
            ticketAmountAdapter.setSelectedPosition(position);
            selectedAmount = topupAmounts.get(position)*100;
            selectedAmountView.setText(topupAmounts.get(position)+unitText);
        }
    };

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent inside this process reach
     * it.
     */
    private final BroadcastReceiver pluginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive  action = " + action);
            if (action.equals("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED")) {
                String packageName = intent.getStringExtra("package_name");
                LogUtils.debug(TAG, "onReceive packageName = " + packageName);
                // The toast appears only when the installed package is the companion plugin; other
                // packages are ignored.
                if (pluginPackageName != null && !TextUtils.isEmpty(packageName) && packageName.equals(pluginPackageName)) {
                    Toast.makeText(getApplicationContext(), "\"" + pluginPackageName + "\"" + getString(R.string.plugin_download_complete), Toast.LENGTH_SHORT).show();
                }
            } else if (!TextUtils.isEmpty(action)) {
                hideLoading();
                BizApplication.getInstance().setIsTopupBracelet(false);
            }
        }
    };

    /**
     * Views used by readBraceletData's UI step are found here before initManagers can start that
     * read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_bracelet_detail);
        BizApplication.getInstance().addActivity(this);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED");

        // The extra must be a Device; a missing extra fails at the getName call below.
        mDevice = (Device) getIntent().getSerializableExtra("device");
        deviceName = mDevice.getName();
        LogUtils.debug(TAG, "name:" + deviceName);

        //余额进度条
        balanceProgress = (ArcProgress)findViewById(R.id.balance_progress);
        //可用余额进度条
        availableProgress = (ArcProgress)findViewById(R.id.available_progress);

        //已选金额
        selectedAmountView = (TextView)findViewById(R.id.tv_selected_amount);
        //卡号
        cardNumberView = (TextView)findViewById(R.id.tv_cardnumber);

        // Suffix for the selected-amount label written by amountItemClickListener.
        unitText = getString(R.string.trans_unit);

        //点击交易记录
        transitView = findViewById(R.id.transit_view);
        transitView.setOnClickListener(this);

        // initView must run before initManagers, because showBandDialogIfNeeded uses confirmDialog
        // built in initView.
        initView(savedInstanceState);//初始化
        initManagers();
        initServices();
        onMetroMapClicked();
        // Created last; only startTopup uses it, and that is reached only after user action and
        // several callbacks.
        seService = new TopUpManager(this, handler);
    }

    /**
     * Registers pluginReceiver; a failure is only logged, leaving install toasts off. Called once
     * from onCreate and undone in unregisterPluginReceiver.
     */
    public void onMetroMapClicked() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(pluginReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both unregisters share one try block, so an exception from the first skips the second;
     * errors are only logged.
     */
    private void unregisterPluginReceiver(){
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(pluginReceiver);
            braceletManager.unregisterDownloadPluginReceiver();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hooks this screen to the shared bracelet manager, loads labels and colors, parses any result
     * strings passed in, then prompts to bind when needed.
     */
    private void initManagers() {
        deviceDatabase = BizApplication.getInstance().getDeviceDB();
        cssBraceletManager = BizApplication.getInstance().getCssBraceletManager();
        cssBraceletManager.setCallback(this);

        braceletManager = new BraceletManager(this);
        balanceLabel = getString(R.string.trans_balance2);
        unitLabel = getString(R.string.trans_unit);
        recordTextColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.record_bracelet_text));
        blackColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black));

        // May be null when the launcher passed no results; the display then waits for a later
        // onBraceletCommSuccess.
        resultList = getIntent().getStringArrayListExtra("resultList");

        LogUtils.error(TAG, String.valueOf(resultList));

        // Fixed package name used by the menu launch and by the install broadcast check.
        pluginPackageName = "com.lakala.cardwatch";
        apkDownloadUrl = "http://download.lakala.com.cn/LB/LakalaBand1_v1.0.5.apk";

        if(resultList != null)
            readBraceletData();

        braceletManager.registerDownloadPluginReceiver();
        // Uses confirmDialog, so it depends on initView having run first.
        showBandDialogIfNeeded();
        cssBraceletManager.flushBalance();
    }

    /**
     * Starts both gauge animations from the current balance; called on the UI thread after each
     * successful parse.
     */
    private void startProgressAnimation() {
        // A read that ends after onDestroy has no Timers left to animate with.
        if(isDestroyed()) {
            return;
        }
        // The gauge's maximum is the balance itself, so a finished animation shows a full arc.
        balanceProgress.setMaxProgress(balance);
        // Faster ticks for large balances: 20000 gives 10 ms ticks, 40 steps of 500 taking about
        // 400 ms after the 500 ms delay; 3000 gives 50 ms ticks, 6 steps taking about 300 ms.
        int period = balance>10000 ? 10:50;
        // A TimerTask can be scheduled only once, so every call builds a new task. The field then
        // points at the latest one, and each tick cancels its own task.
        balanceProgressTask = new BalanceProgressTask();
        // Scheduling on a cancelled Timer throws IllegalStateException, which is what the
        // isDestroyed check above avoids.
        balanceTimer.schedule(balanceProgressTask, 500, period);

        LogUtils.debug(TAG, "availableAmount = " + balance);
        availableProgress.setMaxProgress(balance);
        // The second gauge runs the same steps and limit but sweeps in the opposite direction.
        availableProgress.setAntiClockWise(true);
        availableProgressTask = new AvailableProgressTask();
        availableTimer.schedule(availableProgressTask, 500, period);
    }

    /**
     * Fixes the service id string; the same literal is also passed directly in the history click
     * and in startTopup.
     */
    private void initServices() {
        gateway = new SpServiceGateway(this);
        serviceInfo = new Service();
        serviceInfo.setServiceId("100007");
    }

    /**
     * Sets up the title bar, more-menu, bind dialog, amount grid and submit button. Must run
     * before initManagers.
     */
    private void initView(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "initView");
        titleBar = (TitleBarView)findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.bracelet_topup));
        titleBar.setMenuImg(R.drawable.selector_more);

        ImageView typeImageView = (ImageView)findViewById(R.id.img_type);
        typeImageView.setBackgroundResource(R.drawable.icon_watch_num);

        cardNumberLabel = (TextView)findViewById(R.id.tv_cardnumber);

        TextView ltyp = (TextView)findViewById(R.id.tv_balance_type);
        ltyp.setText(getString(R.string.bracelet_balance));
        //更多菜单
        menuPopup = new MenuPopup(this, titleBar.getMenuView(), listener);
        menuPopup.setFocusable(true);

        confirmDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
        confirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
        confirmDialog.setButtonTexts(getString(R.string.basiclib_ok), getString(R.string.basiclib_cancel));
        confirmDialog.setButtonClickListener(confirmDialogListener);

        GridView ticketAmountView = (GridView)findViewById(R.id.gv_ticket_amount);
        // ColorDrawable(0) is fully transparent, so the grid shows no built-in press highlight;
        // the selection comes from the adapter's setSelectedPosition.
        ColorDrawable sage = new ColorDrawable(0);
        ticketAmountView.setSelector(sage);

        int[] topupAmountList = getResources().getIntArray(R.array.topupAmountList);
        for(int i=0;i<topupAmountList.length;i++){
            topupAmounts.add(topupAmountList[i]);
        }

        ticketAmountAdapter = new AmountAdapter(this, topupAmounts);
        ticketAmountView.setAdapter(ticketAmountAdapter);
        ticketAmountView.setOnItemClickListener(amountItemClickListener);

        pendingRequester = new SpServiceGateway(this);
        orderRequester = new SpServiceGateway(this);
        submitButton = (Button)findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Toggles the row's selection in the adapter, then flips the stored default-launch flag of the
     * device at the same position in devices.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        deviceListAdapter.toggleSelection(position);
        toggleDefaultLaunch(position);
    }

    /**
     * Taps that ClickUtils.isFastClick reports as too quick are ignored entirely.
     */
    @Override
    public void onClick(View view) {
        if(!ClickUtils.isFastClick()) {
            switch (view.getId()) {
                case R.id.btnSubmit:
                    ShareManager.sharePcEvent(this, "01_40", "27");
                    if (selectedAmount > 0) {

                        // Caps the balance after top-up at 50000 hundredths: a balance of 46000
                        // plus a chosen 5000 gives 51000, so only a toast is shown.
                        if ((balance + selectedAmount) > 50000){
                            Toast.makeText(getApplicationContext(), getString(R.string.top_up_max_value), Toast.LENGTH_SHORT).show();
                        }else {
                            ILoginService loginService;
                            try {
                                // Can throw ReadPhoneStateException; the catch then requests
                                // READ_PHONE_STATE with code 100, and the user must tap submit
                                // again after granting.
                                iccid = AppUtils2.getIccidWithPermission(this);
                                LogUtils.debug(TAG, "ICCID= " + iccid);
                                // Looks the login service up by route; when none is found, the tap
                                // does nothing further.
                                loginService = (ILoginService) ARouter.getInstance().build("/login/service").navigation();
                                if(loginService != null) {
                                    // Only onLogout continues to the order request. onLogin shows
                                    // the loading indicator, onCancel starts login again,
                                    // onRegister opens the login page, and onExit just hides
                                    // loading.
                                    loginService.loginWithListener(this, new LoginListener() {

                                        @Override
                                        public void onLogout() {
                                            hideLoading();
                                            requestTopupOrder();
                                        }

                                        @Override
                                        public void onRegister() {
                                            hideLoading();
                                            ARouter.getInstance().build("/login/LoginActivity").navigation();
                                        }

                                        @Override
                                        public void onCancel() {
                                            hideLoading();
                                            loginService.startLogin(BraceletDetailActivity.this);
                                        }

                                        @Override
                                        public void onLogin() {
                                            showLoading("");
                                        }

                                        @Override
                                        public void onExit() {
                                            hideLoading();
                                        }
                                    });
                                }

                            } catch (ReadPhoneStateException e) {
                                LogUtils.debug(TAG, "CLICK SUBMIT BTN OCCUR ERROR:", e);
                                PermissionUtils.requestPermissions(BraceletDetailActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.choose_amount), Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.transit_view:
                    // Opens the history screen with the bracelet address under the key "adress"
                    // and the fixed service id.
                    Intent intent = new Intent(this, TransactionHistActivity.class);
                    intent.putExtra("adress", mDevice.getAddress());
                    intent.putExtra("service_id", "100007");
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Marks the exit so that onBraceletDisconnect finishes the screen; disconnectBracelet may
     * finish at once when nothing is connected.
     */
    @Override
    public void onBackClicked(View view) {
        LogUtils.debug(TAG, "onBackClicked");
        isExiting = true;
        disconnectBracelet();
    }

    /**
     * Closes the connect dialog if it is up; every bracelet callback calls this first.
     */
    public void onRightClicked() {
        if(connectDialog != null && connectDialog.isShowing()) {
            connectDialog.cancel();
        }
    }

    /**
     * Does not call super, so the screen closes only through disconnectBracelet or the later
     * disconnect callback.
     */
    @Override
    public void onBackPressed() {
        LogUtils.debug(TAG, "onBackPressed");
        isExiting = true;
        disconnectBracelet();
    }

    /**
     * Closes the more-menu popup if it exists.
     */
    public void onCityClicked() {
        if(menuPopup != null)
            menuPopup.dismiss();
    }

    @Override
    public void onMenuClicked(View view) {
        if(menuPopup != null)
            menuPopup.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // The manager is shared application-wide, so another screen may have taken its callback
        // while this one was paused.
        cssBraceletManager.setCallback(this);
        ShareManager.sharePlatform(this, getString(R.string.statistic_BraceletNfcReadRecordActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        ShareManager.shareFriends(this, getString(R.string.statistic_BraceletNfcReadRecordActivity));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(TAG, "onSaveInstanceState");
        // Saved but not read back anywhere in this class.
        outState.putInt(TAB_INDEX_KEY, tabIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Tears down in order: disconnect the bracelet, unregister receivers, cancel both gauge
     * timers, leave the activity list, detach the callback and dispose the pending requester.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if(cssBraceletManager.isDeviceConnected()) {
            cssBraceletManager.disconnectDevice();
        }
        unregisterPluginReceiver();
        balanceTimer.cancel();
        availableTimer.cancel();
        BizApplication.getInstance().removeActivity(this);
        cssBraceletManager.removeCallback(this);
        if(pendingRequester != null) {
            pendingRequester.dispose();
        }
    }

    /**
     * Reloads devices from the database. When connected it shows progress and lets
     * onBraceletDisconnect finish the screen; otherwise it finishes at once.
     */
    private void disconnectBracelet() {
        devices = deviceDatabase.queryAllDevices();

        if(cssBraceletManager.isDeviceConnected()) {
            showProgressDialog(getString(R.string.dialog_disconecting));
            cssBraceletManager.disconnectDevice();
        } else {
            LogUtils.debug(TAG, "device is not connected");
            finish();
        }
    }

    /**
     * Parses on a worker thread, then updates gauges and card number on the UI thread. Any
     * exception, such as a short list, bad hex or short response, is logged and leaves the display
     * unchanged.
     */
    private void readBraceletData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String balanceHex = resultList.get(3);
                    LogUtils.error(TAG, "余额="+balanceHex);
                    if (ClickUtils.isValidBalance(balanceHex)) {
                        // Drops the last four hex characters before parsing: "000003E89000"
                        // becomes "000003E8".
                        balanceHex = balanceHex.substring(0, balanceHex.length() - 4);
                        balance = parseHexBalance(balanceHex);
                        LogUtils.debug(TAG, "mBalance  = " + balance);
                    }

                    String cardNumberHex = resultList.get(4);
                    if(NfcAccessor.isOkey(cardNumberHex)) {
                        // 卡号为响应数据第12字节起的8个字节
                        byte[] cardNumberArr = HexUtils.hexToBytes(cardNumberHex);
                        byte[] cardnumber = new byte[8];
                        // Needs at least 20 bytes, which is 40 hex characters, in the response; a
                        // shorter one throws here and is caught below.
                        System.arraycopy(cardNumberArr, 12, cardnumber, 0, cardnumber.length);
                        cardNumber  = HexUtils.bytesToHex(cardnumber);
                    }
                    LogUtils.debug(TAG, "cardnumber  = " + cardNumber);

                    // Runs even when neither response was valid, so the gauges then animate toward
                    // whatever balance was last stored.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startProgressAnimation();
                            cardNumberView.setText(cardNumber);
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug(TAG, "parse data occur error ", e);
                }
            }
        }).start();
    }

    /**
     * Reads the string as base 16: "000003E8" gives 1000. A value past Integer.MAX_VALUE, such as
     * "80000000", throws NumberFormatException, which readBraceletData catches.
     */
    private int parseHexBalance(String balanceHex) {
        return Integer.valueOf(Integer.parseInt(balanceHex,16));
    }

    /**
     * Returns the configured service id, or an empty string before initServices has run.
     */
    public String onRealMapClicked() {
        return serviceInfo != null ? serviceInfo.getServiceId() : "";
    }

    /**
     * Prompts to bind whenever the stored selected-device name differs from this device.
     * bindDevice stores the name and unbindDevice clears it, so the prompt stops after binding and
     * returns after unbinding.
     */
    private void showBandDialogIfNeeded() {
        String selectDeviceName = PreferenceUtil.getString(this, "SelectdeviceName");
        if (!selectDeviceName.equals(deviceName)) {
            showBandPrompt();
        }
    }

    //绑定
    private void bindDevice() {
        // The bound device is stored with the default-launch flag off.
        mDevice.setDefaultLanuch("N");

        showLoadingDialog();//显示dialog

        // Database work runs off the UI thread; only the dialog and toast go back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean operationSuccess = false;
                // Existing rows are removed first, so a successful insert leaves this device as
                // the bound one.
                if(deviceDatabase.queryAllDevices().size()>0 && deviceDatabase.queryAllDevices() != null){
                    deviceDatabase.deleteAllDevices();
                }
                if(deviceDatabase.insertDevice(mDevice)) {
                    operationSuccess = true;
                }

                // When the insert fails, only the loading dialog is dismissed.
                if(operationSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();

                            Toast.makeText(getApplicationContext(), R.string.band_success, Toast.LENGTH_SHORT).show();
                            // Recording the name keeps showBandDialogIfNeeded from prompting again
                            // for this device.
                            PreferenceUtil.putString(BraceletDetailActivity.this, "SelectdeviceName",deviceName);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Deletes by name on a worker thread. Any deleted row counts as success and clears the stored
     * name; zero rows reports failure.
     */
    private void unbindDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int message;
                if(deviceDatabase.deleteDeviceByName(mDevice.getName()) > 0) {
                    message = R.string.unband_success;
                    PreferenceUtil.putString(BraceletDetailActivity.this, "SelectdeviceName","");
                } else {
                    message = R.string.unband_fail;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Flips the flag on a worker thread: "Y" in any case becomes "N", and any other value becomes
     * "Y". Then it writes the device back and reports whether any row was updated.
     */
    private void toggleDefaultLaunch(final int position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Device device = devices.get(position);
                device.setDefaultLanuch(device.getDefaultLanuch().equalsIgnoreCase("Y") ? "N" : "Y");

                long result = deviceDatabase.updateDevice(device);
                final String message = result > 0 ? "设置成功" : "设置失败";
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        defaultLaunchDialog.dismiss();
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }


    private void showBandPrompt() {
        confirmDialog.showWithContent(getString(R.string.bandDevice));
    }


    /**
     * Builds a new dialog on each call. OK starts a connect only when Bluetooth is on, and the
     * outcome arrives through the onBraceletConnect callbacks.
     */
    private void showConnectDialog() {
        NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setTitleText(getString(R.string.basiclib_dialog_head));
        dialog.setButtonTexts(getString(R.string.basiclib_ok),getString(R.string.basiclib_cancel));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                if(BizApplication.getInstance().isBluetoothEnabled()) {
                    showProgressDialog(getString(R.string.dialog_conect));
                    cssBraceletManager.connectDevice(mDevice.getAddress());
                }else{
                    showToast(getString(R.string.bluetooth_disabled));
                }

            }

            @Override
            public void onRightButtonClicked(View view) {

            }
        });

        dialog.showWithContent(getString(R.string.conntDevice));
    }

    //显示连接的dialog
    public void showProgressDialog(String info) {
        LogUtils.debug(TAG, "appendInteractiveInfoAndShow = " + info);

        if (connectDialog == null) {
            connectDialog = AnimatedDialog.create(this);
        }

        connectDialog.setMessage(info);

        if (!connectDialog.isShowing()) {
            connectDialog.show();
        }

        LogUtils.debug(TAG, "deviceConntDialog.isAnimationStart() = " + connectDialog.isAnimationStart());
        if (!connectDialog.isAnimationStart()) {
            connectDialog.startAnimation();
        }

        LogUtils.debug(TAG, "deviceConntDialog.isShowing() = " + connectDialog.isShowing());
    }
    public void showToast(String text) {
        ToastUtils.showToast(getApplicationContext(), text);
    }

    /**
     * Created on first use and reused, so bindDevice's worker can dismiss the same instance.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialog2.create(this);
        }
        loadingDialog.show();
    }

    /**
     * Clears the application-wide top-up flag and sends the cardNumberAndBalancee array resource's
     * commands; the replies come back through onBraceletCommSuccess, which parses them again.
     */
    private void resetTopupState() {
        BizApplication.getInstance().setIsTopupBracelet(false);
        cssBraceletManager.transceiveApdusAsync(getResources().getStringArray(R.array.cardNumberAndBalancee));
    }


    /**
     * Each tick posts to the UI thread and adds 500 until progress reaches balance. cancel stops
     * only this task, so the timer stays usable for the next animation.
     */
    class BalanceProgressTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(balanceProgress.getProgress() >= balance) {
                        BalanceProgressTask.this.cancel();
                    } else {
                        balanceProgress.setProgress(balanceProgress.getProgress() + 500);
                    }
                }
            });
        }
    }

    /**
     * Same stepping as BalanceProgressTask, applied to the counter-clockwise gauge.
     */
    class AvailableProgressTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "start progress");
                    if (availableProgress.getProgress() >= balance) {
                        AvailableProgressTask.this.cancel();
                    } else {
                        LogUtils.debug(TAG, "start progress");
                        availableProgress.setProgress(availableProgress.getProgress() + 500);
                    }
                }
            });
        }
    }

    /**
     * Sorts newest first in place by swapping each later pair that is newer. With A at 10:00 and B
     * at 12:00, B moves ahead of A. A pair whose date fails to parse is left where it is.
     */
    private void sortRecordsByDateDesc(List<TransactionRecord> records) {
        int size = records.size();
        for (int i = 0; i < size - 1; i++) {
            for (int j = i + 1; j < size; j++) {
                try {
                    Date recordADate = displayDateFormat.parse(records.get(i).getDate());
                    Date recordBDate = displayDateFormat.parse(records.get(j).getDate());
                    if (recordADate.getTime() < recordBDate.getTime()) {
                        TransactionRecord temp = records.get(i);
                        records.set(i, records.get(j));
                        records.set(j, temp);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the server to refund the order. Success shows a dialog unless the screen is finishing;
     * failure shows the HTTP error.
     */
    private void cancelOrder(final String orderNo, int pos, final int amount) {
        showLoading();
        orderRequester.requestRefundTopup(orderNo, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                if(!isFinishing()) {
                    hideLoading();
                    showRefundSuccessDialog();
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                ExceptionManager.showHttpError(BraceletDetailActivity.this, BraceletDetailActivity.this, result);
            }
        });
    }

    /**
     * One-button notice whose OK only dismisses it.
     */
    private void showRefundSuccessDialog() {
        final NoticeDialog dialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(getString(R.string.basiclib_ok), "");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(View view) {

            }
        });
        dialog.showWithContent(getString(R.string.st_order_refund_success));
    }

    /**
     * Shows the base-class loading indicator with an empty message.
     */
    public void showLoading() {
        showLoading("");
    }

    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * A connection made for a top-up continues by powering the bracelet on, and
     * onBraceletPowerOnSuccess then carries on.
     */
    @Override
    public void onBraceletConnectSuccess() {
        LogUtils.debug(TAG, "onBraceletConnectSuccess");
        onRightClicked();
        cssBraceletManager.powerOn();
    }

    @Override
    public void onBraceletConnectError() {
        LogUtils.debug(TAG, "onBraceletConnectErro");
        onRightClicked();
        showToast(getString(R.string.dialog_erro));
    }

    /**
     * During an exit this is what finishes the screen; otherwise the loss is only reported.
     */
    @Override
    public void onBraceletDisconnect() {
        LogUtils.debug(TAG, "onBraceletDisconnect");
        onRightClicked();
        if(isExiting) {
            finish();
        } else {
            LogUtils.debug(TAG, "isInToup = " + isToppingUp);
            showToast(getString(R.string.dialog_disconect));
        }
    }

    @Override
    public void onBraceletConnectTimeout() {
        LogUtils.debug(TAG, "onBraceletConnectTimeout");
        onRightClicked();
        showToast(getString(R.string.dialog_timeout));
    }

    /**
     * Reached both after a fresh connect and when connectDevice finds the bracelet already
     * connected; it uses the orderNo and iccid stored earlier.
     */
    @Override
    public void onBraceletPowerOnSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOnSuccess");
        startTopup(orderNo,iccid);
    }

    @Override
    public void onBraceletPowerOnFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOnFailed");
        hideLoading();
        onRightClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    /**
     * Fresh results replace resultList and are parsed again, which restarts the gauge animations
     * with the new balance.
     */
    @Override
    public void onBraceletCommSuccess(ArrayList<String> resultList) {
        LogUtils.debug(TAG, "onBraceletCommSuccess");
        onRightClicked();
        if(resultList != null) {
            this.resultList = resultList;
            readBraceletData();
        }
        cssBraceletManager.flushBalance();
    }

    @Override
    public void onBraceletCommError() {
        LogUtils.debug(TAG, "onBraceletCommErro");
        onRightClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletDisconnectError() {
        LogUtils.debug(TAG, "onBraceletDisconnectErro");
        onRightClicked();
    }

    @Override
    public void onBraceletPowerOffSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOffSuccess");
        onRightClicked();
    }

    @Override
    public void onBraceletPowerOffFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOffFailed");
        onRightClicked();
        showToast(getString(R.string.dialog_conn_error));
    }

    /**
     * Stores the order and marks a top-up in progress. A disconnected bracelet gets the connect
     * dialog; a connected one is powered on directly.
     */
    public void connectDevice(String value) {
        isToppingUp = true;
        showLoading();
        orderNo = value;
        if(cssBraceletManager != null) {
            if(!cssBraceletManager.isDeviceConnected()) {
                LogUtils.error(TAG, "DeviceConnected false");
                hideLoading();
                showConnectDialog();//跳到连接dialog
            }else{
                LogUtils.error(TAG, "DeviceConnected ");
                cssBraceletManager.powerOn();
            }
        } else {
            hideLoading();
            LogUtils.error(TAG, "Erro :: lakaLaManager is null ");
            isToppingUp = false;
        }
    }

    /**
     * Sends card number, service id, order time, chosen amount in hundredths, balance and device
     * name. This needs cardNumber and balance to have been parsed already.
     */
    private void requestTopupOrder() {
        showLoading();
        orderRequester.generateCustomerOrder(cardNumber, serviceInfo.getServiceId(), AppUtils2.getOrderTime(), String.valueOf(selectedAmount), balance, deviceName, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                GenerateCustomerorderRs order = (GenerateCustomerorderRs)o;
                handleOrder(order);
            }

            public void handleOrder(GenerateCustomerorderRs order) {
                // A reply that arrives after the screen started finishing is dropped.
                if(!isFinishing()) {
                    hideLoading();
                    generatedOrder = order;
                    startPayment(order);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                ExceptionManager.showHttpError(BraceletDetailActivity.this, BraceletDetailActivity.this, result);

                Result rs = ExceptionManager.extractResult(BraceletDetailActivity.this, result);
                if(rs != null) {
                    // Other failure codes only show the server message as a toast.
                    if(rs.getCode() == 8) { // CODE:8 表示用户已经有未完成的交易
                        final NoticeDialog orderDialog = new NoticeDialog(BraceletDetailActivity.this, NoticeDialog.TYPE_TWO_BUTTON);
                        // Button order is cancel then handle, so only the right button opens the
                        // order list.
                        orderDialog.setButtonTexts(getString(R.string.basiclib_cancel), getString(R.string.handle_order));
                        orderDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClicked(View view) {

                            }

                            @Override
                            public void onRightButtonClicked(View view) {
                                openOrderList();
                            }
                        });
                        orderDialog.showWithContent(getString(R.string.has_writing_card_order));
                    } else {
                        Toast.makeText(BraceletDetailActivity.this, rs.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    //打开订单列表页
    private void openOrderList() {
        Intent orderListIntent = new Intent(this, OrderListActivity.class);
        startActivity(orderListIntent);
        finish();
        if(cssBraceletManager.isDeviceConnected()) {
            cssBraceletManager.disconnectDevice();
        }
    }

    /**
     * Passes the order to the pay service. Only onResult continues to the card write, while
     * onSuccess and onError toast and jump to the order list.
     */
    private void startPayment(GenerateCustomerorderRs order) {
        GarnonixPayInfo info = order.getGarnonixPayInfo();
        orderNo = info.getOrderNo();
        // Converts hundredths to whole units with truncation: "5050" gives 50.
        topupAmount = (int)(Integer.valueOf(info.getAmount()) / 100.0);
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                // The pay service receives the amount as a decimal string, so "5000" becomes
                // "50.0".
                service.openPayWays(BraceletDetailActivity.this, order.getGarnonixPayInfo().orderNo, order.getGarnonixPayInfo().partnerNo, (Double.parseDouble(order.getGarnonixPayInfo().amount) / 100.0) + "", "1004", MApplication.getInstance().getCityCode(), new PayStringCallback() {
                    @Override
                    public void onResult(String partnerNo, String orderNo) {
                        setOrderAndConnect(partnerNo, orderNo);
                    }

                    @Override
                    public void onSuccess(String message) {
                        hideLoading();
                        ToastUtils.showToast(message);
                        ActivityNavigator.navigateTo("/order/OrderListActivity");
                    }

                    @Override
                    public void onError(String message) {
                        hideLoading();
                        ToastUtils.showToast(message);
                        ActivityNavigator.navigateTo("/order/OrderListActivity");
                    }
                });
            }
        });
    }

    /**
     * Replaces orderNo with the one the payment reports, then starts the connect and power-on
     * chain.
     */
    private void setOrderAndConnect(String payResult, String orderNo) {
        this.orderNo = orderNo;
        connectDevice(this.orderNo);
    }

    /**
     * Refuses to write without an order number or card number, clearing the in-progress flag.
     * Otherwise it starts the card write with the stored order and ICCID.
     */
    private void startTopup(String orderNo,String iccid) {
        hideLoading();
        if(TextUtils.isEmpty(orderNo)) {
            Toast.makeText(getApplicationContext(), getString(R.string.need_order_number), Toast.LENGTH_SHORT).show();
            hideLoading();
            isToppingUp = false;
        } else if(TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(getApplicationContext(), getString(R.string.need_card_number), Toast.LENGTH_SHORT).show();
            hideLoading();
            LogUtils.debug(TAG, "carnumber is null");
            isToppingUp = false;
        } else {
            TopUpManager.DefaultTopUpCallback callback = new TopUpManager.DefaultTopUpCallback() {
                @Override
                public void onSuccess() {
                    // After a successful write it shows the transfer dialog and re-reads the card.
                    // The next bracelet callback closes the dialog through onRightClicked.
                    isToppingUp = false;
                    showProgressDialog(getString(R.string.dialog_transefer));
                    resetTopupState();
                    Toast.makeText(getApplicationContext(),getString(R.string.top_up_success_),Toast.LENGTH_SHORT).show();
                }


                @Override
                public void onFailure(Result result) {
                    super.onFailure(result);
                    isToppingUp = false;
                }

                @Override
                public void onFinished() {
                    isToppingUp = false;
                }
            };

            seService.startTopUp("100007",0, orderNo, iccid, callback);
        }

    }

    /**
     * Code 100 matches the READ_PHONE_STATE request from the submit handler. Granting only logs,
     * while a denial shows a dialog explaining the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.debug(TAG, "code = " + requestCode);
        switch (requestCode) {
            case 100:
                PermissionUtils.handleRequestResults(this, permissions, new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        LogUtils.debug(TAG, "onHasPermission  " + ClickUtils.getPermissionStatus());
                    }

                    @Override
                    public void onShowRationale(String... permission) {
                        LogUtils.debug(TAG, "onUserHasAlreadyTurnedDown");
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        LogUtils.debug(TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + permissions[0]);
                        PermissionUtils.showPermissionDialog(BraceletDetailActivity.this, PermissionUtils.getPermissionMessage(BraceletDetailActivity.this, permissions));
                    }
                });
                break;

            default:
                break;
        }
    }
}
