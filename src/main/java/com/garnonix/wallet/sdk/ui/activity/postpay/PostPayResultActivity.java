/*
 * Turns the query string of the URI this activity was started with into a pass or fail result in
 * PayResultHolder.result, then finishes at once; only a code parameter equal to 10000 counts as
 * success.
 */
package com.garnonix.wallet.sdk.ui.activity.postpay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.sdk.BaseActivity;
import com.garnonix.wallet.sdk.PayResultHolder;

import java.util.HashMap;
import java.util.Map;

public class PostPayResultActivity extends BaseActivity {

    private void handleResultUri(Uri uri) {
        String query = uri == null ? null : uri.getQuery();
        // With no URI or no query the array is empty, so the map stays empty and the failure
        // result is stored.
        String[] keyValues = query == null ? new String[0] : query.split("&");
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i++) {
            String[] item = keyValues[i].split("=");
            // A pair without '=' maps its key to itself, and a repeated key keeps its last value;
            // for code=10000&msg=ok the map holds code to 10000, which leads to success.
            map.put(item[0], item[item.length - 1]);
        }

        String resultCode = null;
        for (Map.Entry<String, String> item : map.entrySet()) {
            resultCode = "code".equals(item.getKey()) ? item.getValue() : resultCode;
        }

        if ("10000".equals(resultCode)) {
            PayResultHolder.result = PayResultHolder.successResult();
        } else {
            PayResultHolder.result = PayResultHolder.failureResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_post_result);
        Intent intent = getIntent();
        Uri data = intent.getData();
        handleResultUri(data);
        finish();
    }
}
