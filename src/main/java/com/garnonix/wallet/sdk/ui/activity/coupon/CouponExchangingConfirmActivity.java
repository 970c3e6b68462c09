/*
 * Confirms a coupon exchange chosen on the amount screen. It reads the coupon amount and CM amount
 * from int extras and shows them with the masked account phone. A submit tap first checks the
 * account with the server, then opens a password dialog, then sends the exchange with that
 * password. On success it returns to MyCouponActivity with CLEAR_TOP. Both amounts are saved to
 * and restored from the instance state under the same keys as the extras.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.CouponApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import org.json.JSONObject;

/**
 * 兑换券确认，密码输入
 */
public class CouponExchangingConfirmActivity extends BaseActionBarActivity {

    private static final String TAG = CouponExchangingConfirmActivity.class.getSimpleName();
    private int amountToExchange; // 即将兑换的券
    private int cmAmount;//  即将兑换的CM币
    
    private String accountName;
    private String accountPhone;
    
    private TextView accountNameView;
    private TextView orderInfoView;
    private TextView cmAmountView;
    private Button submitButton; 

    /**
     * Used as the Context inside the anonymous callbacks, where "this" would refer to the
     * callback.
     */
    private Activity currentActivity = this;
    
    private LoadingDialog loadingDialog;


    /**
     * The CM amount is sent as a string and the coupon amount as an int. Failures here are
     * reported through handleWithDialog, while the account check uses handle.
     */
    private void submitExchange(String pwd) {
        loadingDialog.show();

        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismiss();
                ApiErrorHandler.handleWithDialog(e, currentActivity);
            }

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                Intent intent = new Intent(currentActivity, MyCouponActivity.class);
                // If MyCouponActivity is already in the back stack, the activities above it, such
                // as the amount and confirmation screens, are finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);                
            }
        });

        CouponApi.exchange(currentActivity, accountName, amountToExchange, pwd, String.valueOf(cmAmount), apiRequest);

    }
    
    private void initData() {

        // Each value is 0 when its extra is absent.
        amountToExchange = getIntent().getIntExtra("amountToExchange", 0);
        cmAmount = getIntent().getIntExtra("cmAmountExchanged", 0);

        Logger.info(TAG, "amountToExchange:" + amountToExchange + ", cmAmountExchanged:" + cmAmount);

        // 账户名和手机号显示
        accountNameView = (TextView) findViewById(R.id.tv_accountName);
        accountName = SessionUtil.getAccountName(currentActivity);
        accountPhone = SessionUtil.getAccountPhone(currentActivity);
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info), PhoneMasker.mask(accountPhone));
        accountNameView.setText(accountInfo);
        
        orderInfoView = (TextView) findViewById(R.id.tv_order_info);
        orderInfoView.setText(String.format(getString(R.string.coupon_exhanging_order), amountToExchange));         

        cmAmountView = (TextView) findViewById(R.id.tv_cmAmount);
        cmAmountView.setText(String.format(getString(R.string.coupon_exhanging_cm_amount), cmAmount));
        
        
        submitButton = (Button) findViewById(R.id.btn_submit);         
        submitButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored, so one tap triggers one account check.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                verifyAccount();                
            }
        });
    }
    
    /**
     * The password dialog is shown only after the server accepts the account; any failure ends the
     * flow here.
     */
    private void verifyAccount() {
        loadingDialog.show();
        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(e, currentActivity);
            }

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                showPasswordDialog();
            }
        });
        CouponApi.checkAccount(currentActivity, accountName, apiRequest);
    }
    
    
    private void showPasswordDialog() {
        MessageDialog.show(currentActivity, new MessageDialog.OnPasswordInputListener() {
            @Override
            public void onInput(String password) {
                submitExchange(password);
            }
        });
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dialog must exist before initData attaches the submit handler that uses it.
        loadingDialog = new LoadingDialog(currentActivity);
        setContentView(R.layout.activity_coupon_exchanging_confirm);
        initActionBarWithBack(getString(R.string.title_activity_coupon_exchanging_confirm));
        initData();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        amountToExchange = savedInstanceState.getInt("amountToExchange");
        cmAmount  = savedInstanceState.getInt("cmAmountExchanged");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // The same keys as the intent extras are used for the saved state.
        outState.putInt("amountToExchange", amountToExchange);
        outState.putInt("cmAmountExchanged", cmAmount);
        super.onSaveInstanceState(outState);
    }
    
}
