/*
 * Confirms the user's identity with an SMS code and the trade password before letting them set new
 * security questions. On creation it reads the session token and account name, builds the views
 * and at once requests a code. That request starts a 60-second countdown that keeps the resend
 * control disabled. Pressing next checks that both inputs are non-empty, then verifies the code
 * with the server; only if that succeeds is the trade password checked. Only if that also succeeds
 * does it open SettingQuestionsActivity with the account, password and code and close itself. One
 * loading dialog stays up across both server calls.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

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

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.SmsApi;
import com.garnonix.wallet.api.TradePwdApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import org.json.JSONObject;

public class PresetCheckActivity extends BaseActionBarActivity {

    private EditText codeEdit;
    private Button nextButton;
    private LinearLayout getCodeLayout;
    private TextView countText;
    private LinearLayout secondLayout;
    private Activity activity = this;
    /**
     * Sent with both the send request and the check request, so the code is checked under the same
     * SMS type it was sent with.
     */
    private String smsType = "05";
    private String accountName;
    private TextView phoneText;
    private String sessionToken;
    private EditText tradePwdEdit;
    private String authCode;
    private LoadingDialog loadingDialog;
    /**
     * Holds the running countdown so onDestroy can cancel it; it stays null until the first code
     * request.
     */
    private CountDownTimer count;

    /**
     * Runs for 60 seconds and ticks every second. Each tick shows the countdown row with the whole
     * seconds left; on finish the row hides and the resend control becomes clickable again.
     */
    private void startCountDown() {
        count = new CountDownTimer(60000, 1000) {
            public void onFinish() {
                getCodeLayout.setEnabled(true);
                secondLayout.setVisibility(View.GONE);
            }

            public void onTick(long millisUntilFinished) {
                secondLayout.setVisibility(View.VISIBLE);
                // Integer division drops the remainder, so 42700 ms left is shown as 42.
                countText.setText(millisUntilFinished / 1000 + "");
            }
        };
        count.start();
    }

    private void initViews() {
        nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        countText = (TextView) findViewById(R.id.countNum);
        getCodeLayout = (LinearLayout) findViewById(R.id.getCodeBtn);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        tradePwdEdit = (EditText) findViewById(R.id.trade_pwd);
        // Starts disabled, and only the countdown's onFinish enables it, so no new code can be
        // requested while one is still counting down.
        getCodeLayout.setEnabled(false);
        getCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling before the request stops repeated taps from sending several codes or
                // starting overlapping timers.
                getCodeLayout.setEnabled(false);
                requestSmsCode();
                startCountDown();
            }
        });

        phoneText = (TextView) findViewById(R.id.phoneText);
        // Formats accountName into the tip, so onCreate must read it from the session before
        // calling this method.
        String tipText = String.format(getResources().getString(R.string.check_sms_code_tips), PhoneMasker.maskPhone(accountName));
        phoneText.setText(tipText);
        SpannableStringBuilder style = new SpannableStringBuilder(phoneText.getText().toString());
        // Colors characters 5 through 9 red, since the end index 10 is exclusive; the formatted
        // tip must be at least 10 characters long or setSpan throws.
        style.setSpan(new ForegroundColorSpan(Color.RED), 5,
                10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(style);
    }

    private void requestSmsCode() {
        // No request is sent when the session holds no account name.
        if (TextUtils.isEmpty(accountName)) {
            showToastRes(R.string.phone_is_not_null);
        } else {
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(Throwable error) {
                    ApiErrorHandler.handleSmsError(error, activity);
                }


                @Override
                public void onSuccess(JSONObject response) {
                    // When the response carries the code, it is filled into the input and also
                    // shown in a dialog.
                    if (response.has("authCode")) {
                        String code = response.optString("authCode");
                        codeEdit.setText(code);
                        new MessageDialog(activity).showMessage(getString(R.string.sms_code), code, false);
                    }
                }
            });
            SmsApi.sendCode(activity, sessionToken, "127.0.0.1", smsType, accountName
                    , apiRequest);
        }
    }

    /**
     * 校验验证码
     */
    private void verifySmsCode() {
        // Emptiness is tested on the raw text; the code is trimmed afterwards, before it is stored
        // and sent.
        authCode = codeEdit.getText().toString();
        if (TextUtils.isEmpty(authCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
        } else {

            // Not dismissed in this method's success path but in goToSettingQuestions's callbacks,
            // so the dialog stays up through both server calls.
            loadingDialog.showLoading();
            authCode = authCode.trim();
            ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
                @Override
                public void onFailure(Throwable error) {
                    loadingDialog.dismissLoading();
                    nextButton.setEnabled(true);
                    ApiErrorHandler.handleError(error, activity);
                }


                @Override
                public void onSuccess(JSONObject response) {
                    // Chains straight into the trade password check; the content of the code
                    // check's response is not read.
                    goToSettingQuestions();

                }
            });
            SmsApi.checkCode(activity, smsType, accountName, authCode, apiRequest);
            // Blocks a second submit while the requests are in flight; each failure callback and
            // the final success re-enable it.
            nextButton.setEnabled(false);
        }
    }

    private void goToSettingQuestions() {
        // Final so the success callback can forward it in the intent.
        final String tradePwd = tradePwdEdit.getText().toString().trim();

        ApiRequest apiRequest = new ApiRequest(new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(Throwable error) {
                loadingDialog.dismissLoading();
                nextButton.setEnabled(true);
                ApiErrorHandler.handleError(error, activity);
            }

            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismissLoading();
                Intent it = new Intent(activity,
                        SettingQuestionsActivity.class);
                // bySms makes SettingQuestionsActivity take its SMS branch, which also needs the
                // code and trade password sent below.
                it.putExtra("byWays", "bySms");
                it.putExtra("tradePWD", tradePwd);
                it.putExtra("accountName", accountName);
                it.putExtra("authCode", authCode);
                startActivity(it);
                // Finishing removes this screen from the back stack, so going back from the
                // question screen skips this step.
                finish();
                nextButton.setEnabled(true);
            }
        });

        TradePwdApi.checkTradePwd(
                activity,
                accountName, tradePwd,
                apiRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Checks run in order, code then trade password; the first empty field gets a toast and
        // focus, and the submit stops there.
        if (id == R.id.next_btn) {
            String codeContent = codeEdit.getText().toString();

            String tradePwdContent = tradePwdEdit.getText().toString();

            if (TextUtils.isEmpty(codeContent)) {
                showToastRes(R.string.check_sms_code_input_hint);
                codeEdit.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(tradePwdContent)) {
                showToastRes(R.string.trade_is_not_null);
                tradePwdEdit.requestFocus();
                return;
            }

            verifySmsCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        initActionBarWithBack(getString(R.string.title_activity_setting_questions));
        // Session values are read before initViews because the tip text formats the account name.
        sessionToken = SessionUtil.getSessionToken(activity);
        accountName = SessionUtil.getAccountName(activity);
        setContentView(R.layout.activity_question_preset_check);
        initViews();
        // performClick calls the listener directly even though the layout is disabled, so a code
        // is requested and the countdown starts as soon as the screen opens.
        getCodeLayout.performClick();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks and onFinish from touching views of a destroyed activity.
        if (count != null) {
            count.cancel();
        }
        super.onDestroy();
    }

}
