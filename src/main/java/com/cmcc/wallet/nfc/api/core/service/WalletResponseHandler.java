/*
 * Receives results from the wallet service for the session registered in fetchSession and turns
 * most of them into one onResponse call on the connector's callback. Operate code 140 carries
 * authentication: on success it stores the session id on the connector and on both helpers, and
 * strips the id from the data passed on. Applet command codes 150 to 190 are normalised so the
 * reported code comes from the result itself. It reads and writes the connector's package-private
 * fields directly.
 */
package com.cmcc.wallet.nfc.api.core.service;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class WalletResponseHandler extends ResultHandler {
    final WalletConnector owner;

    WalletResponseHandler(WalletConnector connector) {
        owner = connector;
    }


    @Override
    public final int onBusinessResult(int operateCode, int code, String data) {
        return 0;
    }

    /**
     * 处理请求后返回的指令操作结果
     */
    @Override
    public final void onCommandResult(int operateCode, int code, int cmd, String result) {
        // 身份认证结果回调处理
        String resultMsg = "msg";
        JSONObject dataJson;
        if (operateCode == 140) {
            // cmd 1 means the result is JSON with sessionId and msg, and the reported code becomes
            // the service's code. A missing sessionId gives -1, which leaves the helpers' ids
            // unchanged.
            if (cmd == 1) {
                try {
                    dataJson = new JSONObject(result);
                    owner.sessionId = dataJson.optLong("sessionId", -1);
                    resultMsg = dataJson.optString("msg", "身份认证失败");
                    if (owner.sessionId > 0) {
                        owner.operateManager.setSessionId(owner.sessionId);
                        owner.commandSender.setSessionId(owner.sessionId);
                    }
                    dataJson.remove("sessionId");
                    result = dataJson.toString();
                    cmd = code;
                } catch (JSONException e) {
                    // On unparsable JSON the session is marked failed, but cmd stays 1 and the raw
                    // result is passed on with the default message.
                    owner.sessionId = -1;
                    e.printStackTrace();
                }

            } else if (cmd == 2) {
                // cmd 2 marks a wallet-side failure: the service's code is reported and the
                // session is set to -1.
                resultMsg = "和包客户端错误";
                owner.sessionId = -1;
                cmd = code;
            }
            // cmd has already been replaced by the service code here. For example, cmd 1 with code
            // 16002 sends the operator {"command":141} and returns without any callback.
            if (cmd == 16002) {
                Map<String, Integer> data = new HashMap<String, Integer>();
                data.put("command", 141);
                JSONObject dataJson_ = new JSONObject(data);
                String commend_ = dataJson_.toString();
                owner.getOperateManager().sendRequest(owner.context, commend_);
                return;
            }

        } else if (operateCode == 160 || operateCode == 150 || operateCode == 180 || operateCode == 170 || operateCode == 190) {
            // cmd 1 reports 0 with the result's msg. Any other cmd takes code and msg from the
            // result, so {"code":3,"msg":"x"} is reported as 3.
            if (cmd == 1) {
                try {
                    dataJson = new JSONObject(result);
                    cmd = 0;
                    resultMsg = dataJson.getString("msg");
                } catch (JSONException e) {
                    // If msg is missing, cmd has already become 0 and the message stays at its
                    // default.
                    e.printStackTrace();
                }
            } else {
                try {
                    dataJson = new JSONObject(result);
                    // If parsing fails here, the service's cmd value is reported unchanged.
                    cmd = dataJson.getInt("code");
                    resultMsg = dataJson.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // result goes out as received, except for 140 with cmd 1, where sessionId was removed from
        // it.
        if (owner.responseCallback != null) {
            owner.responseCallback.onResponse(cmd, resultMsg, operateCode, result);
        }
    }
}
