/*
 * Shows an order passed in the "params" intent extra, loads the user's coupons and lets the user
 * pick one in UseCouponActivity, then recomputes the amount left to pay. If the coupon covers the
 * whole order, submit shows a password field inflated from a ViewStub: it sets the trade password
 * first when none exists, then creates a trade id and calls RedeemApi.createRedeem. Otherwise
 * submit forwards the params map to PayWaySelectActivity. The params map is the shared state: it
 * gains couponCode and actualAmount here and goes to every next screen. Payment outcomes and back
 * presses are written to ResultBuilder.lastResult before PayConfirmHelper.startPayConfirm is
 * called.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.RedeemApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CouponService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CouponBean;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PCGarnoNixBindCardActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PCGarnoNixNotBindCardActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.NumberFormatUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付绑定了优惠券的产品
 */
public class PayWithCouponActivity extends BaseActionBarActivity {
    private static final String TAG = PayWithCouponActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the coupon picker's reply.
     */
    private static final int REQUEST_COUPON = 1001;

    /**
     * Holds this so the anonymous network callbacks can pass the activity, where a bare this would
     * be the callback object.
     */
    private Activity activity = this;
    /**
     * One loading widget shared by every request here; each request shows it and each callback,
     * success or error, dismisses it.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);

    private TextView orderAmountText; //充值金额
    private TextView accountNameText; //账户信息
    private TextView orderInfoText; //充值产品

    private RelativeLayout selectCouponLayout;

    private TextView couponAmountText; //"有**张优惠券"
    private TextView couponInfoText;
    private TextView actualAmountText; //实付款金额
    private TextView couponMoneyText; //抵扣金额

    private Button submitButton; //确认充值

    /**
     * Order fields from the caller; the keys couponCode and actualAmount are added here, and the
     * map is forwarded to later screens and saved across recreation.
     */
    private HashMap<String, String> params;
    /**
     * Read from passwordEdit just before the password is set or checked, then sent to
     * createRedeem.
     */
    private String payPassword;
    /**
     * Order amount in yuan, "" until loaded; Double.parseDouble throws NumberFormatException on ""
     * or any other non-numeric value.
     */
    private String amount = "";
    private String extOrderId;
    private String partnerNo;
    /**
     * Null until createTrade succeeds; kept for retries of payByOrder and reset to null after most
     * business errors so a new trade is created.
     */
    private String tradeId;

    /**
     * Reloaded from WalletPrefs in each onResume and set to true once the password has been set
     * here.
     */
    private boolean pwdSet;
    private boolean hasPassword;

    /**
     * Both password views start null and are inflated from their ViewStubs on first use.
     */
    private View pwdInputView;
    private View pwdSettingView;

    /**
     * Set by handleActualAmount and cleared by hidePwdViews; it picks the submit branch in
     * onClick.
     */
    private boolean noPayNeeded = false; //折后实际需支付金额是否为0
    /**
     * Points at the EditText of whichever password view was shown last, so reads always use the
     * visible field.
     */
    private EditText passwordEdit;
    private ImageView eyeIcon;
    private String holdingMoney;
    /**
     * Bind flag from WalletPrefs, refreshed in onResume and compared with "0", "1" and "2" in
     * checkBindCard.
     */
    private String accountStatus;

    private String userId;
    private String accountNo;
    /**
     * Both lists are refilled from each loadCoupons response: status 0 goes to the first, status 2
     * to the second.
     */
    private List<CouponBean> notUsedCoupons = new ArrayList<>();
    private List<CouponBean> discardCoupons = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks up its children.
        setContentView(R.layout.activity_pay_with_coupon);

        initActionBarWithBack(getString(R.string.title_activity_pay_confirm));

        initViews();
        // loadParams writes into the views, so it must run after initViews; it reads only the
        // intent, not the saved state.
        loadParams(savedInstanceState);

