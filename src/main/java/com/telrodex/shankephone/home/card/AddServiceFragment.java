/*
 * Shows the detail page for one fixed service id ("100001") and drives its apply flow from a
 * status string. loadServiceInfo fetches the service, and updateApplyButton maps the status that
 * statusChecker reports onto the button. A click then branches on that status into a login check,
 * an eligibility request, handleCheckResult, one of the per-mno install paths in installByMno, and
 * finally startPersonalise through GroupApduManager. applyBtnState, service and the three
 * accessors are shared by all these steps. Each async step shows the loading indicator, and its
 * callbacks are meant to dismiss it. onCreate must build gateway and statusChecker before
 * onCreateView loads data, and onResume builds the accessors that installByMno expects.
 */
package com.telrodex.shankephone.home.card;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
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
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.db.MyServiceDb;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.GetMyServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.Service;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;
import com.telrodex.shankephone.home.card.seservice.SeConnection;
import com.telrodex.shankephone.home.card.seservice.SeManager;
import com.telrodex.shankephone.home.card.seservice.instance.CmServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.CtServiceAccessor;
import com.telrodex.shankephone.home.card.seservice.instance.CuServiceAccessor;

import cn.sysavex.wallet.sp.UnicomWalletBridge;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 添加服务界面
 */

public class AddServiceFragment extends BaseFragment implements View.OnClickListener {
    private static final String LOG_TAG = "AddServiceFragment";
    /**
     * Passed to startActivityForResult for the clause screen and matched in onActivityResult to
     * tick the clause checkbox.
     */
    private static final int REQUEST_CODE_CLAUSE = 101;
    private BaseBizActivity activity;
    private SpServiceGateway gateway;
    private MyServiceDb myServiceDb;
    private Service service;
    private View rootView;
    private TextView infoView;
    private ImageView iconView;
    private Button applyButton;
    private int counter = 0;
    private String cachedKey;
    /**
     * Created in onCreate, which also registers its download receiver; onDestroy unregisters that
     * receiver, so the two calls stay paired over the fragment's life.
     */
    private SpServiceManager statusChecker;
    /**
     * Holds the last status string returned by statusChecker. It starts empty, so a click before
     * service info arrives reaches the default branch of onClick; handleCheckResult also branches
     * on it.
     */
    private String applyBtnState = "";
    private SeManager seManager;
    /**
     * Written only by initSeAccessor. installByMno, startPersonalise and the "18021" branch of
     * handleCheckResult read the current mno again into a local of the same name instead of using
     * this field.
     */
    private String mno;
    /**
     * The accessors are built lazily in initSeAccessor and reused on later resumes; installByMno
     * falls back to dismissing the loading indicator when the one it needs is null.
     */
    private CmServiceAccessor cmServiceAccessor;
    private CtServiceAccessor ctServiceAccessor;
    private CuServiceAccessor cuServiceAccessor;
    private LinearLayout clauseLayout;
    private CheckBox clauseCheckBox;


