/*
 * Binds to one of two external services chosen by the constructor's type argument: the wallet's
 * authentication service or the OpenNFC secure-element service. Results go to a CtServiceCallback,
 * mostly posted to the UI thread. Binding and every remote call run on the application thread
 * pool, while the two ServiceConnection objects set the connection flags and binder proxies that
 * those calls check first. The wallet path is sendAuthenticateRequest followed by
 * sendAuthenticateResult. The OpenNFC path starts in openNfcInstall, moves through init, optional
 * SMS registration, login and sync, and then follows codes pushed to openNfcCallBack.notify until
 * an install succeeds or fails. A local broadcast receiver binds OpenNFC once its plugin is
 * installed.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import app.wallet.open.nfc.OpenNfcAbility;
import app.wallet.open.nfc.ProgressCallback;
import app.wallet.service.WalletService;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.download.DownloadInfo;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.upgrade.DownLoadActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * 中国电信钱包及OpenNFC服务连接
 */
public class CtServiceAccessor {
    private static final String TAG = "CtServiceAccessor";

    /**
     * Activity used to bind and unbind services, build dialogs, show toasts and launch the
     * download activity, so it must stay valid until the matching unbind method runs.
     */
    private Activity context;
    /**
     * May be null: the wallet result helpers skip it, and openNfcInstall does nothing at all when
     * it is null.
     */
    private CtServiceCallback callback;
    /**
     * Binder proxy for the wallet service, assigned in ctWalletConnection.onServiceConnected; it
     * stays null until the asynchronous bind completes.
     */
    private WalletService mCtWalletService;

    /**
     * ctwallet服务端的包名、接口路径
     */
    private static final String PACKAGE_NAME_WALLET = "chinatelecom.mwallet";
    private static final String ACTION_WALLET_SERVICE = "chinatelecom.mwallet.appservice.CTWalletService";

    /**
     * Set true only in onServiceConnected and false in onServiceDisconnected; remote calls require
     * both the flag and the non-null proxy.
     */
    private boolean isCtWalletConnect = false;
    private boolean isCtOpenNfcConnect = false;

    /**
     * 操作结果类型
     */
    private static final String OPER__AUTH_SUCCESS = "01";
    /**
     * Only the success value is compared in sendAuthenticateRequest, so a failure code, an
     * access-failure code and any unknown non-empty value all take the failure path.
     */
    private static final String OPER__AUTH_FAILED = "02";
    private static final String OPER__ACCESS_FAILED = "03";
    private static final String OPER__ACCESS_SUCCESS = "00";

    public static final String SP_ID = "";

    /**
     * 操作类型
     */
    public static final String OPERTYPE_INSTALL = "01";//安装
    /**
     * Also stored in mCurrentOpenNfcOption once syncApplet has been issued after a successful
     * login.
     */
    public static final String OPERTYPE_SYNC_INFO = "02";//同步信息
    public static final String OPERTYPE_DELETE   = "04";//删除

    /**
     * PACKAGE_NAME_OPEN_NFC is used three ways: to target the bind intent, to test whether the
     * plugin is installed, and to match the package name carried by the plugin-installed
     * broadcast.
     */
    private static final String ACTION_OPEN_NFC_SERVICE = "chinatelecom.mwallet.open.service.SeOprService";
    private static final String PACKAGE_NAME_OPEN_NFC = "chinatelecom.mwallet.open";

    /**
     * Proxy for the OpenNFC service, assigned on connect; the same connect step registers
     * openNfcCallBack with it.
     */
    private OpenNfcAbility mOpenNfcAbility ;

    /**
     * 应用类型 1:钱包  2:OpenNfc
     */
    public static final int TYPE_WALLET = 1;
    /**
     * Any type other than these two constants makes the constructor bind nothing and register no
     * receiver.
     */
    public static final int TYPE_OPEN_NFC = 2;

