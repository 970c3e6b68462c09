/*
 * Shows an NFC transit card's number and balance as two animated arcs, lets the user pick a top-up
 * amount and runs the whole top-up. Each onCreateView registers the success receiver and calls
 * ensureAppletReady, whose connection callback runs readCardInfo to fill the cardNumber and
 * balance fields. submitTopUp chains nested callbacks through applet status, expiry, verification,
 * balance limit, login, checkEligibility, generateOrder, startPay and startWriteCard, each started
 * from the previous step's callback. Order creation reads cardNumber, balance and selectedAmount
 * from these fields. The presenter reports back through the NfcAppletView methods, which mostly
 * toggle loading and show messages.
 */
package com.telrodex.shankephone.home.card;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.applet.NfcAppletContract;
import com.telrodex.shankephone.applet.NfcAppletPresenter;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.home.card.seservice.SeCallback;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.TopUpManager;
import com.telrodex.shankephone.home.card.seservice.instance.ChangShaService;
import com.telrodex.shankephone.order.OrderListActivity;
import com.telrodex.shankephone.view.ArcProgress;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own click listener for the submit, transaction and order views, and as the
 * NfcAppletView the presenter reports to; the host must be a BaseBizActivity because onCreate
 * casts getActivity() to it.
 */
public class NfcTopUpFragment extends BaseFragment implements View.OnClickListener, NfcAppletContract.NfcAppletView {

    private static final String TAG = "NfcTopUpFragment";
    private static final String TAB_INDEX_KEY = "tab_index";
    public static final String FIRST_LAUNCH_KEY = "first_launch";

    private BaseBizActivity activity;
    private View transitView;
    private View balanceView;
    private TextView cardNumberView;
    private TextView balanceTypeView;
    private ArcProgress balanceProgress;
    private ArcProgress availableProgress;
    private TextView selectedAmountView;

    /**
     * Shared SE manager from the application; every card read and check in this file goes through
     * it, always with the same string constant as first argument.
     */
    private SeManager seManager;
    /**
     * Only used to check cardNumber before a top-up chain starts.
     */
    private SpServiceManager cardValidator;

    private boolean pendingFlag = false;
    /**
     * Card balance from the last successful read, -1 until then; it sets both arc maxima and is
     * sent with the eligibility-to-order step.
     */
    private int balance = -1;
    private String statusText;
    private int pendingCount = 0;
    private int lastStatus = -1;
    /**
     * Chosen grid amount times 100, -1 while nothing is chosen; submitTopUp refuses to start while
     * it is negative.
     */
    private int selectedAmount = -1;
    /**
     * Card number from the last successful read; a read that returns no service leaves it
     * unchanged.
     */
    private String cardNumber;

    /**
     * Filled from the topupAmountList resource in initViews; grid positions index straight into
     * it.
     */
    private ArrayList<Integer> amountList = new ArrayList<>();
    private AmountAdapter amountAdapter;
    private BalanceProgressTask balanceTask;
    private AvailableProgressTask availableTask;
    private String amountUnit;

    /**
     * Both Timers are created with the fragment and cancelled only in onDestroy; a cancelled Timer
     * can't schedule again, so this instance animates only until then.
     */
    private Timer balanceTimer = new Timer();
    private Timer availableTimer = new Timer();

    private WalletGateway gatewayClient;
    private SpServiceGateway spGateway;
    private GenerateCustomerorderRs lastOrder;

    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Passed to every TopUpManager created in startWriteCard.
     */
    public Handler handler = new Handler();
    /**
     * Inflated once and kept until onDestroy, so onCreateView returns the same View tree after the
     * view is destroyed and recreated.
     */
    private View rootView;
    /**
     * Reports loading, errors and results back through the NfcAppletView methods below; released
     * in onDestroyView.
     */
    private NfcAppletContract.NfcAppletPresenterApi topUpPresenter;

