// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served on Maven Central). Payment is
// billing and is not rebuilt: every payment answers that the user cancelled it (resultStatus 6001).
// Only code among the tests sets paid, to answer success (9000) after sending the provider's payment
// notice for the order the app handed over to that order's notifyUrl.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * Set by tests only.
     */
    static boolean paid;

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    /**
     * Returns the result map the SDK gives: resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (paid) {
            notifyMerchant(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }

    /**
     * The payment notice a provider posts to the merchant: a form with the order number, the amount
     * and the paid codes, sent to the notifyUrl of the pay data (a JSON object). Pay data without a
     * notifyUrl gets no notice.
     */
    private static void notifyMerchant(String orderInfo) {
        try {
            JSONObject order = new JSONObject(orderInfo);
            String form = "orderNo=" + URLEncoder.encode(order.getString("orderNo"), "UTF-8") + "&amount=" + order.getString("amount")
                    + "&orderStatus=4&retCode=9000";
            HttpURLConnection notice = (HttpURLConnection) new URL(order.getString("notifyUrl")).openConnection();
            notice.setDoOutput(true);
            try (OutputStream out = notice.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            notice.getResponseCode();
            notice.disconnect();
        } catch (JSONException | IOException e) {
            // no notice reaches the merchant: its order stays unpaid there
        }
    }
}
