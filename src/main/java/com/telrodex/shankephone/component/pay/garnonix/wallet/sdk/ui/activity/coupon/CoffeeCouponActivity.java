/*
 * Drives a coupon payment screen. It shows the order passed in the intent's "params" map, then
 * asks the user for a trade password, or to set one if none is stored. On submit the password is
 * first set (if needed) and then checked with the server. Next a trade id is fetched when none is
 * held, and the redeem request is sent. Every exit path, whether success, unconfirmed or cancel,
 * stores a result in ResultBuilder.lastResult before calling PayConfirmHelper.startPayConfirm, so
 * that result must be set first.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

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

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.RedeemApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咖啡优惠券支付界面
 */
public class CoffeeCouponActivity extends BaseActionBarActivity {

    /**
     * Taken from params "amount", or "" when absent; it is both displayed and sent as the redeem
     * amount.
     */
    private String amount = "";
    /**
     * The intent's extra map, which may be null; payWithCoupon falls back to an empty map so its
     * lookups still run.
     */
    private HashMap<String, String> params;
    private String userId;
    private String accountNumber;

    /** 加载中弹出对话框 */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);

    /** 交易密码是否已设置 */
    private boolean passwordSet;

    /** 支付密码输入框，如果第一次支付，则引导设置密码 */
    private View pwdInputView;
    private View pwdSettingView;
    private EditText passwordEdit;
    private ImageView eyeIcon;
    private String password;

    /**
     * Null until createTrade succeeds. It is kept across retries so the same trade is reused, and
     * payWithCoupon resets it to null on business errors other than code 21100, which forces a new
     * trade on the next submit.
     */
    private String tradeId;

    /**
     * Bound once in initViews; loadIntentData writes into these views, so it must run after
     * initViews.
     */
    private TextView orderAmountView;
    private TextView accountNameView;
    private TextView orderInfoView;
    private TextView actualAmountView;
    private Button submitButton;

    /** 实际付款金额 */
    private String actualAmount;

    /**
     * The order matters: views are found before the intent data is written into them, and the
     * click listener is attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee_coupon);
        initActionBarWithBack(getString(R.string.title_activity_pay_confirm));
        initViews();
        loadIntentData(savedInstanceState);
        initListeners();
    }

    private void initViews() {
        orderAmountView = (TextView) findViewById(R.id.order_amount);
        accountNameView = (TextView) findViewById(R.id.account_name);
        orderInfoView = (TextView) findViewById(R.id.order_info);

        actualAmountView = (TextView) findViewById(R.id.order_actual_amount);
        submitButton = (Button) findViewById(R.id.submit_bt);
    }

    private void initListeners() {
        submitButton.setOnClickListener(this);
    }

    private void loadIntentData(Bundle savedInstanceState) {
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        LogUtils.verbose(className, "Data from intent, params:" + params);
        if (params != null) {
            // An absent amount becomes "", which is formatted for display and sent to createRedeem
            // unchanged.
            amount = params.get("amount") == null ? "" : params.get("amount");


            orderInfoView.setText(params.get("subject") == null ? "" : params.get("subject"));

            // Left null when the map has no "actualAmount"; it is still passed to formatMoneyUnit.
            actualAmount = params.get("actualAmount");
        }

        // The stored user id is sent with the redeem request, and the account name keys both the
        // trade-password calls and the per-account password flag.
        userId = WalletPrefs.getUserId(activity);
        accountNumber = WalletPrefs.getAccountName(activity);

        // ACCOUNT NAME
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info),
                AccountMasker.mask(accountNumber));
        accountNameView.setText(accountInfo);

        // AMOUNT
        orderAmountView.setText(CommonUtils.formatMoneyUnit(activity, amount));
        actualAmountView.setText(CommonUtils.formatMoneyUnit(activity, actualAmount));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is re-read on every resume, so a password set elsewhere picks the input view
        // instead of the setting view.
        passwordSet = WalletPrefs.isTradePwdSet(activity, accountNumber);

        showPasswordView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The submit is ignored while isFastClick reports a repeat press, so one tap sends one
        // request chain.
        if (v.getId() == R.id.submit_bt && !ButtonClickUtils.isFastClick()) {
            // With no password stored, the typed text is first saved as the new trade password;
            // initStatusBar then continues into submitPassword.
            if (!passwordSet) {
                initStatusBar();
            } else {
                submitPassword();
            }
        }
    }

    /**
     * An empty field only shows a toast and refocuses. Otherwise the password is verified on the
     * server, and success leads to checkTradeCreated, then a trade id and then the payment.
     */
    private void submitPassword() {
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            // The typed password is checked with the server before any trade or payment starts.
            loadingDialog.show();
            BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    loadingDialog.dismiss();
                    checkTradeCreated();
                }

                @Override
                public void onError(Throwable t) {
                    loadingDialog.dismiss();

                    ErrorHandler.showError(t, activity);
                }
            });

            // The handler above runs once the server replies, so nothing after this call waits for
            // the check.
            AccountApi.checkTradePassword(activity, accountNumber, password, handler);
        }
    }

    /**
     * Reuses a held tradeId, so a retry after error 21100 pays under the same trade instead of
     * creating another.
     */
    private void checkTradeCreated() {
        if (tradeId == null) {
            createTrade();
        } else {
            payWithCoupon();
        }
    }

    /**
     * 生成tradeId
     */
    private void createTrade() {
        loadingDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();

                // optString yields "" when "tradeId" is absent, so tradeId is non-null from here
                // on and later submits skip createTrade.
                tradeId = response.optString("tradeId");

                payWithCoupon();
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();

                ErrorHandler.showError(t, activity);
            }
        });

        ProductService.createTradeId(activity, "1", handler);
    }

    // 支付
    private void payWithCoupon() {
        // This local map shadows the field; when the intent carried no map, every get returns null
        // and coinNum becomes "".
        HashMap<String, String> params = this.params == null ? new HashMap<String, String>() : this.params;
        String coinNum = params.get("coinNum") == null ? "" : params.get("coinNum");

        loadingDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();

                // Each field is copied as "" when null or absent, so the success result always
                // holds all six keys.
                JSONObject results = response.optJSONObject("results");
                JSONObject resultJson = new JSONObject();
                try {
                    // 把服务器返回的订单信息复制到结果数据中
                    resultJson.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
                    resultJson.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
                    resultJson.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
                    resultJson.putOpt("order_status", results.isNull("order_status") ? "" : results.optString("order_status"));
                    resultJson.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
                    resultJson.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));

                    // 支付成功
                    ResultBuilder.lastResult = ResultBuilder.successResult(resultJson.toString());
                } catch (JSONException e) {
                    LogUtils.error(className, "Error to build result:" + e.getMessage());
                    // 交易未确定
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                }
                PayConfirmHelper.startPayConfirm(activity);
            }

            @Override
            public void onError(Throwable t) {
                loadingDialog.dismiss();

                if (t instanceof BusinessException) {
                    // 如果错误代码不是21100，则需要重新生成交易ID
                    int exceptionCode = ((BusinessException) t).getCode();
                    // Any business code except 21100 drops the trade id; for example, a code 21200
                    // makes the next submit call createTrade again.
                    if (exceptionCode != 21100) {
                        tradeId = null;
                    }

                    ErrorHandler.showError(t, activity);
                } else {
                    // A non-business failure, such as no server response, leaves the payment state
                    // unknown, so an unconfirmed result is recorded and the confirm screen is
                    // opened.
                    LogUtils.error(className, "Failed to get response from server:" + t.getMessage());
                    // 交易未确定
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                    PayConfirmHelper.startPayConfirm(activity);
                }
            }
        });
        // All order fields come from the intent map, while the amount is the field read in
        // loadIntentData and tradeId is the one set by createTrade.
        RedeemApi.createRedeem(activity, userId, "000371",
                params.get("order_no"), params.get("subject"),
                params.get("body"), amount, params.get("timeout"), params.get("partner_no"),
                tradeId, params.get("notify_url"),
                params.get("couponCode"), coinNum, handler);
    }

    /**
     * Exactly one of the two password views is visible after each call, chosen by passwordSet.
     */
    private void showPasswordView() {
        if (passwordSet) {
            showPwdInput();
        } else {
            showPwdSetting();
        }
    }

    /**
     * 显示支付密码输入
     */
    private void showPwdInput() {
        // A ViewStub can be inflated only once, so the first call inflates it and binds
        // passwordEdit, and later calls only make it visible again.
        if (pwdInputView == null) {
            pwdInputView = ((ViewStub) findViewById(R.id.viewstub_pwd_input)).inflate();

            passwordEdit = ((EditText) pwdInputView.findViewById(R.id.passEdit));
        } else {
            pwdInputView.setVisibility(View.VISIBLE);
        }

        if (pwdSettingView != null) {
            pwdSettingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示支付密码设置
     */
    private void showPwdSetting() {
        if (pwdSettingView == null) {
            pwdSettingView = ((ViewStub) findViewById(R.id.viewstub_pwd_setting)).inflate();

            // passwordEdit is rebound to this view's field, so whichever stub was inflated last
            // supplies the text read on submit.
            passwordEdit = ((EditText) pwdSettingView.findViewById(R.id.passEdit));

            eyeIcon = ((ImageView) pwdSettingView.findViewById(R.id.eye));
            eyeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any method other than HideReturns, including the initial password masking,
                    // counts as hidden, so the tap reveals the text; a second tap masks it again.
                    if (!passwordEdit.getTransformationMethod()
                            .equals(HideReturnsTransformationMethod.getInstance())) {//隐藏密码

                        eyeIcon.setImageResource(R.drawable.eyeopen);
                        //设置EditText文本为可见的
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // Changing the transformation method moves the cursor, so it is put back
                        // at the end of the text.
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    } else {//显示密码
                        eyeIcon.setImageResource(R.drawable.eyeclose);
                        //设置EditText文本为隐藏的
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

    /**
     * Saves the typed text as the account's trade password. An empty field only shows a toast; on
     * success the flag is stored both in memory and in preferences.
     */
    public void initStatusBar() {
        // 设置交易密码
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            loadingDialog.show();
            BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // 密码设置成功
                    passwordSet = true;
                    // The flag is persisted per account so the next onResume shows the input view
                    // instead of setup.
                    WalletPrefs.setTradePwdSet(activity, true, accountNumber);

                    // submitPassword reads the field again, so the password just set is the one
                    // checked before the payment.
                    submitPassword();
                }

                @Override
                public void onError(Throwable t) {
                    loadingDialog.dismiss();

                    ErrorHandler.showError(t, activity);
                }
            });

            AccountApi.setTradePassword(activity, accountNumber, password, handler);
        }
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        // The cancel result is stored before the confirm screen opens, and only then is the screen
        // closed.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.hideKeyboardAndGoBack();
    }

    @Override
    public void onBackPressed() {
        // The same cancel path as the action-bar back, so the hardware back key also reports a
        // cancel.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.onBackPressed();
    }
}