    /**
     * Shared pool from the application object; binder calls block until the remote side answers,
     * so they run here rather than on the main thread.
     */
    private ExecutorService mExcutor ;

    /**
     * Binding only starts here and finishes later in onServiceConnected, so a request made right
     * after construction finds the connection flag false and reports failure to the callback.
     */
    public CtServiceAccessor(Activity context, CtServiceCallback callback,int type){
        this.context = context;
        this.callback = callback;
        isCtWalletConnect = false;
        isCtOpenNfcConnect = false;
        mExcutor = BizApplication.getInstance().getThreadPool();

        LogUtils.debug(TAG,"type = " +type);

        // The wallet is bound without checking that its package is installed; if it is absent,
        // bindService simply never connects and the flag stays false.
        if(type==TYPE_WALLET){
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG,"start bind CT wallet");
                    Intent intent = new Intent(ACTION_WALLET_SERVICE);
                    intent.setPackage(PACKAGE_NAME_WALLET);
                    context.bindService(intent,ctWalletConnection,Context.BIND_AUTO_CREATE);
                }
            });
        }else if(type==TYPE_OPEN_NFC){
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    // When the plugin is missing, nothing is bound now; the receiver registered
                    // below binds once the download component broadcasts that the plugin package
                    // was installed.
                    boolean isTrue = isOpenNfcAppInstalled(context);
                    if(isTrue){
                        bindOpenNfcService(context);
                    }else{
                        LogUtils.debug(TAG,"open Nfc not install");
                        //如果没有安装OpenNfc，则注册下载广播
                        registerDownloadPluginReceiver();
                    }
                }
            });
        }
    }

    private static final String DOWNLOAD_OPEN_NFC_URL_TEST = "https://203.0.113.10:9001/apkp/apk/opennfc.apk";
    private static final String DOWNLOAD_OPEN_NFC_URL_PRODUCTION = "http://nfc.189.cn/app/CTOpenNFC.apk";

    /**
     * Set before bindService so that unbindOpenNfcService only unbinds after a bind was attempted;
     * it is never cleared afterwards.
     */
    private boolean isBindOpenNfcService;


    /**
     * 绑定OpenNFC服务
     * @param context
     */
    private void  bindOpenNfcService(Context context){
        LogUtils.debug(TAG,"start bindOpenNfcService ...");
        isBindOpenNfcService = true;
        Intent otherIntent = new Intent(ACTION_OPEN_NFC_SERVICE);
        otherIntent.setPackage(PACKAGE_NAME_OPEN_NFC);
        context.bindService(otherIntent,ctOpenNfcConnection,Context.BIND_AUTO_CREATE);
    }

    /**
     * 向电信钱包发送认证请求
     * @param operType 操作类型
     * @param aid
     */
    public void sendAuthenticateRequest(final String operType,final String aid){
        LogUtils.debug(TAG,"sendAuthenticateRequest isCtWalletConnect = "+isCtWalletConnect);

        if(mExcutor!=null){
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if(mCtWalletService!=null && isCtWalletConnect){
                        try {
                            LogUtils.debug(TAG,"sendAuthenticateRequest req = "+ "operType = " + operType+""+ aid);
                            // The returned string must be JSON with both keys: getString throws
                            // when either is missing, so even a success code without oprResultDes
                            // lands in the catch block as a failure.
                            String res = mCtWalletService.authenticate(operType, aid, "", 0);
                            LogUtils.debug(TAG,"sendAuthenticateRequest res = "+ res);
                            /**
                             * oprResultDes	操作结果失败时，失败描述
                             * oprResult	授权状态 01：认证成功 02：认证失败 03：访问失败
                             */
                            JSONObject resObject = new JSONObject(res);
                            String authState = resObject.getString("oprResult");
                            String oprResultDes = resObject.getString("oprResultDes");
                            // An empty oprResult is treated as a failure and gets the generic
                            // failure toast, because the description is passed as empty.
                            if(!TextUtils.isEmpty(authState)){
                                if(authState.equals(OPER__AUTH_SUCCESS)){
                                    LogUtils.debug(TAG,"OPER__AUTH_SUCCESS");
                                    authenticateFailed(true,"");
                                }else {
                                    LogUtils.debug(TAG,"OPER__AUTH_FAILED");
                                    authenticateFailed(false,oprResultDes);
                                }
                            }else {
                                LogUtils.debug(TAG,"oprResult is null");
                                authenticateFailed(false,"");
                            }
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable(TAG,"sendAuthenticateRequest occur error : ",e);
                            authenticateFailed(false,"");
                        }
                    }else {
                        LogUtils.debug(TAG,"mCtWalletService is null or isCtWalletConnect is false ");
                        authenticateFailed(false,"");
                    }

                }
            });

        }else {
            LogUtils.debug(TAG,"mExecutor is null");
            authenticateFailed(false,"");
        }
    }


    /**
     * 向电信钱包告知认证结果
     * @param authRes
     * @param operType
     * @param aid
     */
    public void sendAuthenticateResult(final boolean authRes,final String operType, final String aid){
        LogUtils.debug(TAG,"sendAuthenticateResult isCtWalletConnect = "+isCtWalletConnect);

        if(mExcutor!=null){
            mExcutor.execute(new Runnable() {
                @Override
                public void run() {
                    if(mCtWalletService!=null && isCtWalletConnect){
                        try {
                            LogUtils.debug(TAG,"sendAuthenticateResult result = "+ authRes+" operType = " + operType+""+ aid);
                            // authRes is whatever the caller decided after
                            // handleAuthenticateRequest; this method does not check it against the
                            // earlier request's outcome.
                            String res = mCtWalletService.notifyAuthenticateResult(authRes, operType, aid);
                            LogUtils.debug(TAG,"sendAuthenticateResult res = "+ res);
                            notiCtWallet(true);
                        } catch (Exception e) {
                            LogUtils.errorWithThrowable(TAG,"sendAuthenticateResult occur error : ",e);
                            notiCtWallet(false);
                        }
                    }else {
                        LogUtils.debug(TAG,"sendAuthenticateResult mCtWalletService is null or isCtWalletConnect is false");
                        notiCtWallet(false);
                    }
                }
            });
        }else {
            LogUtils.debug(TAG,"sendAuthenticateResult mExecutor is null");
            notiCtWallet(false);
        }
    }

    /**
     * 取消绑定钱包服务
     */
    public void unbindWalletService(){
        try {
            context.unbindService(ctWalletConnection);
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG,"unbindWalletService occur error",e);
        }

        unbindDownloadReceiver();
    }

    /**
     * 取消绑定OpenNFC服务
     */
    public void unbindOpenNfcService(){
        if(isBindOpenNfcService){
            try {
                context.unbindService(ctOpenNfcConnection);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG,"unbindOpenNfcService occur error",e);
            }
        }

        unbindDownloadReceiver();
    }

    /**
     * The flag is not reset after unregistering, so a second call unregisters again;
     * LocalBroadcastManager ignores receivers it no longer holds.
     */
    private void unbindDownloadReceiver(){
        if(isRegisterDownloadReceiver){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(pluginDownloadReceiver);
        }
    }

    /**
     * 回调认证请求结果
     * @param authSuccess
     */
    private void authenticateFailed(final boolean authSuccess,final String desc){
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(authSuccess){
                    if(callback!=null){
                        callback.handleAuthenticateRequest(true);
                    }
                }else {
                    if(callback!=null){
                        callback.handleAuthenticateRequest(false);
                        if(!TextUtils.isEmpty(desc)){
                            ToastUtils.showToast(context,desc);
                        }else {
                            ToastUtils.showToast(context,context.getString(R.string.ct_auth_failed));
                        }
                    }
                }
            }
        });
    }


    /**
     * 回调向电信钱包告知认证结果的发送结果
     * @param notiRes
     */
    private void notiCtWallet(final boolean notiRes){
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(notiRes){
                    if(callback!=null){
                        callback.handleAuthenticateResult(true);
                    }
                }else {
                    if(callback!=null){
                        callback.handleAuthenticateResult(false);
                    }
                }
            }
        });

    }


    /********************************mwallet*********************************/


    /********************************OpenNFC*********************************/


    /**
     * OpenNFC 安装 applet 流程：
     * 1. 未安装 OpenNFC 插件时弹出下载提示框
     * 2. checkDevice 返回 true 表示设备或 SIM 不支持
     * 3. init 返回 1000 时登录，返回 0501 时弹出发送短信注册框，其他返回码结束流程
     **/

    public void openNfcInstall(){
        LogUtils.debug(TAG,"openNfcCheckDevice isCtOpenNfcConnect= "+isCtOpenNfcConnect);

        if(callback!=null){

            if(mExcutor!=null){
                mExcutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because getApplicationInfo queries the package
                        // manager.
                        boolean isTrue = isOpenNfcAppInstalled(context);
                        if(!isTrue){
                            LogUtils.debug(TAG,"open nfc app not install");
                            ClickUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //没下载OpenNfc，弹出提示框
                                    showDownloadPluginDialog();
                                    callback.onNeedDismiss();
                                }
                            });

                        }else{
                            // Installed but not yet connected, for example when bindService has
                            // not called back yet, counts as a failed install rather than waiting
                            // for the connection.
                            if(mOpenNfcAbility!=null && isCtOpenNfcConnect){

                                try {
                                    LogUtils.debug(TAG,"openNfc CheckDevice req ");
                                    // A true result means the device or SIM is not supported. That
                                    // branch calls onOpenNfcInstall directly on this worker
                                    // thread, without the UI-thread hop or toast that
                                    // handleOpenNfcInstallApplet adds.
                                    boolean isDeviceUnsupport = mOpenNfcAbility.checkDevice();
                                    LogUtils.debug(TAG,"openNfc CheckDevice res = "+ isDeviceUnsupport);
                                    if(isDeviceUnsupport){
                                        callback.onOpenNfcInstall(false, context.getString(R.string.ct_device_or_sim_unsupport));
                                    }else {
                                        //初始化
                                        LogUtils.debug(TAG,"openNfc init req ");
                                        String res = mOpenNfcAbility.init("",context.getPackageName());
                                        LogUtils.debug(TAG,"openNfc init res = "+ res);
                                        // A null result means the reply was not a JSON object. A
                                        // reply without resultCode still parses, with an empty
                                        // code, and falls to the unknown-code branch.
                                        CtResponse ctRespose = parseResponse(res);
                                        if(ctRespose!=null){
                                            if(ctRespose.getCode().equals("1000")){
                                                requestLogin(mOpenNfcAbility);
                                            }else if(ctRespose.getCode().equals("1001")){
                                                LogUtils.debug(TAG,"openNfc  init failed 1001");
                                                handleOpenNfcInstallApplet(false,ctRespose.getDesc());
                                            }else if(ctRespose.getCode().equals("0300")){
                                                LogUtils.debug(TAG,"openNfc  init failed 0300");
                                                handleOpenNfcInstallApplet(false,"");
                                            }else if(ctRespose.getCode().equals("0501")){
                                                LogUtils.debug(TAG,"openNfc  init failed,need regist 0501");
                                                ClickUtils.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        showSendSmsDialog(mOpenNfcAbility);
                                                    }
                                                });
                                            }else {
                                                LogUtils.debug(TAG,"openNfc  init failed unknown code");
                                                handleOpenNfcInstallApplet(false, ctRespose.getDesc()+" "+ctRespose.getCode());
                                            }
                                        }else {
                                            LogUtils.debug(TAG,"openNfc  init failed parse response failed");
                                            handleOpenNfcInstallApplet(false,"");
                                        }
                                    }
                                }catch (Exception e){
                                    LogUtils.errorWithThrowable(TAG,"openNfc  init occur error : ",e);
                                    handleOpenNfcInstallApplet(false,"");
                                }
                            }else{
                                LogUtils.debug(TAG,"openNfc  init mCtWalletService is null or isCtOpenNfcConnect is false ");
                                handleOpenNfcInstallApplet(false,"");
                            }

                        }
                    }
                });

            }else {
                LogUtils.debug(TAG,"mExecutor is null");
                handleOpenNfcInstallApplet(false,"");
            }
        }else {
            LogUtils.debug(TAG,"callback is null");
        }
    }


    /**
     * Must be called on the UI thread because it builds and shows a dialog. The right button
     * reports failure and toasts directly. The left button runs register on the pool and continues
     * to login only when the reply code is "0400"; any other parsed code fails with "desc code" as
     * the message.
     */
    public void showSendSmsDialog(final OpenNfcAbility openNfcAbility){
        final NoticeDialog sendSmsDialog = new NoticeDialog(context, NoticeDialog.TYPE_TWO_BUTTON);
        sendSmsDialog.setButtonTexts(context.getString(R.string.ct_send),context.getString(R.string.basiclib_cancel));
        sendSmsDialog.setContentText(context.getString(R.string.ct_open_nfc_plugin_need_send_sms));
        sendSmsDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onRightButtonClicked(View view) {
                callback.onOpenNfcInstall(false,"");
                ToastUtils.showToast(context,context.getString(R.string.ct_install_applet_failed));
            }
            @Override
            public void onLeftButtonClicked(View view) {
                // When there is no executor, the send button does nothing: no failure is reported
                // and the callback never hears back.
                if(mExcutor!=null){
                    mExcutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //执行Regist接口
                                LogUtils.debug(TAG,"open nfc regist req ");
                                String res = openNfcAbility.register();
                                LogUtils.debug(TAG,"open nfc regist res = "+res);
                                CtResponse ctRespose  = parseResponse(res);
                                if(ctRespose!=null){
                                    if(ctRespose.getCode().equals("0400")){
                                        //请求登录接口
                                        requestLogin(openNfcAbility);
                                    }else {
                                        //错误
                                        handleOpenNfcInstallApplet(false,ctRespose.getDesc()+" "+ctRespose.getCode());
                                    }
                                }else {
                                    LogUtils.error(TAG,"open nfc regist response is null");
                                    handleOpenNfcInstallApplet(false,"");
                                }
                            }catch (Exception e){
                                LogUtils.errorWithThrowable(TAG,"open nfc regist occur an error ",e);
                                handleOpenNfcInstallApplet(false,"");
                            }
                        }
                    });

                }
            }
        });
        sendSmsDialog.show();
    }

    private String mCurrentOpenNfcOption = "";

    /**
     * Runs on whichever pool thread called it and makes blocking remote calls. A "0500" login
     * reply triggers syncApplet, whose return value is ignored; the flow then continues only when
     * the service calls openNfcCallBack.notify. A null parse result reports the login-failed
     * string instead of the generic one.
     */
    private void requestLogin(OpenNfcAbility openNfcAbility){
        try {
            //登录接口
            LogUtils.debug(TAG,"openNfc doUserLogin req ");
            String res = openNfcAbility.doUserLogin();
            LogUtils.debug(TAG,"openNfc doUserLogin res = "+res);
            CtResponse ctRespose = parseResponse(res);
            if(ctRespose!=null){
                if(ctRespose.getCode().equals("0500")){
                    //请求信息同步接口
                    LogUtils.debug(TAG,"openNfc syncApplet req ");
                    openNfcAbility.syncApplet("");
                    mCurrentOpenNfcOption = OPERTYPE_SYNC_INFO;
                }else {
                    //其它错误
                    handleOpenNfcInstallApplet(false,ctRespose.getDesc());
                    LogUtils.debug(TAG,"openNfc doUserLogin failed code = "+ctRespose.getCode() +" msg = "+ ctRespose.getDesc());
                }
            }else {
                LogUtils.debug(TAG,"openNfc doUserLogin failed res is null");
                handleOpenNfcInstallApplet(false,context.getString(R.string.ct_login_failed));
            }
        }catch (Exception e){
            LogUtils.debug(TAG,"openNfc doUserLogin occur error",e);
            handleOpenNfcInstallApplet(false,"");
        }
    }

    /**
     * 回调applet安装结果
     * @param installSuccess
     */
    private void handleOpenNfcInstallApplet(final boolean installSuccess,final String msg){
        ClickUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onOpenNfcInstall(installSuccess,msg);
                if(!installSuccess){
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.showToast(context,""+msg);
                    }else {
                        ToastUtils.showToast(context,context.getString(R.string.ct_install_applet_failed));
                    }
                }

            }
        });
    }

    /**
     * Registered with the OpenNFC service on connect, so its methods run on a binder thread.
     * notify acts as the state machine after sync: "0900" requests auth and, on a "0700" reply,
     * installApplet. "1200" requests updateAc, "1100" reports success, and any other non-empty
     * code fails with "resDes resCode". An empty code fails generically.
     */
    ProgressCallback openNfcCallBack  = new ProgressCallback.ProgressCallbackStub(){

        @Override
        public void progress(String aid, String des, int pro) {
            Log.d("CtServiceAccessor", "IProgressCallback progress oprAid = " + aid + " des = " + des + " progress ="
                    + pro);
        }

        @Override
        public void notify(String resCode,String resDes) throws RemoteException {
            LogUtils.debug(TAG, "IProgressCallback notify resCode = " + resCode + " resDes = " + resDes);
            if(callback!=null){
                // The follow-up remote calls such as auth, installApplet and updateAc run on the
                // pool rather than on the binder thread delivering notify.
                mExcutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            if(!TextUtils.isEmpty(resCode)){
                                if(resCode.equals("0900")) {
                                    //auth 请求
                                    LogUtils.debug(TAG, "IProgressCallback auth req  :" + " oprType = " + OPERTYPE_INSTALL + " aid = A00000000386980700" + " data = abcd");
                                    // The reply must parse and carry "0700" before installation is
                                    // requested; a parsed reply with any other code ends the flow
                                    // with "desc code" as the message.
                                    String authRes = mOpenNfcAbility.auth("",OPERTYPE_INSTALL, "abcd");
                                    LogUtils.debug(TAG, "IProgressCallback auth res = " + authRes);

                                    CtResponse ctResponse = parseResponse(authRes);
                                    if(ctResponse!=null) {
                                        //请求安装
                                        if(ctResponse.getCode().equals("0700")){
                                            LogUtils.debug(TAG, "IProgressCallback req install :" + " oprType = " + OPERTYPE_INSTALL + " aid = A00000000386980700");
                                            mOpenNfcAbility.installApplet(OPERTYPE_INSTALL, "");
                                        }else {
                                            LogUtils.debug(TAG, "IProgressCallback req install :" + " oprType = " + OPERTYPE_INSTALL + " aid = A00000000386980700");
                                            handleOpenNfcInstallApplet(false,ctResponse.getDesc()+" "+ctResponse.getCode());
                                        }
                                    }else {
                                        LogUtils.debug(TAG, "IProgressCallback auth response is null");
                                        handleOpenNfcInstallApplet(false,"");

                                    }
                                }else if(resCode.equals("1100")){
                                    // The only place that reports a successful install; every path
                                    // through openNfcInstall ends here or in a failure report.
                                    handleOpenNfcInstallApplet(true,"");
                                }else if(resCode.equals("1200")){
                                    // After updateAc, the flow again waits for the service to push
                                    // the next code to notify.
                                    LogUtils.debug(TAG, "IProgressCallback req updateAC :" + " oprType = " + OPERTYPE_INSTALL + " aid = A00000000386980700"+"  pakName = "+context.getPackageName());
                                    mOpenNfcAbility.updateAc(OPERTYPE_INSTALL, "", context.getPackageName());
                                }else {
                                    //其它错误
                                    handleOpenNfcInstallApplet(false,resDes+" "+resCode);
                                }
                            }else{
                                handleOpenNfcInstallApplet(false,"");
                            }
                        }catch (Exception e){
                            LogUtils.errorWithThrowable(TAG,"open nfc notify occur error ",e);
                            handleOpenNfcInstallApplet(false,"");
                        }
                    }
                });

            }else {
                LogUtils.debug(TAG, "notify : callback is null");
            }
        }
    };

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed; the
     * empty catch turns that, or any other exception, into false.
     */
    private boolean isOpenNfcAppInstalled(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(PACKAGE_NAME_OPEN_NFC, 0);
            if (applicationInfo != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示下载插件弹窗
     */
    public void showDownloadPluginDialog(){
        NoticeDialog downloadPluginDialog = new NoticeDialog(context, NoticeDialog.TYPE_TWO_BUTTON);
        downloadPluginDialog.setButtonTexts(
                context.getString(R.string.download),
                context.getString(R.string.basiclib_cancel));
        downloadPluginDialog.setContentText(context.getString(R.string.ct_need_download_open_nfc_plugin));
        downloadPluginDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {

            @Override
            public void onLeftButtonClicked(View view) {
                // Non-mandatory download with a status-bar notification; argument order is
                // isMandatory, title, url, showNotification.
                startDownload(false, context.getString(R.string.ct_open_nfc_plugin), DOWNLOAD_OPEN_NFC_URL_PRODUCTION , true);
            }

            @Override
            public void onRightButtonClicked(View view) {

            }
        });
        downloadPluginDialog.show();
    }

    /**
     * @param title 标题
     * @param url 下载地址
     * @param showNotification true:显示notification的状态栏
     * @param isMandatory 是否强制更新
     */
    public void startDownload(final boolean isMandatory, final String title, final String url, final boolean showNotification) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setTitle(title);
        downloadInfo.setMandatory(isMandatory);
        downloadInfo.setShowNotification(showNotification);
        Bundle bundle = new Bundle();
        bundle.putSerializable("download_download_info", downloadInfo);
        Intent intent = new Intent(context, DownLoadActivity.class);
        intent.putExtra("download_download_info", bundle);
        intent.putExtra("is_mandatory", isMandatory);
        context.startActivity(intent);
    }

    private boolean isRegisterDownloadReceiver = false;

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent inside this app process reach the
     * receiver; the flag lets the unbind methods unregister it.
     */
    public void registerDownloadPluginReceiver(){
        LogUtils.debug(TAG,"registerDownloadPluginReceiver");
        isRegisterDownloadReceiver = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED");
        LocalBroadcastManager.getInstance(context).registerReceiver(pluginDownloadReceiver,intentFilter);
    }

    /**
     * Delivered on the main thread. It shows a success toast and binds only when the broadcast
     * names the OpenNFC package; installations of other packages are ignored.
     */
    public BroadcastReceiver pluginDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG,"action = "+action);
            if(action.equals("com.telrodex.shankephone.action.DM_SP_PLUGIN_INSTALLED")){
                String packageName = intent.getStringExtra("package_name");
                LogUtils.debug(TAG, "onReceive packageName = " + packageName);
                if(!TextUtils.isEmpty(packageName)){
                    //OpenNfc插件安装成功后绑定服务
                    if(packageName.equals(PACKAGE_NAME_OPEN_NFC)){
                        ToastUtils.showToast(context,context.getString(R.string.ct_open_nfc_plugin_download_success));
                        // Skips binding when the service is already connected, so a repeated
                        // install broadcast does not bind the connection a second time.
                        if(!isCtOpenNfcConnect){
                            bindOpenNfcService(context);
                        }
                    }
                }
            }
        }
    };



    /**
     * CT钱包的服务
     */
    private ServiceConnection ctWalletConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug(TAG, "ctWalletConnection onServiceDisconnected");
            isCtWalletConnect = false;
        }

        /**
         * 服务连上的时候调用，得到服务端返回的onBind所返回的IBinder对象
         * 暴露出来的方法，供客户端调用
         * @param name
         * @param service
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(TAG, "ctWalletConnection onServiceConnected");
            // onServiceDisconnected only clears the flag and leaves the stale proxy in place, so
            // the flag check is what stops calls after a disconnect.
            isCtWalletConnect = true;
            mCtWalletService = WalletService.Stub.asInterface(service);
        }
    };

    /**
     * OpenNFC的服务，连上后注册进度回调
     */
    private ServiceConnection ctOpenNfcConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.debug(TAG, "ctOpenNfcConnection onServiceDisconnected");
            isCtOpenNfcConnect = false;
        }

        /**
         * 服务连上的时候调用，得到服务端返回的onBind所返回的IBinder对象
         * 暴露出来的方法，供客户端调用
         * @param name
         * @param service
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.debug(TAG, "ctOpenNfcConnection onServiceConnected");
            isCtOpenNfcConnect = true;
            mOpenNfcAbility = OpenNfcAbility.OpenNfcAbilityStub.asInterface(service);
            try {
                // A registration failure is only logged and the connection flag stays true, so
                // openNfcInstall still proceeds.
                mOpenNfcAbility.registerCallback(openNfcCallBack);
            } catch (Exception e) {
                LogUtils.errorWithThrowable(TAG,"regist Open NFC Callback occur error",e);
            }
        }
    };

    /********************************OpenNFC*********************************/


    /**
     * mwallet 回调方法
     */
    public interface CtServiceCallback{
        /**
         * 回调认证的回复结果
         *
         * @param authSuccess true 成功 false 失败
         */
        void handleAuthenticateRequest(boolean authSuccess);


        /**
         * 回调向电信钱包发送认证结果
         *
         * @param notiSuccess true 成功 false 失败
         */
        void handleAuthenticateResult(boolean notiSuccess);


        /**
         * Called on the UI thread right after the download dialog is shown, when openNfcInstall
         * finds the plugin missing.
         */
        void onNeedDismiss();

        /**
         * Reached on the UI thread through handleOpenNfcInstallApplet, and directly from a worker
         * thread or the SMS dialog's cancel button in the checkDevice-unsupported and cancel
         * paths.
         */
        void onOpenNfcInstall(boolean success,String msg);
    }

    /**
     * Holds resultCode and resultDes from an OpenNFC reply; both are filled with optString, so
     * neither is null after parseResponse.
     */
    class CtResponse{
        String code ;
        String desc ;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Returns null when the reply cannot be parsed as a JSON object; missing keys become empty
     * strings. For example, a reply holding only resultCode "1000" yields code "1000" and desc "".
     */
    private CtResponse parseResponse(String str){
        CtResponse ctRespose = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            ctRespose = new CtResponse();
            ctRespose.setCode(jsonObject.optString("resultCode"));
            ctRespose.setDesc(jsonObject.optString("resultDes"));

        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG,"parseResponse occur error :",e);
        }
        return ctRespose;
    }


    /**
     * 判断当前设备和Sim是否支持，返回true表示不支持
     */
    public boolean checkDevice() throws RemoteException{
        boolean isError = mOpenNfcAbility.checkDevice();
        return isError;
    }
}
