/*
 * Lets the user find and read a Bluetooth wristband from a home-card fragment, in two flows that
 * start from onClick. For a search, searchDevices asks the bracelet manager to scan, and
 * searchReceiver gets the outcome by local broadcast and opens the connect screen. For a read,
 * connectBracelet starts a chain of BraceletCallback methods: connect, power on, exchange APDUs,
 * power off, then open the detail screen with the responses. The flags searching, exited and
 * backPressed, and the fields selectedDevice and resultList, are shared between the click
 * handlers, the receiver and the callbacks. The view is inflated once, and the receiver and
 * callback registrations last from onCreateView to onDestroyView.
 */
package com.telrodex.shankephone.home.card;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.DeviceDB;
import com.telrodex.shankephone.gateway.model.wristband.Device;
import com.telrodex.shankephone.home.card.bracelet.BraceletCallback;
import com.telrodex.shankephone.home.card.bracelet.BraceletDetailActivity;
import com.telrodex.shankephone.home.card.bracelet.BraceletManager2;
import com.telrodex.shankephone.home.card.bracelet.CssBraceletConnectService;
import com.telrodex.shankephone.home.card.bracelet.connect.ConnectBraceletLakalaActivity;
import com.telrodex.shankephone.view.AnimatedDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements BraceletCallback so the application's bracelet manager can report connection, power
 * and APDU-exchange outcomes here. The fragment registers itself in onCreateView and onResume and
 * removes itself in onDestroyView.
 */
