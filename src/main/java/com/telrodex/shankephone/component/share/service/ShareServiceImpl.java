/*
 * Exposes sharing, statistics and ad-report operations as a path-routed service. Most methods hand
 * their arguments straight to the static ShareManager, so any shared state lives there and not in
 * this class. Two paths build data here instead: shareWithDetails assembles a BIEvent from device,
 * preference and location values and posts it with BiEventUploader, and reportAdvertiseInfo fills
 * a string map and posts it with AdvertiseInfoUploader. Both uploads are asynchronous, and neither
 * result reaches the caller.
 */
package com.telrodex.shankephone.component.share.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.component.share.manager.AdvertiseInfoUploader;
import com.telrodex.shankephone.component.share.manager.BiEventUploader;
import com.telrodex.shankephone.component.share.manager.ShareManager;
import com.telrodex.shankephone.component.share.model.BIEvent;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.NetworkUtils;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.callback.ShareEventListener;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * ARouter registers the class under this path, so callers obtain it by path lookup rather than by
 * constructing it.
 */
@Route(path = "/share/service")
public class ShareServiceImpl implements IShareService {
    private final static String TAG = "ShareService";

    @Override
    public void init(Context context) {
        // Only logs; the class keeps no fields besides TAG, so nothing here must run before the
        // other methods.
        LogUtils.debug(TAG, "init");
    }

    @Override
    public void register(Context context) {
        ShareManager.register(context);
    }

    @Override
    public void release() {
        ShareManager.release();
    }

    @Override
    public void shareWithDetails(Context context, String event_id, String page_id, String param1, String param2, String param3, String param4, String param5) {
        // Despite the method name, no share happens: the seven strings are copied into a BI
        // statistics event and uploaded.
        LogUtils.debug(TAG, "customEvent");
        sendBiEvent(context, event_id, page_id, param1, param2, param3, param4, param5);
    }

