/*
 * Lets the user type an exchange code and submit it to CouponApi.exchangeCoupon for the signed-in
 * user. onCreate builds the loading dialog, inflates the layout and wires the button, so a tap on
 * exchange_Bt handled by onClick is the only path into the request. A successful exchange closes
 * the screen and broadcasts the "refrsh_coupon" action that MyCouponActivity registers a receiver
 * for.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnonix.wallet.R;
import com.garnonix.wallet.b.CouponApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.SessionUtil;

import org.json.JSONObject;

/**
 * 兑换优惠券
 */
public class ExchangeCouponActivity extends BaseActionBarActivity {

    private Button exchangeButton;
    private EditText codeEditText;

    private LoadingDialog loadingDialog;



    private void initViews() {
        exchangeButton = (Button) findViewById(R.id.exchange_Bt);
        codeEditText = (EditText) findViewById(R.id.et_code);
    }

    private void bindListeners() {
        exchangeButton.setOnClickListener(this);
    }

    private void exchangeCoupon() {
        // Trimming turns input of only spaces, such as "   ", into "", which the empty check below
        // rejects with a toast and no network call.
        String code = codeEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, getString(R.string.message_please_input_exchange_code), Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    // The dialog is dismissed on both outcomes, so it never stays up after a
                    // response; the broadcast after finish lets MyCouponActivity's receiver react
                    // to the new coupon.
                    loadingDialog.dismiss();
                    finish();
                    sendBroadcast(new Intent("refrsh_coupon"));
                }

                @Override
                public void onFailure(Throwable cause) {
                    loadingDialog.dismiss();
                    ApiErrorHandler.handleError(cause, activity);
                }
            });

            CouponApi.exchangeCoupon(activity, SessionUtil.getUserId(activity), code, request);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs for every view first; the exchange request starts only for the
        // exchange button and only when ClickUtil.isFastClick() returns false.
        if (v.getId() == R.id.exchange_Bt && !ClickUtil.isFastClick()) {
            exchangeCoupon();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any listener is bound, so exchangeCoupon can always show it.
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_exchage_coupon);
        initActionBarWithBack(getString(R.string.title_activity_exchange_coupon));
        initViews();
        bindListeners();
    }
}
