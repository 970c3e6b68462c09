/*
 * Shows two payment buttons that share one click handler, which tells them apart by view id. The
 * Alipay button sends a post-pay request for the signed-in user through Api.postPay, passing an
 * app-scheme return URI, and any request failure is reported by ApiErrorHandler against this
 * activity.
 */
package com.garnonix.wallet.sdk.ui.activity.postpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.net.Api;
import com.garnonix.wallet.net.http.ApiErrorHandler;
import com.garnonix.wallet.net.http.ApiRequest;
import com.garnonix.wallet.net.http.ResponseCallback;
import com.garnonix.wallet.util.SessionUtil;

import org.json.JSONObject;

public class PostpaySelectionActivity extends Activity implements View.OnClickListener {

    private Button wxPayButton;
    private Button alipayButton;

    /**
     * Must run after setContentView, since both buttons are looked up in the inflated layout; each
     * registers this activity as its click listener.
     */
    private void initViews() {
        wxPayButton = (Button) findViewById(AppResources.id.btn_WXPay);
        wxPayButton.setOnClickListener(this);
        alipayButton = (Button) findViewById(AppResources.id.btn_alipay);
        alipayButton.setOnClickListener(this);
    }

    private void startPay() {
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                response.optString("data");
            }

            @Override
            public void onFailure(Throwable throwable) {
                ApiErrorHandler.handle(throwable, PostpaySelectionActivity.this);
            }
        };

        // The callback is wrapped in an ApiRequest, and the user id is read from SessionUtil when
        // the button is clicked, so each click uses the current session.
        ApiRequest apiRequest = new ApiRequest(callback);
        String userId = SessionUtil.getUserId(this);
        Api.postPay(this, userId, "examplewallet://wallet/postpay", apiRequest);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.id.btn_WXPay) {
        } else if (id == AppResources.id.btn_alipay) {
            // Start payment via Alipay.
            startPay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_postpay_selection);
        initViews();
    }
}
