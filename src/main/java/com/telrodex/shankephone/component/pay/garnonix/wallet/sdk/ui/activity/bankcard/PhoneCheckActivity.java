/*
 * Confirms a bank card binding with an SMS code sent to the card's phone number. onCreate takes
 * the card details from saved state and then from the launching Intent, builds the views in
 * initStatusBar, and clicks the get-code button at once. That click sends the code and starts a
 * 60-second countdown before another code can be asked for. Pressing Next sends the typed code
 * with the card details to BankApi, using bindBankCard or updateBankCard depending on the what
 * extra. On success navigateNext records the bound state in WalletPrefs, opens the page chosen by
 * the AppNavigation AddBankFrom value, and then clears that value.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayWaySelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletBuyActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.HashMap;

import org.json.JSONObject;

public class PhoneCheckActivity extends BaseActionBarActivity {

    private static final String TAG = "PhoneCheckActivity";

    private TextView phoneText;
    private LinearLayout getCodeBtn;
    private TextView countText;
    private LinearLayout secondLayout;
    private EditText codeEdit;
    private Button nextButton;
    private Activity activity = PhoneCheckActivity.this;
    private String phone = "";
    /**
     * Only the exact string "0" selects a new binding through bindBankCard; any other value, null
     * included, goes to updateBankCard.
     */
    private String what = null;
    private String bankCode;
    private String bankName, bankAccountNo, bankAccountName, certificateNo, certificateType, agreementId, agreementSign, smsCode, type, walletUserId, walletToken;
    /**
     * Passed on unchanged to WalletBuyActivity or PayWaySelectActivity after a successful binding;
     * on recreation the amount is read back out of it.
     */
    private HashMap<String, String> params;
    private String amount;
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    /**
     * Held so onDestroy can cancel the running countdown; each get-code click replaces it with a
     * new one.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        initActionBarWithBack(getString(R.string.title_activity_register_code));

        // When getIntent() is non-null, each of these fields is assigned again below from its
        // extra, and an extra that is absent sets the field to null.
        if (savedInstanceState != null) {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
            // Missing "amount" in params, or missing params, becomes "0".
            amount = (params == null || params.get("amount") == null) ? "0" : params.get("amount");

            bankCode = savedInstanceState.getString("bankCode");
            phone = savedInstanceState.getString("phone");
            what = savedInstanceState.getString("what");
            bankName = savedInstanceState.getString("bankName");
            bankAccountNo = savedInstanceState.getString("bankAccountNo");
            bankAccountName = savedInstanceState.getString("bankAccountName");
            certificateNo = savedInstanceState.getString("certificateNo");
            certificateType = savedInstanceState.getString("certificateType");
            agreementId = savedInstanceState.getString("agreementId");
            agreementSign = savedInstanceState.getString("agreementSign");
            type = savedInstanceState.getString("type");
        }
        // The token and user id are read from WalletPrefs on each creation rather than kept in the
        // Bundle; the token also keys the prefs written in navigateNext.
        walletToken = WalletPrefs.getAccountName(activity);
        walletUserId = WalletPrefs.getUserId(activity);
        Intent intent = getIntent();
        if (intent != null) {
            bankCode = intent.getStringExtra("bankCode");
            phone = intent.getStringExtra("phone");
            what = intent.getStringExtra("what");
            bankName = intent.getStringExtra("bankName");
            bankAccountNo = intent.getStringExtra("bankAccountNo");
            bankAccountName = intent.getStringExtra("bankAccountName");
            certificateNo = intent.getStringExtra("certificateNo");
            certificateType = intent.getStringExtra("certificateType");
            agreementId = intent.getStringExtra("agreementId");
            agreementSign = intent.getStringExtra("agreementSign");
            type = intent.getStringExtra("type");
            params = (HashMap<String, String>) intent.getSerializableExtra("params");
            amount = intent.getStringExtra("amount");
        }
        // initStatusBar must run first because it finds getCodeBtn and attaches the listener that
        // performClick fires; the click sends the first code and starts the countdown as soon as
        // the page opens.
        initStatusBar();
        getCodeBtn.performClick();
    }

    /**
     * init dom and event
     */
    private void initStatusBar() {
        nextButton = (Button) findViewById(R.id.next_btn);
        // For purchase flows (WalletBuy or GarnonixNotOpen) the Next button takes the buy label;
        // other sources keep the layout's text.
        AppNavigation.AddBankFrom from = AppNavigation.getInstance().getAddBankFrom();
        if (from != null && (from.equals(AppNavigation.AddBankFrom.WalletBuy) || from.equals(AppNavigation.AddBankFrom.GarnonixNotOpen))) {
            nextButton.setText(getResources().getString(R.string.next_step_buy));
        }

        nextButton.setOnClickListener(PhoneCheckActivity.this);

        codeEdit = (EditText) findViewById(R.id.codeEdit);
        countText = (TextView) findViewById(R.id.countNum);
        getCodeBtn = (LinearLayout) findViewById(R.id.getCodeBtn);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);

        // The button starts disabled and is disabled again on each click; only the countdown's
        // onFinish enables it, so a new code can be requested at most once per 60 seconds.
        getCodeBtn.setEnabled(false);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getCodeBtn.setEnabled(false);
                sendSmsCode();
                startCountDown();
            }
        });

        // show the masked phone number
        phoneText = (TextView) findViewById(R.id.phoneText);
        // The tip template is filled with AccountMasker.mask(phone), not with the raw phone value.
        String phoneTip = String.format(getResources().getString(R.string.check_sms_code_tips), AccountMasker.mask(phone));
        phoneText.setText(phoneTip);
        SpannableStringBuilder builder = new SpannableStringBuilder(phoneText.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The red span covers the fixed characters 5 to 9 (end exclusive) of the formatted tip, so
        // changing the template or the masked length changes which characters turn red; setSpan
        // throws if the tip is shorter than 10 characters.
        builder.setSpan(redSpan, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(builder);
    }

    /**
     * count down start.
     */
    private void startCountDown() {
        // Runs for 60 seconds with a tick each second; onTick shows whole seconds left, so 59999
        // ms remaining shows 59, and the countdown row becomes visible on the first tick.
        timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                secondLayout.setVisibility(View.VISIBLE);
                countText.setText((millisUntilFinished / 1000) + "");
            }

            // Re-enabling getCodeBtn here is the only path by which the user can request another
            // code.
            public void onFinish() {
                getCodeBtn.setEnabled(true);
                secondLayout.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The emptiness check runs before trim, so a code made only of spaces passes it and is
        // sent as an empty string; any clicked view with an empty code box shows the hint, but
        // only next_btn submits.
        smsCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
        } else {
            smsCode = smsCode.trim();
            if (id == R.id.next_btn) {
                // The loading dialog shown here is dismissed by whichever callback of the chosen
                // request fires.
                loadingDialog.show();
                if (!"0".equals(what)) {
                    submitBindCardWithSms();
                } else {
                    submitBindCard();
                }
            }
        }

    }

    // request sms code
    private void sendSmsCode() {
        String smsContent = activity.getResources().getString(R.string.smsContent);
        BankApi.sendMessage(activity, walletUserId, phone, smsContent, type, new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String msg = response.optString("resMsg");
                DialogHelper dialogHelper = new DialogHelper(activity);
                dialogHelper.showMessage(msg, false);
            }

            @Override
            public void onError(Throwable e) {
                ErrorHandler.showError(e, activity);
            }
        }));
    }

    // submit form.
    private void submitBindCard() {
        // Sends the card, holder, certificate and agreement details with the trimmed smsCode and
        // the wallet token; success moves on through navigateNext, and failure shows the error and
        // leaves the user on this page.
        BankApi.bindBankCard(activity, walletUserId, bankCode, bankName, bankAccountNo, bankAccountName, certificateNo,
                certificateType, phone, smsCode, agreementId, agreementSign, walletToken, new BaseJsonResponseHandler(new EmptyResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.dismiss();
                        navigateNext();
                        nextButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        nextButton.setEnabled(true);
                        ErrorHandler.showError(e, activity);
                    }
                }));
        // Next is disabled right after the request is queued, which blocks a second submit; both
        // callbacks enable it again.
        nextButton.setEnabled(false);
    }

    /**
     * submit bank card update
     */
    private void submitBindCardWithSms() {
        // Takes the same arguments and handles callbacks the same way as submitBindCard, but calls
        // updateBankCard; it is used whenever what is anything but "0".
        BankApi.updateBankCard(activity, walletUserId, bankCode, bankName, bankAccountNo, bankAccountName, certificateNo,
                certificateType, phone, smsCode, agreementId, agreementSign, walletToken, new BaseJsonResponseHandler(new EmptyResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.dismiss();
                        navigateNext();
                        nextButton.setEnabled(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                        nextButton.setEnabled(true);
                        ErrorHandler.showError(e, activity);
                    }
                }));
        nextButton.setEnabled(false);
    }

    //跳转
    private void navigateNext() {
        // These writes happen before any navigation, so the next page already sees the wallet as
        // opened, bound (flag "1") and tied to certificateNo for this token.
        WalletPrefs.setWalletOpened(activity, true, walletToken);//already opened.
        WalletPrefs.setBindFlag(activity, "1", walletToken);
        WalletPrefs.setAuthCertId(activity, certificateNo, walletToken);

        AppNavigation.AddBankFrom from = AppNavigation.getInstance().getAddBankFrom();
        // Only the WalletBuy and CardPay sources pass params and amount on; the other destinations
        // start without them.
        if (from != null && from.equals(AppNavigation.AddBankFrom.WalletBuy)) {
            AppNavigation.getInstance().setProductBuyFrom(AppNavigation.ProductBuyFrom.PayConfirmActivity);
            Intent intent = new Intent(activity, WalletBuyActivity.class);
            intent.putExtra("params", params);
            intent.putExtra("amount", amount);
            activity.startActivity(intent);
            activity.finish();
        } else if (from != null && from.equals(AppNavigation.AddBankFrom.CardPay)) {
            Intent intent = new Intent(activity, PayWaySelectActivity.class);
            intent.putExtra("params", params);
            intent.putExtra("amount", amount);
            activity.startActivity(intent);
            activity.finish();
        } else if (from != null && from.equals(AppNavigation.AddBankFrom.GarnonixNotOpen)) {
            AppNavigation.getInstance().setProductBuyFrom(AppNavigation.ProductBuyFrom.MyWalletMainActivity);
            Intent intent = new Intent(activity, WalletBuyActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (from != null && from.equals(AppNavigation.AddBankFrom.RedeemWallet)) {
            Intent intent = new Intent(activity, WalletRedeemActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (from != null && from.equals(AppNavigation.AddBankFrom.ReBindBankCard)) {
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MyPayActivity in the task and closes
            // the activities above it, instead of stacking a new copy.
            Intent intent = new Intent(activity, MyPayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else if (from != null && from.equals(AppNavigation.AddBankFrom.MyBank)) {
            Intent intent = new Intent(activity, MyWalletMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, MyPayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        }
        // Clearing the source after navigation keeps a later add-card flow from reusing this
        // route.
        AppNavigation.getInstance().setAddBankFrom(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each field is stored under its own key; walletToken and walletUserId are left out
        // because onCreate reads them from WalletPrefs again.
        outState.putSerializable("params", params);
        outState.putString("amount", amount);
        outState.putString("bankCode", bankCode);
        outState.putString("phone", phone);
        outState.putString("what", what);
        outState.putString("bankName", bankName);
        outState.putString("bankAccountNo", bankAccountNo);
        outState.putString("bankAccountName", bankAccountName);
        outState.putString("certificateNo", certificateNo);
        outState.putString("certificateType", certificateType);
        outState.putString("agreementId", agreementId);
        outState.putString("agreementSign", agreementSign);
        outState.putString("type", type);
        super.onSaveInstanceState(outState);
        LogUtils.error(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching the views of a destroyed activity; timer is
        // still null if no get-code click ever ran.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
