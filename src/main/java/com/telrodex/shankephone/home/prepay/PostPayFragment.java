/*
 * Drives the ride-code screen, showing the apply, QR-code, no-code or error panels as a
 * PostPayPresenter reports state through the PostPayContract callbacks. Received ticket data is
 * turned into a QR bitmap on a worker thread. The first QR code shown starts the presenter's
 * periodic data fetch and a PostPayBleManager scan, and stopQrCodeRefresh halts both. onCreateView
 * registers EventBus, a local station receiver and a system Bluetooth receiver, and onDestroyView
 * unregisters them, so the two must stay paired. Station entry and exit broadcasts open a
 * PassGateDialog at most once per handling time.
 */
package com.telrodex.shankephone.home.prepay;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.ViewAnimator;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStatusListener;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;
import com.telrodex.shankephone.db.EntityDao;
import com.telrodex.shankephone.db.PostPayDb;
import com.telrodex.shankephone.dialog.LoadingDialog;
import com.telrodex.shankephone.dialog.PassGateDialog;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.home.card.SpClauseActivity;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.postpay.CanotInOutStationActivity;
import com.telrodex.shankephone.postpay.PostPayBleManager;
import com.telrodex.shankephone.postpay.PostPayContract;
import com.telrodex.shankephone.postpay.PostPayPresenter;
import com.telrodex.shankephone.postpay.PostPaySettingActivity;
import com.telrodex.shankephone.postpay.QueryRecordActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * 乘车码页面
 */
public class PostPayFragment extends BaseFragment implements View.OnClickListener, PostPayContract.Presenter {

    private static final String TAG = "PostPayFragment";
    /**
     * Request code used when the clause screen is opened with startActivityForResult.
     */
    private static final int REQUEST_CODE_CLAUSE = 101;
    /**
     * Inflated once and kept across view recreation while the fragment lives; onDestroyView
     * detaches it from its parent and onDestroy drops it, so only the next fragment instance
     * inflates anew.
     */
    private View rootView;
    private LinearLayout cardApplyLayout;
    private LinearLayout initCodeLayout;
    private CheckBox tncCheckBox;
    private ImageView qrCodeImage;
    /**
     * Latest encoded QR image: written on a pool thread in showQrCode, read on the UI thread, and
     * cleared in onDestroyView.
     */
    private Bitmap qrBitmap;
    private LoadingDialog loadingDialog;
    private BaseBizActivity activity;
    /** 二维码显示大小 */
    private int qrCodeSize;

    private PostPayPresenter postPayPresenter;

    private LinearLayout noCodeLayout;
    private TextView errorMsgText;
    private View refreshView;
    private View cannotEntryView;
    private LinearLayout errorLayout;
    private PostPayBleManager bluetoothHelper;
    private TextView statusText;
    private ImageView refreshImage;
    /**
     * True once the first QR code has started the periodic fetch and the scan; stopQrCodeRefresh
     * and onDestroyView reset it, so the next QR code starts them again.
     */
    private boolean isStartScheduleTask = false;
    // 第一次启动蓝牙，后续的蓝牙开关操作加入监听
    private boolean bluetoothStarted = false;
    /**
     * Set in onDestroyView and cleared in onCreateView; a QR result arriving while it is true
     * stops the refresh instead of updating views.
     */
    private boolean isDestroyed = false;
    private ImageView iconImage;
    /**
     * Bound to the main looper, so delayed UI work such as the black-list view after logout runs
     * on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Created lazily on the first station broadcast and reused for every later one.
     */
    private PassGateDialog entryExitDialog;

    public static PostPayFragment newInstance() {
        PostPayFragment fragment = new PostPayFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtils.debug(TAG, "onAttach");
        // The host is HomeActivity or the legacy STHomeActivity; both are BaseBizActivity.
        activity = (BaseBizActivity) getActivity();
    }

