/*
 * Confirms a bank-card payment, either buying wallet balance ("buyWallet") or paying a partner
 * order ("bankCardPay"), as chosen by the "ways" extra. onCreate reads the order fields from the
 * "params" map and binds the views, and onResume refills the amount, bank and account text each
 * time the screen shows. A tap on the sure button first fetches a trade id through
 * ProductService.createTradeId when none is held, then submits it with the typed password. The
 * trade id is kept for retries and cleared on most business errors, and the sure button stays
 * disabled while a request runs and is enabled again when it fails.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletBuyConfirmActivity extends BaseActionBarActivity {

	private static final String LOG_TAG = "WalletBuyConfirmActivity";


	/**
	 * Alias of this, so the anonymous callbacks below can reach the activity where this would mean
	 * the callback.
	 */
	private Activity activity = this;

	private EditText passwordEdit;	
	private TextView amountView;
	private TextView accountNameView;
	private TextView bankPayInfoView;

	private Button cancelButton;
	private Button sureButton;
	
	/**
	 * Created during field initialisation, before onCreate runs.
	 */
	private LoadingWidget loadingDialog = new LoadingWidget(activity);

	String userId;
	String amount;
	String userAccount;
	String bankId;
	String bankName;
	String bankCardNo;
	private String displayAmount;
	/**
	 * Null until createTradeId succeeds, and reused by later submits. A business error with any
	 * code but 21100 resets it, so the next confirm asks for a new one.
	 */
	String tradeId;

    //自定义参数
	private String partnerNo;
    private String orderNo;
    private String subject;
    private String body;
    private String timeout;
    private String notifyUrl;
    private String couponCode;
	private String ways;
	/**
	 * Optional map from the "params" extra. Besides the order fields it may carry "actualAmount",
	 * which fillData reads.
	 */
	private HashMap<String, String> params;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wallet_buy_confirm);
		initActionBarWithBack(getResources().getString(R.string.garnonix));

		Intent intent = getIntent();
		if(intent != null){
			ways = intent.getStringExtra("ways");
			// The cast assumes the caller stored a HashMap of strings. If the extra is absent,
			// params stays null and every order field stays null.
			params= (HashMap<String, String>) intent.getSerializableExtra("params");
			if(params != null){
				partnerNo = params.get("partner_no");
 				orderNo = params.get("order_no");
 				subject = params.get("subject");
 				body = params.get("body");
 				timeout = params.get("timeout");
				notifyUrl = params.get("notify_url");
				couponCode = params.get("couponCode");
			}
		}

		// Binds the views and click listeners, which must happen after setContentView and before
		// onResume calls fillData.
		initStatusBar();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnCancel) {
			onBackPressed();
		} else if (id == R.id.btnSure) {
			// 防止重复提交
			if (ButtonClickUtils.isFastClick()) {
				return;
			}

			confirmPay();
		}
	}


	private void initStatusBar() {
		amountView = (TextView) findViewById(R.id.bank_pay_amount);
		accountNameView = (TextView) findViewById(R.id.account_name);
		bankPayInfoView = (TextView) findViewById(R.id.bank_pay_info);

		sureButton = (Button) findViewById(R.id.btnSure);
		sureButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.passEdit);
	}
	
	private void fillData(){
		Intent intent = getIntent();
		if (intent != null) {
			amount = intent.getStringExtra("amount");
			bankId = intent.getStringExtra("bankId");
			bankName = intent.getStringExtra("bankName");
			bankCardNo = intent.getStringExtra("bandCardNo");
		}

		// Shows the "amount" extra by default, or "actualAmount" when that is valid. For example,
		// amount "100" with actualAmount "95" displays the formatted 95, while requests still send
		// 100.
		displayAmount = CommonUtils.formatMoneyUnit(activity, amount);
		if(params != null){
			  String temp = params.get("actualAmount");
			  String showAmount = amount;
			  if(CommonUtils.isValidString(temp)){
				  showAmount = params.get("actualAmount");
			  }

			  displayAmount = CommonUtils.formatMoneyUnit(activity, showAmount);
		}

		amountView.setText(displayAmount);

		// A null bank name becomes an empty string, and the card number is masked before display.
		String bankPayInfo = String.format(getResources().getString(
						R.string.bank_pay_info),
						bankName == null ? "": bankName,
								"" + AccountMasker.maskCardNo(bankCardNo));
				
		bankPayInfoView.setText(bankPayInfo);

		// The user id comes from preferences here, so submitPayment depends on fillData having run
		// in onResume.
		userId = WalletPrefs.getUserId(activity);
		userAccount = WalletPrefs.getAccountName(activity);

		
		String accountView = String.format(getResources().getString(R.string.pay_account_info),
				AccountMasker.maskAccountNo(userAccount));
		accountNameView.setText(accountView);
	}
	
	@Override
	protected void onResume() {		
		super.onResume();
		
		fillData();
	}

	@Override
	public void onBackPressed() {
		// Both the system back key and the cancel button end up here.
		showExitConfirm();
	}
	
	private void showExitConfirm() {
		// Only the wallet purchase asks before leaving; every other way closes the screen at once.
		if("buyWallet".equals(ways)&&ways!=null){

			new ConfirmDialog(activity)
					.showConfirm(
							getResources().getString(
									R.string.bank_pay_cancel_confirm),
							getResources().getString(
									R.string.button_yes),
							getResources().getString(
									R.string.button_no),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});

		}else{
			finish();
		}
	}

	/**
	 * Pay in two steps. Without a trade id, requestTradeId fetches one and then calls
	 * submitPayment itself.
	 */
	private void confirmPay() {
		if(tradeId == null){
			requestTradeId();
		}else{
			submitPayment();
		}
	}

	private void submitPayment(){
		// Shown before the password check, so the empty-password branch must dismiss it again.
		loadingDialog.show();
		
		// 检查是否输入密码
		String password = passwordEdit.getText().toString();
		if (TextUtils.isEmpty(password)) {
			
			loadingDialog.dismiss();
			sureButton.setEnabled(true);
			
			showToastRes(R.string.trade_is_not_null);
			passwordEdit.requestFocus();
		} else {

			// Picks the request from ways. A value other than the two handled here sends nothing.
			if("buyWallet".equals(ways)&&ways!=null) {


				BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
						new EmptyResponseCallback() {
							@Override
							public void onSuccess(JSONObject jsonObject) {
								loadingDialog.dismiss();

								// The success message uses the "amount" extra, not actualAmount.
								String fomartAmount = CommonUtils.formatMoney2(amount);

								String showMsg = String.format(getResources()
												.getString(
														R.string.bank_pay_successful_tips),
										fomartAmount);

								new DialogHelper(activity).showMessage(showMsg,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												// Returns to PayConfirmActivity if the purchase
												// started there, otherwise to the wallet home. The
												// marker is then cleared so a later purchase does
												// not inherit it.
												AppNavigation.ProductBuyFrom from = AppNavigation.getInstance().getProductBuyFrom();
												if (from != null && from.equals(AppNavigation.ProductBuyFrom.PayConfirmActivity)) {
													Intent intent = new Intent(activity, PayConfirmActivity.class);
													activity.startActivity(intent);
													activity.finish();
												} else {
													Intent intent = new Intent(activity, MyWalletMainActivity.class);
													activity.startActivity(intent);
													activity.finish();
												}
												AppNavigation.getInstance().setProductBuyFrom(null);
												sureButton.setEnabled(true);
											}
										});
							}

							@Override
							public void onError(Throwable e) {
								if (e instanceof BusinessException) {
									BusinessException be = (BusinessException) e;
									// Code 21100 keeps the current trade id so a retry reuses it.
									// Other business errors force a new one, and non-business
									// errors leave it unchanged.
									if (be.getCode() != 21100) {
										tradeId = null;
									}
								}
								loadingDialog.dismiss();
								sureButton.setEnabled(true);
								ErrorHandler.showError(e, activity);
							}
						});

				// The wallet purchase sends the raw amount and the trade id from requestTradeId.
				ProductService.purchaseProduct(activity, userId, "", "", amount, password, bankId, tradeId, handler);

				// Disabled after the call starts. Only the error callback, or the success dialog's
				// button, enables it again.
				sureButton.setEnabled(false);

			}

			if("bankCardPay".equals(ways)&&ways!=null) {

				BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						loadingDialog.dismiss();
						// Copies six fields into a new result, turning JSON null or missing values
						// into "". The result goes to the static ResultBuilder.lastResult, and a
						// JSON failure stores a failed result there instead.
						JSONObject results = response.optJSONObject("results");
						JSONObject result = new JSONObject();
						try {
							result.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
							result.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
							result.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
							result.putOpt("order_status", results.isNull("order_status") ? "" : results.optString("order_status"));
							result.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
							result.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));

							ResultBuilder.lastResult = ResultBuilder
									.successResult(result.toString());
						} catch (JSONException je) {
							LogUtils.error(LOG_TAG, "Error to build result:"
									+ je.getMessage());
							ResultBuilder.lastResult = ResultBuilder.failedResult();
						}

						Intent intent = new Intent();
						intent.setClass(activity, PayConfirmActivity.class);
						// CLEAR_TOP brings back an existing PayConfirmActivity in the task and
						// closes the activities above it.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();

						sureButton.setEnabled(true);
					}

					@Override
					public void onError(Throwable e) {
						loadingDialog.dismiss();

						sureButton.setEnabled(true);

						if (e instanceof BusinessException) {
							BusinessException be = (BusinessException) e;
							if (be.getCode() != 21100) {
								tradeId = null;
							}
						}

						ErrorHandler.showError(e, activity);
					}
				});

				// Sends the order fields from params together with the password, bank id and trade
				// id.
				BankApi.bankPay(activity, userId, "", orderNo, timeout, partnerNo, amount, subject, body, password, bankId, tradeId, notifyUrl, couponCode, handler);

				sureButton.setEnabled(false);

			}
		}
	}

	private void requestTradeId() {
		loadingDialog.show();

		BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
				new EmptyResponseCallback() {
					@Override
					public void onSuccess(JSONObject json) {
						// optString gives an empty string, not null, when the key is missing, so
						// after any success tradeId is non-null and later confirms go straight to
						// submitPayment.
						tradeId = json.optString("tradeId");
						
						// The loading widget is still showing, and submitPayment's callbacks or
						// empty-password check dismiss it.
						submitPayment();
					}

					@Override
					public void onError(Throwable e) {
						LogUtils.error(LOG_TAG, e.getMessage());
						loadingDialog.dismiss();
						sureButton.setEnabled(true);

						ErrorHandler.showError(e, activity);
					}
				});

		ProductService.createTradeId(activity, "0", handler);
		
		// Disabled while the trade id request runs, and enabled again on error or on the
		// submitPayment outcome.
		sureButton.setEnabled(false);

	}
}