    /**
     * Takes no arguments; all state is set up in onCreate and onCreateView.
     */
    public static NfcTopUpFragment newInstance() {
        NfcTopUpFragment fragment = new NfcTopUpFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // The fields built below all use this activity as their Context, so they share its
        // lifetime.
        activity = (BaseBizActivity)getActivity();
        seManager = BizApplication.getInstance().getSeManager();
        cardValidator = new SpServiceManager(activity);
        gatewayClient = new WalletGateway(activity);
        spGateway = new SpServiceGateway(activity);
        topUpPresenter=new NfcAppletPresenter(activity,this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug(TAG, "onCreateView");
        // PV统计
        ShareManager.sharePcEvent(activity, "05_01", "26");

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_TOPUP_SUCCESS");
        // Registered on every onCreateView and unregistered in onDestroyView, so registrations
        // stay paired across view recreation.
        LocalBroadcastManager.getInstance(activity).registerReceiver(topUpReceiver, filter);

        // rootView is null only on first creation or after onDestroy; otherwise the earlier tree,
        // with its listeners and highlighted amount, is reused and initViews isn't run again,
        // which also keeps amountList from being filled twice.
        if (rootView == null) {
            LogUtils.debug(TAG, "newCreateView");

            rootView = inflater.inflate(R.layout.activity_cs_subway_detail, container, false);
            initViews();
        }

        // Runs on every view creation, so the card is re-read each time the view comes back.
        ensureAppletReady();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.debug(TAG, "onResume");

        // Reports the page name through ShareManager when the fragment resumes; onPause reports
        // the same name through shareUrlFriends.
        ShareManager.shareUrl(getString(R.string.statistic_NfcTopUpFragment));
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.debug(TAG, "onPause");

        ShareManager.shareUrlFriends(getString(R.string.statistic_NfcTopUpFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.debug(TAG, "onDestroy");

        // Cancelling stops any running arc task; after this no animation can be scheduled on these
        // Timers.
        balanceTimer.cancel();
        availableTimer.cancel();
        // Clearing rootView makes startProgressAnimation skip reads that finish late, and forces a
        // fresh inflate if onCreateView runs again.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup)rootView.getParent()).removeView(rootView);
        // The presenter is released together with the view, before the receiver is unregistered.
        topUpPresenter.onDestroy();
        super.onDestroyView();

        LogUtils.debug(TAG, "onDestroyView");

        // 解注册广播
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(topUpReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initViews() {

        cardNumberView = (TextView) rootView.findViewById(R.id.tv_cardnumber);
        balanceTypeView = (TextView) rootView.findViewById(R.id.tv_balance_type);
        balanceTypeView.setText(getString(R.string.store_card_balance));

        // 乘车、余额、账户可用余额
        transitView = rootView.findViewById(R.id.transit_view);

        balanceProgress = (ArcProgress) rootView.findViewById(R.id.balance_progress);
        availableProgress = (ArcProgress) rootView.findViewById(R.id.available_progress);

        selectedAmountView = (TextView) rootView.findViewById(R.id.tv_selected_amount);

        // 金额列表
        amountUnit = getString(R.string.trans_unit);
        GridView amountGridView = (GridView) rootView.findViewById(R.id.gv_ticket_amount);
        int[] array = getResources().getIntArray(R.array.topupAmountList);
        for (int i = 0; i < array.length; i++) {
            amountList.add(array[i]);
        }
        // The adapter tracks the highlighted position; onItemClick updates it together with the
        // scaled amount and the label.
        amountAdapter = new AmountAdapter(activity, amountList);
        amountGridView.setAdapter(amountAdapter);
        amountGridView.setOnItemClickListener(amountClickListener);

        // 提交
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        transitView.setOnClickListener(this);
        rootView.findViewById(R.id.order_view).setOnClickListener(this);
    }

    private AdapterView.OnItemClickListener amountClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Logs the pick with the unscaled grid value before the selection changes.
            ShareManager.sharePcEventFull(activity, "01_39", "26",
                    amountList.get(position).toString(), "", "", "", "");
            amountAdapter.setSelectedPosition(position);
            // Resource values are multiplied by 100 before storage, e.g. a grid entry 50 stores
            // 5000; that scaled value goes into the 50000 limit check and the order request, while
            // the label keeps the unscaled 50.
            selectedAmount = amountList.get(position) * 100;
            selectedAmountView.setText(amountList.get(position) + amountUnit);
        }
    };

    @Override
    public void onClick(View v) {

        LogUtils.debug(TAG, "## onclick");

        // Drops a click that follows the previous one too quickly, so one tap can't start two
        // top-up chains.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        Intent intent;
        switch (v.getId()) {
            case R.id.btnSubmit:
                // 提交充值
                ShareManager.sharePcEvent(activity, "01_40", "26");

                try {
                    // Reading the ICCID needs READ_PHONE_STATE; without it the call throws and the
                    // permission request below runs instead of the submit.
                    String iccid = AppUtils2.getIccidWithPermission(activity);
                    LogUtils.debug(TAG, "ICCID= " + iccid);

                    submitTopUp(iccid);
                } catch (ReadPhoneStateException e) {
                    LogUtils.debugWithThrowable(TAG, "click submit need permission:", e);

                    // Request code 100 is the one onRequestPermissionsResult checks; granting it
                    // doesn't resubmit, so the user has to tap again.
                    requestPermissions(new String[]{"android.permission.READ_PHONE_STATE"}, 100);
                }

                break;
            case R.id.transit_view:
                intent = new Intent(activity, TransactionHistActivity.class);
                // The same service id string is used for eligibility, order generation and card
                // writing below.
                intent.putExtra("service_id", "100001");
                startActivity(intent);
                break;
            case R.id.order_view:
                // Opening the order list runs through the login service listener: its onLogout
                // callback navigates to the list, onCancel starts login and onRegister logs out,
                // while onLogin and onExit do nothing.
                ServiceLocator.getLoginService(new ServiceLocator.ServiceCallback<ILoginService>() {
                    @Override
                    public void onServiceReady(final ILoginService service) {
                        service.loginWithListener(activity, new LoginListener() {
                            @Override
                            public void onLogin() { }

                            @Override
                            public void onLogout() {
                                ActivityNavigator.navigateToOrderList("categoryTakeCar");
                            }

                            @Override
                            public void onCancel() {
                                service.startLogin(activity);
                            }

                            @Override
                            public void onRegister() {
                                service.logout();
                            }

                            @Override
                            public void onExit() { }
                        });
                    }
                });

                break;
        }
    }

    /**
     * Listens for the local ACTION_TOPUP_SUCCESS broadcast while the view exists, ending any
     * loading state and refreshing the card from the SE.
     */
    BroadcastReceiver topUpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (TextUtils.equals(action, "com.telrodex.shankephone.ACTION_TOPUP_SUCCESS")) {
                dismissLoading();

                readCardInfo();
            }
        }
    };

    /**
     * Reads number and balance asynchronously; with a service it updates both fields and the
     * number text, restarts the arc animations and passes the card number to the presenter's
     * onLoadingStart. A null service only blanks the text and keeps the old field values.
     */
    private void readCardInfo() {
        //读取卡号和余额
        seManager.asyncGetCardNumberAndBalance("A00000000386980700", new SeManager.EmptyCallback() {
            @Override
            public void onServiceReady(ChangShaService service) {
                super.onServiceReady(service);

                if (service != null) {
                    balance = service.getBalance();
                    cardNumber = service.getLogicCardNum();
                    cardNumberView.setText(service.getLogicCardNum());

                    startProgressAnimation();

                    topUpPresenter.onLoadingStart(cardNumber);
                } else {
                    cardNumberView.setText("");
                }
            }
        });
    }

    /**
     * Steps the balance arc by 500 per tick towards balance on the UI thread and cancels itself
     * once reached. The check comes before the step, so the last step can pass balance: with
     * balance 1200, starting at 0 it goes 500, 1000, 1500 and then stops. A later read starts from
     * wherever the arc already is.
     */
    private class BalanceProgressTask extends TimerTask {

        @Override
        public void run() {
            // 因为在TimerTask的run()方法中不能直接修改view，所以在这里要把该操作放在runOnUiThread中
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With balance -1 or 0 the arc is already at or past it, so the task cancels
                    // on its first tick.
                    if (!(balanceProgress.getProgress() < balance)) {
                        BalanceProgressTask.this.cancel();       // 停止动画
                    } else {
                        balanceProgress.setProgress(balanceProgress.getProgress() + 500);
                    }
                }
            });
        }
    }

    /**
     * Same stepping as BalanceProgressTask, for the available arc, also bounded by balance.
     */
    private class AvailableProgressTask extends TimerTask {

        @Override
        public void run() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 因为在TimerTask的run()方法中不能直接修改view，所以在这里要把该操作放在runOnUiThread中

                    if (!(availableProgress.getProgress() < balance)) {
                        AvailableProgressTask.this.cancel();
                    } else {
                        availableProgress.setProgress(availableProgress.getProgress() + 500);
                    }
                }
            });
        }
    }

    private void startProgressAnimation() {
        // A read that ends after onDestroy has no Timers left to animate with.
        if (rootView == null) {
            return;
        }
        balanceProgress.setMaxProgress(balance);
        // A TimerTask can be scheduled only once, so every animation creates a fresh task. The
        // Timers are cancelled only in onDestroy, which keeps them usable for the next read.
        balanceTask = new BalanceProgressTask();
        // The period is shorter for large balances: 12000 needs 24 steps of 500 at 10 ms, about
        // 240 ms after the 500 ms delay, while 3000 needs 6 steps at 50 ms, about 300 ms.
        int speed;
        if (balance > 10000) {
            speed = 10;
        } else {
            speed = 50;
        }
        balanceTimer.schedule(balanceTask, 500, speed);

        // The available arc takes the same balance as its target, so both arcs end at the same
        // value; only this one is set to draw anticlockwise.
        int availableAmount = balance;
        LogUtils.debug(TAG, "availableAmount = " + availableAmount);
        availableProgress.setMaxProgress(availableAmount);
        availableProgress.setAntiClockWise(true);
        availableTask = new AvailableProgressTask();
        availableTimer.schedule(availableTask, 500, speed);
    }

    // NfcAppletView
    @Override
    public void onLoginRequired() {
        dismissLoading();

        ToastUtils.showNetworkError(activity);
    }

    @Override
    public void onRequestError(Result result) {

        dismissLoading();

        ToastUtils.showResultOrConnectError(activity, result);
    }

    @Override
    public void onRequestComplete(Result result) {

        dismissLoading();
    }

    @Override
    public void onLoadingStart(String msg) {
        showLoading(msg);
    }

    @Override
    public void onLoadingFinished() {
        dismissLoading();
    }

    @Override
    public void showAppletSuccess() {

        dismissLoading();

        NoticeDialog mDialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        mDialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
        mDialog.showWithContent(activity.getString(R.string.st_order_refund_success));
    }

    /**
     * Checks run in this order, each started from the previous one's callback: amount chosen,
     * valid card number, applet status, expiry, verification, balance limit, then login and
     * checkEligibility. The iccid is carried unchanged to checkEligibility and, through the order
     * and payment, to the card write.
     */
    private void submitTopUp(final String iccid) {

        // 检查金额
        if (selectedAmount < 0) {
            Toast.makeText(activity, getString(R.string.choose_amount), Toast.LENGTH_SHORT).show();
            return;
        }
        // 检查卡号
        if (!cardValidator.isValidCardNo(cardNumber)) {
            LogUtils.debug(TAG, "cardNumber is invalid");
            ToastUtils.showToast(activity, getString(R.string.cardNumber_invalid));
            return;
        }

        // 先判断固件是否异常
        showLoading("");

        seManager.asyncGetAppletStatus("A00000000386980700", (SeCallback) new SeManager.EmptyCallback() {

            // The applet status code arrives through onError here: a non-empty code other than
            // "01111" continues, "01111" shows the abnormal-status dialog, and null or empty shows
            // the service-state dialog.
            @Override
            public void onError(String statusCode) {
                super.onError(statusCode);

                if (!TextUtils.isEmpty(statusCode)) {

                    if (!statusCode.equals("01111")) {
                        // 固件正常
                        LogUtils.debug(TAG, "applet status is normal");

                        // 查看服务是否到期
                        seManager.asyncIsExpired("A00000000386980700", new SeManager.EmptyCallback() {

                            @Override
                            public void onCompleted(boolean isExpired) {

                                super.onCompleted(isExpired);
                                if (!isExpired) {
                                    // 没到期的话，查看是否锁卡

                                    seManager.asyncVerifyApplet("A00000000386980700", (SeCallback) new SeManager.EmptyCallback() {


                                        @Override
                                        public void onCancelled(boolean verified) {
                                            super.onCancelled(verified);

                                            if (verified) {
                                                // 没锁卡，就走流程吧
                                                // 获取余额，再判断充值后是否超过最大限额
                                                seManager.asyncGetBalance("A00000000386980700", new SeManager.EmptyCallback() {

                                                    @Override
                                                    public void onProgress(int value) {
                                                        super.onProgress(value);
                                                        if (selectedAmount + value > 50000) {
                                                            dismissLoading();
                                                            ToastUtils.showToast(BizApplication.getInstance(), getString(R.string.top_up_max_value));
                                                        } else {
                                                            // 充值限额检验通过，继续走流程吧
                                                            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                                                                @Override
                                                                public void onLogin() { }

                                                                @Override
                                                                public void onLogout() {
                                                                    checkEligibility(iccid);
                                                                }

                                                                @Override
                                                                public void onRegister() {
                                                                    dismissLoading();
                                                                    ActivityNavigator.navigateToLogin();
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                    dismissLoading();
                                                                    ServiceLocator.getLoginService().startLogin(activity);
                                                                }

                                                                @Override
                                                                public void onExit() { }
                                                            });
                                                        }
                                                    }
                                                });

                                            } else {
                                                // 锁卡校验失败
                                                dismissLoading();
                                                // Both button handlers of the lock-failure notice
                                                // are empty.
                                                NoticeDialog lockDialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
                                                lockDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                                                    @Override
                                                    public void onLeftButtonClicked(View v) { }

                                                    @Override
                                                    public void onRightButtonClicked(View v) {
                                                    }
                                                });
                                                lockDialog.showWithContent(getString(R.string.verify_applet_failed));
                                            }
                                        }
                                    });

                                } else {
                                    // 服务已到期
                                    dismissLoading();
                                    // Left button dials the service center; right button has no
                                    // action.
                                    NoticeDialog serviceDueDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                                    serviceDueDialog.setButtonTexts(getString(R.string.call_service_center), getString(R.string.basiclib_cancel));
                                    serviceDueDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                                        @Override
                                        public void onLeftButtonClicked(View v) {
                                            callServiceCenter();
                                        }

                                        @Override
                                        public void onRightButtonClicked(View v) { }
                                    });
                                    serviceDueDialog.showWithContent(getString(R.string.service_expired));


                                }
                            }
                        });

                    } else {
                        // 固件异常
                        dismissLoading();
                        LogUtils.debug(TAG, " status = " + statusCode);
                        showAbnormalStatus(statusCode);
                    }
                } else {
                    // 服务状态为空
                    LogUtils.debug(TAG, "服务状态空");

                    dismissLoading();
                    NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                    dialog.setButtonTexts(getString(R.string.call_service_center), getString(R.string.basiclib_cancel));
                    dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {

                        @Override
                        public void onLeftButtonClicked(View v) {
                            callServiceCenter();
                        }

                        @Override
                        public void onRightButtonClicked(View v) { }
                    });
                    dialog.showWithContent(getString(R.string.service_state_abnormal));
                }
            }
        });
    }


    /**
     * ACTION_DIAL opens the dialer with the about_tel number filled in; the user still has to
     * place the call.
     */
    private void callServiceCenter() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        Uri intentUri = Uri.parse("tel:" + getString(R.string.about_tel));
        intent.setData(intentUri);
        startActivity(intent);
    }

    /**
     * Shows the same two-button call-center dialog used for the other failed checks; statusCode
     * doesn't change the text.
     */
    private void showAbnormalStatus(String statusCode) {
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(getString(R.string.call_service_center), getString(R.string.basiclib_cancel));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {

            @Override
            public void onLeftButtonClicked(View v) {
                callServiceCenter();
            }

            @Override
            public void onRightButtonClicked(View v) { }
        });
        dialog.showWithContent(getString(R.string.service_abnormal_contact_call_center));
    }


    /**
     * Writes the paid order onto the card with a new TopUpManager each time. Success ends loading,
     * re-reads the card so the arcs show the new balance and logs the success event; failure ends
     * loading and offers retry or refund.
     */
    private void startWriteCard(final String orderNumber, final String iccid) {

        TopUpManager manager = new TopUpManager(activity, handler);
        manager.startTopUp("100001", 0, orderNumber, iccid, new TopUpManager.DefaultTopUpCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                dismissLoading();

                readCardInfo();
                ShareManager.sharePcEvent(activity, "05_01", "29");   // 充值成功事件

            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoading();

                // 充值时写卡失败，弹出对话框提示
                showWriteFailDialog(orderNumber, iccid);
            }
        });
    }

    /**
     * Retry calls startWriteCard again with the same order and ICCID, so each further failure
     * opens a new dialog; refund hands the order number to the presenter's queryApplet.
     */
    private void showWriteFailDialog(final String orderNumber, final String iccid) {
        NoticeDialog mDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        mDialog.setTitleText(activity.getString(R.string.basiclib_dialog_head));
        mDialog.setButtonTexts(activity.getString(R.string.retry), activity.getString(R.string.refund));
        mDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {

                LogUtils.debug(TAG, "retry top up");

                // 点击“再次尝试”，改行为是重新进行“写”的操作
                startWriteCard(orderNumber, iccid);
            }

            @Override
            public void onRightButtonClicked(View v) {
                topUpPresenter.queryApplet(orderNumber);
            }
        });

        mDialog.showWithContent(activity.getString(R.string.write_card_fail));
    }

    /**
     * Any successful eligibility response moves on to generateOrder using cardNumber and balance
     * from the last card read, not the balance fetched during submitTopUp; failures end loading
     * and show the HTTP error.
     */
    public void checkEligibility(final String iccid) {
        LogUtils.debug(TAG,"start checkEligibility");
        spGateway.checkEligibility("100001", iccid, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onEligibilityChecked((CheckEligibilityRs) response);
            }

            public void onEligibilityChecked(CheckEligibilityRs rs) {
                generateOrder(cardNumber, balance, iccid);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                dismissLoading();
                ExceptionManager.showHttpError(activity, activity, httpResult);
            }
        });

    }

    /**
     * For the CU operator without an SE connection it only guides the user to the CU wallet, with
     * a long toast if it isn't installed, else a dialog whose left button opens it, and reads
     * nothing. Every other case, including CU already connected, opens a connection and reads the
     * card once connected; disconnect and failure are ignored.
     */
    public void ensureAppletReady() {
        if (BizApplication.getInstance().getCurrentMno().equals("CU") && !seManager.isConnected()) {
            if (!cn.sysavex.wallet.sp.UnicomWalletBridge.isWalletInstalled()) {   // 没安装联通钱包
                Toast.makeText(activity, getString(R.string.cu_applet_tip), Toast.LENGTH_LONG).show();
            } else {    // 已安装联通钱包
                NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON, getString(R.string.cu_open_tip),
                        new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onRightButtonClicked(View v) {

                            }

                            @Override
                            public void onLeftButtonClicked(View v) {
                                // 前往联通钱包进行调转
                                try {
                                    cn.sysavex.wallet.sp.UnicomWalletBridge.openWallet();     // 开启联通钱包

                                    LogUtils.debug(TAG, "open CU Wallet");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.errorWithThrowable(TAG, "open CU wallet occur :: ", e);
                                }
                            }
                        });
                dialog.show();
            }
        } else {
            // When launched by CU the connection uses "CU" whatever the current operator is.
            String mno = BizApplication.getInstance().isLaunchByCU() ? "CU" : BizApplication.getInstance().getCurrentMno();
            seManager.openConnection(activity, new SeConnection.ConnectionListener() {
                @Override
                public void onConnected() {
                    readCardInfo();
                }

                @Override
                public void onDisconnected() {

                }

                @Override
                public void onFailed() {

                }
            }, mno);
        }
    }

    /**
     * Sends the scaled amount as a string, e.g. 5000 becomes "5000", with the balance and device
     * id; success stores the response and moves straight to payment.
     */
    private void generateOrder(final String cardNumber, int balance, final String iccid) {

        // 调用网关请求业务网关，请求生成订单
        spGateway.generateCustomerOrder(cardNumber, "100001", AppUtils2.getDeviceId(), String.valueOf(selectedAmount), balance, "", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onOrderGenerated((GenerateCustomerorderRs) response);
            }

            public void onOrderGenerated(GenerateCustomerorderRs rs) {
                lastOrder = rs;

                startPay(rs, iccid);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                dismissLoading();

                Result result = ExceptionManager.extractResult(activity, httpResult);
                if (result != null) {
                    // Result code 8 gets a dialog whose right button opens the order list and
                    // whose text is has_writing_card_order; every other failure, or no extractable
                    // result, shows the generic HTTP error.
                    if (result.getCode() == 8) {
                        NoticeDialog mDialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
                        mDialog.setButtonTexts(getString(R.string.basiclib_cancel), getString(R.string.handle_order));
                        mDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClicked(View v) { }

                            @Override
                            public void onRightButtonClicked(View v) {
                                Intent intent = new Intent(activity, OrderListActivity.class);
                                startActivity(intent);
                            }
                        });
                        mDialog.showWithContent(getString(R.string.has_writing_card_order));
                    } else {
                        ExceptionManager.showHttpError(activity, activity, httpResult);
                    }
                } else {
                    ExceptionManager.showHttpError(activity, activity, httpResult);
                }
            }
        });
    }
    /**
     * The pay service gets the order's amount divided by 100 as text: "5000" parses to 5000.0 and
     * is sent as "50.0". Any onResult call, whatever its status, writes the card using message as
     * the order number; onSuccess and onError only toast and open the order list route.
     */
    private void startPay(final GenerateCustomerorderRs order, final String iccid) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.openPayWays(activity, order.getGarnonixPayInfo().orderNo, order.getGarnonixPayInfo().partnerNo,
                        ""+Double.parseDouble(order.getGarnonixPayInfo().amount) / 100, "1004", MApplication.getInstance().getCityCode(), new PayStringCallback() {
                            @Override
                            public void onResult(String status, String message) {
                               LogUtils.debug(TAG, "paySuccess :: orderId = " + message);
                                dismissLoading();

                                // 支付成功，调用自己的接口出pboc指令
                                startWriteCard(message, iccid);
                            }

                            @Override
                            public void onSuccess(String message) {
                                dismissLoading();
                                ToastUtils.showToast(message);

                                ActivityNavigator.navigateTo("/order/OrderListActivity");
                            }

                            @Override
                            public void onError(String message) {
                                dismissLoading();
                                ToastUtils.showToast(message);

                                ActivityNavigator.navigateTo("/order/OrderListActivity");
                            }
                        });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        LogUtils.debug(TAG, "code = " + requestCode);
        // Only request 100, from the submit button, is handled; granting just logs, and on denial
        // the denied permissions are passed to getPermissionMessage.
        if (requestCode == 100) {
            PermissionUtils.handleRequestResults(activity, permissions, new PermissionUtils.PermissionCallback() {

                @Override
                public void onGranted() {
                    LogUtils.debug(TAG, "onHasPermission  " + ClickUtils.getDebugInfo());

                }

                @Override
                public void onShowRationale(String... permissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDown");

                }

                @Override
                public void onDenied(String... permissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + permissions[0]);

                    PermissionUtils.getPermissionMessage(activity, PermissionUtils.getDeniedPermissions(activity, permissions));

                }
            });
        }

    }

}
