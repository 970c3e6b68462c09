/*
 * Lets a user answer two of their security questions and, when the flow requires it, confirm an
 * SMS code before the server checks the answers. The "from" extra chooses the title, whether the
 * SMS section is shown, and what follows a correct answer: opening the question-setup screen,
 * opening the trade-password screen, opening add-bank-card, or unbinding the bank card. For SMS
 * flows, a code is requested at once by simulating a click on the resend layout, which also starts
 * a 60-second countdown. Save either runs verifySmsCode or goes straight to the handler, whose
 * message 0 captures the chosen question ids and answers and calls verifyAnswers.
 */
package com.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.QuestionApi;
import com.garnonix.wallet.api.SmsApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.model.QuestionItem;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SettingNewTradePwdActivity;
import com.garnonix.wallet.sdk.widget.ClearEditText;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ByQuestionsResetActivity extends BaseActionBarActivity {

    private Activity activity = ByQuestionsResetActivity.this;
    private TextView questionOneText, questionTwoText, questionThreeText;
    private Button saveButton;
    private ClearEditText answerOneEdit,answerTwoEdit;
    /**
     * Filled by loadSecurityQuestions; only indices 0 to 2 are ever drawn from it.
     */
    private List<QuestionItem> questions;
    /**
     * Drawn at random in loadSecurityQuestions, and always different from each other.
     */
    private int firstQuestionIndex, secondQuestionIndex;
    //手机收到的验证信息
    private LinearLayout smsLayout;
    private TextView phoneText, countNumText;
    private EditText smsCodeEdit;
    private LinearLayout resendLayout, countdownLayout;
    //保存数据
    private String questionOneId, questionTwoId, answerOne, answerTwo, smsCode;
    /**
     * Snapshot of the ids and answers that the handler last captured.
     */
    private String submittedQuestionOneId, submittedQuestionTwoId, submittedAnswerOne, submittedAnswerTwo;
    private String phoneNumber, userId, sessionToken, fromAction;
    /**
     * The same type is sent both when requesting and when verifying the code.
     */
    private String smsType = "08";
    /**
     * Cleared for reset_question and find_trade_password, which hide the SMS section; otherwise
     * Save must pass an SMS check first.
     */
    private boolean needSmsVerification = true;
    private LoadingDialog loadingDialog;

    /**
     * Message 0 reads the current question ids and trimmed answers and starts verifyAnswers.
     * Message 1 refreshes only the second question and answer and sends no request. Both index
     * into questions, which loadSecurityQuestions fills.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    questionOneId = questions.get(firstQuestionIndex).getQuestionId();
                    answerOne = answerOneEdit.getText().toString().trim();
                    questionTwoId = questions.get(secondQuestionIndex).getQuestionId();
                    answerTwo = answerTwoEdit.getText().toString().trim();
                    submittedQuestionOneId = questionOneId;
                    submittedAnswerOne = answerOne;
                    submittedQuestionTwoId = questionTwoId;
                    submittedAnswerTwo = answerTwo;
                    verifyAnswers(questionOneId, answerOne, questionTwoId, answerTwo, 1);
                    break;
                case 1:
                    questionTwoId = questions.get(secondQuestionIndex).getQuestionId();
                    answerTwo = answerTwoEdit.getText().toString().trim();
                    submittedQuestionTwoId = questionTwoId;
                    submittedAnswerTwo = answerTwo;
                    break;
            }
        }
    };

    /**
     * 验证答案
     */
    private void verifyAnswers(final String questionId1, final String answer1, final String questionId2, final String answer2, final int flag) {
        loadingDialog.show();
        ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable t) {
                loadingDialog.dismiss();
                saveButton.setEnabled(true);
                ApiErrorHandler.handleVerifyError(t, activity);
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((JSONObject) result);
            }

            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();
                // reset_question opens SettingQuestionsActivity with the old ids and replies but
                // keeps this activity open, unlike the find_trade_password and change_bank_card
                // branches, which finish it.
                if ("reset_question".equals(fromAction)) {
                    Intent intent = new Intent(activity, SettingQuestionsActivity.class);
                    intent.putExtra("questionId_old1",questionId1);
                    intent.putExtra("reply_old1",answer1);
                    intent.putExtra("questionId_old2",questionId2);
                    intent.putExtra("reply_old2",answer2);
                    intent.putExtra("byWays","byQuestion");
                    startActivity(intent);
                }
                if ("find_trade_password".equals(fromAction)) {
                    // Each target screen reads its own extra keys, so these names must match what
                    // SettingNewTradePwdActivity expects.
                    Intent intent = new Intent(activity, SettingNewTradePwdActivity.class);
                    intent.putExtra("questionId",questionId1);
                    intent.putExtra("reply",answer1);
                    intent.putExtra("questionID1",questionId2);
                    intent.putExtra("reply1",answer2);
                    intent.putExtra("find_trade_way","questions");
                    startActivity(intent);
                    finish();
                }
                if (fromAction != null && "change_bank_card".equals(fromAction)) {
                    Intent intent = new Intent(activity, MyPayAddBankActivity.class);
                    startActivity(intent);
                    finish();
                }
                // unbind_bank_card sends a second request; this activity finishes only when the
                // user confirms that request's success dialog.
                if (fromAction != null && "unbind_bank_card".equals(fromAction)) {
                    unbindBankCard();
                }
                saveButton.setEnabled(true);
            }
        });
        QuestionApi.verifyAnswers(activity, phoneNumber, userId, questionId1, answer1, questionId2, answer2, request);
        // Disabled right after sending so repeated taps don't send duplicate checks; both
        // callbacks enable it again.
        saveButton.setEnabled(false);
    }

    private void bindViews() {
        questionOneText = (TextView) findViewById(R.id.question_one_edit);
        questionTwoText = (TextView) findViewById(R.id.question_two_edit);
        questionThreeText = (TextView) findViewById(R.id.question_three_edit);
        saveButton = (Button) findViewById(R.id.question_save);
        answerOneEdit = (ClearEditText) findViewById(R.id.answer_one);
        answerTwoEdit = (ClearEditText) findViewById(R.id.answer_two);
        smsLayout = (LinearLayout) findViewById(R.id.smsLin);
        phoneText = (TextView) findViewById(R.id.myphone);
        resendLayout = (LinearLayout) findViewById(R.id.reObtain);
        countdownLayout = (LinearLayout) findViewById(R.id.second_layout);
        smsCodeEdit = (EditText) findViewById(R.id.mycode);
        countNumText = (TextView) findViewById(R.id.countNum);
    }

    private void initPage() {
        userId = com.garnonix.wallet.util.SessionUtil.getUserId(activity);
        phoneNumber = com.garnonix.wallet.util.SessionUtil.getPhoneNumber(activity);
        sessionToken = SessionUtil.getSessionToken(activity, phoneNumber);
        Intent intent = getIntent();
        if (intent != null) {
            fromAction = intent.getStringExtra("from");
        }

        // SMS flows show the masked-phone hint, color part of it red, and click the resend layout.
        // That click reaches onClick only because onCreate calls bindClickListeners before
        // initPage.
        if ("change_bank_card".equals(fromAction)) {
            initActionBarWithBack(getString(R.string.change_bank_card));
            String phoneStr = String.format(getResources().getString(R.string.check_sms_code_tips), PhoneMasker.mask(phoneNumber));
            phoneText.setText(phoneStr);
            //修改手机号字体颜色
            SpannableStringBuilder style = new SpannableStringBuilder(phoneText.getText().toString());
            // The span covers characters from index 5 up to, but not including, index 10 of the
            // formatted hint.
            style.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneText.setText(style);
            resendLayout.performClick();
        } else if ("reset_question".equals(fromAction)) {
            // No SMS step: Save goes straight to the handler, and the code layout is hidden.
            needSmsVerification =  false;
            initActionBarWithBack(getString(R.string.title_activity_setting_questions));
            smsLayout.setVisibility(View.GONE);
        } else if ("find_trade_password".equals(fromAction)) {
            needSmsVerification =  false;
            initActionBarWithBack(getString(R.string.find_trade_pwd));
            smsLayout.setVisibility(View.GONE);
        } else if ("unbind_bank_card".equals(fromAction)) {
            initActionBarWithBack(getString(R.string.unbind_bank_card));
            String phoneStr = String.format(getResources().getString(R.string.check_sms_code_tips), PhoneMasker.mask(phoneNumber));
            phoneText.setText(phoneStr);
            //修改手机号字体颜色
            SpannableStringBuilder style = new SpannableStringBuilder(phoneText.getText().toString());
            style.setSpan(new ForegroundColorSpan(Color.RED), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            phoneText.setText(style);
            resendLayout.performClick();
        }
    }

    private void bindClickListeners() {
        saveButton.setOnClickListener(this);
        resendLayout.setOnClickListener(this);
    }

    /**
     * 加载安全问题
     */
    private void loadSecurityQuestions() {
        ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable t) {
                ApiErrorHandler.handleError(t, activity);
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((JSONObject) result);
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    JSONArray results = json.getJSONArray("results");
                    if (results != null && results.length() > 0) {
                        questions = new ArrayList<QuestionItem>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject object = results.getJSONObject(i);
                            QuestionItem question = new QuestionItem();
                            String questionId = object.getString("questionId");
                            String question_name = object.getString("question");
                            question.setQuestionId(questionId);
                            question.setQuestion(question_name);
                            questions.add(question);
                        }
                    }
                    //保证问题不重复
                    Random random = new Random();
                    // Both indices come from 0 to 2, and the second is redrawn until it differs.
                    // For example, if the first is 1 and the second draws 1, it redraws until it
                    // gets 0 or 2.
                    firstQuestionIndex = random.nextInt(3);
                    secondQuestionIndex = random.nextInt(3);
                    while (firstQuestionIndex == secondQuestionIndex) {
                        secondQuestionIndex = random.nextInt(3);
                    }

                    questionOneText.setText(questions.get(firstQuestionIndex).getQuestion());
                    questionTwoText.setText(questions.get(secondQuestionIndex).getQuestion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        com.garnonix.wallet.api.QuestionApi.getQuestions(activity, userId, request);
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable t) {
                ApiErrorHandler.handleActionError(t, activity);
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((JSONObject) result);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // When the response carries authCode, it is typed into the code field and shown in
                // a dialog; otherwise the user enters the received code by hand.
                if (json.has("authCode")) {
                    String authCode = json.optString("authCode");
                    smsCodeEdit.setText(authCode);
                    new MessageDialog(activity).show(getString(R.string.sms_code), authCode, false);
                }
            }
        });

        // Sent with the fixed address string and the same smsType that verifySmsCode uses.
        SmsApi.sendSmsCode(activity, userId, "127.0.0.1", smsType, phoneNumber, request);
    }

    /**
     * 校验短信验证码
     */
    private void verifySmsCode() {
        // Empty input only shows a hint. A non-empty code is trimmed and sent, and on success the
        // handler's message 0 runs 100 ms later and reads the answers as they are at that moment.
        smsCode = smsCodeEdit.getText().toString();
        if (TextUtils.isEmpty(smsCode)) {
            showToastRes(R.string.check_sms_code_input_hint);
        } else {
            smsCode = smsCode.trim();
            loadingDialog.show();
            ApiRequest request = new ApiRequest(new ResponseCallback() {
                @Override
                public void onFailure(Throwable t) {
                    loadingDialog.dismiss();
                    saveButton.setEnabled(true);
                    ApiErrorHandler.handleError(t, activity);
                }

                @Override
                public void onSuccess(Object result) {
                    onSuccess((JSONObject) result);
                }

                @Override
                public void onSuccess(JSONObject json) {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            });
            SmsApi.verifySmsCode(activity, smsType, phoneNumber, smsCode, request);
            saveButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both answers must be non-empty after trimming, and the first missing one gets its own
        // hint.
        if (id == R.id.question_save) {
            String answerOne = answerOneEdit.getText().toString().trim();
            String answerTwo = answerTwoEdit.getText().toString().trim();
            if (answerOne == null || answerOne.equals("")) {
                showToastRes(R.string.no_question_one);
            } else if (answerTwo == null || answerTwo.equals("")) {
                showToastRes(R.string.no_question_two);
            } else {
                //需要短信验证时先校验验证码
                if (needSmsVerification) {
                    verifySmsCode();
                } else {
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        } else if (id == R.id.reObtain) {
            // Resend stays disabled until the timer's onFinish, allowing one request per 60 s.
            // Each click creates a new timer stored in smsCountDownTimer so that onDestroy cancels
            // the latest one.
            resendLayout.setEnabled(false);
            sendSmsCode();
            smsCountDownTimer = new SmsCountDownTimer(60000, 1000);
            smsCountDownTimer.start();

        }
    }


    /*短信倒计时*/
    public class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables resend and hides the countdown when the 60 s run out.
            resendLayout.setEnabled(true);
            countdownLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countdownLayout.setVisibility(View.VISIBLE);
            // Integer division shows whole seconds left; for example, 59400 ms shows 59.
            countNumText.setText(millisUntilFinished / 1000 + "");
        }
    }

    /**
     * Reads the bank card id stored for this user and asks the server to unbind it. On success, it
     * saves pay status "2" for the phone number, which the pay-confirm screen checks in onResume
     * to query holdings.
     */
    private void unbindBankCard() {
        bankCardId = SessionUtil.getBankCardId(activity, userId);
        loadingDialog.show();
        ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable t) {
                // Only the loading dialog is dismissed here; the activity stays open so the user
                // can retry.
                ApiErrorHandler.handleActionError(t, activity);
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((JSONObject) result);
            }

            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();
                SessionUtil.savePayStatus(activity, "2", phoneNumber);
                // The activity finishes only when the user taps the dialog button, which also
                // opens the wallet main screen.
                new MessageDialog(activity).show(getString(R.string.unbind_bank_card_success), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, MyWalletMainActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

        BankCardApi.unbindCard(activity, userId, phoneNumber, bankCardId, request);
    }

    /**
     * Set by unbindBankCard just before its request.
     */
    private String bankCardId;
    /**
     * Latest countdown started from onClick; cancelled in onDestroy so ticks stop updating views
     * after the activity is destroyed.
     */
    private SmsCountDownTimer smsCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_by_questions_reset);
        bindViews();
        // Must come before initPage, whose simulated resend click needs this listener.
        bindClickListeners();
        initPage();
        // Runs for every flow, since all flows show the two questions.
        loadSecurityQuestions();
    }

    @Override
    protected void onDestroy() {
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