    /**
     * Builds the presenter and Bluetooth manager from the host activity cached in onAttach, so
     * onAttach must have run first; qrCodeSize is read here in pixels for the encoder.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        qrCodeSize = getResources().getDimensionPixelSize(R.dimen.st_qr_code_size);
        postPayPresenter = new PostPayPresenter(activity, this);
        bluetoothHelper = new PostPayBleManager(activity);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers EventBus and both receivers on every call, matching the unregistering in
     * onDestroyView; the view hierarchy itself is inflated only when rootView is null.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        isDestroyed = false;
        if (rootView == null) {
            LogUtils.debug(TAG, "newCreateView");
            rootView = inflater.inflate(R.layout.view_pre_pay_ticket, container, false);
            initViews();
        }

        // Starts the presenter's flow each time the view is created, even when the kept rootView
        // is reused.
        postPayPresenter.onStartPostPayBiz();

        registerLocalReceiver();
        registerBluetoothReceiver();

        // A new LoadingDialog per view. Cancelling it asks the presenter to request the
        // application again, which showFailure relies on after a successful authorization.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
            @Override
            public void onCancel() {
                postPayPresenter.onReqApplication();
            }
        });
        // Fetches service info; the result comes back through loadServiceInfo.
        postPayPresenter.onReqServiceInfo();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume isStartScheduleTask = " + isStartScheduleTask);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        // Hands screen brightness back to the system setting whenever the screen is left.
        setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtils.debug(TAG, "onDestroy");
        rootView = null;
        postPayPresenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG, "onDestroyView");
        // Flagged first, so QR results that arrive later stop the refresh in onQrCodeReceived
        // instead of touching views.
        isDestroyed = true;
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        qrBitmap = null;
        // Reset so the next view asks to enable Bluetooth again on its first QR code.
        bluetoothStarted = false;
        isStartScheduleTask = false;
        super.onDestroyView();
        // Stops the presenter schedule and the scan so neither outlives the view.
        stopQrCodeRefresh();
        if (stationReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(stationReceiver);
        }
        // Unregistered without a check, so this relies on registerBluetoothReceiver having run in
        // onCreateView.
        activity.unregisterReceiver(bluetoothReceiver);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the panels and wires every clickable view to onClick; it runs once per inflated
     * rootView.
     */
    private void initViews() {
        Button btnPayAuto = (Button) rootView.findViewById(R.id.btnOk);
        btnPayAuto.setOnClickListener(this);
        cardApplyLayout = (LinearLayout) rootView.findViewById(R.id.ll_card_apply);
        initCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_init_code);
        iconImage = (ImageView) rootView.findViewById(R.id.imgIcon);
        noCodeLayout = (LinearLayout) rootView.findViewById(R.id.lly_no_code);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.lly_error_view);
        errorMsgText = (TextView) rootView.findViewById(R.id.tv_error_msg);
        refreshView = rootView.findViewById(R.id.lly_refresh);
        refreshView.setOnClickListener(this);
        TextView cannotStation = (TextView) rootView.findViewById(R.id.cannot_station);
        cannotStation.setOnClickListener(this);
        cannotEntryView = rootView.findViewById(R.id.lly_can_not_entry);
        TextView tvServiceSetting = (TextView) rootView.findViewById(R.id.tv_service_setting);
        tvServiceSetting.setOnClickListener(this);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        LinearLayout llyUserTnc = (LinearLayout) rootView.findViewById(R.id.lly_clause);
        tncCheckBox = (CheckBox) rootView.findViewById(R.id.chk_user_tnc);
        TextView tvCheckRecord = (TextView) rootView.findViewById(R.id.tv_check_Record);
        qrCodeImage = (ImageView) rootView.findViewById(R.id.iv_pre_qrcode);
        qrCodeImage.setOnClickListener(this);
        tvCheckRecord.setOnClickListener(this);
        llyUserTnc.setOnClickListener(this);
        rootView.findViewById(R.id.img_refresh).setOnClickListener(this);
        refreshImage = (ImageView) rootView.findViewById(R.id.iv_refresh);
        
        
    }

    /**
     * Each show method sets the visibility of the apply, code, no-code and error panels for one
     * state. The close-service and black-list views reuse the code panel, with the error panel
     * shown and the refresh hidden.
     */
    private void showQRCodeView() {
        LogUtils.debug(TAG, "changeToQRCodeView");
        cardApplyLayout.setVisibility(View.GONE);
        initCodeLayout.setVisibility(View.VISIBLE);
        noCodeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        cannotEntryView.setVisibility(View.VISIBLE);
    }

    private void showCloseServiceView() {
        LogUtils.debug(TAG, "changeToCloseServiceView");
        cardApplyLayout.setVisibility(View.GONE);
        initCodeLayout.setVisibility(View.VISIBLE);
        noCodeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the space of the cannot-entry view in the layout.
        cannotEntryView.setVisibility(View.INVISIBLE);
        errorMsgText.setText(getString(R.string.post_pay_closing_service));
        statusText.setText(getString(R.string.post_title));
    }
    
    private void showBlackListView() {
        LogUtils.debug(TAG, "changeToBlackListView");
        cardApplyLayout.setVisibility(View.GONE);
        initCodeLayout.setVisibility(View.VISIBLE);
        noCodeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMsgText.setText(getString(R.string.post_pay_in_black_list));
        refreshView.setVisibility(View.GONE);
        cannotEntryView.setVisibility(View.INVISIBLE);
    }

    private void showApplyView() {
        LogUtils.debug(TAG, "changeToApplyView");
        cardApplyLayout.setVisibility(View.VISIBLE);
        initCodeLayout.setVisibility(View.GONE);
        noCodeLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    private void showNoQRCodeView() {
        LogUtils.debug(TAG, "changeToNoQRCodeView");
        // Clears the old image so a stale code is not shown when the code panel reappears.
        qrCodeImage.setImageBitmap(null);
        cardApplyLayout.setVisibility(View.GONE);
        noCodeLayout.setVisibility(View.VISIBLE);
        initCodeLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Encodes qrContent into a bitmap off the UI thread and posts the view update back. Empty
     * content shows the no-code panel and stops the refresh; a null bitmap leaves the screen
     * unchanged; any exception is only logged. The statusText parameter shadows the TextView
     * field, hence PostPayFragment.this.statusText.
     */
    private void showQrCode(@NonNull final String qrContent, final int gateStatus, final int sequence, final String stationCode, final String statusText) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
        BizApplication.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "showQrCode");
                    if (TextUtils.isEmpty(qrContent)) {
                        LogUtils.error(TAG, "code data is null !!");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showNoQRCodeView();
                                stopQrCodeRefresh();
                            }
                        });
                    } else {
                        // Encoding runs here on the application thread pool, so the UI thread is
                        // not blocked; qrCodeSize sets the bitmap size.
                        qrBitmap = QrCodeEncoder.createQrBitmap(qrContent, qrCodeSize);
                        if (qrBitmap != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Bluetooth is requested only once per view, on the first
                                    // bitmap; later on/off changes reach bluetoothReceiver
                                    // instead.
                                    if (!bluetoothStarted) {
                                        bluetoothStarted = true;
                                        bluetoothHelper.requestEnableBluetooth(activity);
                                    }

                                    LogUtils.debug(TAG, "isStartScheduleTask = " + isStartScheduleTask);
                                    qrCodeImage.setImageBitmap(qrBitmap);
                                    PostPayFragment.this.statusText.setText(statusText);
                                    // Passes the gate status, sequence and station code of this
                                    // code to the Bluetooth manager.
                                    bluetoothHelper.setQrCodeInfo(gateStatus, sequence, stationCode);
                                    // 生成第一张二维码和启用蓝牙同时进行的。
                                    if (!isStartScheduleTask) {
                                        // Set before starting, so later QR codes only refresh the
                                        // image and do not restart the schedule and scan.
                                        isStartScheduleTask = true;
                                        postPayPresenter.onScheduleGetData();
                                        bluetoothHelper.startScan(activity);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    LogUtils.debugWithThrowable(TAG, "show qrCode occur error : ", ex);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils reports as too fast are ignored, so a double tap cannot start two
        // activities or refreshes.
        if(!ClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.btnOk:
                    checkAgreeAndLogin();
                    break;
                case R.id.lly_clause:
                    // 乘车码使用须知
                    startActivityForResult(new Intent(getActivity(), SpClauseActivity.class), REQUEST_CODE_CLAUSE);
                    break;
                case R.id.lly_refresh:
                    // Spins the refresh icon while the presenter checks whether the ticket is
                    // still valid.
                    ViewAnimator.startRotate(refreshImage);
                    // 刷新二维码
                    postPayPresenter.onCheckTicketIsValid();
                    break;
                case R.id.cannot_station:
                    // 无法过站提示
                    startActivity(new Intent(activity, CanotInOutStationActivity.class));
                    break;
                case R.id.tv_check_Record:
                    // 查看记录
                    startActivity(new Intent(activity, QueryRecordActivity.class));
                    break;
                case R.id.img_refresh:
                    // 刷新二维码
                    postPayPresenter.onGetTicketDataAndKey(true);
                    break;
                case R.id.tv_service_setting:
                    // 设置
                    startActivity(new Intent(activity, PostPaySettingActivity.class));
                    break;
            }
        }

    }

    /**
     * Login is attempted only after the terms box is ticked, either directly by the user or
     * through the BooleanFlag event handled in onEventMainThread.
     */
    private void checkAgreeAndLogin() {
        if (!tncCheckBox.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.agree_clause), Toast.LENGTH_SHORT).show();
        } else {
            ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
                @Override
                public void onLogin() {

                }

                @Override
                public void onLogout() {
                    // Subscription to post-pay is requested from the onLogout callback; onLogin
                    // and onExit do nothing.
                    postPayPresenter.onReqSubscribePostPay();
                }

                @Override
                public void onRegister() {
                    ActivityNavigator.navigateToLogin();
                }

                @Override
                public void onCancel() {
                    // Cancelling the login logs the user out through the login service.
                    ServiceLocator.getLoginService().logout();
                }

                @Override
                public void onExit() {

                }
            });
        }
    }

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
        ToastUtils.showResultOrConnectError(activity, result);
    }

    @Override
    public void onLoadingStart(String message) {
        showLoading(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissLoading();
    }

    @Override
    public void onQrCodeReceived(String qrCode, int gateStatus, int sequence, String stationCode, String statusText) {
        // Dismisses through dismissLoading and also closes the cancelable loadingDialog, which
        // showFailure may have opened.
        dismissLoading();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A result for a destroyed view stops the schedule and scan so they do not keep producing
        // codes.
        if (isDestroyed) {
            LogUtils.debug(TAG, "fragment is destroy");
            stopQrCodeRefresh();
        } else {
            showQRCodeView();
            showQrCode(qrCode, gateStatus, sequence, stationCode, statusText);
        }
    }

    @Override
    public void showScanning() {
        showQRCodeView();
    }

    @Override
    public void showConnected() {
        dismissLoading();
        showApplyView();
    }

    @Override
    public void showDisconnected() {
        dismissLoading();
        showQRCodeView();
        // Shows the code panel and fetches ticket data with the flag false, the same call
        // showSuccess makes.
        postPayPresenter.onGetTicketDataAndKey(false);
    }

    @Override
    public void showSuccess() {
        dismissLoading();
        postPayPresenter.onGetTicketDataAndKey(false);
    }

    /**
     * Sends the user through pay authorization with the login token and the application token. On
     * success it opens loadingDialog, whose cancel listener then asks the presenter for the
     * application again; on failure it shows a toast.
     */
    @Override
    public void showFailure() {
        dismissLoading();
        showLoadingWithCancel("", true);
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.authorizePostPay(activity, ServiceLocator.getLoginService().getToken(activity), BizApplication.getInstance().getGarnonixToken(), new PayStatusListener() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        loadingDialog.show();
                    }

                    @Override
                    public void onFailure() {
                        dismissLoading();
                        ToastUtils.showToast(getString(R.string.post_pay_authorize_failed));
                    }
                });
            }
        });
    }

    @Override
    public void loadServiceInfo(Service service) {
        LogUtils.debug(TAG,"onGetServiceInfoComplete" + service.toString());
        // Caches the detail image URL under SERVICE_SETTING_ICON_CARD before loading it, so the
        // URL is stored even when the activity is finishing.
        PreferenceUtil.putString(activity, "SERVICE_SETTING_ICON_CARD", service.getAppDetailImageUrl());
        // Glide is not started for a finishing activity.
        if(!activity.isFinishing()) {
            Glide.with(activity)
                    .load(service.getAppDetailImageUrl())
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            LogUtils.debug(TAG,"onException==" + e.getMessage());
                            // Returning false in both callbacks lets Glide apply its default
                            // handling, so the listener only logs failures.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .centerCrop()
                    .into(iconImage);
        }
    }

    @Override
    public void showNoQRCode() {
        showNoQRCodeView();
    }

    @Override
    public void showApply() {
        showApplyView();
    }

    @Override
    public void onLogoutComplete() {
        dismissLoading();
        stopQrCodeRefresh();
        // 清除key
        PostPayDb.clearTicketAndKey();
        // The black-list view appears 500 ms later on the main looper, after the refresh has
        // stopped and the stored ticket and key have been cleared.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBlackListView();
            }
        }, 500);
        
    }

    @Override
    public void onServiceClosed() {
        // Clears the stored ticket and key, then takes the same two steps as the close-service
        // broadcast branch.
        PostPayDb.clearTicketAndKey();
        stopQrCodeRefresh();
        showCloseServiceView();
    }

    public void checkBindResult() {
        LogUtils.debug(TAG, "checkBindResult");
        postPayPresenter.onReqBindingResult();
    }

    /**
     * Stops the presenter's periodic fetch and the Bluetooth scan and clears isStartScheduleTask,
     * so the next QR code shown restarts both.
     */
    private void stopQrCodeRefresh() {
        postPayPresenter.onStopScheduleGetData();
        bluetoothHelper.stopScan();
        isStartScheduleTask = false;
    }

    /**
     * 改变屏幕亮度
     *
     * @param light
     */
    private void setScreenBrightness(float light) {
        Window localWindow = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // screenBrightness takes 0 to 1 for a fixed level, or the negative
        // BRIGHTNESS_OVERRIDE_NONE to follow the system setting.
        localLayoutParams.screenBrightness = light;
        localWindow.setAttributes(localLayoutParams);
    }

    /**
     * Registered on the activity for the system Bluetooth state broadcast. STATE_ON starts the
     * scan again and STATE_OFF stops it; the turning-on and turning-off states fall to the default
     * branch.
     */
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action) && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // ERROR is the fallback when the extra is missing, and it lands in the default
                // branch.
                int blueToothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                LogUtils.debug(TAG, "Bluetooth state = " + blueToothStatus);
                switch (blueToothStatus) {
                    case BluetoothAdapter.STATE_ON:
                        bluetoothHelper.startScan(activity);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        // 先停掉前面的扫描
                        bluetoothHelper.stopScan();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Station entry and exit, close-service and black-list actions arrive through
     * LocalBroadcastManager, so only senders inside the app reach stationReceiver.
     */
    private void registerLocalReceiver() {
        IntentFilter stationFilter = new IntentFilter();
        stationFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS");
        stationFilter.addAction("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS");
        stationFilter.addAction("com.telrodex.shankephone.ACTION_POST_PAY_CLOSE_SERVICE");
        stationFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        stationFilter.addAction("com.telrodex.shankephone.ACTION_POST_PAY_BLACK_LIST");
        LocalBroadcastManager.getInstance(activity).registerReceiver(stationReceiver, stationFilter);
    }

    /**
     * Entry and exit go to handleStationBroadcast for the dialog. Close-service and black-list
     * stop the refresh first, so no new code is produced behind the error panel.
     */
    private BroadcastReceiver stationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS")) {
                    handleStationBroadcast("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS", intent);
                } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS")) {
                    handleStationBroadcast("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS", intent);
                } else if (action.equals("com.telrodex.shankephone.ACTION_POST_PAY_CLOSE_SERVICE")) {
                    // 关闭后付费
                    stopQrCodeRefresh();
                    showCloseServiceView();
                } else if (action.equals("com.telrodex.shankephone.ACTION_POST_PAY_BLACK_LIST")) {
                    //禁止出行
                    stopQrCodeRefresh();
                    showBlackListView();
                }
            }
        }
    };

    /**
     * System Bluetooth state broadcasts are not delivered through LocalBroadcastManager, so this
     * receiver is registered on the activity itself.
     */
    private void registerBluetoothReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        activity.registerReceiver(bluetoothReceiver, filter);
    }

    /**
     * Shows the gate dialog at most once per handling time. The last handle_time is kept in
     * preferences, and a broadcast carrying the same value returns early. Example: two broadcasts
     * with handle_time T; the first stores T and shows the dialog, the second matches T and
     * returns. If the stored value is empty, the broadcast always shows.
     */
    private void handleStationBroadcast(String action, Intent intent) {
        if(entryExitDialog == null) {
            entryExitDialog = new PassGateDialog(activity);
        }
        String stationCode = intent.getStringExtra("stationCode");
        String sHandleTime = intent.getStringExtra("handle_time");
        LogUtils.debug(TAG, " stationCode = " + stationCode);
        
        String oldHandleTime = PreferenceUtil.getString(activity, "post_pay_handle_time");
        if(!TextUtils.isEmpty(oldHandleTime) && oldHandleTime.equals(sHandleTime)){
            LogUtils.debug(TAG, "Entry/Exit dialog has popup");
            return;
        }
        PreferenceUtil.putString(activity, "post_pay_handle_time", sHandleTime);
        LogUtils.debug(TAG, "handleTime");
        
        String stationName = "";
        // An empty or unknown station code leaves the name empty, and the dialog still shows.
        if(!TextUtils.isEmpty(stationCode)) {
            StationCode station = EntityDao.findStationByCode(stationCode);
            if(station != null) {
                stationName = station.getStationNameZH();
            }
        }
        // Entry passes "04" and exit "05" to the dialog as the result code; any other action shows
        // nothing.
        if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_ENTRY_STATION_SUCCESS")) {
            entryExitDialog.showResult(stationName, "04");
        } else if (action.equals("com.telrodex.shankephone.ACTION_QRCODE_EXIT_STATION_SUCCESS")) {
            entryExitDialog.showResult(stationName, "05");
        }
    }
    
    /**
     * 同意条款事件
     */
    @Subscribe
    public void onEventMainThread(EventModels.BooleanFlag event) {
        LogUtils.debug(TAG, "%% onEventMainThread");
        if (event != null) {
            boolean isAgreeClause = event.getFlag();
            LogUtils.debug(TAG, "onEventMainThread isAgreeClause = " + isAgreeClause);
            // Only a true flag ticks the box; a false flag never unticks it.
            if (tncCheckBox != null && isAgreeClause) {
                tncCheckBox.setChecked(true);
            }
        } else {
            LogUtils.debug(TAG, "onEventMainThread event is null");
        }
        // Unregisters after the first event, so later BooleanFlag events are ignored until
        // onCreateView registers again.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

}
