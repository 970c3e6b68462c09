/*
 * Runs a coffee-coupon payment for the signed-in account behind a trade-password check, and shows
 * the order fields from the "params" intent map. onResume reads whether this phone has a trade
 * password and shows either the entry stub or the setting stub. A submit tap either sets the
 * password and then verifies it, or verifies it directly. After verification, dispatchPay gets a
 * trade id only when none is cached, then calls payCoupon. The paths that leave the payment flow
 * store a PayResultStore.result before opening PayConfirmHelper: a result from payCoupon, or a
 * default result on back.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.ConfigService;
import com.garnonix.wallet.api.PayOrderApi;
import com.garnonix.wallet.api.TradePwdApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.http.error.ApiException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.PayResultStore;
import com.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咖啡券使用
 */
public class CoffeeCouponActivity extends BaseActionBarActivity {

    /**
     * Order fields from the "params" extra; may be null, in which case the displayed fields stay
     * empty and payCoupon falls back to an empty map.
     */
    private HashMap<String, String> params;
    /**
     * Null until createTrade succeeds, then reused by later attempts; payCoupon resets it to null
     * on any ApiException except code 21100, so the next attempt requests a new trade.
     */
    private String tradeId;
    
    private TextView accountNameView;
    private TextView orderInfoView;
    private TextView orderAmountView;
    private TextView actualAmountView;
    private Button submitButton;
    
    
    /**
     * Holds the text last read from passwordEdit by setPassword or verifyPassword.
     */
    private String password;
    /**
     * Refreshed from SessionUtil on every onResume, and set true after the server accepts a new
     * password.
     */
    private boolean passwordSet;
    
    /**
     * Both stub views are inflated lazily on first show; after that only their visibility changes.
     */
    private View pwdInputView;
    private View pwdSettingView;
    /**
     * Assigned only when a stub is first inflated, so it points at the field of whichever stub was
     * inflated last.
     */
    private EditText passwordEdit;
    private ImageView eyeView;
    
    
    /**
     * Both amounts default to "" when the key is absent from params.
     */
    private String amount = "";

    private String actualAmount = "";
    
    private String accountName;
    
    private String accountPhone;
    
    private LoadingDialog loadingDialog;

