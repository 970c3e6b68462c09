/*
 * Lets the user buy into the wallet with an amount, a bank card and a trade password. onResume
 * loads the expected first income time and the user's bank cards, and preselects the first card
 * unless one was already chosen through MyPayActivity (request code 100). Confirming validates the
 * input, then chains the calls: get or reuse preTradeId, optionally confirm a lower amount, then
 * createOrder. When AppSession's activity target is PayConfirmActivity, a created order continues
 * to get or reuse payTradeId and calls payOrder with the caller's params. That step stores the
 * outcome in PayResultStore and returns to PayConfirmActivity. Both trade ids survive retries and
 * are cleared on API errors whose code is not 21100.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.ConfigService;
import com.garnonix.wallet.api.PayOrderApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.http.error.ApiException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.PayResultStore;
import com.garnonix.wallet.sdk.data.AppSession;
import com.garnonix.wallet.sdk.data.BankCard;
import com.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;
import com.garnonix.wallet.util.secure.check.AmountValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All bound views pass this activity to setOnClickListener, so the one onClick method below
 * handles every button and layout tap.
 */
public class WalletBuyActivity extends BaseActionBarActivity {

	// 购买金额
	private EditText amountEdit;

	// 选择银行布局
	private RelativeLayout selectBankLayout;
	
	// 银行名称
	private TextView bankNameView;
	
	// 显示姓名
	private TextView accountNameView;

	// 预计首收益时间
	private TextView preIncomeTimeView;

	// 收益规则
	private TextView incomeRuleView;

	// 提交按钮
	private Button submitButton;
	
	// 确认支付按钮
	private Button sureButton;
	
	// 取消支付按钮
	private Button cancelButton;

	// 支付密码
	private EditText passEdit;
	
	// 购买金额
	private String buyAmount;
	
	// 校验支付密码
	private String tradePassword;

	/**
	 * Both values are read from SessionUtil in loadArguments; sessionId goes into the bank card,
	 * order and pay requests.
	 */
	String sessionId;
	String accountNo;

	private Activity activity = this;

	/**
	 * Filled by loadBankCards; its first entry becomes the default card when none is selected.
	 */
	private List<BankCard> bankCards = new ArrayList<BankCard>();
	/**
	 * Order fields from the caller under the "params" extra; read by confirmPayOrder and handed
	 * back to PayConfirmActivity on cancel.
	 */
	private HashMap<String, String> params;

	/**
	 * The caller's order amount, sent unchanged to payOrder and saved with params in
	 * onSaveInstanceState.
	 */
	private String amount;
	/**
	 * Set in loadArguments to params' "actualAmount" when valid, otherwise to buyAmount, which is
	 * still unset while onCreate runs.
	 */
	private String maxAmount;

	// 选择银行id
	String bankId;
	
	// 选择银行名称
	String bankName;
	
	//选择银行卡号
	String bankAccountNo;
	
	// 创建交易凭证
	private String preTradeId;
	
	// 支付交易凭证
	private String payTradeId;

