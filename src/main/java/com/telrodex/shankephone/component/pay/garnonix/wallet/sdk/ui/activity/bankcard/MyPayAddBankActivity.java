/*
 * Collects a card holder's name, ID number, bank, card number and phone for binding a bank card,
 * checks them on the device, then asks the server whether this card information already exists and
 * opens the matching next screen. The bind flag that onCreate reads from WalletPrefs sets the
 * mode. With "1" or "2", queryBindInfo fetches the name and ID and locks them, and a trade
 * password must pass verifyTradePassword before checkBankCard runs. With any other flag the
 * agreement checkbox must be ticked instead. The agreement is fetched on every resume, and
 * BankSelectActivity's result fills bankCode and bankName.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CommonService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.InputValidator;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class MyPayAddBankActivity extends BaseActionBarActivity {
	private static final String TAG = MyPayAddBankActivity.class.getSimpleName();
	
	/**
	 * Removed from the card number before the format check and the request, so a number typed in
	 * groups such as "6222 0211 0001" is checked and sent as "622202110001".
	 */
	private static final char SPACE = ' ';
	
	/**
	 * Kept as a field so anonymous listeners and callbacks, where this means the listener, can
	 * still pass the activity as a Context.
	 */
	private MyPayAddBankActivity activity = this;
	
	private EditText nameEdit;		// 户名
	private EditText idCardEdit;		// 身份证号
	private EditText bankCardEdit;		// 银行卡号
	private EditText phoneEdit;			// 开户手机号
	private EditText passwordEdit;	// 交易密码

	private Button addBankButton;		// 银行类型
	private Button bindButton;
	private TextView agreementText;		// 签约协议
	
	private LinearLayout agreementLayout;	// 协议布局
	private LinearLayout tradeLayout;	//交易密码布局
	
	private CheckBox agreementCheckBox;	// 是否同意签约协议复选框

	/**
	 * With "1" or "2", name and ID are fetched and locked and a trade password is required. With
	 * any other value the agreement checkbox is shown instead.
	 */
	private String bindStatus = null; //判断是否绑定了
	
	private String userId;
	
	/**
	 * bankCode and bankName are set only from the bank picker's result, and an empty bankCode
	 * blocks submission.
	 */
	private String bankCode;
	private String bankName;
	private String bankAccountNo;
	private String bankAccountName;
	private String certificateNo;
	private String phoneNo;//手机号
	private String tradePassword;//交易密码
	private String authType ;
	private String bindType;
	private String agreementId;
	private String agreementTitle;
	private String agreementSign;
	private String sessionId;
	/**
	 * Field initializers run in declaration order, so activity is already set when this widget is
	 * built; all four requests share it.
	 */
	private LoadingWidget loading = new LoadingWidget(activity);

	/**
	 * amount and params are not used here; they are handed on to PhoneCheckActivity and kept
	 * across recreation by onSaveInstanceState.
	 */
	private String amount;
	private HashMap<String, String> params;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_add_bank);
		// On recreation, amount is taken from inside the saved params map and becomes "0" when
		// that map has no amount entry.
		if(savedInstanceState != null){
			params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
			String amount2 = params.get("amount");
			amount = amount2 == null ? "0" : amount2;	
		}
		sessionId = WalletPrefs.getAccountName(activity);
		userId = WalletPrefs.getUserId(activity);
		// bindStatus must be read before initViews, which picks the locked fields and visible
		// layouts from it.
		bindStatus = WalletPrefs.getBindFlag(activity,sessionId);
		initViews();
		Intent intent = getIntent();
		// When an intent is present, its params and amount replace any values restored above.
		if (intent != null) {
			params = (HashMap<String, String>) intent.getSerializableExtra("params");
			amount = intent.getStringExtra("amount");
		}
		// Only "1" uses the change-card title. Each of the three known states sets authType and
		// bindType to empty strings, while any other state leaves the title unset and both fields
		// null.
		if ("1".equals(bindStatus)) {
			initActionBarWithBack(getString(R.string.change_bank_card));
			authType = "";
			bindType = "";
		} else if ("0".equals(bindStatus)) {
			initActionBarWithBack(getString(R.string.add_bank_card));
			authType = "";
			bindType = "";
		} else if ("2".equals(bindStatus)) {
			initActionBarWithBack(getString(R.string.add_bank_card));
			authType = "";
			bindType = "";
		}
		// Listeners are attached after initViews because they use the views it looks up.
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including returns from the picker and agreement screens, so the
		// agreement title and content are fetched again each time.
		loadAgreement();
		// Only the bound states fetch the stored real name and ID, and these overwrite the name
		// and ID fields.
		if ("1".equals(bindStatus) || "2".equals(bindStatus)) {
			queryBindInfo();
		}
	}
	
	//获取选中的银行信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 10 with extras counts as a bank choice; the request code is not checked.
		if (10 == resultCode) {
			if (data != null && data.getExtras() != null){
				bankName = data.getExtras().getString("bankName");
				bankCode = data.getExtras().getString("bankCode");	
				addBankButton.setText(bankName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initViews() {
		bindButton = (Button) findViewById(R.id.bing_btn);
		bindButton.setOnClickListener(this);
		addBankButton = (Button) findViewById(R.id.addBankLayout1);
		addBankButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.usernameEdit);
		// Tags start empty so onClick can call getTag().toString() and fall back to the typed text
		// until queryBindInfo stores the server values.
		nameEdit.setTag("");
		idCardEdit = (EditText) findViewById(R.id.cardNoEdit);
		bankCardEdit = (EditText) findViewById(R.id.bankNoEdit);
		phoneEdit = (EditText) findViewById(R.id.phoneNoEdit);
		
		agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
		agreementText = (TextView) findViewById(R.id.xieyiText);
		
		tradeLayout = (LinearLayout) findViewById(R.id.jiaoyipass);
		agreementLayout = (LinearLayout) findViewById(R.id.agreement_layout);
		passwordEdit = (EditText) findViewById(R.id.passEdit);
		
		bankCardEdit.requestFocus();
		idCardEdit.setTag("");
		// In bound states the name and ID come from the server and cannot be edited, the agreement
		// is hidden and focus moves to the bank button. Otherwise the trade password row is hidden
		// and focus moves to the name.
		if ("1".equals(bindStatus) || "2".equals(bindStatus)
				) {
			nameEdit.setEnabled(false);
			idCardEdit.setEnabled(false);
			agreementLayout.setVisibility(View.GONE);
			
			addBankButton.setFocusable(true);
			addBankButton.setFocusableInTouchMode(true);
			addBankButton.requestFocus();
			addBankButton.requestFocusFromTouch();
		} else {
			tradeLayout.setVisibility(View.GONE);
			nameEdit.setFocusable(true);
			nameEdit.setFocusableInTouchMode(true);
			nameEdit.requestFocus();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();
		// Opens the bank picker; the chosen bank arrives in onActivityResult.
		if (i == R.id.addBankLayout1) {
			final Intent intent = new Intent();
			intent.setClass(activity, BankSelectActivity.class);
			startActivityForResult(intent, 10);
		} else if (i == R.id.bing_btn) {
			// Checks stop at the first failure, showing a toast and focusing that field. The order
			// is name, ID, bank, card number, phone, then card number format.
			bankAccountName = (String) nameEdit.getTag();
			if (bankAccountName == null || bankAccountName.equals("")) {
				bankAccountName = nameEdit.getText().toString().trim();
			}
			if (TextUtils.isEmpty(bankAccountName)) {
				showToastRes(R.string.abc_holder_name_is_null);
				nameEdit.requestFocus();
			} else if(!InputValidator.isValidName(bankAccountName)){
				showToastRes(R.string.abc_holder_name_is_invalid);
				nameEdit.requestFocus();
			} else {
				// In bound states the ID field shows AccountMasker output, so the full number kept
				// in the tag is submitted. The typed text is used only while the tag is empty.
				certificateNo = idCardEdit.getTag().toString();
				if (certificateNo == null || certificateNo.equals("")) {
					certificateNo = idCardEdit.getText().toString().trim();
				}
				if (TextUtils.isEmpty(certificateNo)) {
					showToastRes(R.string.abc_holder_id_card_is_null);
					idCardEdit.requestFocus();
				} else if (!InputValidator.isValidIdCard(certificateNo)){
					showToastRes(R.string.abc_holder_id_card_is_invalid);
					idCardEdit.requestFocus();
				} else if (TextUtils.isEmpty(bankCode)) {
					showToastRes(R.string.abc_bank_is_null);
					addBankButton.requestFocus();
				} else {
					bankAccountNo = bankCardEdit.getText().toString();
					if (TextUtils.isEmpty(bankAccountNo)) {
						showToastRes(R.string.abc_card_no_input_hint);
						bankCardEdit.requestFocus();
					} else {
						phoneNo = phoneEdit.getText().toString();
						if (TextUtils.isEmpty(phoneNo)) {
							showToastRes(R.string.abc_phone_input_hint);
							phoneEdit.requestFocus();
						} else if(!InputValidator.isValidPhone(phoneNo)){
							showToastRes(R.string.abc_phone_is_invalid);
							phoneEdit.requestFocus();
						} else {
							// 在进行后续的检查之前需要去“空格”
							bankAccountNo = bankAccountNo.trim().replaceAll(String.valueOf(SPACE), "");
							// 检查银行卡号是否正确
							if (!InputValidator.isValidBankCardNo(bankAccountNo)) {
								ConfirmDialog dialog = new ConfirmDialog(activity);
								dialog.showConfirm(
										"",
										activity.getResources().getString(R.string.abc_maybe_card_no_is_invalid),
										activity.getResources().getString(R.string.button_submit),
										activity.getResources().getString(R.string.button_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												checkAgreement();
											}
									}, 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											bankCardEdit.requestFocus();
										}
									}, true);
							} else {
								checkAgreement();
							}
						}
					}
				}
			}
		}
	}
	
	private void checkAgreement() {
		tradePassword = passwordEdit.getText().toString().trim();
		// Bound states need a non-empty trade password, which the server verifies before
		// checkBankCard. Other states need only the ticked checkbox and call checkBankCard
		// directly.
		if ("1".equals(bindStatus) || "2".equals(bindStatus)) {
			/*需输入交易密码*/
			if (TextUtils.isEmpty(tradePassword)) {
				showToastRes(R.string.trade_is_not_null);
				passwordEdit.requestFocus();
			} else {
				//校验交易密码
				verifyTradePassword();
			}
		} else {
			if (!agreementCheckBox.isChecked()) {
				showToastRes(R.string.abc_agree_is_null);
			} else {
				checkBankCard();
			}
		}
	}

	private void setListeners() {
		/*签约协议*/
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("agreementCode", "open_garnonix_agreement");
				intent.putExtra("agreementTitle", agreementTitle);
				intent.putExtra("agreementSign", agreementSign);
				intent.setClass(activity, XieYiActivity.class);
				startActivity(intent);
			}
		});
		// 过滤身份证号输入内容
		idCardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}	

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}	

			@Override
			public void afterTextChanged(Editable s) {
				String oldText = idCardEdit.getText().toString().trim();
				if (oldText.contains("")){
					idCardEdit.setText(oldText.replace("", ""));
					idCardEdit.setSelection(oldText.length());					
				}
			}
		});
	}
	
	/**
	 * 查询绑定信息
	 */
	private void queryBindInfo() {
		// Stores the full realName and authCertId in the tags and shows the ID masked, so onClick
		// submits the full values while the screen shows the masked one.
		loading.show();
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loading.dismiss();
				JSONObject results = response.optJSONObject("results");
				String realName = results.optString("realName");
				String authCertId = results.optString("authCertId");
				nameEdit.setTag(realName);
				idCardEdit.setTag(authCertId);
				nameEdit.setText(realName);
				idCardEdit.setText(AccountMasker.mask(authCertId));
			}

			@Override
			public void onError(Throwable error) {
				loading.dismiss();
				ErrorHandler.showError(error,activity);
			}
		});
		AccountApi.getUserInfo((Context) activity, sessionId, (AsyncHttpResponseHandler) handler);
	}
	
	/**
	 * Also stores agreementId and the content, which the PhoneCheckActivity intent carries; it
	 * uses the same agreement code that the agreement screen receives.
	 */
	private void loadAgreement() {
		loading.show();
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loading.dismiss();
				agreementId = response.optString("agreementId");
				agreementTitle = response.optString("title");
				agreementText.setText("" + agreementTitle + "");
				agreementSign = response.optString("content");
			}

			@Override
			public void onError(Throwable error) {
				loading.dismiss();
				ErrorHandler.showError(error,activity);
			}
		});
		CommonService.getAgreement(activity, "open_garnonix_agreement", handler);
	}
	
	/**
	 * 银行卡信息校验
	 */
	private void checkBankCard() {
		// Does not show the loading widget itself. In bound states the widget is still up from
		// verifyTradePassword and is dismissed here.
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loading.dismiss();
				// Flags default to false and old values to empty, so a response without results
				// takes the not-exists branch.
				boolean isExist = false;
				boolean isBankName = false;
				boolean isBankNoMatch = false;
				
				String oldAccountName = "";
				String oldUserId = "";
				String oldBankNo = "";
				String oldBankName = "";
				String oldBindFlag = "";
				
				if (!response.isNull("results")) {
					JSONObject results = response.optJSONObject("results");
					if (results.isNull("isExist")) {
						LogUtils.e(TAG, "The 'isExist' is not found in results");
					} else {
						isExist = results.optBoolean("isExist");
					}
					if (results.isNull("isBankName")) {
						LogUtils.e(TAG, "The 'isBankName' is not found in results");
					} else {
						isBankName = results.optBoolean("isBankName");
					}
					if (results.isNull("")) {
						LogUtils.e(TAG, "The 'isBankNo' is not found in results");
					} else {
						isBankNoMatch = results.optBoolean("");
					}
					
					if (results.isNull("oldAccountName")) {
						oldAccountName = "";
					} else {
						oldAccountName = results.optString("oldAccountName");
					}
					
					if (results.isNull("oldUserId")) {
						oldUserId = "";
					} else {
						oldUserId = results.optString("oldUserId");
					}
					
					if (results.isNull("oldBankNo")) {
						oldBankNo = "";
					} else {
						oldBankNo = results.optString("oldBankNo");
					}
					
					if (results.isNull("oldBankName")) {
						oldBankName = "";
					} else {
						oldBankName = results.optString("oldBankName");
					}
					
					if (results.isNull("oldBindFlag")) {
						oldBindFlag = "";
					} else {
						oldBindFlag = results.optString("oldBindFlag");
					}
				}
				
				// Card information the server does not know goes to phone verification with every
				// entered value, certificateType "1", and the carried params and amount.
				if (!isExist) {
					Intent intent = new Intent();
					intent.putExtra("what", bindStatus);
					intent.putExtra("phone", phoneNo);
					intent.putExtra("bankCode", bankCode);
					intent.putExtra("bankName", bankName);
					intent.putExtra("bankAccountNo", bankAccountNo);
					intent.putExtra("bankAccountName", bankAccountName);
					intent.putExtra("certificateNo", certificateNo);
					intent.putExtra("certificateType", "1");
					intent.putExtra("agreementId", agreementId);
					intent.putExtra("agreementSign", agreementSign);
					intent.putExtra("type", bindType);
					intent.putExtra("params", params);
					intent.putExtra("amount", amount);
					intent.setClass(activity, PhoneCheckActivity.class);
					startActivity(intent);
				} else {
					// oldBindFlag "2" is tested first and wins over both match flags; like the
					// all_match branch, it sends the entered card as the old one and leaves the
					// new card empty.
					if (oldBindFlag.equals("2")) {
						Intent intent = new Intent(activity, FindAuthInfoActivity.class);
						intent.putExtra("type", "account_unbind");
						intent.putExtra("oldMobile", oldAccountName);
						intent.putExtra("oldUserId", oldUserId);
						intent.putExtra("oldCertId", certificateNo);
						intent.putExtra("oldRealName", bankAccountName);
						intent.putExtra("oldBankNo", bankAccountNo);
						intent.putExtra("oldBankName", bankName);
						intent.putExtra("oldBindFlag", oldBindFlag);
						intent.putExtra("newBankMobile", phoneNo);
						intent.putExtra("newBankNo", "");
						intent.putExtra("newBankName", "");
						intent.putExtra("newBankCode", "");
						startActivity(intent);
					} else if (isBankName && isBankNoMatch) {
						Intent intent = new Intent(activity, FindAuthInfoActivity.class);
						intent.putExtra("type", "all_match");
						intent.putExtra("oldMobile", oldAccountName);
						intent.putExtra("oldUserId", oldUserId);
						intent.putExtra("oldCertId", certificateNo);
						intent.putExtra("oldRealName", bankAccountName);
						intent.putExtra("oldBankNo", bankAccountNo);
						intent.putExtra("oldBankName", bankName);
						intent.putExtra("oldBindFlag", oldBindFlag);
						
						intent.putExtra("newBankMobile", phoneNo);
						intent.putExtra("newBankNo", "");
						intent.putExtra("newBankName", "");
						intent.putExtra("newBankCode", "");
						startActivity(intent);
					} else if (isBankName && !isBankNoMatch) {
						Intent intent = new Intent(activity, FindAuthInfoActivity.class);
						intent.putExtra("type", "card_not_found");
						intent.putExtra("oldMobile", oldAccountName);
						intent.putExtra("oldUserId", oldUserId);
						intent.putExtra("oldCertId", certificateNo);
						intent.putExtra("oldRealName", bankAccountName);
						intent.putExtra("oldBankNo", oldBankNo);
						intent.putExtra("oldBankName", oldBankName);
						intent.putExtra("oldBindFlag", oldBindFlag);
						
						intent.putExtra("newBankMobile", phoneNo);
						intent.putExtra("newBankNo", bankAccountNo);
						intent.putExtra("newBankName", bankName);
						intent.putExtra("newBankCode", bankCode);
						startActivity(intent);
					} 
				}
			}

			@Override
			public void onError(Throwable error) {
				loading.dismiss();
				ErrorHandler.showError(error,activity);
			}
		});
		
		// bankAccountNo already has its spaces removed, and name and ID come from the tags when
		// they are set.
		BankApi.checkBankCard(activity, userId, bankCode, bankAccountNo, "", certificateNo, bankAccountName, authType, handler);
	}
	
	/**
	 * 验证交易密码
	 */
	private void verifyTradePassword() {
		// On success this widget stays up through checkBankCard, whose handler dismisses it.
		loading.show();
		String password = passwordEdit.getText().toString().trim();
		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Loading is not dismissed here because checkBankCard's callback does it.
				bindButton.setEnabled(true);
				checkBankCard();
			}

			@Override
			public void onError(Throwable error) {
				loading.dismiss();
				bindButton.setEnabled(true);
				ErrorHandler.showError(error,activity);
			}
		});
		AccountApi.checkTradePassword(activity, sessionId, password, handler);
		// The button is disabled right after the request is sent and re-enabled in both callbacks,
		// so repeated taps cannot start a second check while one is pending.
		bindButton.setEnabled(false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// onCreate reads params back and takes amount from inside that map.
		outState.putSerializable("params", params);
		outState.putString("amount", amount);
		super.onSaveInstanceState(outState);
	}
}
