/*
 * Sends commands to the wallet app and returns its answers to one ResponseCallback. queryStatus
 * calls the WalletService AIDL interface synchronously and returns its code. install, update,
 * uninstall and setDefault each build a small JSON object for sendRequest, which adds the session
 * id and starts the wallet's entry activity. The reply arrives later as an Intent that
 * ClientEntryActivity passes to handleResponse. setService, setSessionId and setCallback supply
 * the shared state and should run before any command; without a callback, reported errors and
 * replies are dropped.
 */
package com.cmcc.wallet.nfc.api.core.operate;

import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_ERROR;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_INSTALL;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_NONE;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_QUERY;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_SET_DEFAULT;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_UNINSTALL;
import static com.cmcc.wallet.nfc.api.core.utils.CommandCodes.COMMAND_UPDATE;
import static com.cmcc.wallet.nfc.api.core.utils.SdkConstants.SDK_ENTRY_ACTIVITY;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.cmcc.wallet.remote.aidl.WalletService;
import com.cmcc.wallet.nfc.api.core.ResponseCallback;
import com.cmcc.wallet.nfc.api.core.utils.WalletPackageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和包操作管理，通过 WalletService 查询，启动和包 Activity 发出指令请求，使用回调 ResponseCallback 返回结果
 */
public final class WalletOperator implements OperateApi {

    /**
     * 和包AIDL服务接口
     */
    private WalletService service;

    /**
     * 和包返回回调监听
     */
    private ResponseCallback callback;

    /**
     * 会话标识，随请求发送给和包
     */
    private long sessionId;

    @Override
    public final int queryStatus(String appletId, String extra) {
        // Result codes: 10000 when no service or no positive session is set, 10001 when the remote
        // call throws, otherwise whatever execute returns.
        int result = 10000;

        // 参数sessionId 应该是有效的
        if (service != null && sessionId > 0) {
            try {
                result = service.execute(sessionId, COMMAND_QUERY, 0, extra);
            } catch (RemoteException ex) {
                ex.printStackTrace();

                result = 10001;
            }
        } else {
            if (callback != null) {
                // This branch both returns 10000 and reports it with COMMAND_ERROR; the
                // RemoteException branch only returns.
                callback.onResponse(10000, "认证错误", COMMAND_ERROR, "未安装和包");
            }
        }

        return result;
    }

    /**
     * queryStatus needs this above zero; sendRequest sends the current value, even zero, as
     * "session".
     */
    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Example: appletId "A1" yields an object with "appletId":"A1" and "command":110, to which
     * sendRequest then adds "session" before launching.
     */
    @Override
    public final void install(final Context context, final String appletId) {
        // 组合请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("appletId", appletId);
        params.put("command", COMMAND_INSTALL);

        sendRequest(context, new JSONObject(params).toString());
    }

    @Override
    public final void update(final Context context, final String appletId, final boolean isUpdate) {
        // 组合请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("appletId", appletId);
        params.put("command", COMMAND_UPDATE);
        // isUpdate is stored as a JSON boolean, not a string.
        params.put("isUpdate", isUpdate);

        sendRequest(context, new JSONObject(params).toString());
    }

    @Override
    public final void uninstall(final Context context, final String appletId) {
        // 组合请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("appletId", appletId);
        params.put("command", COMMAND_UNINSTALL);

        sendRequest(context, new JSONObject(params).toString());
    }

    @Override
    public final void setDefault(final Context context, final String appletId, final boolean forceSet) {
        // 组合请求参数
        Map<String, Object> params = new HashMap<>();
        params.put("appletId", appletId);
        params.put("command", COMMAND_SET_DEFAULT);
        params.put("forceSet", forceSet);

        sendRequest(context, new JSONObject(params).toString());
    }

    /**
     * Returns nothing: success only means the activity was started, and the wallet's answer comes
     * back through handleResponse. If neither wallet package is installed it reports 10002 and
     * launches nothing.
     */
    @Override
    public final void sendRequest(final Context context, final String json) {
        // 验证是否安装和包
        if (!WalletPackageUtils.isWalletInstalled(context)) {
            if (callback != null) {
                callback.onResponse(10002, "和包未安装", COMMAND_NONE, null);
            }

            return;
        }

        try {
            // 生成请求参数
            final JSONObject params = new JSONObject(json);
            // put replaces any "session" key already present in the passed JSON.
            params.put("session", sessionId);

            // 组合请求
            final Intent request = new Intent();
            request.putExtra("request", params.toString());
            request.setPackage(context.getPackageName());
            // The component names the wallet's entry activity inside whichever wallet package
            // getWalletPackage picks.
            request.setComponent(new ComponentName(WalletPackageUtils.getWalletPackage(context), SDK_ENTRY_ACTIVITY));

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
            // the other two flags keep the wallet screen out of recents and off the back stack.
            if (!(context instanceof Activity)) {
                request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                request.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                request.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }

            // 发送请求
            context.startActivity(request);
        } catch (JSONException ex) {
            ex.printStackTrace();

            if (callback != null) {
                // Reached when json does not parse as a JSON object; the four command builders
                // always pass valid JSON.
                callback.onResponse(10004, "请求参数格式错误", COMMAND_NONE, null);
            }
        }
    }

    /**
     * 解析响应结果
     */
    protected final void handleResponse(final Intent intent, final OperateCallback listener) {
        // Intents without a "response" extra are ignored entirely: no onEnd and no callback.
        // Otherwise onEnd runs before parsing, so the entry activity is already finishing when the
        // callback fires.
        if (intent != null && intent.hasExtra("response")) {
            // 获取响应封包
            String response = intent.getStringExtra("response");

            // 界面处理
            listener.onEnd();

            // 初始化参数
            int responseCode = 10003;
            // Defaults survive for absent keys or a parse failure, and fields read before a
            // failure keep their values. Example: {"code":0,"msg":"ok"} gives 0, "ok",
            // COMMAND_NONE and "", while unparseable text gives 10003 and this message.
            String responseMsg = "和包未正确响应";
            int responseCommand = COMMAND_NONE;
            String responseData = "";
            try {
                // 解析响应包
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("code")) {
                    responseCode = jsonObject.getInt("code");
                }
                if (jsonObject.has("msg")) {
                    responseMsg = jsonObject.getString("msg");
                }
                if (jsonObject.has("command")) {
                    responseCommand = jsonObject.getInt("command");
                }
                if (jsonObject.has("data")) {
                    responseData = jsonObject.getString("data");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // 返回结果到回调事件
            if (callback != null) {
                callback.onResponse(responseCode, responseMsg, responseCommand, responseData);
            }
        }
    }

    /**
     * A null service sends queryStatus down its 10000 path.
     */
    public final void setService(final WalletService service) {
        this.service = service;
    }

    public final void setCallback(final ResponseCallback callback) {
        this.callback = callback;
    }
}
