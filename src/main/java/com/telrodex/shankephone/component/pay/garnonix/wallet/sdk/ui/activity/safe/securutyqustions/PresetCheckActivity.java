/*
 * Runs the SMS-and-trade-password check that comes before resetting security questions. Opening
 * the screen requests an SMS code for the stored account and starts a 60-second countdown that
 * blocks resending. On "next", both inputs must be non-empty. The code is then verified, and only
 * after that does the trade password get checked. The loading dialog and the disabled next button
 * carry across both requests. On success, SettingQuestionsActivity opens in "bySms" mode with the
 * password, account name and code, and this screen finishes.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.SmsVerifyService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import org.json.JSONObject;

public class PresetCheckActivity extends BaseActionBarActivity {

    private Activity activity = this;
    private Button nextButton;
    private EditText codeEditText;
    private TextView countText;
    private LinearLayout getCodeButton;
    private LinearLayout secondLayout;
    private String phone;
    /**
     * Set in verifySmsCode to the trimmed code that was sent for verification, then forwarded to
     * the next screen.
     */
    private String authCode;
    private String userId;
    private TextView phoneText;
    /**
     * Sent unchanged with both the send-code and the check-code requests.
     */
    private String businessType = "05";
    private EditText tradePwdEdit;
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    /**
     * Holds only the most recently started countdown; each resend click replaces it with a new
     * one.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        userId = WalletPrefs.getUserId(activity);
        phone = WalletPrefs.getAccountName(activity);
        setContentView(R.layout.activity_question_preset_check);
        initViews();
        // performClick runs the listener even though the button was just disabled, so a code is
        // requested and the countdown starts as soon as the screen opens.
        getCodeButton.performClick();
    }

    private void initStatusBar() {
        // Counts down from 60000 ms in 1000 ms steps, showing the seconds left until resending is
        // allowed again.
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                secondLayout.setVisibility(View.VISIBLE);
                // Integer division drops the fraction, e.g. 59400 ms left shows "59".
                countText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // Resending becomes possible only after the full countdown, because the click
                // listener disables the button again each time.
                getCodeButton.setEnabled(true);
                secondLayout.setVisibility(View.GONE);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching this activity's views after it is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    private void initViews() {
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);

        codeEditText = (EditText) findViewById(R.id.codeEdit);
        countText = (TextView) findViewById(R.id.countNum);
        getCodeButton = (LinearLayout) findViewById(R.id.getCodeBtn);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        tradePwdEdit = (EditText) findViewById(R.id.trade_pwd);
        // Starts disabled; only the countdown's onFinish enables it.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts even when requestSmsCode sends nothing because the phone is
                // empty.
                getCodeButton.setEnabled(false);
                requestSmsCode();
                initStatusBar();
            }
        });
        phoneText = (TextView) findViewById(R.id.phoneText);
        // The tips text is built from the masked phone number, not the raw one.
        String st = String.format(getResources().getString(R.string.check_sms_code_tips), AccountMasker.mask(phone));
        phoneText.setText(st);
        SpannableStringBuilder builder = new SpannableStringBuilder(phoneText.getText().toString());
        // Colours characters at index 5 to 9 red; setSpan throws if the formatted text is shorter
        // than 10 characters.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(builder);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in a fixed order: the code first, then the trade password; the first empty
        // field gets the toast and focus, and no request is made.
        if (v.getId() == R.id.next_btn) {
            String code = codeEditText.getText().toString();
            String tradePwd = tradePwdEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToastRes(R.string.check_sms_code_input_hint);
                codeEditText.requestFocus();
            } else if (TextUtils.isEmpty(tradePwd)) {
                showToastRes(R.string.trade_is_not_null);
                tradePwdEdit.requestFocus();
            } else {
                verifySmsCode();
            }
        }
    }

    // 获取短信验证码
    private void requestSmsCode() {
        if (TextUtils.isEmpty(phone)) {
            showToastRes(R.string.phone_is_not_null);
        } else {
            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // When the response carries an authCode, it is written straight into the input
                    // and also shown in a message dialog.
                    if (response.has("authCode")) {
                        String code = response.optString("authCode");
                        codeEditText.setText(code);
                        new DialogHelper(activity).showMessage(getString(R.string.sms_code), code, false);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    ErrorHandler.showErrorWithCall(throwable, activity);
                }
            });
            SmsVerifyService.sendSmsVerifyCode(activity, userId, "127.0.0.1", businessType, phone, responseHandler);
        }

    }

    // 校验短信验证码
    private void verifySmsCode() {
        // Emptiness is checked before trimming, so an input of "  " passes this check and is sent
        // as "".
        authCode = codeEditText.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
        } else {
            // The dialog stays up through the trade password check that follows; it is dismissed
            // either in this error callback or in goToSettingQuestions' callbacks.
            loadingDialog.show();
            authCode = authCode.trim();
            BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A verified code does not open the next screen by itself; the trade password
                    // must also pass.
                    goToSettingQuestions();
                }

                @Override
                public void onError(Throwable throwable) {
                    loadingDialog.dismiss();
                    nextButton.setEnabled(true);
                    ErrorHandler.showError(throwable, activity);
                }
            });
            SmsVerifyService.checkSmsVerifyCode(activity, businessType, phone, authCode, responseHandler);
            // Disabled after the request is dispatched to block double submission; each error
            // callback enables it again.
            nextButton.setEnabled(false);
        }

    }

    private void goToSettingQuestions() {
        // Trimmed here, although onClick only checked the untrimmed text for emptiness.
        final String tradePwd = tradePwdEdit.getText().toString().trim();
        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                Intent intent = new Intent(activity, SettingQuestionsActivity.class);
                // SettingQuestionsActivity reads byWays to choose the reset request, which uses
                // tradePWD and authCode instead of old question answers.
                intent.putExtra("byWays", "bySms");
                intent.putExtra("tradePWD", tradePwd);
                intent.putExtra("accountName", phone);
                intent.putExtra("authCode", authCode);
                startActivity(intent);
                // Finishing removes this screen, so going back from the question settings skips
                // the check.
                finish();
                nextButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                nextButton.setEnabled(true);
                ErrorHandler.showError(throwable, activity);
            }
        });
        AccountApi.checkTradePassword(activity, phone, tradePwd, responseHandler);
    }
}