    /**
     * Writes into the TextViews, so it must run after initViews; absent keys become "" rather than
     * null.
     */
    private void initData(Bundle savedInstanceState) {

        // 获取参数
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        Logger.debug(tag, "Data from intent, params:" + params);
        if (params != null) {
            amount = params.get("amount") == null ? "" : params.get("amount");
            orderInfoView.setText(params.get("subject") == null ? "" : params.get("subject"));
            actualAmount = params.get("actualAmount") == null ? "" : params.get("actualAmount");
        }

        // 账户名和手机号显示
        accountName = SessionUtil.getAccountName(activity);
        accountPhone = SessionUtil.getAccountPhone(activity);
        // The account line shows only the masked phone inside the pay_account_info format string.
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info), PhoneMasker.mask(accountPhone));
        accountNameView.setText(accountInfo);

        // 订单金额
        orderAmountView.setText(AmountFormatter.format(activity, amount));
        actualAmountView.setText(AmountFormatter.format(activity, actualAmount));

    }
    
    private void initViews() {
        orderAmountView = (TextView)findViewById(R.id.order_amount);
        accountNameView = (TextView)findViewById(R.id.account_name);
        orderInfoView = (TextView)findViewById(R.id.order_info);
        actualAmountView = (TextView)findViewById(R.id.order_actual_amount);
        submitButton = (Button)findViewById(R.id.submit_bt);
    }
    
    private void setListeners() {
        // The activity itself is the listener; onClick dispatches on the view id.
        submitButton.setOnClickListener(this);
    }
    
    /**
     * Empty input shows a toast and puts focus back on the field; any other text is verified with
     * the server before payment.
     */
    private void verifyPassword() {
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            // The loading dialog is shown once per request and dismissed in both callbacks.
            loadingDialog.show();
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

                @Override
                public void onFailure(Throwable e) {
                    loadingDialog.dismiss();
                    ApiErrorHandler.handle(e, activity);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    loadingDialog.dismiss();
                    // Only a password the server accepts moves on to trade creation or payment.
                    dispatchPay();
                }
            });
            TradePwdApi.checkTradePwd(activity, accountName, password, apiRequest);
        }
    }
    
    /**
     * Reusing a cached trade id lets a retry after error 21100 pay against the same trade instead
     * of creating another.
     */
    private void dispatchPay() {

        if (tradeId == null) {
            createTrade();
        } else {
            payCoupon();
        }
    }

    /**
     * 获取支付交易号
     */
    private void createTrade() {

        loadingDialog.show();
        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(e, activity);
            }

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                // The trade id from the response is cached before paying, so a failed payment can
                // be retried without a new trade request.
                tradeId = data.optString("tradeId");
                payCoupon();
            }
        });
        ConfigService.createTrade(activity, "1", apiRequest);
    }

    /**
     * 咖啡券支付
     */
    private void payCoupon() {

        // The fallback map makes every params.get below return null instead of throwing when no
        // params were passed.
        HashMap<String, String> params = this.params == null ? new HashMap<String, String>() : this.params;
        String coinNum = params.get("coinNum") == null ? "" : params.get("coinNum");
        loadingDialog.show();
        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onFailure(Throwable e) {
                loadingDialog.dismiss();
                // Server-side errors keep the user on this screen to retry. Any other failure,
                // such as no response, is recorded as a failed payment and opens the result
                // screen.
                if (e instanceof ApiException) {
                    // 除错误码 21100 外，交易号作废，下次重新获取
                    if (((ApiException) e).getCode() != 21100) {
                        tradeId = null;
                    }
                    ApiErrorHandler.handle(e, activity);
                } else {
                    Logger.error(tag, "Failed to get response from server:" + e.getMessage());
                    PayResultStore.result = PayResultStore.failedResult();
                    PayConfirmHelper.open(activity);
                }                
            }

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                // Each field is copied from "results" with JSON null turned into "", so a null
                // order_no arrives at parseResult as "".
                JSONObject resultData = data.optJSONObject("results");
                JSONObject result = new JSONObject();
                try {
                    result.putOpt("order_no", resultData.isNull("order_no") ? "" : resultData.optString("order_no"));
                    result.putOpt("trade_id", resultData.isNull("trade_id") ? "" : resultData.optString("trade_id"));
                    result.putOpt("amount", resultData.isNull("amount") ? "" : resultData.optString("amount"));
                    result.putOpt("order_status", resultData.isNull("order_status") ? "" : resultData.optString("order_status"));
                    result.putOpt("partner_no", resultData.isNull("partner_no") ? "" : resultData.optString("partner_no"));
                    result.putOpt("sign", resultData.isNull("sign") ? "" : resultData.optString("sign"));
                    // The rebuilt object is serialized and parsed by PayResultStore; if building
                    // it throws JSONException, a failed result is stored instead.
                    PayResultStore.result = PayResultStore.parseResult(result.toString());                    
                } catch (JSONException e) {
                    Logger.error(tag, "Error to build result:" + e.getMessage());
                    PayResultStore.result = PayResultStore.failedResult();
                }
                // The result screen opens after every successful response, whatever order_status
                // it carries.
                PayConfirmHelper.open(activity);
            }
        });

        // The amount sent is the field read in initData, not a fresh lookup in params; coinNum is
        // "" when absent.
        PayOrderApi.pay(activity,
                accountName,
                "000371",
                params.get("order_no"),
                params.get("subject"),
                params.get("body"),
                amount,
                params.get("timeout"),
                params.get("partner_no"),
                tradeId,
                params.get("notify_url"),
                params.get("couponCode"),
                coinNum,
                apiRequest);
    }
    
    /**
     * Called from onResume, so the shown stub follows the latest stored password state.
     */
    private void updatePasswordView() {
        if (passwordSet) {
            showPasswordInput();
        } else {
            showPasswordSetting();
        }
    }

    private void showPasswordInput() {

        // A ViewStub can be inflated only once, so later calls toggle the held view instead; the
        // other stub's view, if it exists, is hidden.
        if (pwdInputView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_pwd_input);
            pwdInputView = viewStub.inflate();
            passwordEdit = (EditText) pwdInputView.findViewById(R.id.passEdit);
        } else {
            pwdInputView.setVisibility(View.VISIBLE);
        }

        if (pwdSettingView != null) {
            pwdSettingView.setVisibility(View.GONE);
        }
    }

    private void showPasswordSetting() {

        if (pwdSettingView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewstub_pwd_setting);
            pwdSettingView = viewStub.inflate();
            passwordEdit = (EditText) pwdSettingView.findViewById(R.id.passEdit);
            eyeView = (ImageView) pwdSettingView.findViewById(R.id.eye);
            eyeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switches between plain and masked text and swaps the eye icon to match. The
                    // cursor is moved back to the end after each switch.
                    if (!passwordEdit.getTransformationMethod().equals(
                            HideReturnsTransformationMethod.getInstance())) {
                        eyeView.setImageResource(R.drawable.eyeopen);
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    } else {
                        eyeView.setImageResource(R.drawable.eyeclose);
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    }
                }
            });
        } else {
            pwdSettingView.setVisibility(View.VISIBLE);
        }

        if (pwdInputView != null) {
            pwdInputView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void goBack() {
        // Leaving by the action-bar back stores a default result and opens the confirmation screen
        // before the normal back handling.
        PayResultStore.result = PayResultStore.defaultResult();
        PayConfirmHelper.open(activity);
        super.goBack();
    }

    /**
     * Sets the password for accountPhone on the server. On success it records the flag locally and
     * verifies the same text at once, so a first-time user goes from setting through verification
     * to payment with one tap.
     */
    public void setPassword() {
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            loadingDialog.show();
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {

                @Override
                public void onFailure(Throwable e) {
                    loadingDialog.dismiss();
                    ApiErrorHandler.handle(e, activity);
                }

                @Override
                public void onSuccess(JSONObject data) {
                    passwordSet = true;
                    SessionUtil.setPwdSet(activity, true, accountPhone);
                    verifyPassword();
                }
            });
            TradePwdApi.setTradePwd(activity, accountPhone, password, apiRequest);
        }

    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as goBack: default result, confirmation
        // screen, then finish.
        PayResultStore.result = PayResultStore.defaultResult();
        PayConfirmHelper.open(activity);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        
        if (v.getId() == R.id.submit_bt) {
            // Repeated taps within ClickUtil's interval are dropped, so one tap starts one request
            // chain.
            if (ClickUtil.isFastClick()) {
                return;
            }
                    
            if (!passwordSet) {
                setPassword();
            } else {
                verifyPassword();
            }
        } 
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created first because every request callback shows or dismisses it.
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_coffee_coupon);
        initActionBarWithBack(getString(R.string.title_activity_pay_confirm));
        initViews();
        // initData needs the views from initViews and sets accountPhone, which the first onResume
        // reads.
        initData(savedInstanceState);
        setListeners();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-read on each resume, so a password set while this screen was in the background is
        // picked up.
        passwordSet = SessionUtil.isPwdSet(activity, accountPhone);
        updatePasswordView();
    }

}