    @Override
    public void shareToChannel(Activity activity, int channelType, ShareEventListener listener) {
        ShareManager.shareToChannel(activity, channelType, listener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ShareManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void shareLink(Activity activity, String title, String content, String link, String imgUrl, int platform, ShareStatusListener listener) {
        ShareManager.shareLink(activity, title, content, link, imgUrl, platform, listener);
    }

    @Override
    public void shareWithCallback(Activity activity, String link, int platform, ShareStatusListener listener) {
        // The link and platform are written to the debug log before the call is delegated.
        LogUtils.debug(TAG, "shareQRCode:" + link + " platform = " + platform);
        ShareManager.shareWithCallback(activity, link, platform, listener);
    }

    @Override
    public void shareText(Activity activity, String text) {
        ShareManager.shareText(activity, text);
    }

    @Override
    public void sendSmsShare(Activity activity, String smsContent) {
        ShareManager.sendSmsShare(activity, smsContent);
    }

    @Override
    public void attach(Activity activity) {
        ShareManager.attach(activity);
    }

    @Override
    public void finishShare(Activity activity) {
        ShareManager.finishShare(activity);
    }

    @Override
    public void setAppId(String weiXinAppId) {
        ShareManager.setAppId(weiXinAppId);
    }

    @Override
    public void clearCache(String weiXinCacheName) {
        ShareManager.clearCache(weiXinCacheName);
    }

    @Override
    public void trackEventWithValue(Context context, String event, String value) {
        ShareManager.trackEventWithValue(context, event, value);
    }

    @Override
    public void trackEvent(Context context, String product) {
        ShareManager.trackEvent(context, product);
    }

    @Override
    public void reportAdvertiseInfo(Context context) {
        // Returns as soon as the request is handed to the uploader; the outcome is only logged.
        uploadAdvertiseInfo(context);
    }

    /**
     * 上传广告统计信息
     */
    private void uploadAdvertiseInfo(Context context) {
        // Without a login service the token falls back to "", so the upload still goes out with an
        // empty msisdn.
        ILoginService loginService = ServiceLocator.getLoginService();
        String msisdn = loginService != null ? loginService.getToken(context) : "";//取手机号
        AdvertiseInfoUploader advertiseInfoUploader = new AdvertiseInfoUploader(context);
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("walletId", MApplication.getInstance().getWalletId());
        // readImei turns a phone-state permission failure into "", so a missing permission does
        // not abort the report.
        params.put("imei", readImei(context));
        // ua, mac and ip are sent as empty strings, so these keys are always present in the
        // request.
        params.put("ua", "");
        params.put("androidid", AppUtils2.getAndroidId(context));
        params.put("mac", "");
        params.put("ip", "");
        params.put("os", "ANDROID");
        // Both callbacks only log; the map is built fresh on every call and is not kept after the
        // request.
        advertiseInfoUploader.upload(params, new HttpCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {
                LogUtils.debug(TAG, " upload appAdvertiseInfo result = " + result.toString());
            }

            @Override
            public void onFailed(HttpResult result) {
                LogUtils.debug(TAG, " upload appAdvertiseInfo result = " + "onFailed: ");
            }
        });
    }

    /**
     * The device id, or "" when the phone state may not be read.
     */
    private static String readImei(Context context) {
        // Only ReadPhoneStateException is mapped to ""; any other exception from getImei reaches
        // the caller.
        try {
            return AppUtils2.getImei(context);
        } catch (ReadPhoneStateException e) {
            return "";
        }
    }

    /**
     * 发送bi统计
     */
    private void sendBiEvent(final Context context, final String event_id, final String page_id, final String param1, final String param2, final String param3, final String param4, final String param5) {
        // The network type is read here for the log and again below for the event itself.
        LogUtils.debug(TAG, "getOperatorName:" + NetworkUtils.getNetworkType(context));
        ILoginService loginService = ServiceLocator.getLoginService();
        // As in uploadAdvertiseInfo, a missing login service leaves the phone number as "".
        String msisdn = loginService != null ? loginService.getToken(context) : "";//手机号

        BIEvent biEvent = new BIEvent();
        biEvent.setEvent_id(event_id);
        // Product and OS are fixed values, and idfa and external_user_id are sent empty on every
        // event.
        biEvent.setProduct("01");
        biEvent.setPhone_os("Android");
        biEvent.setPhone_number(msisdn);
        biEvent.setPhone_model(AppUtils2.getPhoneModel());
        biEvent.setMno(NetworkUtils.getSimOperator(context));
        biEvent.setImei(readImei(context));
        biEvent.setAndroid_id(AppUtils2.getAndroidId(context));
        biEvent.setUuid(ClickUtils.getUuid(context));
        biEvent.setIdfa("");
        biEvent.setApp_version(AppUtils2.getAppVersion(context));
        // Both cities are read from preferences under fixed keys: the chosen city and the city
        // located by GPS.
        biEvent.setCity(PreferenceUtil.getString(context, "choiceCityName"));
        biEvent.setGps_city(PreferenceUtil.getString(context, "localCityName"));
        // Sent as "longitude,latitude", e.g. 120.1 and 30.2 give "120.1,30.2".
        biEvent.setGps_position(MApplication.getInstance().getLongitude() + "," + MApplication.getInstance().getLatitude());
        biEvent.setNetwork(NetworkUtils.getNetworkType(context));
        biEvent.setChannel(ClickUtils.getChannel(context));
        biEvent.setExternal_user_id("");
        biEvent.setPage_id(page_id);
        biEvent.setParam_1(param1);
        biEvent.setParam_2(param2);
        biEvent.setParam_3(param3);
        biEvent.setParam_4(param4);
        biEvent.setParam_5(param5);

        BiEventUploader biEventUploader = new BiEventUploader(context);
        // Both callbacks are empty, so a failed upload is neither retried nor reported.
        biEventUploader.upload(biEvent, new HttpCallback<JsonElement>() {
            @Override
            public void onSuccess(JsonElement result) {

            }

            @Override
            public void onFailed(HttpResult result) {

            }
        });
    }
}
