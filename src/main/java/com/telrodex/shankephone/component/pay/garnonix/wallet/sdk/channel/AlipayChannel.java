/*
 * Runs an Alipay payment for a signed order: startPay calls PayTask.payV2 on a new thread and
 * posts the returned map to a Handler. The Handler repackages the map as JSON with "code" and
 * "str" keys and passes it to onPayResult under type "ALIPAY". Timeouts get a minute suffix, and
 * the pay type code sent for signing is "0".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝资金渠道
 *
 */
public class AlipayChannel extends PaymentChannel {

    private static final String LOG_TAG = "Alipay";

    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_AUTH_RESULT = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the channel, so
     * results are handled there rather than on the pay thread; that thread must have a Looper or
     * construction throws.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    PayResult result = new PayResult((Map<String, String>) msg.obj);
                    JSONObject json = new JSONObject();
                    try {
                        // These are the keys the ALIPAY branch of onPayResult reads; if a put
                        // fails, the JSON built so far is still passed on.
                        json.put("code", result.getCode());
                        json.put("str", result.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    onPayResult("ALIPAY", json.toString());
                    break;
                case MSG_AUTH_RESULT:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    LogUtils.info(LOG_TAG, "auth result:" + authResult);
                    break;
                default:
                    break;
            }
        }
    };

    public AlipayChannel(Activity activity) {
        super(activity);
    }

    public String getSdkVersion() {
        return new PayTask(activity).getVersion();
    }

    @Override
    protected void startPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);

                LogUtils.info(LOG_TAG, result.toString());

                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected String formatTimeout(String timeout) {
        // A missing timeout becomes "30m"; "15" becomes "15m".
        return timeout == null ? "30m" : timeout + "m";
    }

    @Override
    protected String getPayType() {
        return "0";
    }


    /**
     * Builds key={value} pairs joined by "&" in the map's iteration order, e.g. {a=1, b=2} gives
     * "a={1}&b={2}"; an empty map makes deleteCharAt(-1) throw.
     */
    private String joinFields(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            sb.append(field.getKey())
                    .append("=")
                    .append("{")
                    .append(field.getValue())
                    .append("}")
                    .append("&");
        }
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }
}
