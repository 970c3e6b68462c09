/*
 * Runs the SMS check that must pass before the trade password is reset, a bank card is changed or
 * a bank card is unbound; the "from" extra picks which flow runs. onCreate reads the session
 * token, mobile and auth mode, hides the inputs that mode does not need, then fires the resend
 * click, so a code is sent and a countdown starts at once. The next button checks the inputs for
 * the mode and sends them to submitSmsCode or verifyIdentity. Those chain into verifyBankCard,
 * unbindBankCard or openNewTradePwdSetting. The smsCode, authCertId and bankCardId fields are
 * filled in onClick and read later by the network callbacks and the outgoing intent.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.b.BankCardApi;
import com.garnonix.wallet.b.SmsApi;
import com.garnonix.wallet.b.TradePwdApi;
import com.garnonix.wallet.b.a.ApiErrorHandler;
import com.garnonix.wallet.b.a.ApiRequest;
import com.garnonix.wallet.b.a.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.widget.ClearEditText;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.a.PhoneMasker;
import com.garnonix.wallet.util.secure.c.IdCardValidator;

import org.json.JSONObject;

public class BySmsResetActivity extends BaseActionBarActivity {

    /**
     * Holds the activity as a Context so the anonymous callbacks can use it, since "this" inside
     * them refers to the callback object.
     */
    private Activity activity = this;
    private LoadingDialog loadingDialog; 

    private LinearLayout authLayout;
    private LinearLayout bankIdLayout;
    private LinearLayout secondLayout;

    private Button nextButton;

    private TextView countText;
    private TextView phoneText;
    private EditText bankIdEdit;
    private LinearLayout reObtainLayout;
    private EditText codeEdit;
    private ClearEditText idCardEdit;

    private String mobile;

    private String smsCode;
    private String bankCardId;
    private String authCertId;
    private String from;

    private String token;
    private String signature;
    private String authType;
    /**
     * Only "0", "1" and "2" are tested. For any other value both input groups stay visible,
     * onClick goes straight to verifyIdentity, and its success handler takes no further step.
     */
    private String authModeValue = null;
    /**
     * A new timer is created on each resend click, and only the latest one is cancelled in
     * onDestroy.
     */
    private ResendTimer resendTimer;

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     * The resend row and the next button both dispatch to this activity's onClick.
     */
    private void initViews() {
        reObtainLayout = (LinearLayout) findViewById(AppResources.ResourceIds.reObtain);

        reObtainLayout.setOnClickListener(this);

        secondLayout = (LinearLayout) findViewById(AppResources.ResourceIds.second_layout);
        countText = (TextView) findViewById(AppResources.ResourceIds.countNum);
        phoneText = (TextView) findViewById(AppResources.ResourceIds.myphone);

        nextButton = (Button) findViewById(AppResources.ResourceIds.next_btn_code);
        nextButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(AppResources.ResourceIds.mycode);

        idCardEdit = (ClearEditText) findViewById(AppResources.ResourceIds.noEdit);
        bankIdEdit = (EditText) findViewById(AppResources.ResourceIds.bankid_value);
        
        authLayout = (LinearLayout) findViewById(AppResources.ResourceIds.auth_layout);
        bankIdLayout = (LinearLayout) findViewById(AppResources.ResourceIds.bankID);
    }

    /**
     * Asks the server for an SMS code for the session mobile under the current authType. If the
     * reply has an "authCode" field, that code is put into the input box and shown in a dialog. No
     * loading dialog is shown, so a failure only reports the error.
     */
    private void sendSmsCode() {
        final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                ApiErrorHandler.reportError(error, activity);
            }
            @Override
            public void onSuccess(JSONObject data) {
                if (data.has("authCode")) {
                    String msgCode = data.optString("authCode");
                    codeEdit.setText(msgCode);
                    MessageDialog dialog = new MessageDialog(activity);
                    dialog.showMessage(getString(AppResources.StringIds.sms_code), msgCode, false);
                }
            }
        });
        SmsApi.sendSmsCode(activity, token, "127.0.0.1", authType, mobile, request);
    }

    /**
     * Verifies the SMS code with the server, then branches on the auth mode. Mode "1" goes on to
     * the server bank card check, mode "2" compares the ID number locally, and mode "0" opens the
     * new password screen directly.
     */
    private void verifyIdentity() {
        loadingDialog.showLoading();
        final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.hideLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(error, activity);
            }
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.hideLoading();
                if ("1".equals(authModeValue)) {
                    verifyBankCard();
                } else if ("2".equals(authModeValue)) {
                    // Exact, case-sensitive string match between the entered ID number and the one
                    // stored in the session for this mobile; no server call is made.
                    if (SessionUtil.getIdCardNo(activity, mobile).equals(authCertId)) {
                        openNewTradePwdSetting();
                    } else {
                        showToastRes(AppResources.StringIds.input_info_wrong);
                        nextButton.setEnabled(true);
                    }
                } else if ("0".equals(authModeValue)) {
                    openNewTradePwdSetting();
                }
            }
        });
        SmsApi.verifySmsCode(activity, authType, mobile, smsCode, request);
        // The button is disabled once the request is dispatched, so repeated taps send nothing
        // more. The failure path and an ID mismatch re-enable it; the success paths leave the
        // screen or hand off to verifyBankCard.
        nextButton.setEnabled(false);
    }

    /**
     * Asks the server whether the entered ID number and the bank card number belong together.
     * optBoolean returns false when "result" is missing, so a missing field counts as a mismatch.
     * The button is re-enabled in both outcomes.
     */
    private void verifyBankCard() {
        final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.hideLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(error, activity);
            }
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.hideLoading();
                if (data.optBoolean("result")) {
                    openNewTradePwdSetting();
                } else {
                    showToastRes(AppResources.StringIds.input_info_wrong);
                }
                nextButton.setEnabled(true);
            }
        });
        TradePwdApi.verifyBankCard(activity, authCertId, bankCardId, request);
    }

    /**
     * Used only by the change and unbind flows in mode "1". It verifies the SMS code together with
     * the card and ID numbers in one request. On success, "change_bank_card" opens the add-bank
     * screen and finishes, and "unbind_bank_card" chains into unbindBankCard. Both ifs test the
     * same field, so at most one of them runs.
     */
    private void submitSmsCode() {
        smsCode = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(AppResources.StringIds.check_sms_code_input_hint);
        } else {
            loadingDialog.showLoading();
            final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(Throwable error) {
                    loadingDialog.hideLoading();
                    nextButton.setEnabled(true);
                    ApiErrorHandler.handleError(error, activity);
                }
                @Override
                public void onSuccess(JSONObject data) {
                    loadingDialog.hideLoading();
                    if (null != from && "change_bank_card".equals(from)) {
                        Intent intent = new Intent(activity, MyPayAddBankActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (null != from && "unbind_bank_card".equals(from)) {
                        unbindBankCard();
                    }
                    nextButton.setEnabled(true);
                }
            });
            BankCardApi.verifyBankCardSms(activity, mobile, mobile, smsCode, authCertId, bankCardId, request);
            nextButton.setEnabled(false);
        }
    }

    /**
     * Signs the unbind request with a signature taken from the session for the current token. On
     * success it sets the auth mode to "2" for this mobile, so later visits hide the bank card row
     * and check only the ID number. The alert's button then opens the wallet home and closes this
     * screen.
     */
    private void unbindBankCard() {
        signature = SessionUtil.getSignature(activity, token);
        loadingDialog.showLoading();
        final ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                // No button is disabled on this path, so failure only reports the error and hides
                // the loading dialog.
                ApiErrorHandler.reportError(error, activity);
                loadingDialog.hideLoading();
            }
            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.hideLoading();
                SessionUtil.setAuthMode(activity, "2", mobile);
                MessageDialog dialog = new MessageDialog(activity);
                dialog.showAlert(getString(AppResources.StringIds.unbind_bank_card_success),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(activity, MyWalletMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
        BankCardApi.unbindBankCard(activity, token, mobile, signature, request);
    }

    /**
     * Passes the collected values to the new-password screen, with "find_trade_way" set to
     * "by_sms". In mode "2" bankCardId is never set, and in mode "0" neither authCertId nor
     * bankCardId is set, so those extras are null. finish() removes this screen from the back
     * stack.
     */
    private void openNewTradePwdSetting() {
        Intent intent = new Intent(activity, SettingNewTradePwdActivity.class);
        intent.putExtra("authCertId", authCertId);
        intent.putExtra("mobile", mobile);
        intent.putExtra("bankCardId", bankCardId);
        intent.putExtra("authCode", smsCode);
        intent.putExtra("find_trade_way", "by_sms");
        startActivity(intent);
        finish();
    }

    /**
     * Drives the resend countdown: every tick shows the whole seconds left, and onFinish hides the
     * counter and re-enables the resend row.
     */
    public class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            reObtainLayout.setEnabled(true);
            secondLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            secondLayout.setVisibility(View.VISIBLE);
            // Integer division drops the remainder, so 59400 ms left shows as "59".
            countText.setText("" + millisUntilFinished / 1000);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();

        // The resend row is disabled before the code is sent, so no second request can be made
        // until the timer's onFinish enables it again. The timer runs 60000 ms with 1000 ms ticks.
        if (i == AppResources.ResourceIds.reObtain) {
            reObtainLayout.setEnabled(false);
            sendSmsCode();
            resendTimer = new ResendTimer(1000 * 60, 1000);
            resendTimer.start();
        } else if (i == AppResources.ResourceIds.next_btn_code) {

            // The SMS code is required in every mode, and it is checked before any mode-specific
            // field.
            smsCode = codeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(smsCode)) {
                showToastRes(AppResources.StringIds.check_sms_code_input_hint);
                codeEdit.requestFocus();
                return;
            }

            if ("1".equals(authModeValue)) {
                String bankCardNo = bankIdEdit.getText().toString().trim();
                // Spaces are stripped from the card number, so "6222 0000 1111" is sent as
                // "622200001111"; the empty check below tests the trimmed text before stripping.
                bankCardId = bankCardNo.replaceAll(String.valueOf(' '), "");
                if (TextUtils.isEmpty(bankCardNo)) {
                    showToastRes(AppResources.StringIds.abc_card_no_input_hint);
                    bankIdEdit.requestFocus();
                    return;
                }

                authCertId = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(authCertId)) {
                    showToastRes(AppResources.StringIds.abc_holder_id_card_is_null);
                    idCardEdit.requestFocus();
                    return;
                }

                if (!IdCardValidator.isValid(authCertId)) {
                    showToastRes(AppResources.StringIds.abc_holder_id_card_is_invalid);
                    idCardEdit.requestFocus();
                    return;
                }

                // Only in mode "1" do the change and unbind flows go through submitSmsCode; in
                // every other mode they go through verifyIdentity, whatever "from" is.
                if ("change_bank_card".equals(from) || "unbind_bank_card".equals(from)) {
                    submitSmsCode();
                } else {
                    verifyIdentity();
                }
            } else {
                // Mode "2" asks only for the ID number, which must be non-empty and pass
                // IdCardValidator before the server is called.
                if ("2".equals(authModeValue)) {
                    authCertId = idCardEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(authCertId)) {
                        showToastRes(AppResources.StringIds.abc_holder_id_card_is_null);
                        idCardEdit.requestFocus();
                        return;
                    }

                    if (!IdCardValidator.isValid(authCertId)) {
                        showToastRes(AppResources.StringIds.abc_holder_id_card_is_invalid);
                        idCardEdit.requestFocus();
                        return;
                    }
                    verifyIdentity();
                } else {
                    verifyIdentity();
                }
            }
        }
    }

    /**
     * The loading dialog is created and the layout set before initViews, because the callbacks and
     * view lookups depend on both. An unrecognised or missing "from" sets no action bar title and
     * leaves authType null for sendSmsCode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(AppResources.LayoutIds.activity_by_sms_reset);

        initViews();

        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
        }

        if ("change_bank_card".equals(from)) {
            initActionBarWithBack(getString(AppResources.StringIds.change_bank_card));
            authType = "08";
        } else if ("find_trade_password".equals(from)) {
            initActionBarWithBack(getString(AppResources.StringIds.find_trade_pwd));
            authType = "06";
        } else if ("unbind_bank_card".equals(from)) {
            initActionBarWithBack(getString(AppResources.StringIds.unbind_bank_card));
            authType = "08";
        }

        // The token and mobile must be loaded before getAuthMode and before the resend click
        // below, since both use them.
        token = SessionUtil.getToken(activity);
        mobile = SessionUtil.getMobile(activity);

        authModeValue = SessionUtil.getAuthMode(activity, mobile);
        // Mode "0" hides the whole auth input group, and mode "2" hides only the bank card row.
        if ("0".equals(authModeValue)) {
            authLayout.setVisibility(View.GONE);
        } else if ("2".equals(authModeValue)) {
            bankIdLayout.setVisibility(View.GONE);
        }

        String safePhone = PhoneMasker.mask(mobile);
        phoneText.setText(String.format(getResources().getString(AppResources.StringIds.check_sms_code_tips), safePhone));

        SpannableStringBuilder resultSpanStr = new SpannableStringBuilder(phoneText.getText().toString());
        int colorId = 0xFFFF0000;
        // Colours characters 5 through 9 of the formatted tip text with opaque red (ARGB
        // 0xFFFF0000); the end index 10 is exclusive.
        resultSpanStr.setSpan(new ForegroundColorSpan(colorId), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(resultSpanStr);

        // Runs onClick's resend branch, so the first SMS is sent and the countdown starts as soon
        // as the screen opens.
        reObtainLayout.performClick();

        AmountFormatter.formatInput(idCardEdit);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels any running countdown, so no tick can touch the views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