	/**
	 * Shared by every request below; each callback dismisses it, and the chained calls show it
	 * again.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		if(id == R.id.btnSure){   //确认支付按钮
			
			// When ClickUtil.isFastClick reports a rapid repeat tap, the whole confirm is skipped,
			// so one press does not start two submissions.
			if (!ClickUtil.isFastClick()) {
				// 购买金额
				buyAmount = amountEdit.getText().toString();
				
				//判空
				if(TextUtils.isEmpty(buyAmount)) {
					showToastRes(R.string.buy_amount_is_null);
					amountEdit.requestFocus();
				}else if(!AmountValidator.isValid(buyAmount)){
					showToastRes(R.string.buy_amount_invalid);
					amountEdit.requestFocus();
				}else if(Double.valueOf(buyAmount) == 0){
					showToastRes(R.string.buy_amount_invalid);
					amountEdit.requestFocus();
				}else if(TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankAccountNo) || TextUtils.isEmpty(bankId)){
					showToastRes(R.string.buy_method_is_null);
				}else{
					//交易密码
					tradePassword = passEdit.getText().toString();
					
					if(TextUtils.isEmpty(tradePassword)) {
						showToastRes(R.string.trade_is_not_null);
						passEdit.requestFocus();
					}else{
						submitPayment();
					}
				}
			}
		}else if(id == R.id.select_bank_layout) {
			Intent intent = new Intent(activity, MyPayActivity.class);
			// Request code 100 is the one onActivityResult checks for the chosen card.
			startActivityForResult(intent, 100);
		}else if(id == R.id.income_rule) {  //收益规则
			Intent intent = new Intent(activity, IncomeRuleActivity.class);
			intent.putExtra("", "");
			startActivity(intent);
		}else if(id == R.id.btnCancel){  //取消
			// A cancel that started from PayConfirmActivity returns there with the original params
			// and amount. Any other cancel goes to the wallet main screen, clearing activities
			// above it.
			AppSession.ActivityTarget activityTarget = AppSession.getInstance().getActivityTarget();
			if (activityTarget != null && activityTarget.equals(AppSession.ActivityTarget.PayConfirmActivity)) {
				Intent intent = new Intent(activity, PayConfirmActivity.class);
				intent.putExtra("params", params);
				intent.putExtra("amount", amount);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Intent intent = new Intent(activity, MyWalletMainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
			}
			// 重置Value
			AppSession.getInstance().setActivityTarget(null);
		}
	}
	
	@Override
	public void onRightMenuClicked() {
		super.onRightMenuClicked();
		Intent intent = new Intent(activity, WebviewActivity.class);
		intent.putExtra("title", getString(R.string.about_garnonix));
		intent.putExtra("url", "https://plugin.wallet.example/about.html");
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new LoadingDialog(activity);
		setContentView(R.layout.activity_wallet_buy);
		initActionBarWithBack(getResources().getString(R.string.title_activity_wallet_buy));
		// bindViews must run before loadArguments, which writes the masked account text into
		// accountNameView.
		bindViews();
		loadArguments(savedInstanceState);

		AppSession.ActivityTarget activityTarget = AppSession.getInstance().getActivityTarget();
		// Prefills the amount with maxAmount truncated to an integer, e.g. "123.45" becomes 123
		// via the int cast.
		if (activityTarget != null && activityTarget.equals(AppSession.ActivityTarget.PayConfirmActivity) && AmountFormatter.isValidAmount(maxAmount)) {
			double temp = Double.valueOf(maxAmount);
			int amount = (int) temp;
			amountEdit.setText(String.valueOf(amount));
		}
	}

	@SuppressWarnings("unchecked")
	private void loadArguments(Bundle savedInstanceState) {
		sessionId = SessionUtil.getSessionId(activity);
		accountNo = SessionUtil.getAccountNo(activity);
		// Shows the session account number masked by PhoneMasker inside the pay_account_info
		// format string.
		String text = String.format(getResources().getString(R.string.pay_account_info), PhoneMasker.mask(accountNo));
		accountNameView.setText(text);

		if (savedInstanceState != null) {
			params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
			amount = savedInstanceState.getString("amount");
		}
		// Intent extras are read after the saved state and replace params and amount whenever
		// getIntent returns an intent.
		Intent intent = getIntent();
		if (intent != null) {
			params = (HashMap<String, String>) intent.getSerializableExtra("params");
			amount = intent.getStringExtra("amount");
		}
		if (params != null) {
			maxAmount = AmountFormatter.isValidAmount(params.get("actualAmount")) ? params.get("actualAmount") : buyAmount;
		}
	}

	private void bindViews() {
		// 选择银行
		selectBankLayout = (RelativeLayout) findViewById(R.id.select_bank_layout);
		// The amount and password fields get no listener; they are read only when the confirm
		// button is pressed.
		selectBankLayout.setOnClickListener(this);
		//银行名称
		bankNameView = (TextView) findViewById(R.id.bank_name);
		//显示姓名
		accountNameView = (TextView) findViewById(R.id.account_name);
		// 预计收益时间
		preIncomeTimeView = (TextView) findViewById(R.id.pre_income_time);

		// 收益规则
		incomeRuleView = (TextView) findViewById(R.id.income_rule);
		incomeRuleView.setOnClickListener(this);

		// 提交按钮
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(this);

		// 购买金额
		amountEdit = (EditText) findViewById(R.id.buyAmount);

		// 确认支付按钮
		sureButton = (Button) findViewById(R.id.btnSure);
		sureButton.setOnClickListener(this);

		// 取消支付按钮
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		//支付密码
		passEdit = (EditText) findViewById(R.id.passEdit);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, including the return from MyPayActivity; the loading
		// dialog is shown only if not already showing.
		loadPreIncome();
		loadBankCards();
	}

	private void loadPreIncome() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				String nextEarningsTime = response.optString("nextEarningsTime");
				// A missing or empty nextEarningsTime is formatted as an empty string instead of
				// failing.
				if (TextUtils.isEmpty(nextEarningsTime))
					nextEarningsTime = "";

				String text = String.format(getResources().getString(R.string.pre_income_time), nextEarningsTime);
				preIncomeTimeView.setText(text);
			}

			@Override
			public void onFailure(Throwable e) {
				loadingDialog.dismiss();
				ApiErrorHandler.handle(e, activity);
			}

		});
		ConfigService.queryPreIncome(activity, "", request);
	}

	// 获取银行卡
	private void loadBankCards() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				// Each result item becomes a BankCard holding both the raw and the
				// PhoneMasker-masked account number.
				if (!response.isNull("results")) {
					JSONArray jsonArray = response.optJSONArray("results");
					if (null != jsonArray && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							String id = jsonObject.optString("");
							String code = jsonObject.optString("bankCode");
							String name = jsonObject.optString("bankName");
							String accountNo = jsonObject.optString("bankAccountNo");
							String desc = jsonObject.optString("");
							String maskedNo = PhoneMasker.maskCardNo(accountNo);
							BankCard bankCard = new BankCard();
							bankCard.setBankName(name);
							bankCard.setBankCode(code);
							bankCard.setBankId(id);
							bankCard.setAccountNo(accountNo);
							bankCard.setBankDesc(desc);
							bankCard.setMaskedAccountNo(maskedNo);
							bankCards.add(bankCard);
						}
						
						//显示银行卡
						if(bankCards != null && bankCards.size() > 0 && TextUtils.isEmpty(bankAccountNo)){
							bankName = bankCards.get(0).getBankName();
							bankAccountNo = bankCards.get(0).getAccountNo();
							bankId = bankCards.get(0).getBankId();
							bankNameView.setText(bankName);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable e) {
				loadingDialog.dismiss();
				ApiErrorHandler.handle(e, activity);
			}

		});
		BankCardApi.queryBankCards(activity, sessionId, "", "", request);
	}

	private void submitPayment() {
		// A saved preTradeId is reused on retry; a new one is fetched only the first time or after
		// createOrder's failure handler cleared it.
		if (preTradeId == null) {
			fetchPreTradeId();
		} else {
			checkAmountThenPay();
		}
	}

	private void fetchPreTradeId() {
		// The dialog is not dismissed on success; it stays up through checkAmountThenPay and
		// createOrder.
		loadingDialog.show();

		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				preTradeId = response.optString("tradeId");
				checkAmountThenPay();
			}

			@Override
			public void onFailure(Throwable e) {
				Logger.e("WalletBuyActivity", e.getMessage());
				loadingDialog.dismiss();
				ApiErrorHandler.handle(e, activity);
			}

		});
		// The trade id is requested with "0" here and with "1" in requestPayTradeId.
		ConfigService.requestTradeId(activity, "0", request);
	}

	private void createOrder() {
		loadingDialog.show();

		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				AppSession.ActivityTarget activityTarget = AppSession.getInstance().getActivityTarget();
				// Only a purchase started from PayConfirmActivity goes on to pay the pending
				// order; otherwise the user sees a success message and returns to the wallet main
				// screen.
				if (activityTarget != null && activityTarget.equals(AppSession.ActivityTarget.PayConfirmActivity)) {
					ensurePayTradeId();
				} else {
					String message = String.format(getResources().getString(R.string.bank_pay_successful_tips), AmountFormatter.format(buyAmount));
	                new MessageDialog(activity).show(message, new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        dialog.dismiss();
	                        Intent intent = new Intent(activity, MyWalletMainActivity.class);
	                        activity.startActivity(intent);
	                        activity.finish();
	                    }
	                });
				}
				// 重置Value
				AppSession.getInstance().setActivityTarget(null);
			}

			@Override
			public void onFailure(Throwable e) {
				// Any API error code except 21100 clears preTradeId, so the next confirm fetches a
				// fresh one; non-API failures keep it.
				if (e instanceof ApiException) {
					int code = ((ApiException)e).getCode();
					if (code != 21100) {
						preTradeId = null;
					}
				}
				loadingDialog.dismiss();
				ApiErrorHandler.handle(e, activity);
			}

		});
		// Sends the typed buyAmount, the trade password, the selected bankId and the preTradeId.
		ConfigService.createOrder(activity, sessionId, "", "", buyAmount, tradePassword, bankId, preTradeId, request);
	}

	private void ensurePayTradeId() {
		// Same reuse rule as submitPayment, applied to the pay-step trade id.
		if (payTradeId == null) {
			requestPayTradeId();
		} else {
			confirmPayOrder();
		}
	}

	private void requestPayTradeId() {
		loadingDialog.show();

		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				payTradeId = response.optString("tradeId");
				confirmPayOrder();
			}

			@Override
			public void onFailure(Throwable e) {
				loadingDialog.dismiss();
				Logger.e("WalletBuyActivity", e.getMessage());
				sureButton.setEnabled(true);
				ApiErrorHandler.handle(e, activity);
			}

		});
		ConfigService.requestTradeId(activity, "1", request);
		// The button is disabled right after the request is issued, and re-enabled on failure or
		// after the payment call finishes.
		sureButton.setEnabled(false);
	}

	private void confirmPayOrder() {
		loadingDialog.show();

		ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();

				// Copies six fields from "results" into a new JSON object, turning null or missing
				// values into empty strings, and stores its string form in PayResultStore.result.
				JSONObject results = response.optJSONObject("results");
				JSONObject result = new JSONObject();
				try {
					result.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
					result.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
					result.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
					result.putOpt("order_status", results.isNull("order_status") ? "" : results.optString("order_status"));
					result.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
					result.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));
					PayResultStore.result = PayResultStore.buildResult(result.toString());
					
				} catch (JSONException e) {
					Logger.e("WalletBuyActivity", "Error to build result:" + e.getMessage());
					// A JSON build error still ends the flow, recording PayResultStore's empty
					// result.
					PayResultStore.result = PayResultStore.emptyResult();
				}
				activity.finish();
				Intent intent = new Intent();
				intent.setClass(activity, PayConfirmActivity.class);
				// CLEAR_TOP returns to an existing PayConfirmActivity instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				sureButton.setEnabled(true);
			}

			@Override
			public void onFailure(Throwable e) {
				loadingDialog.dismiss();
				sureButton.setEnabled(true);
				// An API error keeps the user here to retry and clears payTradeId unless the code
				// is 21100. Any other failure leaves the outcome unknown, so an empty result is
				// stored and control returns to PayConfirmActivity.
				if (e instanceof ApiException) {
					int code = ((ApiException)e).getCode();
					if (code != 21100) {
						payTradeId = null;
					}
					ApiErrorHandler.handle(e, activity);
				} else {
					Logger.e("WalletBuyActivity", "Failed to get response from server:" + e.getMessage());
					PayResultStore.result = PayResultStore.emptyResult();
					activity.finish();
					Intent intent = new Intent();
					intent.setClass(activity, PayConfirmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
					activity.finish();
				}
			}

		});
		// Order fields come from params, and the amount is the caller's amount, not the typed
		// buyAmount.
		PayOrderApi.payOrder(activity, sessionId, "", params.get("order_no"), params.get("subject"), params.get("body"), amount, params.get("timeout"),
				params.get("partner_no"), payTradeId, params.get("notify_url"), params.get("couponCode"), params.get("coinNum"), request);
		sureButton.setEnabled(false);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved under the same keys that loadArguments restores.
		savedInstanceState.putSerializable("params", params);
		savedInstanceState.putString("amount", amount);
		super.onSaveInstanceState(savedInstanceState);
		Logger.e("WalletBuyActivity", "onSaveInstanceState");
	}

	public void checkAmountThenPay() {

		AppSession.ActivityTarget activityTarget = AppSession.getInstance().getActivityTarget();
		if (activityTarget != null && activityTarget.equals(AppSession.ActivityTarget.PayConfirmActivity)) {
			// A typed amount below maxAmount asks the user to confirm. For example, with maxAmount
			// "100" and "60" typed, the dialog shows; with "100" or more, the order is created
			// directly.
			if (Double.valueOf(maxAmount) > Double.valueOf(amountEdit.getText().toString())) {
				DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Cancelling closes the confirm dialog and the loading dialog left open by
						// fetchPreTradeId, and creates no order; preTradeId is kept for the next
						// try.
						loadingDialog.dismiss();
					}

				};

				DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						createOrder();
					}
				};

				new ConfirmDialog(activity).show("", getString(R.string.message), getString(R.string.update_money), getString(R.string.continue_pay), dialogClick, okClick, true);
			} else {
				createOrder();
			}
		} else {
			createOrder();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("WalletBuyActivity", "requestCode:" + requestCode + ", resultCode:" + resultCode);

		switch (requestCode) {
		case 100:
			// Only RESULT_OK replaces the selection; the id arrives under the lowercase key
			// "bankid".
			if (resultCode == Activity.RESULT_OK) {
				Bundle extra = data.getExtras();
				bankName = extra.getString("bankName");
				bankAccountNo = extra.getString("bankAccountNo");
				bankId = extra.getString("bankid");
				bankNameView.setText(bankName);
			}
			break;
		default:
			break;
		}
	}

}
