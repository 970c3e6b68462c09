/*
 * Records the outcome of a post-payment authorization from the URI that opened this screen, then
 * closes at once. The URI's query string is split into key/value pairs, and the value under "code"
 * is compared with the literal "10000". A match stores SignatureResult.successResult() in the
 * static SignatureResult.lastResult, and anything else stores unconfirmedResult().
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.postpay;

import android.net.Uri;
import android.os.Bundle;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.Back2Caller;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.SignatureResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 后支付授权结果界面
 */
public class PostPayResultActivity extends Back2Caller {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_result);
        handleResultUri(getIntent().getData());
        // The activity finishes in the same onCreate call, after lastResult has been set.
        finish();
    }

    private void handleResultUri(Uri data) {
        // A null URI or a URI without a query becomes "", which splits into one empty pair, so
        // status stays null and the result is unconfirmed.
        String result = data == null || data.getQuery() == null ? "" : data.getQuery();
        String[] params = result.split("&");
        Map<String, String> paramMap = new HashMap<>();
        for (int i = 0; i < params.length; i++) {
            String kv = params[i];
            String[] kvArray = kv.split("=");
            // The value is the last "="-separated part, so "a=b=c" maps a to c; "code" with no "="
            // maps code to "code", because split drops trailing empty strings.
            paramMap.put(kvArray[0], kvArray[kvArray.length - 1]);
        }

        String resultStatus = null;
        // Keys are unique in the map, so when "code" appears twice in the query, the later
        // occurrence has already overwritten the earlier one.
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            resultStatus = "code".equals(entry.getKey()) ? entry.getValue() : resultStatus;
        }

        if ("10000".equals(resultStatus)) {
            SignatureResult.lastResult = SignatureResult.successResult();
        } else {
            SignatureResult.lastResult = SignatureResult.unconfirmedResult();
        }
    }

}