public class NfcBraceletFragment extends BaseFragment
        implements View.OnClickListener,
        TitleBarView.TitleBarClickListener,
        BraceletCallback {
    private static final String TAG = "NfcBraceletFragment";
    /**
     * Passed to the system prompt that asks to enable Bluetooth, and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ENABLE_BT = 1;
    private BaseBizActivity homeActivity;
    private AnimationDrawable searchAnimation;
    private BraceletManager2 braceletManager;
    private Button findButton;
    private TextView findText;
    private TextView connectText;
    private View rootView;
    private ImageView imgFindBracelet;
    /**
     * Replaced as a whole by each search-result broadcast. startConnectActivity only launches when
     * the list is non-empty.
     */
    private List<Device> devices = new ArrayList<>();
    private boolean searching = false;
    /**
     * Set true in onDestroyView and false on each find-button click. A result broadcast that
     * arrives while it is true is dropped, and only the button is restored.
     */
    public boolean exited = false;
    protected BluetoothAdapter bluetoothAdapter;
    private static final int FLAG_SCAN_MODE = 4;
    private static final int FLAG_CONNECT_MODE = 7;
    /**
     * Holds a single entry. bindDevice uses index 0 as the key for looking up the saved device in
     * DeviceDB.
     */
    private String[] deviceNames;
    private DeviceDB deviceDB;
    private List<Device> savedDevices;
    /**
     * Looked up in bindDevice. Its address is used by connectBracelet, and it is sent to the
     * detail screen after power-off.
     */
    private Device selectedDevice;
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Reset to an empty list on each power-on, then replaced by the APDU responses in
     * onBraceletCommSuccess, and forwarded to the detail activity.
     */
    private List<String> resultList;
    private AnimatedDialog progressDialog;

    /**
     * Registered through LocalBroadcastManager in initViews and unregistered in onDestroyView, so
     * only broadcasts sent within this app process reach it.
     */
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE")) {
                    LogUtils.debug(TAG, "isExited:" + exited);
                    if (exited) {
                        findButton.setEnabled(true);
                        setFindButtonEnabled(true);
                        searching = false;
                        LogUtils.debug(TAG, "exited");
                    } else {
                        devices = (ArrayList<Device>) intent.getSerializableExtra("bracelet_list");
                        // 过滤掉名称为unknown的设备
                        for (int i = 0; i < devices.size(); i++) {
                            if (devices.get(i).getName().equals("unknown")) {
                                devices.remove(i);
                                i--;
                            }
                        }
                        // If nothing is left after filtering, the search ends with a failure
                        // toast. Otherwise the connect screen opens with flag 1, and that step
                        // also clears the search state.
                        if (devices.size() == 0) {
                            findButton.setEnabled(true);
                            setFindButtonEnabled(true);
                            searching = false;
                            resetSearchUi();
                            showToast(R.string.find_device_faile);
                        } else {
                            startConnectActivity(1);
                        }
                    }
                } else if (action.equals("com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE")) {
                    searching = false;
                    showToast(R.string.find_device_faile);
                    setFindButtonEnabled(true);
                    resetSearchUi();
                }
            }
        }
    };

    public static NfcBraceletFragment newInstance() {
        NfcBraceletFragment articleFragment = new NfcBraceletFragment();
        return articleFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeActivity = (BaseBizActivity) getActivity();
        LogUtils.debug(TAG, "onCreate");
        // The bracelet service is started here and stopped in onDestroy, so it runs for the
        // fragment's whole lifetime rather than only while the view exists.
        Intent serviceIntent = new Intent(homeActivity, CssBraceletConnectService.class);
        homeActivity.startService(serviceIntent);
        LogUtils.debug(TAG, "service started");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // The view is inflated only while rootView is null. onDestroyView clears rootView, so a
        // recreated view inflates again and re-registers the receiver in initViews.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.view_find_bracelet, container, false);
            // The manager comes from the application object and may be null, so the callback is
            // attached only when it exists.
            braceletManager = BizApplication.getInstance().getCssBraceletManager();
            if (braceletManager != null) {
                braceletManager.setCallback(this);
            }
            initViews();
            resetSearchUi();
            deviceDB = BizApplication.getInstance().getDeviceDB();
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            deviceNames = new String[]{"Lakala"};
            if (isAdded()) {
                cardNumberAndBalanceItems = getResources().getStringArray(R.array.cardNumberAndBalancee);
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Clears any search animation left over from before. The connect link is rebuilt from the
        // saved preference each time the fragment returns.
        resetSearchUi();
        refreshConnectText();
        if (deviceDB == null) {
            deviceDB = BizApplication.getInstance().getDeviceDB();
        }
        if (cardNumberAndBalanceItems == null && isAdded()) {
            cardNumberAndBalanceItems = getResources().getStringArray(R.array.cardNumberAndBalancee);
        }

        // Registers this fragment as the manager's callback again on every resume, so bracelet
        // events are delivered here while it is shown.
        if (braceletManager != null) {
            braceletManager.setCallback(this);
        }

        ShareManager.sharePlatform(homeActivity, getString(R.string.statistic_NfcBraceletFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        resetSearchUi();

        ShareManager.shareUrlFriends(getString(R.string.statistic_NfcBraceletFragment));
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
        resetSearchUi();
        // After stop the dialog reference stays null, because initViews, the only place that
        // creates it, runs only when the view is inflated again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Records the Bluetooth state in the application object, which bindDevice and the connect and
     * search steps read later. When the adapter is off, the system enable prompt is launched and
     * the final state is set in onActivityResult. Because onClick calls bindDevice right after
     * this, a first click with Bluetooth off sees the disabled state and shows the
     * bluetooth_disabled message.
     */
    protected void checkBluetoothEnable() {
        LogUtils.debug(TAG, "checkBluetoothEnable");
        if (bluetoothAdapter == null) {
            BizApplication.getInstance().setBluetoothState(false);
            ;
            Toast.makeText(this.homeActivity, "本机没有找到蓝牙硬件或驱动！", Toast.LENGTH_SHORT).show();
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                BizApplication.getInstance().setBluetoothState(false);
                ;
                // 提示用户打开蓝牙
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_CODE_ENABLE_BT);
            } else {
                BizApplication.getInstance().setBluetoothState(true);
            }
        }
    }

    /**
     * Sends the filtered device list as a Serializable extra along with the flag. The find button
     * and the searching flag are reset whether or not the screen was launched.
     */
    public void startConnectActivity(int flag) {
        resetSearchUi();
        if (devices != null && devices.size() > 0) {
            LogUtils.debug(TAG, "device list = " + devices.size());
            Intent intent = new Intent(homeActivity, ConnectBraceletLakalaActivity.class);
            intent.putExtra("discoveredDevices", (Serializable) devices);
            intent.putExtra("flag", flag);
            startActivity(intent);
        } else {
            showToast(R.string.find_device_faile);
        }
        setFindButtonEnabled(true);
        searching = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Bluetooth prompt is handled. Result codes other than OK and CANCELED leave the
        // recorded state unchanged.
        switch (requestCode) {
            case REQUEST_CODE_ENABLE_BT:
                if (resultCode == homeActivity.RESULT_OK) {
                    BizApplication.getInstance().setBluetoothState(true);
                } else if (resultCode == homeActivity.RESULT_CANCELED) {
                    Toast.makeText(this.homeActivity, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                    BizApplication.getInstance().setBluetoothState(false);
                }
                break;
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // Requires rootView to be inflated. The image's drawable is cast to AnimationDrawable, so
        // the layout must give imgFindBracelet an animation-list source, or a ClassCastException
        // is thrown.
        imgFindBracelet = (ImageView) rootView.findViewById(R.id.imgFindBracelet);
        findButton = (Button) rootView.findViewById(R.id.btnFindBracelet);
        connectText = (TextView) rootView.findViewById(R.id.tv_connect_bracelet);
        connectText.setOnClickListener(this);
        searchAnimation = (AnimationDrawable) imgFindBracelet.getDrawable();
        resetSearchUi();
        findButton.setOnClickListener(this);
        findText = (TextView) rootView.findViewById(R.id.btnFindBracelet);
        refreshConnectText();
        findText.setOnClickListener(this);
        setFindButtonEnabled(true);
        // The dialog is created here, and onStop dismisses it and clears the reference.
        progressDialog = AnimatedDialog.create(homeActivity);

        // 注册Bracelet结果广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephone.ACTION_GO2SEARCH_ERROR_BRACELET_DEVICE");
        filter.addAction("com.telrodex.shankephone.ACTION_SEARCH_RESULT_BRACELET_DEVICE");
        // Both result actions go to one receiver, which tells them apart by action string.
        LocalBroadcastManager.getInstance(homeActivity).registerReceiver(searchReceiver, filter);
    }

    /**
     * 重置动画
     */
    public void resetSearchUi() {
        // Does nothing until initViews has bound the views. The enabled flags and the button
        // background are restored, and searching is cleared.
        if (searchAnimation != null) {
            searchAnimation.stop();
            setFindButtonEnabled(true);
            connectText.setEnabled(true);
            searching = false;
        }
    }

    /**
     * 开始动画
     */
    public void startSearchAnimation() {
        // The mirror of resetSearchUi: it starts the animation and disables both the find button
        // and the connect link while a scan runs. It does nothing before initViews.
        if (searchAnimation != null) {
            searchAnimation.start();
            findButton.setEnabled(false);
            connectText.setEnabled(false);
            setFindButtonEnabled(false);
        }
    }

    /**
     * Hides the connect link when no device name is saved under SelectdeviceName. Otherwise the
     * link shows the connect title followed by that name.
     */
    private void refreshConnectText() {
        if (TextUtils.isEmpty(PreferenceUtil.getString(homeActivity, "SelectdeviceName"))) {
            connectText.setVisibility(View.GONE);
        } else {
            connectText.setVisibility(View.VISIBLE);
            connectText.setText(homeActivity.getString(R.string.title_activity_connect_bracelet) + PreferenceUtil.getString(homeActivity, "SelectdeviceName"));
        }
    }

    /**
     * 重置寻找卡片按钮
     *
     * @param enabled
     */
    protected void setFindButtonEnabled(boolean enabled) {
        // Keeps the background in step with the enabled state: the selector drawable when enabled,
        // the unavailable background when disabled.
        int resid = enabled ? R.drawable.selector_login_btn : R.drawable.unavailble_btn_bg;
        findButton.setBackgroundResource(resid);
        findButton.setEnabled(enabled);
    }

    /**
     * 显示提示信息
     *
     * @param resId
     */
    public void showToast(int resId) {
        Toast.makeText(homeActivity, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackClicked(View view) {
        // backPressed is set before disconnecting so onBraceletDisconnect can tell that the user
        // asked for the disconnect.
        backPressed = true;
        disconnectBracelet();
    }

    public void disconnectAndExit() {
        backPressed = true;
        disconnectBracelet();
    }

    @Override
    public void onMenuClicked(View view) {
        // 清除缓存
        new Thread(new Runnable() {
            @Override
            public void run() {
                deviceDB.clearCache();
                ClickUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletManager != null) {
                            braceletManager.disconnectDevice();
                        }
                        Toast.makeText(homeActivity, R.string.cls_cache_ok, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        Intent serviceIntent = new Intent(homeActivity, CssBraceletConnectService.class);
        homeActivity.stopService(serviceIntent);
        LogUtils.debug(TAG, "service started");
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();

        rootView = null;
        // exited makes any late search result be ignored. Removing the callback and unregistering
        // the receiver stop events reaching a fragment with no view.
        exited = true;
        searching = false;
        bluetoothAdapter = null;
        if (braceletManager != null) {
            braceletManager.removeCallback(this);
        }

        LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(searchReceiver);
        LogUtils.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * selectedDevice may come back null when nothing is saved under that name. The work is then
     * posted back to the main thread: true continues with connectBracelet, false continues with
     * searchDevices.
     */
    private void bindDevice(final boolean connect) {
        LogUtils.debug(TAG, "checkBind");
        if (BizApplication.getInstance().isBluetoothEnabled()) {
            selectedDevice = deviceDB.getDevice(deviceNames[0]);
            LogUtils.debug(TAG, "showProgressDialog");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ClickUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.debug(TAG, "onItemClicked deviceToConnect = " + String.valueOf(selectedDevice));
                            if (connect) {
                                connectBracelet();
                            } else {
                                searchDevices();
                            }
                        }
                    });
                }
            }).start();
        } else {
            showMessage(getString(R.string.bluetooth_disabled));
        }
    }

    /**
     * When the device is not connected, connectDevice starts an asynchronous connect that
     * continues in onBraceletConnectSuccess, which needs a non-null selectedDevice. When it is
     * already connected, the chain jumps straight to power-on. The progress dialog stays up until
     * a success or failure callback dismisses it.
     */
    private void connectBracelet() {
        if (BizApplication.getInstance().isBluetoothEnabled()) {
            if (braceletManager != null) {
                showProgress(getString(R.string.dialog_init));
                LogUtils.debug(TAG, "initController");
                if (!braceletManager.isDeviceConnected()) {
                    LogUtils.error(TAG, "DeviceConnected false");
                    braceletManager.connectDevice(selectedDevice.getAddress());
                } else {
                    LogUtils.error(TAG, "DeviceConnected ");
                    powerOnBracelet();
                }
            } else {
                dismissProgress();
                Toast.makeText(homeActivity, "Manager is null", Toast.LENGTH_SHORT).show();
                LogUtils.error(TAG, "Erro :: lakaLaManager is null ");
            }
        } else {
            Toast.makeText(homeActivity, R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a fresh result list before powering on. onBraceletPowerOnSuccess or
     * onBraceletPowerOnFailed continues the chain.
     */
    private void powerOnBracelet() {
        LogUtils.error(TAG, "powerON");
        resultList = new ArrayList<>();
        braceletManager.powerOn();
    }

    /**
     * Sends the APDU array from resources, reading resources only while the fragment is attached.
     * The responses come back in onBraceletCommSuccess or onBraceletCommError.
     */
    private void transferCardData() {
        showProgress(getString(R.string.dialog_transefer));
        if (isAdded()) {
            braceletManager.transceiveApdusAsync(getResources().getStringArray(R.array.cardNumberAndBalancee));
        }
    }

    private void powerOffBracelet() {
        braceletManager.powerOff();
    }

    /**
     * Disconnects only when the manager reports a connection. The progress shown here is dismissed
     * by onBraceletDisconnect or onBraceletDisconnectError.
     */
    private void disconnectBracelet() {
        savedDevices = deviceDB.getAllDevices();
        if (braceletManager.isDeviceConnected()) {
            showProgress(getString(R.string.dialog_disconecting));
            braceletManager.disconnectDevice();
        } else {
            if (backPressed) {
            }
        }
    }

    /**
     * Both helpers delegate to the base fragment's loading indicator, which the callbacks show and
     * dismiss as the chain advances.
     */
    public void dismissProgress() {
        dismissLoading();
    }

    public void showProgress(String message) {
        showLoading(message);
    }

    public void showMessage(String message) {
        Toast.makeText(homeActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Bluetooth Low Energy needs API level 18 or later, so older devices only get a message,
        // and neither the Bluetooth check nor a flow runs.
        if (Build.VERSION.SDK_INT >= 18) {
            checkBluetoothEnable();
            switch (view.getId()) {
                case R.id.btnFindBracelet:
                    // Clearing exited ensures this search's result broadcast is processed rather
                    // than dropped.
                    exited = false;
                    bindDevice(false);
                    break;
                case R.id.tv_connect_bracelet:
                    bindDevice(true);
                    break;
                default:
                    break;
            }
        } else {
            ToastUtils.showToast(getActivity(), getString(R.string.bracelet_need_android_jelly_bean_mr2));
        }
    }

    private String[] cardNumberAndBalanceItems;
    private boolean backPressed = false;

    @Override
    public void onBraceletConnectSuccess() {
        LogUtils.debug(TAG, "onBraceletConnectSuccess");
        // Step two of the read chain: the progress text changes and power-on starts.
        showProgress(getString(R.string.dialog_conect));
        powerOnBracelet();
    }

    @Override
    public void onBraceletConnectError() {
        dismissProgress();
        showMessage(getString(R.string.dialog_erro));
        LogUtils.debug(TAG, "onBraceletConnectErro");
    }

    @Override
    public void onBraceletDisconnect() {
        LogUtils.debug(TAG, "onBraceletDisconnect");
        dismissProgress();
        showMessage(getString(R.string.dialog_disconect));
        if (!backPressed) {
            LogUtils.error(TAG, "" + backPressed);
        }
    }

    @Override
    public void onBraceletConnectTimeout() {
        LogUtils.debug(TAG, "onBraceletConnectTimeout");
        dismissProgress();
        showMessage(getString(R.string.dialog_timeout));
    }


    @Override
    public void onBraceletPowerOnSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOnSuccess");
        // 取数据
        transferCardData();
    }

    @Override
    public void onBraceletPowerOnFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOnFailed");
        dismissProgress();
        showMessage(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletCommSuccess(ArrayList<String> resultList) {
        LogUtils.debug(TAG, "onBraceletCommSuccess");
        if (resultList != null) {
            this.resultList = resultList;
            powerOffBracelet();
        }
    }

    @Override
    public void onBraceletCommError() {
        LogUtils.debug(TAG, "onBraceletCommErro");
        dismissProgress();
        showMessage(getString(R.string.dialog_conn_error));
    }

    @Override
    public void onBraceletDisconnectError() {
        dismissProgress();
        showMessage(getString(R.string.dialog_timeout));
        LogUtils.debug(TAG, "onBraceletDisconnectErro");
    }

    @Override
    public void onBraceletPowerOffSuccess() {
        LogUtils.debug(TAG, "onBraceletPowerOffSuccess");
        dismissProgress();

        // FLAG_ACTIVITY_CLEAR_TOP means that if the detail activity is already in the task, the
        // activities above it are finished and it receives this intent.
        Intent intent = new Intent(homeActivity, BraceletDetailActivity.class);
        intent.putStringArrayListExtra("resultList", (ArrayList<String>) resultList);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("device", selectedDevice);
        startActivity(intent);
    }

    @Override
    public void onBraceletPowerOffFailed() {
        LogUtils.debug(TAG, "onBraceletPowerOffFailed");
        dismissProgress();
        showMessage(getString(R.string.dialog_conn_error));
    }

    /**
     * 寻找设备
     */
    public void searchDevices() {
        LogUtils.error(TAG, "onPullDownToRefresh");
        // searching blocks a second start while a scan runs. It is cleared by the result and error
        // broadcasts, by startConnectActivity, by resetSearchUi, and in onDestroyView.
        if (!searching) {
            // The Bluetooth state comes from the application flag set by checkBluetoothEnable and
            // onActivityResult, not from querying the adapter here.
            if (BizApplication.getInstance().isBluetoothEnabled()) {
                searching = true;
                startSearchAnimation();
                braceletManager.startSearch();
            } else {
                searching = false;
                Toast.makeText(homeActivity, R.string.bluetooth_disabled, Toast.LENGTH_SHORT).show();
            }
        } else {
            // 不用提示
            LogUtils.debug(TAG, "searching device");
        }
    }
}