    /**
     * 创建服务实例
     */
    public static AddServiceFragment newInstance() {
        AddServiceFragment fragment = new AddServiceFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is NFCHomeActivity or the legacy STHomeActivity; both are BaseBizActivity.
        activity = (BaseBizActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(LOG_TAG, "onCreate");
        // One gateway per fragment instance; onDestroy disposes it.
        gateway = new SpServiceGateway(getActivity());
        myServiceDb = BizApplication.getInstance().getMyServiceDB();
        statusChecker = new SpServiceManager(getActivity());
        seManager = BizApplication.getInstance().getSeManager();
        // Paired with unregisterDownloadReceiver in onDestroy.
        statusChecker.registerDownloadReceiver();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(LOG_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.debug(LOG_TAG, "onCreateView");
        // Registered on every view creation. The subscriber unregisters itself after its first
        // event, so it only sees events while a fresh view is up; onDestroyView also unregisters.
        EventBus.getDefault().register(this);

        // The inflated view is kept across view recreation, so bindViews and its listeners run
        // only once per inflate; onDestroyView detaches it from its old parent so it can be
        // returned again here.
        if (rootView == null) {
            LogUtils.debug(LOG_TAG, "newCreateView");
            rootView = inflater.inflate(R.layout.activity_service_detail, container, false);
            bindViews();
        }

        // Runs on every view creation, so the button reflects current status when the user returns
        // to this page.
        loadServiceInfo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS");
        // Paired with the unregister in onDestroyView, so login broadcasts only refresh while the
        // view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, intentFilter);
        return rootView;
    }

    private void bindViews() {
        infoView = (TextView) rootView.findViewById(R.id.tvInfo);
        iconView = (ImageView) rootView.findViewById(R.id.imgIcon);
        applyButton = (Button) rootView.findViewById(R.id.btnOk);
        applyButton.setOnClickListener(this);
        // Only the surrounding layout is clickable; the checkbox gets ticked by onActivityResult
        // or by the EventBus event, after the clause screen reports agreement.
        clauseLayout = (LinearLayout) rootView.findViewById(R.id.lly_clause);
        clauseCheckBox = (CheckBox) rootView.findViewById(R.id.chk_user_tnc);
        clauseLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(LOG_TAG, "onResume");
        // The same page event is reported again from onHiddenChanged when the fragment is shown
        // after being hidden.
        ShareManager.sharePcEvent(activity, "05_01", "78");
        ShareManager.shareUrl(getString(R.string.statistic_NfcServiceFragment));
        // Runs on every resume, so an accessor appears once an mno becomes known; existing
        // accessors are not rebuilt.
        initSeAccessor();
    }

    /**
     * 初始化SE访问器
     */
    private void initSeAccessor() {
        // Only "CM", "CT" and "CU" create an accessor; "NA", an empty value or any other code
        // leaves all of them null.
        mno = BizApplication.getInstance().getCurrentMno();
        LogUtils.debug(LOG_TAG, "mno = " + mno);
        if (!TextUtils.isEmpty(mno)) {
            if (mno.equals("CM")) {//CM Wallet
                if (cmServiceAccessor == null) {
                    cmServiceAccessor = BizApplication.getInstance().getSeManager().createCmAccessor(getActivity(), cmCallback);
                    // Registered once, when the CM accessor is created; results of doVerify and
                    // doInstallCard then arrive in cmCallback.
                    cmServiceAccessor.registerResponseCallback();
                }
            } else if (mno.equals("CT")) {//CT Wallet
                //CT存在两条路,一条是开通钱包,另一条是后台连接
                if (!TextUtils.isEmpty(BizApplication.getInstance().getCtAID())) {
                    // The last argument picks the CT mode: 1 when a CT AID is present, 2
                    // otherwise. installByMno makes the matching call, sendAuthenticateRequest or
                    // openNfcInstall. Because the accessor is made only once, the mode chosen
                    // first stays for later resumes.
                    LogUtils.debug(LOG_TAG, "access CT wallet");
                    if (ctServiceAccessor == null) {
                        ctServiceAccessor = BizApplication.getInstance().getSeManager().createCtAccessor(getActivity(), ctCallback, 1);
                    }
                } else {
                    LogUtils.debug(LOG_TAG, "access CT open nfc");
                    if (ctServiceAccessor == null) {
                        ctServiceAccessor = BizApplication.getInstance().getSeManager().createCtAccessor(getActivity(), ctCallback, 2);
                    }
                }
            } else if (mno.equals("CU")) {//CU Wallet
                // Creates the CU accessor used by requestSSDinit in installByMno.
                if (cmServiceAccessor == null) {
                    cuServiceAccessor = BizApplication.getInstance().getSeManager().createCuAccessor(getActivity());
                }
            } else if (mno.equals("NA")) {//未识别的,暂时功能待定
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(LOG_TAG, "onPause");
        ShareManager.shareUrlFriends(getString(R.string.statistic_AddServiceFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(LOG_TAG, "onDestroy");
        // Clearing the cached view means a new fragment view is inflated and bound from scratch.
        rootView = null;

        // gateway is disposed only here, after the last request could have been started.
        if (gateway != null) {
            gateway.dispose();
        }
        statusChecker.unregisterDownloadReceiver();

    }


    @Override
    public void onDestroyView() {
        // rootView is reused by onCreateView, and a view cannot be added to a new container while
        // it still has a parent, so it is removed here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        super.onDestroyView();
        LogUtils.debug(LOG_TAG, "onDestroyView");
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onClick(View view) {
        LogUtils.debug(LOG_TAG, "mCurrentApplyBtnState = " + applyBtnState);
        // Rapid repeated taps are dropped before any state is read.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (applyBtnState == null) {
            LogUtils.debug(LOG_TAG, "mCurrentApplyBtnState is null ");
            return;
        }
        switch (view.getId()) {
            case R.id.btnOk: {
                // The button is clickable in every state; the state chosen by updateApplyButton
                // decides what a tap does, not the background drawable.
                switch (applyBtnState) {
                    // The ICCID getters throw ReadPhoneStateException when the phone-state
                    // permission is missing; the catch asks for it with request code 100.
                    // onGranted only logs, so the user has to tap again after granting.
                    case "18001":
                        try {
                            //执行安装流程。
                            String iccid = AppUtils2.getIccidWithPermission(activity);
                            String realIccid = AppUtils2.getRealIccidWithPermission(activity);
                            LogUtils.debug(LOG_TAG, "ICCID=" + iccid + " real =" + realIccid);
                            // This status goes through the login service first; "18021" below
                            // skips the login step and goes straight to checkEligibility.
                            verifyLoginThenProceed(iccid, realIccid);
                        } catch (ReadPhoneStateException e) {
                            LogUtils.debugWithThrowable(LOG_TAG, "INSTALL APPLET NEED PERMISSION:", e);
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                        }
                        break;
                    case "18021":
                        try {
                            String iccid = AppUtils2.getIccidWithPermission(activity);
                            String realIccid = AppUtils2.getRealIccidWithPermission(activity);
                            LogUtils.debug(LOG_TAG, "ICCID=" + iccid);
                            checkEligibility(iccid, realIccid);
                        } catch (ReadPhoneStateException e) {
                            LogUtils.debugWithThrowable(LOG_TAG, "ACTIVATE CARD NEED PERMISSION:", e);
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                        }
                        break;
                    case "18000":
                        //设备不支持的情况下不做任何操作。
                        break;
                    case "18070":
                        //服务冻结。
                        ToastUtils.showToast(getActivity(), getString(R.string.nfc_service_locked));
                        break;
                    case "18092":
                        //服务退款中。
                        break;
                    // Any status not listed above is shown to the user as the raw status string.
                    default:
                        //其他错误信息
                        ToastUtils.showToast(getActivity(), applyBtnState);
                        break;
                }
                break;
            }

            case R.id.lly_clause:
                // The clause screen's result comes back in onActivityResult with
                // REQUEST_CODE_CLAUSE; RESULT_OK ticks the checkbox.
                Intent intent = new Intent(getActivity(), SpClauseActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CLAUSE);
                break;
            default:
                break;
        }
    }


    /**
     * 检查登录情况。
     */

    private void verifyLoginThenProceed(final String iccid, final String realIccid) {
        // The listener decides the next step. onLogout continues with checkEligibility using the
        // ICCIDs captured by the click. onRegister goes to the login screen through
        // handleLoginCancel, onCancel starts login again, and onLogin and onExit do nothing.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                checkEligibility(iccid, realIccid);
            }

            @Override
            public void onRegister() {
                handleLoginCancel();
            }

            @Override
            public void onCancel() {
                ServiceLocator.getLoginService().startLogin(getActivity());
            }

            @Override
            public void onExit() {

            }
        });
    }


    private void handleLoginCancel() {
        ActivityNavigator.navigateToLogin();
    }


    /**
     * 加载服务的详细信息。
     */
    private void loadServiceInfo() {
        // The indicator shown here is dismissed by refreshServiceList on success, not by
        // handleViewInfo itself.
        showLoading("");
        // The same fixed service id is sent in checkEligibility and to every startPerso call.
        gateway.viewServiceInfo("100001", new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleViewInfo((ViewServiceInfoRs) response);
            }

            public void handleViewInfo(ViewServiceInfoRs response) {
                // service may be null here; the image and description are set only when it is not,
                // but the button state and the list refresh run either way.
                service = response.getService();
                if (!getActivity().isFinishing() && null != service) {
                    Glide.with(getActivity())
                            .load(service.getAppDetailImageUrl())
                            .centerCrop()
                            .into(iconView);
                }

                updateApplyButton();
                if (null != service) {
                    infoView.setText(service.getServiceDesc());
                }

                // Chains into the login check and the service list request, whose callbacks all
                // dismiss the loading indicator and, on success, recompute the button state.
                refreshServiceList();

            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(activity, activity, result);
            }

        });
    }


    private void updateApplyButton() {
        // The status comes entirely from statusChecker for the current service. For example,
        // "18021" sets the pre_activity text with the selectable background, and "18092" sets
        // refund_card with the unavailable background.
        applyBtnState = statusChecker.queryServiceStatus(service);
        switch (applyBtnState) {
            case "18001":
                applyButton.setText(R.string.service_apply);
                applyButton.setBackgroundResource(R.drawable.selector_login_btn);
                break;
            // "18000", "18092" and "18070" get the unavailable background. "18001", "18021" and
            // any unknown status get the selectable one, and unknown statuses reuse the
            // service_apply text.
            case "18000":
                applyButton.setText(R.string.device_not_support);
                applyButton.setBackgroundResource(R.drawable.unavailble_btn_bg);
                break;
            case "18021":
                applyButton.setText(R.string.pre_activity);
                applyButton.setBackgroundResource(R.drawable.selector_login_btn);
                break;
            case "18092":
                applyButton.setText(R.string.refund_card);
                applyButton.setBackgroundResource(R.drawable.unavailble_btn_bg);
                break;
            case "18070":
                applyButton.setText(R.string.locked);
                applyButton.setBackgroundResource(R.drawable.unavailble_btn_bg);
                break;
            default:
                applyButton.setText(R.string.service_apply);
                applyButton.setBackgroundResource(R.drawable.selector_login_btn);
                break;
        }
    }


    /**
     * 申请服务。
     */
    private void checkEligibility(final String iccid, final String realIccid) {
        // Without the ticked clause box, only a toast is shown and no request or loading indicator
        // starts.
        if (!clauseCheckBox.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.agree_clause), Toast.LENGTH_SHORT).show();
            return;
        }
        showLoading("");
        // Only the ICCID goes to the server; realIccid is kept for the later install step.
        gateway.checkEligibility("100001", iccid, new HttpCallback() {

            @Override
            public void onSuccess(Object response) {
                handleEligibility((CheckEligibilityRs) response);
            }

            public void handleEligibility(CheckEligibilityRs response) {
                // The response body is not read; a successful reply alone moves on to
                // handleCheckResult with the same ICCIDs.
                handleCheckResult(iccid, realIccid);
            }

            @Override
            public void onFailed(HttpResult result) {
                // A failed eligibility request stops the flow after showing the HTTP error.
                ExceptionManager.showHttpError(activity, activity, result);
            }

        });
    }

    private void handleCheckResult(final String iccid, final String realIccid) {
        // Branches on applyBtnState as last set by updateApplyButton, so a status change between
        // the click and this callback changes the path taken.
        if (applyBtnState.equals("18001")) {
            if (TextUtils.isEmpty(mno)) {
                return;
            }
            // service must be non-null here, since its type is read directly. Type "2" installs
            // through the mno, type "1" first checks the secure element, and any other type also
            // installs through the mno.
            if (service.getServiceType().equalsIgnoreCase("2")) {
                installByMno(iccid, realIccid);
            } else if (service.getServiceType().equalsIgnoreCase("1")) {
                final SeManager seManager = BizApplication.getInstance().getSeManager();
                // mno is passed last to pick the connection. Disconnect and connection failure
                // both end the flow with the same toast and a dismissed indicator.
                seManager.openConnection(activity, new SeConnection.ConnectionListener() {
                    @Override
                    public void onConnected() {
                        LogUtils.debug(LOG_TAG, "onConnected");
                        // With the applet already present, its personalisation state decides the
                        // step. "01" only broadcasts success, "00" personalises now, and any other
                        // value shows the unknown-state toast. An absent applet goes to
                        // installByMno.
                        seManager.asyncIsAppletExist("A00000000386980700", new SeManager.EmptyCallback() {
                            @Override
                            public void onSuccess(boolean isExistOrNot) {
                                super.onSuccess(isExistOrNot);
                                if (isExistOrNot) {
                                    //如果已经安装,直接下载办卡
                                    seManager.asyncGetPersoState(new SeManager.EmptyCallback() {
                                        @Override
                                        public void onMessage(String msg) {
                                            super.onMessage(msg);
                                            if (!TextUtils.isEmpty(msg) && msg.equals("01")){
                                                //已经 Perso 成功
                                                dismissLoading();
                                                //发送广播,通知NFC列表刷新
                                                broadcastPersonaliseSuccess();

                                            } else if (!TextUtils.isEmpty(msg) && msg.equals("00")) {
                                                //未 Perso
                                                startPersonalise(iccid);

                                            } else {
                                                //未识别状态
                                                dismissLoading();
                                                ToastUtils.showToast(activity, getString(R.string.unknown_applet_state));
                                            }
                                        }
                                    });
                                } else {
                                    //如果未安装就走安装流程
                                    installByMno(iccid, realIccid);
                                }
                            }

                        });
                    }

                    @Override
                    public void onDisconnected() {
                        dismissLoading();
                        LogUtils.debug(LOG_TAG, "onDisConnected");
                        ToastUtils.showToast(activity, getString(R.string.connect_oma_failed));
                    }

                    @Override
                    public void onFailed() {
                        dismissLoading();
                        LogUtils.debug(LOG_TAG, "onConnectTimeout");
                        ToastUtils.showToast(activity, getString(R.string.connect_oma_failed));
                    }
                }, mno);

            } else {
                installByMno(iccid, realIccid);
            }
        } else if (applyBtnState.equals("18021")) {
            // Re-reads the current mno. CU, CM and CT (the last compared ignoring case) dismiss
            // this indicator before startPersonalise shows its own; any other value just dismisses
            // it.
            String mno = BizApplication.getInstance().getCurrentMno();
            LogUtils.debug(LOG_TAG, "handleCheckResult mno = " + mno);
            if (!TextUtils.isEmpty(mno)) {
                if (mno.equals("CU") || mno.equals("CM") || mno.equalsIgnoreCase("CT")) {
                    dismissLoading();
                    startPersonalise(iccid);
                } else {
                    LogUtils.debug(LOG_TAG, "no math  mno ");
                    dismissLoading();
                }
            } else {
                LogUtils.debug(LOG_TAG, "mno is null ");
                dismissLoading();
            }
        }

    }

    /**
     * 由服务商提供安装服务
     */

    private void installByMno(final String iccid, final String realIccid) {
        // The current mno is read again and must be non-null, since equals is called on it
        // directly. Each known code starts its own install path, and results come back through the
        // accessor callbacks below.
        String mno = BizApplication.getInstance().getCurrentMno();
        if (mno.equals("CM")) {
            if (cmServiceAccessor != null) {
                // Starts CM verification with a fixed AID. cmCallback continues the chain:
                // onVerifySuccess installs the card, and onInstallSuccess re-runs checkEligibility
                // so the flow reaches personalisation.
                cmServiceAccessor.doVerify("A0000000038698070001");
            } else {
                dismissLoading();
                LogUtils.debug(LOG_TAG, "mCmServiceAccessor is null");
            }
        } else if (mno.equals("CU")) {
            //判断是否内嵌了联通的钱包
            if (!seManager.isConnected()) {
                dismissLoading();
                if (!UnicomWalletBridge.isWalletInstalled()) {
                    //提示用户, 当前没有安装联通的钱包
                    LogUtils.debug(LOG_TAG, "cu wallet not installed");
                    Toast.makeText(activity, getString(R.string.cu_applet_tip), Toast.LENGTH_LONG).show();
                } else {
                    LogUtils.debug(LOG_TAG, "need start cu wallet");
                    //弹出 dialog 是否去联通钱包
                    new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON, getString(R.string.cu_open_tip), new NoticeDialog.ButtonClickListener() {
                        @Override
                        public void onRightButtonClicked(View v) {

                        }

                        @Override
                        public void onLeftButtonClicked(View v) {
                            try {
                                // A failure to open the wallet is only logged; the user stays on
                                // this page.
                                UnicomWalletBridge.openWallet();
                                LogUtils.debug(LOG_TAG, "openUnicomWallet");
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.errorWithThrowable(LOG_TAG, "open Cu wallet occur :: ", e);
                            }
                        }
                    }).show();
                }
            } else {
                LogUtils.debug(LOG_TAG, " start requestSSDinit");
                if (cuServiceAccessor != null) {
                    // CU install is two-staged. requestSSDinit must succeed first, then startPerso
                    // runs with "02", and only after it completes does startPersonalise run
                    // startPerso with "01".
                    cuServiceAccessor.requestSSDinit(activity, iccid, realIccid, new CuServiceAccessor.OnHandleCUServiceListener() {
                        @Override
                        public void onInitSSD(boolean isInitSucess) {
                            if (isInitSucess) {
                                LogUtils.debug(LOG_TAG, "init ssd success");
                                //执行 to_perso 操作
                                GroupApduManager groupApduManager = new GroupApduManager(activity);
                                groupApduManager.startPerso("100001", "02", 0, iccid, new GroupApduManager.ApduCallback() {
                                    @Override
                                    public void onComplete() {
                                        dismissLoading();
                                        LogUtils.debug(LOG_TAG, "onTransmitGroupApduSuccess");
                                        startPersonalise(iccid);
                                    }

                                    @Override
                                    public void onFailure(Result result) {
                                        dismissLoading();
                                        LogUtils.debug(LOG_TAG, "onTransmitGroupApduFailed");
                                        ToastUtils.showToast(activity, getString(R.string.nfc_service_apply_failed));
                                    }
                                });
                            } else {
                                LogUtils.debug(LOG_TAG, "init ssd failed");
                                dismissLoading();
                                Toast.makeText(activity, getString(R.string.nfc_service_apply_failed), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    dismissLoading();
                    LogUtils.debug(LOG_TAG, "cuServiceAccessor is null");
                }
            }

        } else if (mno.equals("CT")) {
            // Mirrors the mode chosen in initSeAccessor. With a CT AID, the authentication request
            // goes out and ctCallback.handleAuthenticateRequest continues; without one,
            // openNfcInstall runs and onOpenNfcInstall continues.
            if (ctServiceAccessor != null) {
                if (!TextUtils.isEmpty(BizApplication.getInstance().getCtAID())) {
                    /**
                     * 发送认证请求
                     */
                    ctServiceAccessor.sendAuthenticateRequest("01", BizApplication.getInstance().getCtAID());
                } else {
                    /**
                     * 请求开通电信app
                     */
                    ctServiceAccessor.openNfcInstall();
                }

            } else {
                dismissLoading();
                LogUtils.debug(LOG_TAG, "mCmServiceAccessor is null");
            }
        } else if (mno.equals("NA")) {
            // "NA" ends the flow with an error toast that appends the code.
            LogUtils.debug(LOG_TAG, " MNO_NA user click add");
            dismissLoading();
            Toast.makeText(activity, getString(R.string.mno_error) + "NA", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 发送一条广播通知服务列表刷新
     */

    private void broadcastPersonaliseSuccess() {
        // Sent through LocalBroadcastManager, so only receivers in this process registered for
        // this action see it; it is how the card list learns that personalisation finished.
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_NFC_CARD_PERSONALLISE_SUCCESS"));
    }


    /**
     * 更新服务列表。
     */

    public void refreshServiceList() {
        // The service list is fetched from the onLogout callback with the current user id. Its
        // contents are not read; success only dismisses the indicator and recomputes the button
        // from statusChecker. Every other listener branch also dismisses the indicator, so this
        // method ends whatever loading was shown before it.
        ServiceLocator.getLoginService().loginWithListener(activity, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                gateway.getMyServiceList(ServiceLocator.getLoginService().getUserId(activity), new HttpCallback() {

                    @Override
                    public void onSuccess(Object response) {
                        handleMyServiceList((GetMyServiceListRs) response);
                    }

                    public void handleMyServiceList(GetMyServiceListRs response) {
                        dismissLoading();
                        updateApplyButton();
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        dismissLoading();
                    }

                });
            }

            @Override
            public void onRegister() {
                dismissLoading();
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }


            @Override
            public void onExit() {
                dismissLoading();
            }
        });
    }

    /**
     * 执行个人化
     */
    public void startPersonalise(final String iccid) {
        LogUtils.debug(LOG_TAG, "startPersonalise");
        String mno = BizApplication.getInstance().getCurrentMno();
        LogUtils.debug(LOG_TAG, "current mno  =" + mno);
        // With an empty mno nothing happens, even when isLaunchByCU is true, because this check
        // comes first.
        if (!TextUtils.isEmpty(mno)) {

            if (mno.equals("CM") || mno.equals("CU")
                    || BizApplication.getInstance().isLaunchByCU() || mno.equals("CT")) {
                showLoading(getString(R.string.nfc_service_activating));
                GroupApduManager groupApduManager = new GroupApduManager(activity);
                // "01" is the step used for activation here, while the CU install path sends "02"
                // beforehand. On success a toast appears and the card list is told to refresh.
                groupApduManager.startPerso("100001", "01", 0, iccid, new GroupApduManager.ApduCallback() {
                    @Override
                    public void onComplete() {
                        dismissLoading();
                        ToastUtils.showToast(activity, getString(R.string.nfc_service_activate_success));
                        //发送广播,通知NFC列表刷新
                        broadcastPersonaliseSuccess();
                    }

                    @Override
                    public void onFailure(Result result) {
                        LogUtils.debug(LOG_TAG, "onTransmitGroupApduFailed");
                        ToastUtils.showToast(activity, getString(R.string.nfc_service_activate_failed));
                        dismissLoading();
                        //个人化失败也要刷新一下
                        refreshServiceList();
                    }
                });
            } else {
                LogUtils.debug(LOG_TAG, "unknown mno do nothing");
            }
        }
    }


    @Subscribe
    public void onEventMainThread(EventModels.BooleanFlag event) {
        LogUtils.debug(LOG_TAG, "%% onEventMainThread");

        // Only a true flag ticks the box; a false flag leaves the current checkbox state
        // unchanged.
        if (event != null) {
            boolean isAgreeClause = event.getFlag();
            LogUtils.debug(LOG_TAG, "onEventMainThread isAgreeClause = " + isAgreeClause);
            if (clauseCheckBox != null && isAgreeClause) {
                clauseCheckBox.setChecked(true);
            }
        } else {
            LogUtils.debug(LOG_TAG, "onEventMainThread event is null");
        }

        // The subscriber removes itself after the first event, so later events are ignored until
        // onCreateView registers it again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * is agree the clause
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through to the superclass only.
        if (requestCode == REQUEST_CODE_CLAUSE) {
            // 是否已同意条款
            if (resultCode == Activity.RESULT_OK) {
                clauseCheckBox.setChecked(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SDK>=23
     * 权限判断申请
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.debug(LOG_TAG, "code = " + requestCode);
        // Only request code 100, used by both ICCID branches of onClick, is handled. Granting or
        // showing a rationale only logs, and a permanent denial opens the permission dialog built
        // from the denied permissions.
        if (requestCode == 100) {
            PermissionUtils.handleRequestResults(activity, permissions, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtils.debug(LOG_TAG, "onHasPermission  " + ClickUtils.getLastClickTime());
                }

                @Override
                public void onShowRationale(String... permissions) {
                    LogUtils.debug(LOG_TAG, "onUserHasAlreadyTurnedDown");
                }

                @Override
                public void onDenied(String... permissions) {
                    LogUtils.debug(LOG_TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + permissions[0]);
                    //不在提示
                    PermissionUtils.showPermissionDialog(activity, PermissionUtils.getPermissionMessage(activity, permissions));
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(LOG_TAG, "onHiddenChanged-");
        // Reports the same page event as onResume when the fragment becomes visible again.
        if (!hidden) {
            ShareManager.sharePcEvent(activity, "05_01", "78");
        }
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(LOG_TAG, "action  = " + action);
            // Intents without an action are ignored before the comparison.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS")) {//在其他地方登录成功后需要刷新查看服务状态
                // A login finished elsewhere refreshes the service list so the button state
                // matches the new user.
                refreshServiceList();
            }
        }
    };

    private CmServiceAccessor.CmServiceCallback cmCallback = new CmServiceAccessor.CmServiceCallback() {
        @Override
        public void onVerifySuccess() {
            //验证成功之后就进行安装操作
            cmServiceAccessor.doInstallCard(activity, service.getAppletAid(), false);
        }

        @Override
        public void onVerifyFailed(int cmWsCode, String msg, int mobileCode, String mobileMsg) {
            dismissLoading();
            // Every CM failure callback dismisses the indicator and lets statusChecker build the
            // toast from the accessor and the message.
            statusChecker.showToast(activity, cmServiceAccessor, msg);
        }

        @Override
        public void onCmAppUninstalled() {
            //未安装移动钱包
            dismissLoading();
            // No CM app is present, so statusChecker is asked to prompt a download instead of
            // installing.
            statusChecker.promptDownload("http://tsm.cmpay.com/html/commons/?m=getmocam&os=Android");
        }

        @Override
        public void onInstallSuccess() {
            dismissLoading();
            //服务安装成功之后再校验个人化的内容。
            service.setServiceSubscriptionState("18021");
            updateApplyButton();//更新状态
            // Uses the plain ICCID getters, not the permission-checked ones used from onClick. The
            // clause box is already ticked by this point, so checkEligibility proceeds.
            checkEligibility(AppUtils2.getIccid(activity), AppUtils2.getRealIccid(activity));
        }

        @Override
        public void onInstallFailed(int cmWsCode, String msg, int mobileCode, String mobileMsg) {
            dismissLoading();
            statusChecker.showToast(activity, cmServiceAccessor, msg);
        }

        @Override
        public void onUnknowenStatus(int cmWsCode, String msg, int mobileCode, String mobileMsg) {
            dismissLoading();
            statusChecker.showToast(activity, cmServiceAccessor, msg);
        }

        @Override
        public void onUninstallSuccess(String aid) {

        }

        @Override
        public void onUninstallFailed(int cmWsCode, String msg, int mobileCode, String mobileMsg) {

        }

        @Override
        public void onRegMacSuccess() {
            // After MAC registration the install is retried from the start, so doVerify runs again
            // and the normal verify-then-install chain follows.
            showLoading("");
            installByMno(AppUtils2.getIccid(activity), AppUtils2.getRealIccid(activity));
        }

        @Override
        public void onRegMacFailed(int cmWsCode, String msg, int mobileCode, String mobileMsg) {
            dismissLoading();
            statusChecker.showToast(activity, cmServiceAccessor, msg);
        }
    };

    private CtServiceAccessor.CtServiceCallback ctCallback = new CtServiceAccessor.CtServiceCallback() {


        /**
         * 电信获得AuthenticationRequest给卡发送指令的结果
         * @param isSuccess 是否成功
         */
        @Override
        public void handleAuthenticateRequest(boolean isSuccess) {
            // Runs after the CT authentication request sent from installByMno.
            LogUtils.debug(LOG_TAG, "handleAuthenticateRequest " + isSuccess);
            dismissLoading();
            //********** 1-1.如果AuthenticationRequest发送成功,首先告诉电信安装结果
            if (ctServiceAccessor != null) {
                // The authentication result is sent, and then the app exits, only when the request
                // succeeded and a CT AID is still set; otherwise only the indicator is dismissed.
                if (!TextUtils.isEmpty(BizApplication.getInstance().getCtAID()) && isSuccess) {
                    ctServiceAccessor.sendAuthenticateResult(true, "01", BizApplication.getInstance().getCtAID());
                    //********* 1-2. 退出
                    BizApplication.getInstance().exitShankePhone();
                }
            } else {
                LogUtils.debug(LOG_TAG, "handleAuthenticateRequest mCtServiceAccessor is null");
            }
        }

        /**
         * @param isAuthenticateSucceed 是否成功
         *                              电信获得AuthenticationResult给卡发送指令的结果
         */
        @Override
        public void handleAuthenticateResult(boolean isAuthenticateSucceed) {
            dismissLoading();
            LogUtils.debug(LOG_TAG, "handleAuthenticateResult " + isAuthenticateSucceed);
        }

        @Override
        public void onOpenNfcInstall(boolean success, String message) {
            dismissLoading();
            LogUtils.debug(LOG_TAG, "handleAuthenticateResult " + success + " msg = " + message);
            // Success of the CT install opened by openNfcInstall is announced with the same
            // broadcast as a finished personalisation.
            if (success) {
                broadcastPersonaliseSuccess();
            }
        }

        @Override
        public void onNeedDismiss() {
            // Lets the CT accessor end the loading indicator on paths that have no other callback
            // here.
            dismissLoading();
        }

    };

}
