/*
 * Verifies the user with two security questions, sometimes after an SMS code, and then continues
 * the flow named by the "from" intent extra. onCreate binds views and listeners before reading the
 * mode, because two modes fire a simulated click that needs the listener. The two bank-card modes
 * request an SMS code straight away. Questions are then fetched, and two distinct ones are picked
 * at random. Saving checks that both answers are filled in. The SMS check runs only when
 * isFromReset is true. Success posts message 0, which reads the answers and calls submitAnswers.
 * Its success callback then opens the next screen or unbinds the card. ResendCodeTimer disables
 * the resend control for sixty seconds.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions;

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

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.QuestionService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.SmsVerifyService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CardInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayAddBankActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SettingNewTradePwdActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ByQuestionsResetActivity extends BaseActionBarActivity  {
	/**
	 * Kept so anonymous callbacks and handlers can pass the activity as a Context.
	 */
	private Activity activity = this;
	private String userId;
	private String phone;
	private String bindState;
    private TextView questionOneView;
    private TextView phoneView;
    private TextView countNumView;
    private TextView questionTwoView;
    private TextView questionThreeView;
    private Button saveButton;
	private LoadingWidget progressDialog = new LoadingWidget(activity);
	private String questionId1;
	private String answer1;
	private String questionId2;
	private String answer2;
	private String questionId3;
	private String answer3;
	/**
	 * The same type code goes to both sendSmsVerifyCode and checkSmsVerifyCode.
	 */
	private String defaultType = "08";
	private String smsCode;
	private String fromAction;
	private ClearEditText answerOneEdit;
	private ClearEditText answerTwoEdit;
	private LinearLayout smsLayout;
	private LinearLayout reObtainLayout;
	private LinearLayout secondLayout;
	private EditText codeEdit;
	/**
	 * Server questions stored in CardInfo objects: cardNo holds the question id and cardType holds
	 * the question text.
	 */
	private List<CardInfo> questions;
	private String savedQuestionId1;
	private String savedAnswer1;
	private String savedQuestionId2;
	private String savedAnswer2;
	/**
	 * Positions in questions of the two displayed questions; loadQuestions keeps them different
	 * from each other.
	 */
	private int index1;
	private int index2;
	/**
	 * Stays true for the bank-card modes and for any unrecognised "from" value, so those require
	 * the SMS check before the answers are submitted.
	 */
	private boolean isFromReset = true;
	private ResendCodeTimer resendCodeTimer;
	/**
	 * Message 0 snapshots the current answers together with the ids of the displayed questions,
	 * then submits them. Message 1 refreshes only the second pair.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case 0:
					 questionId1 = questions.get(index1).getCardNo();
					 answer1 = answerOneEdit.getText().toString().trim();
					 questionId2 = questions.get(index2).getCardNo();
					 answer2 = answerTwoEdit.getText().toString().trim();
					savedQuestionId1 = questionId1;
					savedAnswer1 = answer1;
					savedQuestionId2 = questionId2;
					savedAnswer2 = answer2;
					submitAnswers(questionId1,answer1,questionId2,answer2,1);
					break;
				case 1:
					questionId2 = questions.get(index2).getCardNo();
					answer2 = answerTwoEdit.getText().toString().trim();
					savedQuestionId2 = questionId2;
					savedAnswer2 = answer2;
					break;
				default:break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_by_questions_reset);
		// Must run before setListeners and initData, which use the views looked up here.
		initStatusBar();
		setListeners();
		initData();
		loadQuestions();
	}

	@Override
	protected void onDestroy() {
		if (resendCodeTimer != null) {
			resendCodeTimer.cancel();
		}
		super.onDestroy();
	}

	private void initStatusBar() {
		questionOneView = (TextView) findViewById(R.id.question_one_edit);
		questionTwoView = (TextView) findViewById(R.id.question_two_edit);
		questionThreeView = (TextView) findViewById(R.id.question_three_edit);
		saveButton = (Button) findViewById(R.id.question_save);
		answerOneEdit = (ClearEditText) findViewById(R.id.answer_one);
		answerTwoEdit = (ClearEditText) findViewById(R.id.answer_two);
		smsLayout = (LinearLayout) findViewById(R.id.smsLin);
		phoneView = (TextView) findViewById(R.id.myphone);
		reObtainLayout = (LinearLayout) findViewById(R.id.reObtain);
		secondLayout = (LinearLayout) findViewById(R.id.second_layout);
		codeEdit = (EditText) findViewById(R.id.mycode);
		countNumView = (TextView) findViewById(R.id.countNum);
	}
	
	private void initData() {
		userId = WalletPrefs.getUserId(activity);
		phone = WalletPrefs.getAccountName(activity);
		bindState = WalletPrefs.getBindFlag(activity, phone);
		Intent intent = getIntent();
		if(intent != null) {
			fromAction = intent.getStringExtra("from");
		}
		// For both bank-card modes, the masked phone is formatted into the tip text and characters
		// 5 to 9 are coloured red. performClick then runs the resend branch of onClick, sending
		// the first code and starting the countdown.
		if("change_bank_card".equals(fromAction)){//换绑银行卡
			initActionBarWithBack(getString(R.string.change_bank_card));
			String showphone = String.format(getResources().getString(R.string.check_sms_code_tips),AccountMasker.mask(phone));
			phoneView.setText(showphone);
			SpannableStringBuilder builder = new SpannableStringBuilder(phoneView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			phoneView.setText(builder);
			reObtainLayout.performClick();
		}else if("reset_question".equals(fromAction)) {//设置安全问题
			isFromReset = false;
			initActionBarWithBack(getString(R.string.title_activity_setting_questions));
			smsLayout.setVisibility(View.GONE);
		}else if("find_trade_password".equals(fromAction)) {//设置交易密码
			isFromReset = false;
			initActionBarWithBack(getString(R.string.find_trade_pwd));
			smsLayout.setVisibility(View.GONE);
		}else if("unbind_bank_card".equals(fromAction)) {//解绑银行卡
			initActionBarWithBack(getString(R.string.unbind_bank_card));
			String showphone=String.format(getResources().getString(R.string.check_sms_code_tips),AccountMasker.mask(phone));
			phoneView.setText(showphone);
			SpannableStringBuilder builder = new SpannableStringBuilder(phoneView.getText().toString());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
			builder.setSpan(redSpan, 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			phoneView.setText(builder);
			reObtainLayout.performClick();
		}
	}

	private void setListeners() {
	    saveButton.setOnClickListener(this);
		reObtainLayout.setOnClickListener(this);
	}
	
	private void loadQuestions(){

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				try{
					JSONArray jsonArray = responseBody.getJSONArray("results");
					// When results is empty, questions is never assigned, so the lookups below
					// throw. The catch then disables the save button and shows the error.
					if(jsonArray != null && jsonArray.length() > 0) {
						questions = new ArrayList<CardInfo>();
						for(int i = 0;i < jsonArray.length();i++) {
							JSONObject childJson = jsonArray.getJSONObject(i);
							CardInfo light = new CardInfo();
							String questionId = childJson.getString("questionId");
							String question = childJson.getString("question");
							light.setCardNo(questionId);
							light.setCardType(question);
							questions.add(light);
						}
					}
					Random random = new Random();
					// Both indexes are drawn from 0 to 2, and index2 is redrawn until it differs,
					// e.g. 1 and 1 becomes 1 and 0 or 1 and 2.
					index1 = random.nextInt(3);
					index2 = random.nextInt(3);
					while (index1 == index2){
						index2 = random.nextInt(3);
					}
					questionOneView.setText(questions.get(index1).getCardType());
					questionTwoView.setText(questions.get(index2).getCardType());
				}catch (Exception e) {
					e.printStackTrace();
					saveButton.setEnabled(false);
					ErrorHandler.showError(e,activity);
				}
			}
			@Override
			public void onError(Throwable throwable) {
				ErrorHandler.showError(throwable,activity);
			}

		});

		QuestionService.getUserDefineQuestion(activity, userId,  responseHandler);
        
    }

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id == R.id.question_save) {
			String answer1 = answerOneEdit.getText().toString().trim();
			String answer2 = answerTwoEdit.getText().toString().trim();
			if (answer1 == null || answer1.equals("")){
				showToastRes(R.string.no_question_one);
			}else if(answer2 == null || answer2.equals("")) {
				showToastRes(R.string.no_question_two);
			}else {
				if(isFromReset) {
					verifySmsCode();
				}else {
					// Dropping any pending message before posting a new one means rapid repeated
					// taps within 100 ms produce one submission.
					handler.removeMessages(0);
					handler.sendEmptyMessageDelayed(0, 100);
				}
			}
		}
		else if (id == R.id.reObtain) {
			// The resend control stays disabled until ResendCodeTimer.onFinish re-enables it after
			// 60 000 ms, ticking once per second.
			reObtainLayout.setEnabled(false);
			requestSmsCode();
			resendCodeTimer = new ResendCodeTimer(1 * 60 * 1000, 1000);
			resendCodeTimer.start();
        }
	}


	/**
	 * Disables save while the request is pending. Both callbacks re-enable it, though several
	 * success branches also finish the activity.
	 */
	private void submitAnswers(final String questionId1, final String reply1, final String questionId2, final String reply2, int requestCode) {
        progressDialog.show();

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				progressDialog.dismiss();
				// reset_question opens the new-questions screen with the verified pairs and leaves
				// this activity on the back stack. Every other branch below ends this activity,
				// either directly or after unbinding.
				if (("reset_question").equals(fromAction)){
					Intent intent = new Intent(activity,SettingQuestionsActivity.class);
					intent.putExtra("questionId_old1",questionId1);
					intent.putExtra("reply_old1",reply1);
					intent.putExtra("questionId_old2",questionId2);
					intent.putExtra("reply_old2",reply2);
					intent.putExtra("byWays","byQuestion");
					startActivity(intent);
				}
				if(("find_trade_password").equals(fromAction)){
					Intent intent = new Intent(activity,SettingNewTradePwdActivity.class);
					intent.putExtra("questionId",questionId1);
					intent.putExtra("reply",reply1);
					intent.putExtra("questionID1",questionId2);
					intent.putExtra("reply1",reply2);
					intent.putExtra("find_trade_way","questions");
					startActivity(intent);
					finish();
				}
				if (fromAction != null && "change_bank_card".equals(fromAction)) {
					Intent changeIntent = new Intent(activity,MyPayAddBankActivity.class);
					startActivity(changeIntent);
					finish();
				}
				if (fromAction != null && "unbind_bank_card".equals(fromAction)) {
					unbindBankCard();
				}
				saveButton.setEnabled(true);
			}
			@Override
			public void onError(Throwable throwable) {
				progressDialog.dismiss();
				saveButton.setEnabled(true);
				ErrorHandler.showErrorWithReset(throwable,activity);
			}

		});
		QuestionService.checkUserQuestion(activity, phone, userId,  questionId1, reply1, questionId2, reply2,  responseHandler);
		saveButton.setEnabled(false);

    }

	private void requestSmsCode() {
		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				// When the response carries authCode, the code is written into the input and also
				// shown in a dialog.
				if (responseBody.has("authCode")){
					String authCode = responseBody.optString("authCode");
					codeEdit.setText(authCode);
					DialogHelper dialogHelper = new DialogHelper(activity);
					dialogHelper.showMessage(getString(R.string.sms_code), authCode, false);
				}
			}
			@Override
			public void onError(Throwable throwable) {
				ErrorHandler.showError(throwable,activity);
			}

		});
		SmsVerifyService.sendSmsVerifyCode(activity, userId, "127.0.0.1",defaultType,phone,responseHandler);
	}

	/**
	 * An empty code shows a hint and returns without disabling save. On success, the loading
	 * widget stays up while message 0 runs submitAnswers, which shows it again.
	 */
	private void verifySmsCode() {
		smsCode = codeEdit.getText().toString();
		if (TextUtils.isEmpty(smsCode)) {
			showToastRes(R.string.check_sms_code_input_hint);
			return;
		}
		smsCode = smsCode.trim();
		progressDialog.show();
		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				handler.sendEmptyMessageDelayed(0, 100);

			}
			@Override
			public void onError(Throwable throwable) {
				progressDialog.dismiss();
				saveButton.setEnabled(true);
				ErrorHandler.showError(throwable,activity);
			}

		});
		SmsVerifyService.checkSmsVerifyCode(activity, defaultType,phone, smsCode, responseHandler);
		saveButton.setEnabled(false);
	}

	private String bankCardId ;
	/**
	 * Uses the card id stored for this user. On success it records bind flag "2" for the phone,
	 * and the dialog's button opens the wallet main screen and finishes this activity.
	 */
	private void unbindBankCard(){
		bankCardId = WalletPrefs.getBankCardId(activity, userId);
		progressDialog.show();

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject responseBody) {
				progressDialog.dismiss();
				WalletPrefs.setBindFlag(activity, "2",phone);
				DialogHelper dialogHelper = new DialogHelper(activity);
				dialogHelper.showMessage(getString(R.string.unbind_bank_card_success), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(activity, MyWalletMainActivity.class);
						startActivity(intent);
						dialog.dismiss();
						finish();
					}
				});
			}
			@Override
			public void onError(Throwable throwable) {
				ErrorHandler.showError(throwable,activity);
				progressDialog.dismiss();
			}

		});
		BankApi.unbindBankCard(activity, userId, phone, bankCardId, responseHandler);
	}

	/**
	 * Inner class so it can reach this activity's views; onDestroy cancels it to stop further
	 * callbacks after the views are gone.
	 */
	public class ResendCodeTimer extends CountDownTimer{
		/**
		 * @param millisInFuture    The number of millis in the future from the call
		 *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
		 *                          is called.
		 * @param countDownInterval The interval along the way to receive
		 *                          {@link #onTick(long)} callbacks.
		 */
		public ResendCodeTimer(long millisInFuture, long countDownInterval) {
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
			// Whole seconds remaining by integer division, e.g. 45 300 ms shows "45".
			countNumView.setText(millisUntilFinished / 1000 +"" );

		}
	}
}
