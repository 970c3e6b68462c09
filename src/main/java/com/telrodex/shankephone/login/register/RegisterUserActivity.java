/*
 * Runs a phone-number sign-up screen. The user asks for an SMS code, enters the code, types a
 * password twice on custom password keyboards, accepts the clause and submits. requestVerifyCode
 * greys out the code button and starts a 60-second countdown before sending the code request, and
 * each failure callback turns the button back on. submitRegistration checks the fields in a fixed
 * order, then registers the user and logs in with the same phone and encrypted password through
 * LoginHelper. showProgress and hideProgress set the busy flag, which stops the back key from
 * closing the screen. The destroyed flag stops goToLogin from opening a new screen once this one
 * is gone.
 */
package com.telrodex.shankephone.login.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.preference.PreferenceHelper;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.keyboard.PasswordKeyboard;
import com.telrodex.shankephone.gateway.CategoryGateway;
import com.telrodex.shankephone.gateway.PaymentApi;
import com.telrodex.shankephone.gateway.GatewayCallbacks.ApiCallback;
import com.telrodex.shankephone.gateway.model.wallet.RegisterUserRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestWalletLoginRs;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRs;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.login.LoginCallback;
import com.telrodex.shankephone.login.LoginHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ClearEditText;

import org.apache.http.Header;

/**
 * 注册页面。
 */
