/*
 * Runs the wallet pay-confirm screen and pays an order either straight from the wallet balance or
 * after topping up from a bound card. Each resume queries the balance, and updateBalance then
 * picks the path. If the balance covers actualAmount, confirm pays with the entered password:
 * startPayment gets a payment trade id, then submitPaymentOrder creates the redeem order. If not,
 * the recharge row is shown, the bound card is loaded, and confirm runs validateRecharge →
 * requestTradeId → submitRecharge, whose success chains into startPayment. Every outcome is
 * written to ResultBuilder.lastResult before PayConfirmHelper.startPayConfirm is launched.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.RedeemApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.PayWaySelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.PayConfirmOrderInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.AmountValidator;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PCGarnoNixBindCardActivity extends BaseActionBarActivity {
	
	private Activity activity = this;
	/**
	 * Order fields from the "params" extra or saved state; submitPaymentOrder reads them by key,
	 * and the same map is forwarded to PayWaySelectActivity.
	 */
	private HashMap<String, String> orderParams;
	private LoadingWidget loadingDialog = new LoadingWidget(activity);
	private String subject;
	private String rechargeAmount;
	private String displayAmount;
	private EditText rechargeEdit;
	private Button changeMethodButton;
	private Button confirmButton;
	/**
	 * Amount the balance must cover; it falls back to amount when "actualAmount" is not a valid
	 * string. It is compared with holdingMoney in updateBalance and validateRecharge.
	 */
	private String actualAmount;
	private String logTag = "PCGarnoNixBindCardActivity";
	private String payAccount;
	private String amount;
	private View divider;
	private RelativeLayout rechargeLayout;
	private String userId;
	private String payAccountInfo;
	/**
	 * Balance string from the last position query, set to "0" when the server value is not a valid
	 * string.
	 */
	private String holdingMoney;
	private String bindCardId;
	/**
	 * Trade id for the recharge purchase, requested once and reused on retries until a business
	 * error with a code other than 21100 clears it.
	 */
	private String tradeId;
	private String payPassword;
	/**
	 * Trade id for the payment order, kept and cleared by the same rule as tradeId but in
	 * submitPaymentOrder.
	 */
	private String pendingTradeId;
	private TextView knowMoreText;
	private PayConfirmHelper payConfirmHelper;
	private EditText passwordEdit;
	private PayConfirmOrderInfo orderInfoView;
	private ImageView imageOne;
	private ImageView imageTwo;
	/**
	 * Starts true, so a confirm tap before the balance query returns takes the direct payment
	 * path; updateBalance sets it.
	 */
	private boolean isBalanceEnough = true;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_garnonix_bind_card);
		initActionBarWithBack(getResources().getString(R.string.title_activity_pay_confirm));
		userId = WalletPrefs.getUserId(activity);
		payAccount = WalletPrefs.getAccountName(activity);
		initStatusBar();
		// payAccount must already be read here, because initParams masks it into payAccountInfo.
		initParams(savedInstanceState);

		payConfirmHelper = new PayConfirmHelper(activity);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The balance column stays empty until queryHoldingMoney returns; running this on every
		// resume refreshes the balance and the chosen path each time the screen comes back.
		orderInfoView.setText(payAccountInfo, subject, displayAmount, "");
		queryHoldingMoney();
	}
	
	

	private void initStatusBar() {
		divider = findViewById(R.id.line);
		orderInfoView = (PayConfirmOrderInfo) findViewById(R.id.all_info);

		knowMoreText = (TextView) findViewById(R.id.know_more_txt);
		imageOne = (ImageView) findViewById(R.id.image_one);
		imageTwo = (ImageView) findViewById(R.id.image_two);
		rechargeLayout = (RelativeLayout) findViewById(R.id.this_recharge_Rl);
		rechargeEdit = (EditText) findViewById(R.id.this_recharge_ed);
		passwordEdit = (EditText) findViewById(R.id.passEdit_this_Recharge);
		changeMethodButton= (Button) findViewById(R.id.change_method);
		confirmButton = (Button) findViewById(R.id.less_btn_wallet_recharge);
		// Both buttons dispatch to the onClick override below, which first passes the click to the
		// base class.
		changeMethodButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		if (viewId == R.id.change_method) {
			Intent intent = new Intent(activity, PayWaySelectActivity.class);
			intent.putExtra("params", orderParams);
			startActivity(intent);
		}
		else if (viewId == R.id.less_btn_wallet_recharge) {
			// A tap that follows the previous one too quickly is ignored.
			if (ButtonClickUtils.isFastClick()) {
				return;
			}
			// The path depends on the latest result of updateBalance.
			if (isBalanceEnough) {
				payPassword = passwordEdit.getText().toString();

				if (TextUtils.isEmpty(payPassword)) {
					confirmButton.setEnabled(true);
					showToastRes(R.string.trade_is_not_null);
					passwordEdit.requestFocus();
				} else {
					startPayment();
				}
			} else {
				validateRecharge();
			}
		}
	}

	private void validateRecharge() {

		// Checks run in order: empty, format per AmountValidator, then zero. A value the validator
		// accepts that still parses to zero, such as 0.00, is stopped by the third check.
		rechargeAmount = rechargeEdit.getText().toString();

		if (TextUtils.isEmpty(rechargeAmount)) {
			showToastRes(R.string.buy_amount_is_null);
			rechargeEdit.requestFocus();
		} else if (!AmountValidator.isValidAmount(rechargeAmount)) {
			showToastRes(R.string.buy_amount_invalid);
			rechargeEdit.requestFocus();
		} else if (Double.valueOf(rechargeAmount) == 0) {
			showToastRes(R.string.buy_amount_invalid);
			rechargeEdit.requestFocus();
		} else {

			// isNumeric returns false for null or unparsable text, so such a balance is counted as
			// 0.
			holdingMoney = isNumeric(holdingMoney) ? holdingMoney : "0";

			// Example: holding 30.5, recharge 20, actual 60 gives 50.5 < 60 and the dialog shows;
			// a recharge of 30 gives 60.5 and the flow goes on.
			if (Double.valueOf(holdingMoney) + Double.valueOf(rechargeAmount) < Double.valueOf(actualAmount)) {

				new ConfirmDialog(activity).showConfirm("", getString(R.string.total_is_not_enough), "", true);
				rechargeEdit.requestFocus();
			} else {

				payPassword = passwordEdit.getText().toString();

				if (TextUtils.isEmpty(payPassword)) {
					showToastRes(R.string.trade_is_not_null);
					passwordEdit.requestFocus();
				} else {
					// The button stays disabled through the request chain; error handlers or
					// payment success enable it again.
					confirmButton.setEnabled(false);

					// A trade id kept from an earlier failed attempt is reused instead of
					// requesting a new one.
					if (tradeId == null) {
						requestTradeId();
					} else {
						submitRecharge();
					}
				}

			}
		}

	}

	/**
	 * Loads the user's bound cards and assigns bindCardId from each entry in turn, so the last
	 * entry's value remains. A null or empty results array leaves the previous value. It is called
	 * only on the recharge path, because submitRecharge sends bindCardId.
	 */
	private void requestBindCardId() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {

				loadingDialog.dismiss();

				if (!response.isNull("results")) {

					JSONArray results = response.optJSONArray("results");

					if (results != null && results.length() > 0) {
						for (int i = 0; i < results.length(); i++) {

							JSONObject result = results.optJSONObject(i);

							bindCardId = result.optString("");

						}
					}
				}

			}

			@Override
			public void onError(Throwable error) {
				loadingDialog.dismiss();
				ErrorHandler.showError(error, activity);
			}
		});

		BankApi.getMyBindBankCards((Context) activity, userId, "", "", (AsyncHttpResponseHandler) responseHandler);
	}

	/**
	 * // 请求tradeId
	 */
	private void requestTradeId() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// optString yields "" when the field is missing. The loading dialog stays up
				// because submitRecharge continues with it showing.
				tradeId = response.optString("tradeId");

				submitRecharge();
			}

			@Override
			public void onError(Throwable error) {
				LogUtils.error(logTag, error.getMessage());
				loadingDialog.dismiss();
				confirmButton.setEnabled(true);
				ErrorHandler.showError(error, activity);
			}
		});

		// The recharge trade id uses bizType "0"; requestPayTradeId asks with "1".
		String bizType = "0";

		ProductService.createTradeId(activity, bizType, responseHandler);

	}

	/**
	 * Sends the purchase with rechargeAmount, the password, bindCardId and tradeId. On success it
	 * moves straight to startPayment, so the payment follows the top-up with the same password.
	 */
	private void submitRecharge() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				startPayment();
			}

			@Override
			public void onError(Throwable error) {

				if (error instanceof BusinessException) {

					int code = ((BusinessException) error).getCode();
					// Code 21100 keeps tradeId for the retry; any other business code drops it.
					// Errors that are not BusinessException keep it as well.
					if (code != 21100) {
						tradeId = null;
					}

				}

				loadingDialog.dismiss();
				confirmButton.setEnabled(true);
				ErrorHandler.showError(error, activity);
			}
		});

		String paymentId = "";
		String payProductId = "";

		ProductService.purchaseProduct(activity, userId, paymentId, payProductId, rechargeAmount, payPassword, bindCardId, tradeId, responseHandler);

	}

	/**
	 * Parses with Double.valueOf, and any exception, including from null, gives false; for example
	 * "12.5" gives true and "abc" gives false.
	 */
	private boolean isNumeric(String str) {
		boolean isNumeric;
		try {
			Double.valueOf(str).doubleValue();
			isNumeric = true;
		} catch (Exception e) {
			isNumeric = false;
		}

		return isNumeric;
	}
	
	
	/**
	 * Reuses pendingTradeId when an earlier attempt already obtained one, so only the order
	 * submission is repeated.
	 */
	private void startPayment() {
		if (pendingTradeId == null) {
			requestPayTradeId();
		} else {
			submitPaymentOrder();
		}
	}


	/**
	 * 请求支付交易Id
	 */
	private void requestPayTradeId() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				pendingTradeId = response.optString("tradeId");

				submitPaymentOrder();
			}

			@Override
			public void onError(Throwable error) {

				loadingDialog.dismiss();
				LogUtils.error(logTag, error.getMessage());
				confirmButton.setEnabled(true);
				ErrorHandler.showError(error, activity);
			}
		});

		String bizType = "1";

		ProductService.createTradeId(activity, bizType, responseHandler);

		// Keeps the button disabled while the trade id request is outstanding; onError enables it
		// again.
		confirmButton.setEnabled(false);
	}

	/**
	 * 提交支付订单
	 */
	private void submitPaymentOrder() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {

				loadingDialog.dismiss();

				// Copies six fields from the results object, writing "" for each one that is null
				// or absent, and serialises them as the success payload.
				JSONObject results = response.optJSONObject("results");

				JSONObject payResult = new JSONObject();
				try {
					payResult.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
					payResult.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
					payResult.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
					payResult.putOpt("order_status", results.isNull("order_status") ? "" : results.optString("order_status"));
					payResult.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
					payResult.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));

					ResultBuilder.lastResult = ResultBuilder.successResult(payResult.toString());
				} catch (JSONException e) {
					LogUtils.error(logTag, "Error to build result:" + e.getMessage());
					// If building the payload fails, an unconfirmed result is recorded, and the
					// pay-confirm flow still starts below.
					ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
				}

				PayConfirmHelper.startPayConfirm(activity);

				confirmButton.setEnabled(true);
			}

			@Override
			public void onError(Throwable error) {
				loadingDialog.dismiss();
				confirmButton.setEnabled(true);

				// A business error leaves the user on this screen to retry; pendingTradeId is
				// cleared unless the code is 21100. Any other error shows no message: it records
				// an unconfirmed result and starts the pay-confirm flow.
				if (error instanceof BusinessException) {

					int code = ((BusinessException) error).getCode();

					if (code != 21100) {
						pendingTradeId = null;
					}

					ErrorHandler.showError(error, activity);
				} else {
					LogUtils.error(logTag, "Failed to get response from server:" + error.getMessage());
					ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();

					PayConfirmHelper.startPayConfirm(activity);
				}
			}
		});

		// Sends the order's amount field rather than actualAmount, together with order fields
		// taken from orderParams by key.
		RedeemApi.createRedeem(activity, userId, "", orderParams.get("order_no"), orderParams.get("subject"), orderParams.get("body"), amount, orderParams.get("timeout"), orderParams.get("partner_no"), payPassword, pendingTradeId, orderParams
				.get("notify_url"), orderParams.get("couponCode"), responseHandler);

		confirmButton.setEnabled(false);
	}
	private void initParams(Bundle savedInstanceState) {

		 // Saved state takes priority, so a recreated activity keeps the map stored by
		 // onSaveInstanceState.
		 if (savedInstanceState != null) {
	            orderParams = (HashMap<String, String>) savedInstanceState
	                    .getSerializable("params");
	        } else {
	            orderParams = (HashMap<String, String>) getIntent().getSerializableExtra("params");
	        }

		if (orderParams != null) {

			// Example: {"amount":"100","actualAmount":"80"} gives amount "100" and actualAmount
			// "80"; without actualAmount, both are "100".
			amount = orderParams.get("amount") == null ? "0" : orderParams.get("amount");
			subject = orderParams.get("subject") == null ? "" : orderParams.get("subject");

			actualAmount = !CommonUtils.isValidString(orderParams.get("actualAmount")) ? amount : orderParams.get("actualAmount");
		}

		payAccountInfo = String.format(getResources().getString(R.string.pay_account_info), AccountMasker.mask(payAccount));

		displayAmount = CommonUtils.formatMoneyUnit(activity, actualAmount);
	}

	/**
	 * Queries the position with "1" and "2". When results holds entries, the matching entries go
	 * to updateBalance. Otherwise the top-level response is treated as the balance record.
	 */
	private void queryHoldingMoney() {

		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();

				JSONArray results = response.optJSONArray("results");

				if (results != null && results.length() > 0) {
					for (int i = 0; i < results.length(); i++) {

						JSONObject result = results.optJSONObject(i);

						if (result != null) {

							if ("".equals(result.optString(""))) {
								updateBalance(result);
							}
						}
					}
				} else {
					updateBalance(response);
				}
			}

			@Override
			public void onError(Throwable error) {
				loadingDialog.dismiss();
				ErrorHandler.showError(error, activity);
			}
		});

		AccountApi.getMyPosition(activity, userId, "1", "2", responseHandler);
	}

	/**
	 * Stores the balance, shows it formatted, and switches the screen between direct payment and
	 * top-up.
	 */
	private void updateBalance(JSONObject result) {

		if (result != null) {
			holdingMoney = CommonUtils.isValidString(result.optString("holdingMoney")) ? result.optString("holdingMoney") : "0";

			orderInfoView.setText(payAccountInfo, subject, displayAmount, CommonUtils.formatMoneyUnit(activity, holdingMoney));


			// Example: holding 100 and actual 80 hide the recharge row and the divider.
			if (Double.valueOf(holdingMoney) >= Double.valueOf(actualAmount)) {
				isBalanceEnough = true;
				rechargeLayout.setVisibility(View.GONE);
				divider.setVisibility(View.INVISIBLE);
			} else {
				isBalanceEnough = false;
				rechargeLayout.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);

                // Prefills the shortfall rounded up to a whole unit: actual 100 and holding 35.2
                // give ceil(64.8) = 65.
                int autoRecharge = (int)Math.ceil(Double.valueOf(actualAmount) - Double.valueOf(holdingMoney));

                // 计算自动补充金额
                rechargeEdit.setText("" + autoRecharge);
				requestBindCardId();

                // Passes false here; the not-bound screen passes true.
                payConfirmHelper.bindWalletInfo(knowMoreText, imageOne, imageTwo, false);
			}
		}
	}
	
	@Override
    public void onSaveInstanceState( final Bundle outState )
    {
        // Saved so that initParams can restore the order map after recreation.
        outState.putSerializable( "params", orderParams );
        super.onSaveInstanceState( outState );
    }

	@Override
	public void onBackPressed() {

		// Back records a cancel result and starts the pay-confirm flow before the activity
		// finishes.
		ResultBuilder.lastResult = ResultBuilder.cancelResult();

		PayConfirmHelper.startPayConfirm(activity);

		super.onBackPressed();
	}
}
