/*
 * Shows an order's amount and lets the user apply a coupon before paying. onCreate binds the
 * views, copies order fields from the intent's params map and resets couponCode and actualAmount
 * to empty. onResume rereads the account flags and queries coupons for the order. A coupon picked
 * in UseCouponActivity (request 1001) fills couponCode and actualAmount in params, and
 * updatePasswordView sets noPayNeeded when nothing is left to pay. The submit button then runs a
 * password step here or passes params on to PayWaySelectActivity.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.business.AccountBusiness;
import com.garnonix.wallet.business.CouponBusiness;
import com.garnonix.wallet.business.OrderBusiness;
import com.garnonix.wallet.business.PaymentBusiness;
import com.garnonix.wallet.business.handler.ResponseHandler;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.SdkConfig;
import com.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AccountUtil;
import com.garnonix.wallet.util.AmountUtil;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.LogUtil;
import com.garnonix.wallet.util.secure.account.AccountSecureUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 使用优惠券支付Activity
 */
public class PayWithCouponActivity extends BaseActionBarActivity {

    static final String TAG = PayWithCouponActivity.class.getSimpleName();

    Activity activity = this;

    /**
     * Order parameters from the intent; coupon results are written back into this map, and the
     * whole map is forwarded to PayWaySelectActivity.
     */
    private HashMap params;
    private TextView couponInfoView;
    private TextView couponMoneyView;
    private TextView actualAmountView;
    private Button submitButton;
    private TextView accountNameView;
    private TextView orderAmountView;
    private TextView orderInfoView;

    private RelativeLayout selectCouponLayout;
    /**
     * Placeholder coupon text, made invisible once a coupon is applied and couponMoneyView takes
     * its place.
     */
    TextView couponAmountView;

    // 输入密码View
    EditText passwordEdit;
    // 密码是否可见的眼睛
    ImageView passwordEyeView;

    // 设置密码相关View
    private View passwordInputLayout;
    private View passwordSettingLayout;

    // 交易中的Loading框
    LoadingDialog loadingDialog;

    String accountId;
    private String userId;

    /**
     * startPayment pays with an account only when this is non-null.
     */
    String signKey;
    /** 交易密码 */
    private String inputPassword;
    /**
     * Order amount string: "" when the intent lacks it, "0" when restored from saved state without
     * it.
     */
    private String amount = "";
    private String orderNo;
    private String partnerNo;

    /**
     * These three flags are reread in onResume from AccountUtil for the current account.
     */
    private String authState;
    /**
     * Chooses between the input-password and set-password layouts and decides which submit path
     * runs.
     */
    boolean hasPassword;
    private boolean payEnabled;

    // Pay is not needed because actual amount is zero or less.
    private boolean noPayNeeded = false;

    /**
     * Passed to UseCouponActivity as the notUsedCoupon extra; discardCoupons below goes as
     * discardCoupon.
     */
    List notUsedCoupons = new ArrayList();

    List discardCoupons = new ArrayList();

    /**
     * Update View based on whether required to pay.
     *
     * @param realpayAmount Real pay amount.
     */
    private void updatePasswordView(double realpayAmount) {
        // Zero or less means the coupon covers the order, so the user pays here with a password
        // instead of going to a pay-way screen; hasPassword picks which password layout appears.
        if (realpayAmount <= 0) {
            // No need to pay online.
            noPayNeeded = true;
            if (hasPassword) {
                showPasswordInput();
            } else {
                showPasswordSetting();
            }
        } else {
            // hidePasswordViews also clears noPayNeeded, so submit goes back to opening
            // PayWaySelectActivity.
            hidePasswordViews();
        }
    }

    /**
     * Initialize data.
     */
    private void initData(Bundle savedInstanceState) {
        // Always read from the intent; saved state is applied later by onRestoreInstanceState,
        // which Android calls after onCreate.
        params = (HashMap) getIntent().getSerializableExtra("params");
        LogUtil.i(TAG, "Data from intent, params:" + params);

        if (params != null) {
            amount = params.get("amount") == null ? "" : (String) params.get("amount");
            orderNo = params.get("order_no") == null ? "" : (String) params.get("order_no");
            partnerNo = params.get("partner_no") == null ? "" : (String) params.get("partner_no");
            // Coupon fields start empty, so a forwarded map carries no coupon until
            // onActivityResult sets one.
            params.put("couponCode", "");
            params.put("actualAmount", "");
            orderInfoView.setText(params.get("subject") == null ? "" : (String) params.get("subject"));
        }

        userId = AccountUtil.getUserId(activity);
        accountId = AccountUtil.getAccountId(activity);

        // 设置账户信息
        String accountLabel = String.format(
                getResources().getString(R.string.pay_account_info),
                AccountSecureUtils.maskAccount(accountId));
        accountNameView.setText(accountLabel);

        // Both labels start at the full amount; actualAmountView changes only after a coupon
        // result.
        orderAmountView.setText(AmountUtil.formatAmount(activity, amount));
        actualAmountView.setText(AmountUtil.formatAmount(activity, amount));
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        orderAmountView = (TextView)findViewById(R.id.order_amount);
        accountNameView = (TextView)findViewById(R.id.account_name);
        orderInfoView = (TextView)findViewById(R.id.order_info);
        selectCouponLayout = (RelativeLayout)findViewById(R.id.select_coupon_layout);
        couponAmountView = (TextView)findViewById(R.id.coupon_amount_tv);
        couponInfoView = (TextView)findViewById(R.id.coupon_info_tv);
        actualAmountView = (TextView)findViewById(R.id.order_actual_amount);
        couponMoneyView = (TextView)findViewById(R.id.coupon_money);
        submitButton = (Button)findViewById(R.id.submit_bt);
    }