public class RegisterUserActivity extends SyncPreSetAppletActivity implements View.OnClickListener, View.OnTouchListener
, PasswordKeyboard.OnKeyboardStateListener {
	/**
	 * Log tag used by onResume and onPause.
	 */
	private static final String TAG = "RegisterUserActivity";
	/**
	 * Sends both the SMS code request and the registration request. It is created in onCreate.
	 */
	private PaymentApi registerApi;
	// 注册用到的View
	private ClearEditText edtPhoneNumber;
	private ClearEditText edtVerifyCode;
	private ClearEditText edtPassword;
	private ClearEditText edtConfirmPassword;
	private Button btnNext;
	private TextView tvGetVerifyCode;
	private TextView tvTurnLogin;
	private View progressView;
	private ImageView ivCancel;
	private LinearLayout llyClause;// 《客户协议》
	private CheckBox chkUserTnc;
	// 获取验证码倒计时的计时器
	private CountDownTimer countDownTimer;
	private CategoryGateway walletApi;
	// 标识是否已经请求发送验证码了
	private boolean verifyCodeSent = false;
	/**
	 * True from onDestroy until the next onResume. goToLogin reads it.
	 */
	private boolean destroyed = false;
	/**
	 * True between showProgress and hideProgress. While it is set, onBackPressed does not finish
	 * the activity.
	 */
	private boolean busy = false;
	/**
	 * Request code for ClauseActivity, matched in onActivityResult.
	 */
	private static final int REQUEST_CLAUSE = 101;
	/**
	 * Custom keyboard bound to edtPassword. At submit, its getText value is compared and
	 * encrypted, not the field's trimmed text.
	 */
	private PasswordKeyboard passwordHelper;
	private PasswordKeyboard confirmPasswordHelper;
	private LoginHelper loginHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_user);
		BizApplication.getInstance().addActivity(this);
		
		// Stored login and user preferences are reset each time this screen is created.
		PreferenceHelper.resetLoginPreferences(getApplicationContext());
		PreferenceHelper.resetUserPreferences(getApplicationContext());
		registerApi = new PaymentApi(this);
		walletApi = new CategoryGateway(getApplicationContext());
		loginHelper = new LoginHelper(this);
		edtPhoneNumber = (ClearEditText) findViewById(R.id.edt_phone_number);
		edtVerifyCode = (ClearEditText) findViewById(R.id.edt_verify_code);
		edtPassword = (ClearEditText) findViewById(R.id.edt_password);
		edtConfirmPassword = (ClearEditText) findViewById(R.id.edt_confirm_password);
		btnNext = (Button) findViewById(R.id.btn_next);
		tvGetVerifyCode = (TextView) findViewById(R.id.tv_get_verify_code);
		progressView = findViewById(R.id.progressView);
		llyClause = (LinearLayout) findViewById(R.id.lly_clause);
		chkUserTnc = (CheckBox) findViewById(R.id.chk_user_tnc);
	
		ivCancel = (ImageView) findViewById(R.id.iv_cancle);
		tvTurnLogin = (TextView) findViewById(R.id.tv_turn_login);
		
		// The phone and code fields take numbers. The two password fields get custom keyboards
		// below instead.
		edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		tvTurnLogin.setOnClickListener(this);
		llyClause.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		tvGetVerifyCode.setOnClickListener(this);
		ivCancel.setOnClickListener(this);
		
		// Runs for 60,000 ms and ticks every 1,000 ms. Integer division turns 59,400 ms left into
		// "( 59s )". onFinish gives the button back its label and makes it tappable again.
		countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvGetVerifyCode.setText("( " + millisUntilFinished / 1000 +"s )");
			}
 
			@Override
			public void onFinish() {
				setVerifyButtonEnabled(true);
			}
		};
		
		// Each password field has its own keyboard. The activity listens to both for open and
		// close, and onTouch decides which one to show.
		passwordHelper = new PasswordKeyboard(this, getApplicationContext(), edtPassword);
		confirmPasswordHelper = new PasswordKeyboard(this, getApplicationContext(), edtConfirmPassword);
		passwordHelper.setOnKeyboardStateListener(this);
		confirmPasswordHelper.setOnKeyboardStateListener(this);
		edtPassword.setOnTouchListener(this);
		edtConfirmPassword.setOnTouchListener(this);
		edtVerifyCode.setOnTouchListener(this);
		edtPhoneNumber.setOnTouchListener(this);
	}
	
	@Override
	protected void onResume() {
		// Cleared on every resume, so goToLogin works again after a later resume.
		destroyed = false;
		super.onResume();
		Logger.debug(TAG, "onResume");
		StatisticsUtil.onPageStart(this, getString(R.string.statistic_RegisterUserActivity));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug(TAG, "onPause");
		StatisticsUtil.onPageEnd(this, getString(R.string.statistic_RegisterUserActivity));
	}

	@Override
	protected void onDestroy() {
		// Cancelled so onTick does not keep writing to the code button after the activity is
		// destroyed.
		if(countDownTimer != null) {
			countDownTimer.cancel();
		}
		destroyed = true;
		super.onDestroy();
		BizApplication.getInstance().removeActivity(this);
		// Also clears busy and hides the loading view if a request was still running.
		hideProgress();
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes whichever custom keyboard is showing. Only when neither keyboard is
		// showing and no request is running does it finish; while busy, the key press is ignored.
		if(passwordHelper != null) {
			if(passwordHelper.isShowing()) {
				passwordHelper.dismiss();
				return ;
			}
		}
		if(confirmPasswordHelper != null) {
			if(confirmPasswordHelper.isShowing()) {
				confirmPasswordHelper.dismiss();
				return ;
			}
		}
		if(!busy) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Taps that come too soon after the last one are dropped, so a double tap cannot send two
		// requests.
		if(ClickUtils.isFastDoubleClick()) {
			// 在处理上次单击事件的过程中，不允许响应新的单击事件
			return;
		}
		ClickUtils.hideSoftInput(getApplicationContext(), v);
		// Hides the first password keyboard before the click is handled.
		if(passwordHelper != null) {
			if(passwordHelper.isShowing()) {
				passwordHelper.hide();
			}
		}
		switch(v.getId()) {
		case R.id.tv_get_verify_code:
			// Set before requestVerifyCode checks the phone number.
			verifyCodeSent = true;
			requestVerifyCode();
			break;
		case R.id.btn_next:
			submitRegistration();
			break;
		case R.id.iv_cancle:
			finish();
			break;
		case R.id.lly_clause:  //转入《客户端协议》界面
			startActivityForResult(new Intent(this, ClauseActivity.class), REQUEST_CLAUSE);
			break;
		case R.id.tv_turn_login:
			finish();
			// Plays a slide animation when returning to the previous screen.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onKeyboardStateChanged(boolean open) {
		// The Next button is shown while a custom keyboard is open and removed from layout while
		// it is closed.
		if(open) {
			btnNext.setVisibility(View.VISIBLE);
		} else {
			btnNext.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from ClauseActivity ticks the checkbox. Any other result leaves
		// it as it was.
		if(requestCode == REQUEST_CLAUSE && resultCode == RESULT_OK) {
			//若点击'同意协议",则默认勾选用户协议按钮
			chkUserTnc.setChecked(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so the touch still reaches the field's own handling. Touching a password
		// field turns off the system soft input for that field and shows its custom keyboard.
		// Touching any other field hides the first password keyboard.
		ClickUtils.hideSoftInput(this, edtPassword);
		switch(v.getId()) {
		case R.id.edt_password:
			ClickUtils.setSoftInputEnabled(edtPassword, false);
			passwordHelper.setEditText(edtPassword);
			passwordHelper.show();
			break;
		case R.id.edt_confirm_password:
			ClickUtils.setSoftInputEnabled(edtConfirmPassword, false);
			confirmPasswordHelper.setEditText(edtConfirmPassword);
			confirmPasswordHelper.show();
			break;
		default:
			if(passwordHelper != null) {
				if(passwordHelper.isShowing()) {
					passwordHelper.hide();
				}
			}
			break;
		}
		
		return false;
	}
	
	/**
	 * 根据要求，重新设置发送验证码按钮的业务逻辑。<br>
	 * 若发送请求发送前，按钮的状态是“可操作的”，那么点击之后应该按钮应设置为“灰色”，按钮背景的文字
	 * 显示倒计时的秒数，只有倒计时结束后，才恢复按钮之前的“可操作的”状态。
	 * 若发送请求返回各种情况的错误码，按钮须设置为“可操作的”状态。
	 * @param enable
	 */
	private void setVerifyButtonEnabled(boolean enable) {
		// Enabling cancels the countdown so a late onTick cannot overwrite the restored label.
		// Disabling only greys out the button and blocks taps; onTick then supplies the text.
		if(enable) {
			if(countDownTimer != null) {
				countDownTimer.cancel();
			}
			tvGetVerifyCode.setClickable(true);
			tvGetVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login_btn));
			tvGetVerifyCode.setText(getString(R.string.get_verify_code));
		} else {
			tvGetVerifyCode.setClickable(false);
			tvGetVerifyCode.setBackgroundColor(getResources().getColor(R.color.get_verify_code_gray));
		}
	}
	
	private void requestVerifyCode() {
		String phone = edtPhoneNumber.getText().toString().trim();
		// An invalid number only shows a toast. The button stays tappable and no timer starts.
		if(!isValidPhone(phone)) {
			Toast.makeText(getApplicationContext(), getString(R.string.input_valid_phone_number), Toast.LENGTH_SHORT).show();
		} else {
			//加载网络请求前调用。
			setVerifyButtonEnabled(false);
			// The button is disabled and the countdown started before the request goes out, so it
			// cannot be tapped again for 60 seconds unless a failure callback turns it back on.
			countDownTimer.start();
			sendVerifyCode(phone);
		}
	}

	private void submitRegistration() {
		final String phone = edtPhoneNumber.getText().toString().trim();
		String verifyCode = edtVerifyCode.getText().toString().trim();
		String password = edtPassword.getText().toString().trim();
		String confirmPassword = edtConfirmPassword.getText().toString().trim();
		// Checks run in order, and only the first problem is shown. For example, an 11-digit
		// phone, a tapped code button and the code "12345" stop at input_valid_code.
		if(!isValidPhone(phone)) {
			Toast.makeText(getApplicationContext(), getString(R.string.input_valid_phone_number), Toast.LENGTH_SHORT).show();
		} else if (!verifyCodeSent) {
			Toast.makeText(getApplicationContext(), getString(R.string.must_get_verify_code), Toast.LENGTH_SHORT).show();
		} else if(!isValidCode(verifyCode)){
			Toast.makeText(getApplicationContext(), getString(R.string.input_valid_code), Toast.LENGTH_SHORT).show();
		} else if(TextUtils.isEmpty(password)){
			Toast.makeText(getApplicationContext(), getString(R.string.input_login_pwd), Toast.LENGTH_SHORT).show();
		} else if(!isValidPassword(password)){
			Toast.makeText(getApplicationContext(), getString(R.string.pwd_rule), Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confirmPassword)) {
			Toast.makeText(getApplicationContext(), getString(R.string.input_login_pwd_confirm), Toast.LENGTH_SHORT).show();
		} else if (!passwordHelper.getText().equals(confirmPasswordHelper.getText())) {
			Toast.makeText(getApplicationContext(), getString(R.string.confirm_pwd_invalid), Toast.LENGTH_SHORT).show();
		} else if (!chkUserTnc.isChecked()) {
			Toast.makeText(getApplicationContext(), getString(R.string.agree_clause), Toast.LENGTH_SHORT).show();
		} else {
			showProgress();
			// The password sent is ClickUtils.encryptPassword applied to the keyboard text.
			// onSuccess leaves the loading view up, because a login callback in loginAfterRegister
			// hides it.
			registerApi.registerUser(phone, ClickUtils.encryptPassword(passwordHelper.getText()), verifyCode, new ApiCallback<RegisterUserRs>() {
						@Override
						public void onSuccess(RegisterUserRs response) {
							loginAfterRegister(phone, ClickUtils.encryptPassword(passwordHelper.getText()));
						}
						
						@Override
						public void onNetworkUnavailable() {
							hideProgress();
							Toast.makeText(getApplicationContext(), getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onHttpFailure(int statusCode, Header[] headers) {
							hideProgress();
							Toast.makeText(getApplicationContext(), getString(R.string.connect_server_failed), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFailed(Result error) {
							hideProgress();
							Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
						}

						// These three callbacks do nothing, so the loading view stays until one of
						// the handlers above runs.
						@Override
						public void onStart() {
						}

						@Override
						public void onSessionInvalid(Result result) {
						}

						@Override
						public void onFinish() {
						}
					});
		}
	}
	
	private void sendVerifyCode(String phone) {
		// Success hides the loading view but lets the countdown keep running. Every failure path
		// re-enables the code button at once.
		showProgress();
		registerApi.sendAuthCodeBySms(phone, new ApiCallback<SendAuthCodeBySmsRs>() {
			@Override
			public void onSuccess(SendAuthCodeBySmsRs response) {
				hideProgress();
				Toast.makeText(getApplicationContext(), getString(R.string.send_success), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onNetworkUnavailable() {
				hideProgress();
				Toast.makeText(getApplicationContext(), getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
				setVerifyButtonEnabled(true);
			}

			@Override
			public void onHttpFailure(int statusCode, Header[] headers) {
				hideProgress();
				setVerifyButtonEnabled(true);
				Toast.makeText(getApplicationContext(), getString(R.string.connect_server_failed), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailed(Result error) {
				hideProgress();
				setVerifyButtonEnabled(true);
				Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSessionInvalid(Result result) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	/**
	 * Sets the callback first, then starts the login. A wallet login success stores the phone and
	 * encrypted password. An overall success opens STHomeActivity, and either failure callback
	 * opens LoginActivity.
	 */
	private void loginAfterRegister(final String phone, final String pwd) {
		loginHelper.setLoginCallback(new LoginCallback() {
			
			@Override
			public void onLoginSuccess() {
				hideProgress();
				Intent i = new Intent(RegisterUserActivity.this, STHomeActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses a STHomeActivity that is already in the task
				// and removes the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
				finish();
			}

			@Override
			public void onLoginFailed() {
				hideProgress();
				goToLogin();
			}

			@Override
			public void onWalletLoginSuccess(RequestWalletLoginRs response) {
				PreferenceHelper.saveLoginPhone(getApplicationContext(), phone);
				PreferenceHelper.saveLoginPassword(getApplicationContext(), pwd);
			}

			@Override
			public void onThirdpartyLoginSuccess(RequestThirdpartyLoginRs response) {
				
			}

			@Override
			public void onWalletLoginFailed(RequestWalletLoginRs response) {
				hideProgress();
				goToLogin();
			}
		});
		loginHelper.login(phone, pwd);
	}
	
	private void goToLogin() {
		// Does nothing once onDestroy has run, so a late login callback does not open
		// LoginActivity from a destroyed screen.
		if(!destroyed) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private boolean isValidCode(String code) {
		// Valid only if the trimmed code is exactly 4 characters. The characters themselves are
		// not checked; the field's input type is numeric.
		return !TextUtils.isEmpty(code) && code.trim().length() == 4;
	}
	
	private void showProgress() {
		// Sets busy before the loading view appears, so the back key is blocked for the whole
		// request.
		busy = true;
		showDefaultLoading();
	}
	
	private void hideProgress() {
		busy = false;
		hideLoading();
	}
	
    /**
     * Makes the view visible and plays ani_in on it.
     */
    private void showView(final TextView tv) {
    	tv.setVisibility(View.VISIBLE);
    	Animation ani = AnimationUtils.loadAnimation(this, R.anim.ani_in);
    	tv.startAnimation(ani);
    }
    
    /**
     * Runs only if the view is visible. After ani_out ends, the view becomes INVISIBLE, so it
     * keeps its layout space.
     */
    private void hideView(final TextView tv) {
    	if(tv.getVisibility() == View.VISIBLE) {
    		Animation ani = AnimationUtils.loadAnimation(this, R.anim.ani_out);
    		tv.startAnimation(ani);
    		ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation arg0) {
					tv.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}

				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
    			
    		});
    	}
    }
    
	private boolean isValidPhone(String mobile) {
		// Checks length only: exactly 11 characters. A 10-digit entry fails.
		return !TextUtils.isEmpty(mobile) && mobile.length() == 11;
	}
	
	private boolean isValidPassword(String pwd) {
		// Length must be 6 to 24 inclusive. "abc12" (5 characters) fails, and a 24-character
		// password passes.
		return !TextUtils.isEmpty(pwd) && pwd.length() >= 6 && pwd.length() <= 24;
	}
}
