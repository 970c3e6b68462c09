/*
 * Wraps the NfcApi singleton for one Activity. The do* methods send verify, install, uninstall and
 * applet-select requests. Once registerResponseCallback has made this object the NfcApi response
 * callback, onResponse receives the results and forwards them to a CmServiceCallback, routed by
 * command id and result code. Each forwarded call runs on the Activity's UI thread.
 * unRegisterResponseCallback and destoryInstance detach this object and reset the NfcApi instance.
 */
package com.telrodex.shankephone.home.card.seservice.instance;

import android.app.Activity;
import android.content.Context;

import com.cmcc.wallet.nfc.api.core.NfcApi;
import com.cmcc.wallet.nfc.api.core.ResponseCallback;
import com.telrodex.framework.util.LogUtils;

public class CmServiceAccessor implements ResponseCallback {
    private static final String TAG = "CmServiceAccessor";

    public static final String APP_AID = "";

    /**
     * Kept as an Activity rather than a plain Context because onResponse needs runOnUiThread; it
     * is also the context passed to connect and to the wallet package lookup.
     */
    private Activity context;
    /**
     * May be null; onResponse then drops every response without even logging it.
     */
    private CmServiceCallback callback;

    public CmServiceAccessor(Activity context, CmServiceCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Makes this object the NfcApi response callback so that replies to the do* requests come back
     * through onResponse; call it before issuing those requests.
     */
    public void registerResponseCallback(){
        LogUtils.debug(TAG, "CmServiceAccessor :: registerResponseCallback");
        NfcApi.getInstance().setResponseCallback(this);
    }

    public void unRegisterResponseCallback(){
        LogUtils.debug(TAG, "CmServiceAccessor :: unRegisterResponseCallback");

        // A failure while clearing is logged and swallowed, so teardown code calling this never
        // sees an exception.
        try {
            NfcApi.getInstance().clearResponseCallback();
        } catch (Exception e) {
            LogUtils.errorWithThrowable(TAG, "unRegisterResponseCallback occur an error", e);
        }
    }

    /**
     * Verify mobile APP identity
     * @param appId
     */
    public void doVerify(String appId){
        LogUtils.debug(TAG, "doVerify :: appId = " + appId);
        // Nothing is returned here; the outcome is delivered later to onResponse under its verify
        // branch.
        NfcApi.getInstance().connect(context, appId);
    }

    /**
     * <h6>业务功能：安装卡片安全域</h6>
     */
    public void doInstallCard(Context context,String appletAID,boolean isUpdate){
        LogUtils.debug(TAG, "doInstallCard :: appletAID = " + appletAID + " isUpdate = " + isUpdate);
        // Uses the Context passed in, not the stored Activity; isUpdate is forwarded unchanged to
        // NfcApi.update.
        NfcApi.getInstance().update(context, appletAID, isUpdate);
    }

    /**
     * <h6>业务功能：卸载卡片安全域</h6>
     */
    public void doUninstallCard(Context context,String appletAID){
        LogUtils.debug(TAG, "doUninstallCard :: appletAID = " + appletAID);
        NfcApi.getInstance().uninstall(context, appletAID);
    }

    /**
     * @param seid
     */
    public void doGetSimInfo(String seid){
        LogUtils.debug(TAG, "doUninstallCard :: appletAID = " + seid);
        // Passes seid to NfcApi.selectApplet. A reply whose command id is not 100, 110, 140 or 141
        // is forwarded to onUnknowenStatus.
        NfcApi.getInstance().selectApplet(seid);
    }

    /**
     * @return 返回调用方包名
     */
    public String getCmClientPackageName(){
        // Looked up again on every call through WalletPackageUtils, using the stored Activity.
        String packageName = com.cmcc.wallet.nfc.api.core.utils.WalletPackageUtils.getWalletPackage(context);
        LogUtils.debug(TAG, "getCmClientPackageName :: packageName = " + packageName);
        return packageName;
    }

    public void destoryInstance(){
        LogUtils.debug(TAG, "disConnectService :: unRegisterResponseCallback,destoryInstance");
        // NfcApi.resetInstance is a static call, so its effect is not limited to this accessor
        // object.
        NfcApi.resetInstance();
    }

    public static String getCmServicePackageName(){
        return CmServiceAccessor.APP_AID;
    }

    /**
     * Logging happens on the calling thread, while all callback dispatch is posted to the
     * Activity's UI thread; the parameters are final so the anonymous Runnable can capture them.
     */
    @Override
    public void onResponse(final int resultCode,
                            final String msg,
                            final int commandId,
                            final String data) {

        if(callback != null){
            LogUtils.debug(TAG, "onResponse :: resultCode ="+ resultCode + " msg = " + msg + " commandId = " + commandId + " data = " + data);
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // 验证
                    if (commandId == 140) {

                        // Verify results: 0 calls onVerifySuccess and 10002 calls
                        // onCmAppUninstalled; any other code, e.g. 3, goes to onUnknowenStatus
                        // with all four raw values.
                        if(resultCode == 0) {
                            LogUtils.debug(TAG, "onVerifySuccess");
                            callback.onVerifySuccess();
                        }
                        else if(resultCode == 10002){

                            LogUtils.debug(TAG, "onCmAppUninstalled");
                            callback.onCmAppUninstalled();
                        }
                        else {
                            LogUtils.debug(TAG, "onUnknowenStatus");
                            callback.onUnknowenStatus(resultCode,msg, commandId,data);
                        }
                    }
                    // 注册检查
                    else if (commandId == 141) {

                        // Registration-check results: 0 calls onRegMacSuccess, and any non-zero
                        // code calls onRegMacFailed with the raw values.
                        if(resultCode == 0) {
                            LogUtils.debug(TAG, "onRegMacSuccess");
                            callback.onRegMacSuccess();
                        }
                        else {
                            LogUtils.debug(TAG, "onRegMacFailed");
                            callback.onRegMacFailed(resultCode,msg, commandId,data);
                        }
                    }

                    //安装卡片
                    else if(commandId == 100) {

                        // Install results: only 0 counts as success, and a failed install is
                        // reported through onUnknowenStatus, so implementers must handle install
                        // errors there.
                        if(resultCode == 0){

                            LogUtils.debug(TAG, "onInstallSuccess");
                            callback.onInstallSuccess();
                        }
                        else{
                            LogUtils.debug(TAG, "onUnknowenStatus");
                            callback.onUnknowenStatus(resultCode,msg, commandId,data);
                        }
                    }
                    //卸载卡片
                    else if(commandId == 110) {

                        // Uninstall results: success forwards msg to onUninstallSuccess, and a
                        // non-zero code goes to onUninstallFailed.
                        if(resultCode == 0){

                            LogUtils.debug(TAG, "onInstallSuccess");
                            callback.onUninstallSuccess(msg);
                        }
                        else{
                            LogUtils.debug(TAG, "onUninstallFailed");
                            callback.onUninstallFailed(resultCode,msg, commandId,data);
                        }
                    }
                    else{
                        // Any command id other than 140, 141, 100 or 110, whatever its result
                        // code, lands here.
                        LogUtils.debug(TAG, "onUnknowenStatus");
                        callback.onUnknowenStatus(resultCode,msg, commandId,data);
                    }
                }
            });
        }
    }

    /**
     * Implemented by the caller; every method that onResponse invokes runs on the UI thread of the
     * Activity given to the constructor.
     */
    public interface CmServiceCallback{

        void onInstallSuccess();
        void onInstallFailed(final int resultCode,
                             final String msg,
                             final int commandId,
                             final String data);
        void onUninstallSuccess(String msg);
        void onUninstallFailed(final int resultCode,
                               final String msg,
                               final int commandId,
                               final String data);
        void onRegMacSuccess();
        void onRegMacFailed(final int resultCode,
                            final String msg,
                            final int commandId,
                            final String data);
        void onVerifySuccess();
        void onVerifyFailed(final int resultCode,
                            final String msg,
                            final int commandId,
                            final String data);
        void onCmAppUninstalled();
        void onUnknowenStatus(final int resultCode,
                              final String msg,
                              final int commandId,
                              final String data);
    }
}