    /**
     * Listeners binding with views.
     */
    private void bindListeners() {
        // The activity itself is the listener, and onClick dispatches on the view id.
        selectCouponLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /** 检查密码，如果没问题就提交支付 */
    final void checkPassword() {
        // Same empty check as payWithPassword, but a non-empty password goes on to startPayment
        // instead of a verification call.
        inputPassword = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(inputPassword)) {
            showToast(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            startPayment();
        }
    }

    /**
     * Pay with or without an account based on whether it has needed info.
     */
    private void startPayment() {
        // signKey decides the route: null creates an order, otherwise PaymentBusiness.pay is
        // called with the password and key.
        if (signKey == null) {
            // Pay without an account.
            payWithoutAccount();
        } else {
            // Pay with an account.
            payWithAccount();
        }
    }

    /**
     * Pay without an account.
     */
    private void payWithoutAccount() {
        // 显示交易中的Loading框
        loadingDialog.show();
        // The reply goes to CreateOrderCallback, which is given this activity.
        OrderBusiness.createOrder(activity, "1", new ResponseHandler(
                new CreateOrderCallback(this)));
    }

    /**
     * Pay with an account.
     */
    final void payWithAccount() {
        // 显示交易中的Loading框
        loadingDialog.show();
        ResponseHandler handler = new ResponseHandler(new PayCallback(this));
        // Order fields come from params, so a couponCode set after a coupon choice is sent along;
        // amount is the original order amount, not actualAmount.
        PaymentBusiness.pay(activity, userId, "000371",
                (String) params.get("order_no"), (String) params.get("subject"), (String) params
                        .get("body"), amount, (String) params.get("timeout"),
                (String) params.get("partner_no"), inputPassword, signKey, (String) params
                        .get("notify_url"), (String) params.get("couponCode"), handler);
    }

    /** 显示设置密码View */
    private void showPasswordSetting() {
        // A ViewStub can be inflated only once, so later calls just show the inflated layout
        // again. passwordEdit is bound to whichever layout is shown. Only this layout has the
        // show-password eye.
        if (passwordSettingLayout == null) {
            passwordSettingLayout = ((ViewStub)findViewById(R.id.viewstub_pwd_setting))
                    .inflate();
            passwordEdit = (EditText)passwordSettingLayout
                    .findViewById(R.id.passEdit);
            passwordEyeView = (ImageView)passwordSettingLayout
                    .findViewById(R.id.eye);
            passwordEyeView.setOnClickListener(new PasswordEyeClickListener(this));
        } else {
            passwordSettingLayout.setVisibility(View.VISIBLE);
            passwordEdit = (EditText)passwordSettingLayout.findViewById(R.id.passEdit);
        }

        // Only one password layout is visible at a time.
        if (passwordInputLayout != null) {
            passwordInputLayout.setVisibility(View.GONE);
        }
    }

    /** 显示输入密码的View */
    private void showPasswordInput() {
        // Uses the same inflate-once rule as showPasswordSetting; this layout has no eye toggle.
        if (passwordInputLayout == null) {
            passwordInputLayout = ((ViewStub)findViewById(R.id.viewstub_pwd_input))
                    .inflate();
            passwordEdit = (EditText)passwordInputLayout
                    .findViewById(R.id.passEdit);
        } else {
            passwordInputLayout.setVisibility(View.VISIBLE);
            passwordEdit = (EditText)passwordInputLayout.findViewById(R.id.passEdit);
        }

        if (passwordSettingLayout != null) {
            passwordSettingLayout.setVisibility(View.GONE);
        }
    }

    /** 隐藏输入密码和设置密码的View */
    private void hidePasswordViews() {
        noPayNeeded = false;
        if (passwordInputLayout != null) {
            passwordInputLayout.setVisibility(View.GONE);
        }
        if (passwordSettingLayout != null) {
            passwordSettingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 查询本订单可用的优惠券
     */
    private void queryOrderStatus() {
        // 显示loading框
        loadingDialog.show();
        ResponseHandler handler = new ResponseHandler(new QueryCouponsCallback(this));
        // The query is keyed by orderNo and partnerNo, set in initData or onRestoreInstanceState,
        // and its reply goes to QueryCouponsCallback.
        CouponBusiness.queryCoupons(activity, userId, "", "1", "50", orderNo, partnerNo, handler);
    }
        
    @Override
	protected void onActionBarBack() {
		// 重置SDK配置和支付确认状态
        SdkConfig.config = SdkConfig.loadConfig();
        
		PayConfirmHelper.clearState(activity);
		super.onActionBarBack();
	}

    /**
     * Runs when no password is set yet: the entered text is sent to AccountBusiness.verifyPassword
     * for accountId and VerifyPasswordCallback handles the reply; an empty field only shows a
     * toast and refocuses.
     */
    public void payWithPassword() {
        inputPassword = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(inputPassword)) {
            showToast(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            loadingDialog.show();
            ResponseHandler handler = new ResponseHandler(new VerifyPasswordCallback(this));
            AccountBusiness.verifyPassword(activity, accountId, inputPassword, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.e(TAG, "requestCode:" + requestCode + ", resultCode:"
                + resultCode);
        // Only request 1001, the coupon picker opened from onClick, is handled; other codes are
        // ignored.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // Only a RESULT_OK reply is read, and it is expected to carry extras with
                    // couponCode and couponAmount.
                    Bundle bundle = intent.getExtras();
                    String couponCode = bundle.getString("couponCode");
                    // getDouble gives 0.0 when the key is missing, and String.valueOf turns 5.0
                    // into "5.0" for display and subtraction.
                    String couponAmount = String.valueOf(bundle.getDouble("couponAmount"));

                    couponAmountView.setVisibility(View.INVISIBLE);
                    couponMoneyView.setVisibility(View.VISIBLE);

                    couponMoneyView.setText(String.format(
                            getString(R.string.format_deductible), couponAmount));

                    double realPayAmount = AmountUtil.subtract(amount,
                            couponAmount);
                    LogUtil.d(TAG, "Real pay money:" + realPayAmount);

                    // Negative results are clamped: if subtract yields -2.0 for a 12.0 coupon on a
                    // 10.00 order, 0.0 is stored as actualAmount and noPayNeeded becomes true.
                    if (realPayAmount <= 0) {
                        realPayAmount = 0.00;
                    }

                    // Written into params so both the payment request and PayWaySelectActivity see
                    // the chosen coupon and reduced amount.
                    params.put("couponCode", couponCode);
                    params.put("actualAmount", String.valueOf(realPayAmount));

                    actualAmountView.setText(AmountUtil.formatAmount(activity,
                            String.valueOf(realPayAmount)));

                    updatePasswordView(realPayAmount);
                }
                break;
            default:
                break;
        }
    }
    
	@Override
	public void onBackPressed() {
	    // 重置SDK配置和支付确认状态
        SdkConfig.config = SdkConfig.loadConfig();
        
		PayConfirmHelper.clearState(activity);
		super.onBackPressed();
	}
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.select_coupon_layout) {
            Intent intent = new Intent(activity, UseCouponActivity.class);
            intent.putExtra("notUsedCoupon", (Serializable) notUsedCoupons);
            intent.putExtra("discardCoupon", (Serializable) discardCoupons);
            intent.putExtra("amount", amount);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.submit_bt) {
            // Taps that ClickUtil.isFastClick flags are dropped, so a quick double tap does not
            // send a second request or open a second screen.
            if (!ClickUtil.isFastClick()) {
                // noPayNeeded is set only through updatePasswordView, after a coupon result that
                // leaves nothing to pay.
                if (noPayNeeded) {
                    // Pay without recharge.
                    if (!hasPassword) {
                        // Without a saved password the entry goes to verifyPassword; with one,
                        // checkPassword leads to startPayment.
                        payWithPassword();
                    } else {
                        checkPassword();
                    }
                } else {
                    // Go to pay.
                    Intent intent = new Intent(activity, PayWaySelectActivity.class);
                    // The full params map, including any couponCode and actualAmount, is the input
                    // of PayWaySelectActivity.
                    intent.putExtra("params", params);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Created before the views and data so every later step can show it.
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_pay_with_coupon);
        setActionBarTitle(getString(R.string.title_activity_pay_confirm));
        initViews();
        // initViews must run first because initData writes into the bound views.
        initData(savedInstanceState);
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so restored params replace the intent copy before onResume queries
        // coupons, and couponCode and actualAmount come back as saved instead of being reset.
        if (savedInstanceState != null) {
            params = (HashMap) savedInstanceState.getSerializable("params");
            if (params != null) {
                amount = params.get("amount") == null ? "0" : (String) params
                        .get("amount");
                orderNo = params.get("order_no") == null ? "" : (String) params
                        .get("order_no");
                partnerNo = params.get("partner_no") == null ? "" : (String) params
                        .get("partner_no");
            }
            LogUtil.i(TAG, "Data restore from savedInstanceState, params:" + params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取认证状态
        authState = AccountUtil.getAuthState(activity, accountId);
        payEnabled = AccountUtil.isPayEnabled(activity, accountId);
        // 支付密码是否设置
        hasPassword = AccountUtil.hasPassword(activity, accountId);

        // Get coupon information.
        queryOrderStatus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i(TAG, "onSaveInstanceState");
        // Coupon choices live only in params, so saving it keeps them across recreation.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }
}
