/*
 * Confirms a payment with the trade password, either as a wallet top-up ("buyWallet") or as a
 * merchant order paid by bank card ("bankCardPay"), chosen by the "ways" intent extra. onCreate
 * reads the mode and the merchant parameter map, and each onResume fills in the amount, masked
 * card and masked account from the intent and the session. Pressing the sure button first asks
 * ConfigService.createTrade for a trade id, then submits the payment with it. A trade id kept from
 * an earlier attempt skips that first call. On success a top-up shows a message and routes by the
 * AppSession target, while an order payment stores its result in PayResultStore and returns to
 * PayConfirmActivity.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.ConfigService;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.http.error.ApiException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.PayResultStore;
import com.garnonix.wallet.sdk.data.AppSession;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBuyConfirmActivity extends BaseActionBarActivity {


    /**
     * Kept so the anonymous callbacks and listeners can reach the activity, since inside them
     * `this` is the callback object.
     */
    private Activity activity = this;

    /**
     * Created in onCreate before any request can start; createTrade and submitPay show it, and
     * each of their callbacks dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Mode from the "ways" extra; submitPay sends a request only for "buyWallet" or "bankCardPay",
     * and handleBack asks for confirmation only for "buyWallet".
     */
    private String payWays;
    /**
     * Merchant parameters from the "params" extra; when absent, the order fields below stay null
     * and the shown amount comes from "amount" alone.
     */
    private HashMap<String, String> payParams;
    /**
     * Raw amount from the intent; both payment calls send this value, not the formatted
     * actualAmount.
     */
    String amount;
    /**
     * Formatted amount used only for display.
     */
    private String actualAmount;

    private String partnerNo;   //商户编号
    private String orderNo;    //商户订单号
    private String subject;    //标题
    private String body;     //说明
    private String timeout;    //过期时间
    private String notifyUrl;   //通知地址
    /**
     * Null until createTrade succeeds; after that every submit reuses it until a failure clears
     * it.
     */
    String tradeId;          //支付请求号  只有createTrade
    String userId;        //用户ID
    String bankId;      //卡ID
    String accountNo;  //用户账号
    String bankName; //卡名称
    String bankCardNo;  //银行卡账号

    private String couponCode;  //用户选择的优惠劵代码


    private EditText passwordEdit;
    private TextView bankPayAmountView;
    private TextView accountNameView;
    private TextView bankPayInfoView;

    private Button sureButton;
    private Button cancelButton;

    /**
     * Must run after setContentView and before showPayInfo, which writes to these views; onCreate
     * calls it last, so the first onResume finds them ready.
     */
    private void initViews() {
        bankPayAmountView = (TextView) findViewById(R.id.bank_pay_amount);
        accountNameView = (TextView) findViewById(R.id.account_name);
        bankPayInfoView = (TextView) findViewById(R.id.bank_pay_info);
        sureButton = (Button) findViewById(R.id.btnSure);
        sureButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.passEdit);
    }

    /**
     * Runs on every onResume, so intent extras and session ids are read again each time the screen
     * comes back. The shown amount is taken from payParams "actualAmount" when
     * AmountFormatter.isValidAmount accepts it: with amount "100" and actualAmount "95", the
     * formatted 95 is shown while 100 is still what gets sent.
     */
    private void showPayInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            amount = intent.getStringExtra("amount");
            bankId = intent.getStringExtra("bankId");
            bankName = intent.getStringExtra("bankName");
            bankCardNo = intent.getStringExtra("bandCardNo");
        }

        actualAmount = AmountFormatter.formatAmount(activity, amount);
        if (payParams != null) {

            String originalAmount = amount;

            if (AmountFormatter.isValidAmount(payParams.get("actualAmount"))) {

                originalAmount = payParams.get("actualAmount");

            }

            actualAmount = AmountFormatter.formatAmount(activity, originalAmount);

        }

        bankPayAmountView.setText(actualAmount);


        // A null bank name is printed as empty text rather than the word null.
        String bankPayInfo = String.format(getResources().getString(R.string.bank_pay_info), bankName == null ? "" : bankName,
                "" + PhoneMasker.maskBankCardNo(bankCardNo));

        bankPayInfoView.setText(bankPayInfo);

        // Read here rather than at submit, so a payment uses the user and account ids loaded on
        // the last resume.
        userId = SessionUtil.getUserId(activity);
        accountNo = SessionUtil.getAccountNo(activity);


        String accountName = String.format(getResources().getString(R.string.pay_account_info), PhoneMasker.maskAccountNo(accountNo));

        accountNameView.setText(accountName);
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // Only the top-up mode asks before leaving; the positive button dismisses the dialog and
        // finishes, and any other mode finishes at once.
        if ("buyWallet".equals(payWays) && payWays != null) {

            new ConfirmDialog(activity).show(getResources().getString(R.string.bank_pay_cancel_confirm),
                    getResources().getString(R.string.button_yes), getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * Two-step flow: with no trade id, createTrade fetches one and calls submitPay from its
     * success callback; with one, the payment goes out directly, which is how a retry after a
     * kept-id failure reuses the same trade.
     */
    private void submit() {
        if (tradeId == null) {
            createTrade();
        } else {
            submitPay();
        }
    }

    private void submitPay() {


        // Shown before the password check; an empty password dismisses it again and re-enables the
        // button that createTrade disabled, so the user can retry.
        loadingDialog.show();

        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            loadingDialog.dismiss();
            sureButton.setEnabled(true);
            showToastRes(R.string.trade_is_not_null);
            passwordEdit.requestFocus();
        } else {

            if ("buyWallet".equals(payWays) && payWays != null) {
                ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loadingDialog.dismiss();

                        String tips =
                                String.format(getResources().getString(R.string.bank_pay_successful_tips),
                                        AmountFormatter.formatForMessage(amount));

                        MessageDialog messageDialog = new MessageDialog(activity);

                        messageDialog.show(tips, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The session target picks the next screen: a PayConfirmActivity
                                // target returns to order confirmation, and any other or null
                                // target opens MyWalletMainActivity. The target is cleared
                                // afterwards so it cannot steer a later payment.
                                AppSession.ActivityTarget target = AppSession.getInstance().getCurrentTarget();

                                if (target != null && target.equals(AppSession.ActivityTarget.PayConfirmActivity)) {

                                    Intent intent = new Intent(activity, PayConfirmActivity.class);

                                    activity.startActivity(intent);

                                    activity.finish();


                                } else {
                                    //支付订单和普通充值用(普通充值支付成功后跳转到钱包界面)
                                    Intent intent = new Intent(activity, MyWalletMainActivity.class);

                                    activity.startActivity(intent);

                                    activity.finish();
                                }


                                AppSession.getInstance().setCurrentTarget(null);
                                sureButton.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // An ApiException with any code other than 21100 clears tradeId, so the
                        // next press creates a fresh trade; code 21100 and other throwables keep
                        // it.
                        if (t instanceof ApiException && ((ApiException) t).getCode() != 21100) {
                            tradeId = null;
                        }
                        loadingDialog.dismiss();

                        sureButton.setEnabled(true);

                        ApiErrorHandler.handle(t, activity);
                    }
                });
                ConfigService.payByWallet(activity, userId, "", "", amount, password, bankId, tradeId, request);

                // Disabled after the request is queued and re-enabled in each callback, so the
                // button stays off while a payment is in flight.
                sureButton.setEnabled(false);
            }

            if ("bankCardPay".equals(payWays) && payWays != null) {
                ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        loadingDialog.dismiss();

                        // Each of the six fields is copied as an empty string when it is missing
                        // or JSON null, so a null "sign" becomes "". The rebuilt object is
                        // serialized and stored in the static PayResultStore.result.
                        JSONObject result = data.optJSONObject("results");
                        JSONObject json = new JSONObject();
                        try {
                            json.putOpt("order_no", result.isNull("order_no") ? "" : result.optString("order_no"));
                            json.putOpt("trade_id", result.isNull("trade_id") ? "" : result.optString("trade_id"));
                            json.putOpt("amount", result.isNull("amount") ? "" : result.optString("amount"));
                            json.putOpt("order_status", result.isNull("order_status") ? "" : result.optString("order_status"));
                            json.putOpt("partner_no", result.isNull("partner_no") ? "" : result.optString("partner_no"));
                            json.putOpt("sign", result.isNull("sign") ? "" : result.optString("sign"));

                            PayResultStore.result = PayResultStore.buildResult(json.toString());
                        } catch (JSONException e) {
                            Logger.error("WalletBuyConfirmActivity", "Error to build result:" + e.getMessage());
                            // On a build failure an error result is stored instead, so
                            // PayResultStore.result is still set before navigating.
                            PayResultStore.result = PayResultStore.buildErrorResult();
                        }

                        Intent intent = new Intent();
                        intent.setClass(activity, PayConfirmActivity.class);
                        // If PayConfirmActivity is already in the task, this flag removes the
                        // activities above it, including this one, and brings it forward.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                        sureButton.setEnabled(true);
                    }

                    @Override
                    public void onFailure(Throwable t) {

                        loadingDialog.dismiss();

                        sureButton.setEnabled(true);

                        // Same rule as the top-up branch: only a non-21100 ApiException drops the
                        // trade id.
                        if (t instanceof ApiException && ((ApiException) t).getCode() != 21100) {
                            tradeId = null;
                        }

                        ApiErrorHandler.handle(t, activity);
                    }

                });
                // The order fields come from payParams and couponCode; each is null when no
                // "params" extra was given.
                BankCardApi.payByBankCard(activity, userId, "", orderNo, timeout, partnerNo, amount, subject, body, password, bankId, tradeId, notifyUrl, couponCode, request);

                sureButton.setEnabled(false);
            }
        }
    }

    private void createTrade() {
        loadingDialog.show();
        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString yields an empty string when "tradeId" is absent, so tradeId is
                // non-null after any success and the next press skips createTrade.
                tradeId = data.optString("tradeId");
                // The loading dialog stays up; submitPay shows it again and takes over dismissing
                // it.
                submitPay();
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("WalletBuyConfirmActivity", t.getMessage());
                loadingDialog.dismiss();
                sureButton.setEnabled(true);
                ApiErrorHandler.handle(t, activity);
            }
        });
        ConfigService.createTrade(activity, "0", request);
        // Disabled until a callback re-enables it, blocking repeat trade creation.
        sureButton.setEnabled(false);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnCancel) {
            // Cancel goes through onBackPressed, so it gets the same confirmation as the system
            // back key.
            onBackPressed();
        } else if (viewId == R.id.btnSure) {

            // Submits only when ClickUtil.isFastClick returns false, which filters rapid repeat
            // taps.
            if (!ClickUtil.isFastClick()) {
                submit();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_wallet_buy_confirm);
        initActionBarWithBack(getResources().getString(R.string.garnonix));
        Intent intent = getIntent();
        if (intent != null) {
            this.payWays = intent.getStringExtra("ways");

            // Unchecked cast: the extra must be a serialized HashMap of strings, and any other
            // type throws ClassCastException here.
            payParams = (HashMap<String, String>) intent.getSerializableExtra("params");
            if (payParams != null) {

                partnerNo = payParams.get("partner_no");

                orderNo = payParams.get("order_no");

                subject = payParams.get("subject");

                body = payParams.get("body");

                timeout = payParams.get("timeout");

                notifyUrl = payParams.get("notify_url");

                couponCode = payParams.get("couponCode");


            }
        }
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the shown payment details every time the screen becomes active.
        showPayInfo();
    }
}
