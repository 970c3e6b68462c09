/*
 * Lets the user pass SMS checks before resetting the trade password, changing a bank card or
 * unbinding a bank card; the "from" intent extra picks the title and the auth type sent with each
 * SMS request. onCreate wires the views, reads the token, account name and stored auth mode from
 * WalletPrefs, hides the inputs that mode does not need, and sends the first SMS right away. The
 * next button checks the inputs for the mode. It then chains asynchronous requests: SMS check,
 * then a bank card or ID card check, then the new-password page. The change and unbind flows with
 * mode "1" take a separate card-check path instead. SmsCountDownTimer gates re-sending.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.SmsVerifyService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.InputValidator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import org.json.JSONObject;

/**
 * 通过短信重置交易密码
 */
public class BySmsResetActivity extends BaseActionBarActivity {

    /**
     * Kept as a field so the anonymous callbacks and the timer can pass this Activity as a Context
     * without writing BySmsResetActivity.this.
     */
    private Activity activity = this;

    /**
     * One loading widget is shared by every request here; each callback dismisses it on both
     * success and error.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    private String userToken;// 登录token 用户请求的唯一标示
    private String fromFlow;
    /**
     * Set only for the three known "from" values; any other value leaves it null and it is passed
     * as null to the SMS service.
     */
    private String authType;
    /**
     * Read from WalletPrefs per mobile number; "0", "1" and "2" choose which identity inputs are
     * shown and checked.
     */
    private String authMode = null;
    // 短信验证码
    private String smsCode;
    // 身份证号
    private String idCardNo;
    // 银行卡号
    private String bankCardId;
    private String mobile;
    private TextView countNumText, phoneText;
    private EditText smsCodeEdit;
    EditText bankIdEdit;
    private ClearEditText idCardEdit;
    private Button nextButton;
    private LinearLayout secondLayout, authLayout, bankIdLayout, reObtainLayout;
    private static final char SPACE = ' ';
    /**
     * Filled from the same WalletPrefs token as userToken just before the unbind request.
     */
    private String unbindToken;// 解绑验证 密钥
    /**
     * Held so a new tap on re-obtain, or onDestroy, can cancel the running countdown.
     */
    private SmsCountDownTimer secondCountDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_sms_reset);
        initStatusBar();
        Intent intent = getIntent();
        if (intent != null) {
            fromFlow = intent.getStringExtra("from");
        }

        // Both bank card flows share auth type "08", while the trade password flow uses "06".
        if ("change_bank_card".equals(fromFlow)) {
            initActionBarWithBack(getString(R.string.change_bank_card));
            authType = "08";
        } else if ("find_trade_password".equals(fromFlow)) {
            initActionBarWithBack(getString(R.string.find_trade_pwd));
            authType = "06";
        } else if ("unbind_bank_card".equals(fromFlow)) {
            initActionBarWithBack(getString(R.string.unbind_bank_card));
            authType = "08";
        }

        userToken = WalletPrefs.getToken(activity);
        mobile = WalletPrefs.getAccountName(activity);
        authMode = WalletPrefs.getAuthMode(activity,mobile);// 认证方式  0:不需要认证 1：需要认证银行卡 2：需要认证身份证
        // Mode "0" hides the whole auth block, so only the SMS code is asked for; mode "2" hides
        // just the bank card row and keeps the ID card input.
        if ("0".equals(authMode)) {
            authLayout.setVisibility(View.GONE);
        } else if ("2".equals(authMode)) {
            bankIdLayout.setVisibility(View.GONE);
        }
        // The masked mobile number is put into the localized tip text before it is colored.
        String tips = String.format(getResources().getString(R.string.check_sms_code_tips), AccountMasker.maskMobile(mobile));
        phoneText.setText(tips);
        SpannableStringBuilder style = new SpannableStringBuilder(phoneText.getText().toString());
        // Colors characters 5 to 9 of the tip red; the offsets are fixed, so they depend on the
        // tip text layout.
        style.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(style);
        // Runs the re-obtain branch of onClick: it sends the first SMS code and starts the 60
        // second countdown as soon as the page opens.
        reObtainLayout.performClick();
        // The ID card field gets the shared listener from CommonUtils.
        CommonUtils.addUppercaseXListener(idCardEdit);
    }

    /**
     * Despite its name, this looks up every view used later and registers this activity as click
     * listener for re-obtain and next; it must run before onCreate touches those views.
     */
    private void initStatusBar() {
        reObtainLayout = (LinearLayout) findViewById(R.id.reObtain);
        reObtainLayout.setOnClickListener(this);
        secondLayout = (LinearLayout) findViewById(R.id.second_layout);
        countNumText = (TextView) findViewById(R.id.countNum);
        phoneText = (TextView) findViewById(R.id.myphone);
        nextButton = (Button) findViewById(R.id.next_btn_code);
        nextButton.setOnClickListener(this);
        smsCodeEdit = (EditText) findViewById(R.id.mycode);
        idCardEdit = (ClearEditText) findViewById(R.id.noEdit);
        bankIdEdit = (EditText) findViewById(R.id.bankid_value);
        authLayout = (LinearLayout) findViewById(R.id.auth_layout);
        bankIdLayout = (LinearLayout) findViewById(R.id.bankID);
    }


    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                // When the response carries an authCode, it is filled into the code field and also
                // shown in a dialog, so the user need not type it.
                if (data.has("authCode")) {
                    String tempCode = data.optString("authCode");
                    smsCodeEdit.setText(tempCode);
                    new DialogHelper(activity).showMessage(getString(R.string.sms_code),
                            tempCode, false);
                }
            }

            @Override
            public void onError(Throwable error) {
                // The error is handed to ErrorHandler.showErrorWithCall, not the showError used by
                // the other requests here.
                ErrorHandler.showErrorWithCall(error, activity);
            }

        });

        SmsVerifyService.sendSmsVerifyCode(activity, userToken, "127.0.0.1", authType, mobile, callback);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.reObtain) {
            // Re-obtain stays disabled until the timer's onFinish enables it again.
            reObtainLayout.setEnabled(false);
            requestSmsCode();
            // 启动定时
            if (secondCountDown != null) {
                secondCountDown.cancel();
            }
            // 60 seconds with a tick each second, so the counter shows about 59 down to 0.
            secondCountDown = new SmsCountDownTimer(60000, 1000);
            secondCountDown.start();
        } else if (viewId == R.id.next_btn_code) {
            smsCode = smsCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(smsCode)) {
                showToastRes(R.string.check_sms_code_input_hint);
                smsCodeEdit.requestFocus();
                return;
            }
            // Mode "1" needs the card number and a valid ID card number; mode "2" needs only the
            // ID card; any other mode goes straight to the SMS check.
            if ("1".equals(authMode)) {
                String afterString = bankIdEdit.getText().toString().trim();
                // Spaces are removed from the card number before it is sent; the emptiness check
                // below runs on the trimmed text.
                bankCardId = afterString.replaceAll(String.valueOf(SPACE), "");
                if (TextUtils.isEmpty(afterString)) {
                    showToastRes(R.string.abc_card_no_input_hint);
                    bankIdEdit.requestFocus();
                    return;
                }
                idCardNo = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(idCardNo)) {
                    showToastRes(R.string.abc_holder_id_card_is_null);
                    idCardEdit.requestFocus();
                    return;
                }
                //校验身份证号码
                if (!InputValidator.isValidIdCard(idCardNo)) {
                    showToastRes(R.string.abc_holder_id_card_is_invalid);
                    idCardEdit.requestFocus();
                    return;
                }
                // The two bank card flows send code, ID and card in one request through
                // submitCardChange; the trade password flow checks the SMS first and the card
                // afterwards.
                if ("change_bank_card".equals(fromFlow)
                        || "unbind_bank_card".equals(fromFlow)) {
                    submitCardChange();
                } else {
                    verifySmsCode();
                }
            } else if ("2".equals(authMode)) {
                idCardNo = idCardEdit.getText().toString().trim();
                if (TextUtils.isEmpty(idCardNo)) {
                    showToastRes(R.string.abc_holder_id_card_is_null);
                    idCardEdit.requestFocus();
                    return;
                }
                //校验身份证号码
                if (!InputValidator.isValidIdCard(idCardNo)) {
                    showToastRes(R.string.abc_holder_id_card_is_invalid);
                    idCardEdit.requestFocus();
                    return;
                }
                verifySmsCode();
            } else {
                verifySmsCode();
            }
        }
    }

    /**
     * Checks the SMS code with the server, then routes by auth mode: mode "1" goes on to
     * verifyBankCard, mode "2" compares the entered ID card with the one stored for this mobile,
     * and mode "0" opens the new-password page directly.
     */
    private void verifySmsCode() {
        loadingDialog.show();
        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                if ("1".equals(authMode)) {
                    verifyBankCard();
                } else if ("2".equals(authMode)) {
                    // This local shadows the field, so the entered value is read through
                    // BySmsResetActivity.this.idCardNo.
                    String idCardNo = WalletPrefs.getAuthCertId(activity, mobile);
                    if (idCardNo.equals(BySmsResetActivity.this.idCardNo)) {
                        openSettingNewTradePwd();
                    } else {
                        showToastRes(R.string.input_info_wrong);
                        // Only the mismatch case re-enables the button here; the other branches
                        // finish this activity or leave re-enabling to verifyBankCard.
                        nextButton.setEnabled(true);
                    }
                } else if ("0".equals(authMode)) {
                    openSettingNewTradePwd();
                }
            }

            @Override
            public void onError(Throwable error) {
                loadingDialog.dismiss();
                nextButton.setEnabled(true);
                ErrorHandler.showError(error, activity);
            }

        });

        SmsVerifyService.checkSmsVerifyCode(activity, authType, mobile, smsCode, callback);
        // The button is disabled only after the request is issued; every failure path enables it
        // again.
        nextButton.setEnabled(false);
    }

    /**
     * Second step for mode "1": sends the ID card and card number and reads a boolean "result"; a
     * missing field reads as false and shows the wrong-input toast.
     */
    private void verifyBankCard() {
        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                // No loading dialog is shown for this call; the dismiss matches the one
                // verifySmsCode already closed.
                loadingDialog.dismiss();
                boolean result = data.optBoolean("result");// 验证结果

                if (result) {
                    openSettingNewTradePwd();
                } else {
                    showToastRes(R.string.input_info_wrong);
                }
                nextButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable error) {

                loadingDialog.dismiss();
                nextButton.setEnabled(true);
                ErrorHandler.showError(error, activity);
            }

        });

        AccountApi.checkBankByIdCard(activity, idCardNo, bankCardId, callback);
    }

    /**
     * Used by the change and unbind flows: one request carries mobile, SMS code, ID card and card
     * number. On success the change flow opens the add-card page and finishes, and the unbind flow
     * goes on to unbindBankCard.
     */
    private void submitCardChange() {

        // The code is read again from the field, so an edit made after validation is what gets
        // sent.
        smsCode = smsCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
        } else {
            loadingDialog.show();
            BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

                @Override
                public void onSuccess(JSONObject data) {
                    loadingDialog.dismiss();
                    if (fromFlow != null && "change_bank_card".equals(fromFlow)) {
                        Intent intent = new Intent(activity, MyPayAddBankActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (fromFlow != null && "unbind_bank_card".equals(fromFlow)) {
                        unbindBankCard();
                    }

                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(Throwable error) {
                    loadingDialog.dismiss();
                    nextButton.setEnabled(true);
                    ErrorHandler.showError(error, activity);
                }

            });

            BankApi.checkByMobileAndTradePwdAndCardId(activity, mobile, mobile, smsCode, idCardNo, bankCardId, callback);
            nextButton.setEnabled(false);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not update the views of a destroyed activity.
        if (secondCountDown != null) {
            secondCountDown.cancel();
        }
        super.onDestroy();
    }


    /**
     * 解绑银行卡
     */
    private void unbindBankCard() {
        unbindToken = WalletPrefs.getToken(activity);
        loadingDialog.show();
        BaseJsonResponseHandler callback = new BaseJsonResponseHandler(new EmptyResponseCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();
                WalletPrefs.saveAuthMode(activity, "2",mobile);
                new DialogHelper(activity).showMessage(getString(R.string.unbind_bank_card_success),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 返回主页面
                                Intent intent = new Intent(activity, MyWalletMainActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });

            }

            @Override
            public void onError(Throwable error) {
                ErrorHandler.showErrorWithCall(error, activity);
                loadingDialog.dismiss();
            }

        });

        // This is the request whose success the code treats as the finished unbind; it sends the
        // user token, mobile and unbindToken.
        BankApi.getMyBindBankCards(activity, userToken, mobile, unbindToken, callback);
    }

    /**
     * 打开设置新交易密码页面
     */
    private void openSettingNewTradePwd() {
        Intent intent = new Intent(activity, SettingNewTradePwdActivity.class);
        intent.putExtra("authCertId", idCardNo);
        intent.putExtra("mobile", mobile);
        intent.putExtra("bankCardId", bankCardId);
        intent.putExtra("authCode", smsCode);
        intent.putExtra("find_trade_way", "by_sms");
        startActivity(intent);
        finish();
    }

    /**
     * Inner class so it can reach the activity's views: each tick shows the whole seconds left,
     * and the finish hides the counter and allows re-sending.
     */
    public class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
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
            // Integer division drops the remainder, for example 59500 ms shows as 59.
            countNumText.setText(millisUntilFinished / 1000 + "");
        }

    }

}