        // Listeners are bound last, after params exists, because the coupon click reads params.
        bindListeners();
    }

    private void initViews() {
        orderAmountText = (TextView) findViewById(R.id.order_amount);
        accountNameText = (TextView) findViewById(R.id.account_name);
        orderInfoText = (TextView) findViewById(R.id.order_info);

        selectCouponLayout = (RelativeLayout) findViewById(R.id.select_coupon_layout);

        couponAmountText = (TextView) findViewById(R.id.coupon_amount_tv);
        couponInfoText = (TextView) findViewById(R.id.coupon_info_tv);
        actualAmountText = (TextView) findViewById(R.id.order_actual_amount);
        couponMoneyText = (TextView) findViewById(R.id.coupon_money);

        submitButton = (Button) findViewById(R.id.submit_bt);
    }

    /**
     * Missing keys become "", so the later string handling doesn't meet null; if the extra is
     * absent, params stays null and amount stays "".
     */
    private void loadParams(Bundle savedInstanceState) {
        params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        LogUtils.verbose(TAG, "Data from intent, params:" + params);
        if (params != null) {
            //充值金额
            amount = params.get("amount") == null ? "" : params.get("amount");
            //订单号
            extOrderId = params.get("order_no") == null ? "" : params.get("order_no");
            //商户号
            partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");

            // These keys are seeded empty so the map carries them even if no coupon is ever
            // chosen.
            params.put("couponCode", "");
            params.put("actualAmount", "");

            //充值产品
            orderInfoText.setText(params.get("subject") == null ? "" : params.get("subject"));
        }

        // userId and accountNo come from WalletPrefs and are used for the coupon query, the redeem
        // call and the password calls.
        userId = WalletPrefs.getUserId(activity);
        accountNo = WalletPrefs.getAccountName(activity);

        //账户信息，账号经掩码处理
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info), AccountMasker.maskAccountNo(accountNo));
        accountNameText.setText(accountInfo);

        //充值金额
        orderAmountText.setText(CommonUtils.formatMoneyUnit(activity, amount));
        // The actual amount starts equal to the order amount until a coupon result arrives.
        actualAmountText.setText(CommonUtils.formatMoneyUnit(activity, amount));
    }

    private void bindListeners() {
        // The activity itself is the listener, so both clicks arrive in onClick.
        selectCouponLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the id picks the branch.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.select_coupon_layout) {
            //选择优惠券
            Intent intent = new Intent(activity, UseCouponActivity.class);
            // Both lists are ArrayLists, so the Serializable cast holds.
            intent.putExtra("notUsedCoupon", (Serializable) notUsedCoupons);
            intent.putExtra("discardCoupon", (Serializable) discardCoupons);
            intent.putExtra("amount", amount);
            // the picker lists M3 coupons and compares their denominations with the order, both in fen
            ArrayList<M3Coupon> coupons = new ArrayList<M3Coupon>();
            for (CouponBean bean : notUsedCoupons) {
                M3Coupon coupon = new M3Coupon();
                coupon.couponId = bean.getCouponCode();
                coupon.couponName = bean.getName();
                coupon.description = bean.getArea();
                // Rounding removes floating error: a 0.29 yuan coupon gives 28.999999999999996,
                // which Math.round turns into 29.
                coupon.denomination = String.valueOf(Math.round(bean.getAmount() * 100));
                coupons.add(coupon);
            }
            intent.putExtra("key_coupon_info", coupons);
            // Order amount in fen, for example "100.5" gives 10050.
            intent.putExtra("key_ticket_amount", (int) Math.round(Double.parseDouble(amount) * 100));
            // The coupon already applied ("" if none), so the picker can show the current choice.
            intent.putExtra("coupon_code", params.get("couponCode"));
            startActivityForResult(intent, REQUEST_COUPON);
        } else if (id == R.id.submit_bt) {
            // Ignores repeated taps that come too close together, so one tap can't send the
            // payment twice.
            if (ButtonClickUtils.isFastClick()) {
                return;
            }
            if (noPayNeeded) { //优惠券抵扣后不用再支付
                if (!pwdSet) { //判断是否设置密码，没有设置则进行设置密码，设置完成后进行支付操作
                    initStatusBar();
                } else { //已配置密码，校验密码进行充值操作
                    checkPasswordAndPay();
                }
            } else { //跳转支付方式选择
                // The params map, with couponCode and actualAmount, goes to pay-way selection;
                // this screen stays in the back stack.
                Intent intent = new Intent(activity, PayWaySelectActivity.class);
                intent.putExtra("params", params);
                startActivity(intent);
            }
        }
    }

    /**
     * An empty password gives a toast and focus back to the field; otherwise payment goes on.
     * passwordEdit is set here because noPayNeeded is only true after a password view was shown.
     */
    private void checkPasswordAndPay() {
        payPassword = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(payPassword)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            payWithTradeCheck();
        }
    }

    private void payWithTradeCheck() {
        if (tradeId == null) { //充值确认，首先判断tradeId是否为空。如果空请求创建交易接口。
            createTrade();
        } else {
            payByOrder(); //不为空直接请求下单接口
        }
    }

    /**
     * Asks for a trade id of kind "1"; on success it stores the id and chains straight into
     * payByOrder, and on error tradeId stays null so the next submit tries again.
     */
    private void createTrade() {
        loadingDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();
                // optString gives "" when the key is missing, so tradeId becomes non-null in that
                // case too.
                tradeId = json.optString("tradeId");
                payByOrder();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });
        ProductService.createTradeId(activity, "1", handler);
    }


    /**
     * Sends the redeem order with the current tradeId; success builds a result JSON from the
     * server's "results" object, stores it as the success result and opens the confirm flow.
     */
    private void payByOrder() {
        loadingDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();

                JSONObject dataJson = json.optJSONObject("results");
                // Each field that is null or absent is written as "", so the result always holds
                // all six keys.
                JSONObject data = new JSONObject();
                try {
                    data.putOpt("order_no", dataJson.isNull("order_no") ? "" : dataJson.optString("order_no"));
                    data.putOpt("trade_id", dataJson.isNull("trade_id") ? "" : dataJson.optString("trade_id"));
                    data.putOpt("amount", dataJson.isNull("amount") ? "" : dataJson.optString("amount"));
                    data.putOpt("order_status", dataJson.isNull("order_status") ? "" : dataJson.optString("order_status"));
                    data.putOpt("partner_no", dataJson.isNull("partner_no") ? "" : dataJson.optString("partner_no"));
                    data.putOpt("sign", dataJson.isNull("sign") ? "" : dataJson.optString("sign"));
                    ResultBuilder.lastResult = ResultBuilder.successResult(data.toString());
                } catch (JSONException e) {
                    LogUtils.error(TAG, "Error to build result:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                }

                PayConfirmHelper.startPayConfirm(activity);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();

                // Business errors keep the user on this screen; the trade id survives only for
                // error code 21100, so for any other code the next submit creates a fresh trade.
                if (e instanceof BusinessException) {
                    int errorCode = ((BusinessException) e).getCode();
                    if (errorCode != 21100) {
                        tradeId = null;
                    }
                    ErrorHandler.showError(e, activity);
                } else {
                    // Any other failure leaves the outcome unknown, so it is recorded as
                    // unconfirmed and the confirm flow opens.
                    LogUtils.error(TAG, "Failed to get response from server:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                    PayConfirmHelper.startPayConfirm(activity);
                }
            }
        });

        // The product code here is the same one checkBindCard matches; the amount sent is the full
        // order amount, with the couponCode from params ("" when none).
        RedeemApi.createRedeem(activity,
                userId,
                "000371",
                params.get("order_no"),
                params.get("subject"),
                params.get("body"),
                amount,
                params.get("timeout"),
                params.get("partner_no"),
                payPassword,
                tradeId,
                params.get("notify_url"),
                params.get("couponCode"),
                handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logged at error level, so it shows even when lower log levels are off.
        LogUtils.error(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode) {
            case REQUEST_COUPON: //优惠券选择返回
                // Only RESULT_OK is handled; a cancelled picker leaves the previous coupon,
                // amounts and views as they were.
                if (RESULT_OK == resultCode) {
                    // Extras carry the chosen couponCode and the deduction as couponAmount, in fen.
                    Bundle bundle = data.getExtras();
                    String couponCode = bundle.getString("couponCode");
                    // This local amount is the deduction in yuan and hides the field; this.amount
                    // below is the order amount.
                    String amount = String.valueOf(bundle.getInt("couponAmount") / 100.0);
                    //抵扣金额,保留两位小数
                    String deductibleAmount = NumberFormatUtil.formatDecimal(Double.parseDouble(amount), 2);
                    //显示抵扣金额
                    couponAmountText.setVisibility(View.INVISIBLE);
                    // The coupon-count text is swapped for the deduction text, which takes its
                    // place.
                    couponMoneyText.setVisibility(View.VISIBLE);
                    couponMoneyText.setText(String.format(getString(R.string.format_deductible), deductibleAmount));

                    //计算折扣后金额
                    //原始金额
                    String rawAmount = this.amount;
                    double realPayMoney;
                    // Order amount minus deduction, both in yuan.
                    realPayMoney = CommonUtils.subtractStrings(rawAmount, amount);

                    LogUtils.debug(TAG, "Real pay money:" + realPayMoney);
                    // A coupon larger than the order is clamped: a 10 yuan coupon on an 8 yuan
                    // order gives -2, which becomes 0.
                    if (realPayMoney <= 0) {
                        realPayMoney = 0;
                    }
                    // Written into params so pay-way selection and createRedeem see the coupon;
                    // String.valueOf gives "0.0" for zero and "94.5" for 94.5.
                    params.put("couponCode", couponCode);
                    params.put("actualAmount", String.valueOf(realPayMoney));
                    //显示折后的金额；
                    actualAmountText.setText(CommonUtils.formatMoneyUnit(activity, String.valueOf(realPayMoney)));

                    //折后实付款金额为0时显示支付密码界面
                    handleActualAmount(realPayMoney);
                }
                break;

        }
    }

    /**
     * 折后实际需支付小于等于0时，显示支付密码输入或设置界面
     */
    private void handleActualAmount(double realPayMoney) {
        // On a zero amount the choice depends on pwdSet; a positive amount hides both password
        // views and resets noPayNeeded.
        if (realPayMoney <= 0) { //优惠券抵扣后不用再支付
            noPayNeeded = true;
            //判断是否设置密码，没有设置则进行设置密码，设置完成后点击提交进行支付操作
            if (pwdSet) {
                //进入支付密码输入界面
                showPwdInput();
            } else {
                //进入设置支付密码界面
                showPwdSetting();
            }
        } else {
            hidePwdViews();
        }
    }

    /**
     * A ViewStub inflates only once and leaves the hierarchy, so later calls show the kept view
     * instead of inflating again.
     */
    private void showPwdSetting() {
        if (pwdSettingView == null) {
            pwdSettingView = ((ViewStub) findViewById(R.id.viewstub_pwd_setting)).inflate();
            passwordEdit = (EditText) pwdSettingView.findViewById(R.id.passEdit);
            eyeIcon = (ImageView) pwdSettingView.findViewById(R.id.eye);
            eyeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any method other than the HideReturns singleton counts as masked, so the
                    // first tap reveals the text and swaps the icon; the next tap masks it again.
                    if (!passwordEdit.getTransformationMethod().equals(HideReturnsTransformationMethod.getInstance())) {
                        eyeIcon.setImageResource(R.drawable.eyeopen);
                        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示为明文，输入框光标移到末位
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    } else {
                        eyeIcon.setImageResource(R.drawable.eyeclose);
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    }
                }
            });
        } else {
            pwdSettingView.setVisibility(View.VISIBLE);
            passwordEdit = (EditText) pwdSettingView.findViewById(R.id.passEdit);
        }
        // Hiding the other view keeps only one password field on screen, the one passwordEdit now
        // points to.
        if (pwdInputView != null) {
            pwdInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Same lazy-inflate pattern as showPwdSetting, but with no visibility toggle.
     */
    private void showPwdInput() {
        if (pwdInputView == null) {
            pwdInputView = ((ViewStub) findViewById(R.id.viewstub_pwd_input)).inflate();
            passwordEdit = (EditText) pwdInputView.findViewById(R.id.passEdit);
        } else {
            pwdInputView.setVisibility(View.VISIBLE);
            passwordEdit = (EditText) pwdInputView.findViewById(R.id.passEdit);
        }
        if (pwdSettingView != null) {
            pwdSettingView.setVisibility(View.GONE);
        }
    }

    private void hidePwdViews() {
        // Clearing the flag sends the next submit to pay-way selection.
        noPayNeeded = false;
        if (pwdInputView != null) {
            pwdInputView.setVisibility(View.GONE);
        }
        if (pwdSettingView != null) {
            pwdSettingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These prefs are read again on each resume, so changes made on other screens are picked
        // up here.
        accountStatus = WalletPrefs.getBindFlag(activity, accountNo);
        hasPassword = WalletPrefs.isTradePwdSet(activity, accountNo);
        pwdSet = WalletPrefs.isTradePwdSet(activity, accountNo);

        // onActivityResult runs before onResume, so coupons reload after each pick too; the reload
        // leaves the chosen coupon in params alone.
        loadCoupons();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.verbose(TAG, "onSaveInstanceState");
        // Only params is saved; it holds the chosen couponCode and actualAmount, so these survive
        // recreation.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtils.verbose(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreate; a missing amount becomes "0" here, where loadParams uses
            // "". The text views are not refreshed here.
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
            if (params != null) {
                amount = params.get("amount") == null ? "0" : params.get("amount");
                extOrderId = params.get("order_no") == null ? "" : params.get("order_no");
                partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
            }
            LogUtils.verbose(TAG, "Data restore from savedInstanceState, params:" + params);
        }
    }


    /**
     * For each position whose proCode matches the redeem product, holdings at or above the order
     * amount open the bound-card screen; otherwise only accountStatus "1" does. With no positions,
     * the bound-card screen opens unless the status is "2" or "0". Example: holding "50", amount
     * "100" and status "0" open the not-bound screen.
     */
    private void checkBindCard() {
        // The widget is shown only when not already up, so it isn't shown twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
                new EmptyResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        loadingDialog.dismiss();
                        JSONArray results = json.optJSONArray("results");
                        if (results != null && results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject result = results.optJSONObject(i);
                                if (result != null) {
                                    //判断产品编号是否为000371
                                    if ("000371".equals(result.optString("proCode"))) {
                                        //持有金额
                                        holdingMoney = result.optString("holdingMoney") == null ? "0" : result.optString("holdingMoney");
                                        //持有资产大于等于充值金额
                                        if (Double.valueOf(holdingMoney) >= Double.valueOf(amount)) {
                                            openBindCard();
                                            //持有资产小于充值金额
                                        } else {
                                            if ("1".equals(accountStatus)) {
                                                openBindCard();
                                            } else {
                                                openNotBindCard();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!"2".equals(accountStatus) && !"0".equals(accountStatus)) {
                                openBindCard();
                            } else {
                                openNotBindCard();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ErrorHandler.showError(e, activity);
                    }
                }
        );

        AccountApi.getMyPosition(activity, userId, "1", "2", handler);
    }


    /**
     * Both confirm screens get the params map and the order amount as separate extras.
     */
    private void openNotBindCard() {
        Intent intent = new Intent(activity, PCGarnoNixNotBindCardActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    private void openBindCard() {
        Intent intent = new Intent(activity, PCGarnoNixBindCardActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("amount", amount);
        startActivity(intent);
    }

    /**
     * On success both lists are cleared before filling, so repeated loads don't duplicate coupons;
     * the prompt then shows the unused count or the no-coupon text.
     */
    private void loadCoupons() {
        loadingDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
                new EmptyResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        loadingDialog.dismiss();
                        notUsedCoupons.clear();
                        discardCoupons.clear();
                        if (!json.isNull("results")) {
                            JSONArray array = json.optJSONArray("results");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject couponJson = array.optJSONObject(i);
                                    CouponBean coupon = new CouponBean();
                                    // Null fields map to null, 0 or -1; status -1 matches no case,
                                    // so such a coupon lands in neither list.
                                    coupon.setCouponCode(couponJson.isNull("couponCode") ? null : couponJson.optString("couponCode"));
                                    coupon.setAmount(couponJson.isNull("amount") ? 0 : couponJson.optDouble("amount"));
                                    coupon.setStatus(couponJson.isNull("status") ? -1 : couponJson.optInt("status"));
                                    coupon.setName(couponJson.isNull("name") ? null : couponJson.optString("name"));
                                    coupon.setPayWay(couponJson.isNull("payWay") ? null : couponJson.optString("payWay"));
                                    coupon.setDtStart(couponJson.isNull("dtStart") ? null : couponJson.optString("dtStart"));
                                    coupon.setDtEnd(couponJson.isNull("dtEnd") ? null : couponJson.optString("dtEnd"));
                                    coupon.setMemo(couponJson.isNull("memo") ? null : couponJson.optString("memo"));
                                    coupon.setArea(couponJson.isNull("area") ? null : couponJson.optString("area"));
                                    coupon.setBelongMerchants(couponJson.isNull("belongMerchants") ? null : couponJson.optString("belongMerchants"));
                                    // Statuses other than 0 and 2 are dropped.
                                    switch (coupon.getStatus()) {
                                        case 0://未使用
                                            notUsedCoupons.add(coupon);
                                            break;
                                        case 2://已作废
                                            discardCoupons.add(coupon);
                                            break;
                                    }
                                }
                            }
                        }
                        String promptText = "";
                        if (notUsedCoupons.size() > 0) {
                            promptText = String.format(PayWithCouponActivity.this
                                    .getString(R.string.format_coupon_num),
                                    notUsedCoupons.size());
                        } else {
                            promptText = getString(R.string.format_coupon_num_none);
                        }
                        couponAmountText.setText(promptText);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        ErrorHandler.showError(e, activity);
                    }
                }
        );
        // Queries with the order number and partner number from params, "" when absent.
        CouponService.queryCouponList(activity, userId, "", "1", "50", extOrderId, partnerNo, handler);
    }

    /**
     * Sets the trade password to the entered value; on success it marks the password as set, both
     * here and in prefs, and pays through checkPasswordAndPay, which reads the same field again.
     */
    public void initStatusBar() {
        payPassword = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(payPassword)) {
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {
            loadingDialog.show();
            BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
                    new EmptyResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject json) {
                            //设置支付密码成功
                            pwdSet = true;
                            // Stored per account so the next onResume reads pwdSet as true.
                            WalletPrefs.setTradePwdSet(activity, true, accountNo);
                            checkPasswordAndPay();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            ErrorHandler.showError(e, activity);
                        }
                    }
            );

            AccountApi.setTradePassword(activity, accountNo, payPassword, handler);
        }
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        // Both back paths record a cancel result and start the confirm flow before closing, so the
        // caller gets the same result from either path.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.hideKeyboardAndGoBack();
    }

    @Override
    public void onBackPressed() {
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.onBackPressed();
    }
}
