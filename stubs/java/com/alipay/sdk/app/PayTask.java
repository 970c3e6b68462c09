// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk, not served on Maven Central). Payment is
// billing and is not rebuilt: every payment answers that the user cancelled it (resultStatus 6001).
// Only code among the tests sets paid, to answer success (9000).
package com.alipay.sdk.app;

import android.app.Activity;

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
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
