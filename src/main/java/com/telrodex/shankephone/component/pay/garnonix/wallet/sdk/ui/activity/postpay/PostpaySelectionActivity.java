package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.postpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.TradeService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;

import org.json.JSONObject;

/**
 * 后支付授权选择界面
 */
public class PostpaySelectionActivity extends Activity implements View.OnClickListener {

    private Button wxPayButton;
    private Button alipayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postpay_selection);

        bindViews();
    }


    /**
     * Must run after setContentView; before that, findViewById finds no buttons and
     * setOnClickListener would fail on null.
     */
    private void bindViews() {
        wxPayButton = (Button) findViewById(R.id.btn_WXPay);
        // Both buttons share this activity as their listener, so onClick tells them apart by view
        // id.
        wxPayButton.setOnClickListener(this);
        alipayButton = (Button) findViewById(R.id.btn_alipay);
        alipayButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // only the Alipay button starts a request
        if (id != R.id.btn_WXPay && id == R.id.btn_alipay) {
            startPostpay();
        }
    }

    private void startPostpay() {
        EmptyResponseCallback callback = new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                response.optString("data");
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.showError(e, PostpaySelectionActivity.this);
            }

        };
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(callback);
        // The user id comes from WalletPrefs on each click, so each tap sends a new request with
        // the current stored id.
        TradeService.authorizeWithhold(this, WalletPrefs.getUserId(this), "exampleapp://wallet/postpay", handler);
    }
}
