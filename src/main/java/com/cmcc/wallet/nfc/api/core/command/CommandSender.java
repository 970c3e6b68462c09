/*
 * Turns applet commands into a JSON request carrying commandID and appletAID, then sends it over
 * the wallet's AIDL service under the current session. The connector injects the remote service,
 * the session id and the callback through the setters. Until a service is set and sessionId is
 * above zero, each request is answered through the callback with an error code instead of being
 * sent. Results of sent commands arrive later through the connector's response handler, not here.
 */
package com.cmcc.wallet.nfc.api.core.command;

import android.os.RemoteException;

import com.cmcc.wallet.remote.aidl.WalletService;
import com.cmcc.wallet.nfc.api.core.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于NFC卡指令调用Api
 */
public final class CommandSender implements CommandApi {

    private WalletService remoteService;
    /**
     * Passed as the flag argument of every sendCommand call; nothing in this class changes it from
     * 0.
     */
    private int commandFlag = 0;
    private long sessionId;
    private ResponseCallback responseCallback;

    /**
     * Builds, for example, {"commandID":150,"appletAID":aid} for a select.
     */
    private static String buildCommandJson(int commandId, String aid) {
        JSONObject params = new JSONObject();
        try {
            params.put("commandID", commandId);
            params.put("appletAID", aid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    public final void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public final void setRemoteService(WalletService remoteService) {
        this.remoteService = remoteService;
    }

    public final void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    final public void selectApplet(String aid) {
        // The response handler treats 150 to 190 as operate codes, so these IDs must stay in step
        // with its branch.
        String params = buildCommandJson(150, aid);
        sendRequest(params);
    }

    @Override
    final public void deleteApplet(String aid) {
        String params = buildCommandJson(160, aid);
        sendRequest(params);
    }

    @Override
    final public void installApplet(String aid) {
        String params = buildCommandJson(170, aid);
        sendRequest(params);
    }

    @Override
    final public void updateApplet(String aid) {
        String params = buildCommandJson(180, aid);
        sendRequest(params);
    }

    @Override
    final public void lockApplet(String aid) {
        String params = buildCommandJson(190, aid);
        sendRequest(params);
    }

    @Override
    final public void sendRequest(String commandJson) {
        JSONObject params;
        // Stays 0 if the JSON cannot be parsed. That case reports 10004 and returns without
        // sending.
        int cmd = 0;
        try {
            params = new JSONObject(commandJson);
            // getInt throws when commandID is absent, so a valid object without it is also
            // reported as 10004.
            cmd = params.getInt("commandID");
        } catch (JSONException e) {
            if (responseCallback != null) {
                responseCallback.onResponse(10004, "请求参数格式错误", 0, "查询失败");
            }
            return;
        }

        // When both checks fail, the callback fires twice: first 10001, then 10000, each using the
        // parsed cmd as its operate code. With no callback set, the request is dropped silently.
        if (remoteService == null || sessionId <= 0) {
            if (responseCallback != null) {
                if (remoteService == null) {
                    responseCallback.onResponse(10001, "连接AIDL服务失败", cmd, "查询失败");
                }
                if (sessionId <= 0) {
                    responseCallback.onResponse(10000, "身份认证失败", cmd, "查询失败");
                }
            }
        } else {
            try {
                // A RemoteException is only printed and produces no callback, so the caller sees
                // no response at all.
                remoteService.sendCommand(sessionId, cmd, commandFlag, commandJson);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
