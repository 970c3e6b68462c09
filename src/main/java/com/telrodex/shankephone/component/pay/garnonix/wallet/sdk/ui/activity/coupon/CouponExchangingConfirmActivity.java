/*
 * Shows a confirmation page for exchanging a coupon amount and runs the exchange in two network
 * steps. The amounts come from the launching intent. The page shows the masked account, the order
 * amount and the converted amount. Tapping submit first asks CouponService to send a dynamic
 * password. Only after that succeeds does a dialog collect the password, which submitExchange then
 * sends with the amounts. A successful exchange returns to MyCouponActivity, and both amounts are
 * kept across instance-state saves.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CouponService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import org.json.JSONObject;

public class CouponExchangingConfirmActivity extends BaseActionBarActivity {
	private Activity activity = this;
	/**
	 * This field initializer relies on activity being declared and set on the line above, because
	 * Java runs field initializers in declaration order.
	 */
	private LoadingWidget loadingHelper = new LoadingWidget(activity);
	private static final String TAG = CouponExchangingConfirmActivity.class.getSimpleName();
	public static final String EXTRA_AMOUNT_TO_EXCHANGE = "amountToExchange";
	public static final String EXTRA_CM_AMOUNT_EXCHANGED = "cmAmountExchanged";
	private TextView accountNameText;
	private TextView orderInfoText;
	private TextView cmAmountText;
	private Button submitButton;
	private int amountToExchange;
	private int cmAmountExchanged;
	private String merchantId;
	private String accountId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon_exchanging_confirm);

		initActionBarWithBack(getString(R.string.title_activity_coupon_exchanging_confirm));

		initStatusBar();
	}

	private void initStatusBar() {
		Intent intent = getIntent();
		// A missing extra falls back to 0. CouponSelectTagActivity only puts
		// EXTRA_AMOUNT_TO_EXCHANGE, so when launched from that page cmAmountExchanged stays 0.
		amountToExchange = intent.getIntExtra(EXTRA_AMOUNT_TO_EXCHANGE, 0);
		cmAmountExchanged = intent.getIntExtra(EXTRA_CM_AMOUNT_EXCHANGED, 0);

		LogUtils.info(TAG, "amountToExchange:" + amountToExchange + ", cmAmountExchanged:" + cmAmountExchanged);

		accountNameText = (TextView) findViewById(R.id.tv_accountName);
		// merchantId is the stored user id and is used for both service calls. accountId is only
		// masked before it is displayed.
		merchantId = WalletPrefs.getUserId(activity);
		accountId = WalletPrefs.getAccountName(activity);
		String accountNameFmt = getResources().getString(R.string.pay_account_info);
		String accountName = String.format(accountNameFmt, AccountMasker.mask(accountId));
		accountNameText.setText(accountName);

		orderInfoText = (TextView) findViewById(R.id.tv_order_info);
		orderInfoText.setText(String.format(getString(R.string.coupon_exhanging_order), amountToExchange));

		cmAmountText = (TextView) findViewById(R.id.tv_cmAmount);
		cmAmountText.setText(String.format(getString(R.string.coupon_exhanging_cm_amount), cmAmountExchanged));

		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rapid repeat taps are dropped, so one tap sends one dynamic-password request.
				if (!ButtonClickUtils.isFastClick()) {
					createOrder();
				}
			}
		});
	}

	/**
	 * This is step one of the exchange. A successful password send opens the input dialog, and a
	 * failure shows the error and stops there.
	 */
	private void createOrder() {
		loadingHelper.show();

		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				loadingHelper.dismiss();
				showPasswordInput();
			}

			@Override
			public void onError(Throwable error) {
				loadingHelper.dismiss();
				ErrorHandler.showError(error, activity);
			}
		});
		// 支付动态验证码生成接口
        CouponService.sendCmpayDynPwd(activity, merchantId, responseHandler);
	}

	private void showPasswordInput() {
		// The password typed into the dialog is passed straight to submitExchange. That dialog is
		// the only caller of that method.
		DialogHelper.showMessageInputDialog(activity, new DialogHelper.MessageCallback() {
			@Override
			public void onSend(String password) {
				submitExchange(password);
			}
		});
	}

	/**
	 * 兑换请求
	 */
	private void submitExchange(String dynamicPassword) {
		loadingHelper.show();

		// On success the exchange call carries merchantId, the int amountToExchange, the password
		// and cmAmountExchanged as a string.
		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {

				loadingHelper.dismiss();

				Intent intent = new Intent(activity, MyCouponActivity.class);
				// CLEAR_TOP finishes the activities above an existing MyCouponActivity in the back
				// stack, which removes this page and the selection page.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

			@Override
			public void onError(Throwable error) {
				loadingHelper.dismiss();
				// Exchange failures use showErrorDialog, while password-send failures use
				// showError.
				ErrorHandler.showErrorDialog(error, activity);
			}
		});
		// 兑换CMPay券
        CouponService.cmpayExchange(activity, merchantId, amountToExchange, dynamicPassword, String.valueOf(cmAmountExchanged), responseHandler);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// This runs after onCreate, so the saved values replace the ones read from the intent. The
		// texts already set from the intent are left as they are.
		amountToExchange = savedInstanceState.getInt(EXTRA_AMOUNT_TO_EXCHANGE);
		cmAmountExchanged = savedInstanceState.getInt(EXTRA_CM_AMOUNT_EXCHANGED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Both amounts are written under the same keys as the intent extras, and
		// onRestoreInstanceState reads them back.
		outState.putInt(EXTRA_AMOUNT_TO_EXCHANGE, amountToExchange);
		outState.putInt(EXTRA_CM_AMOUNT_EXCHANGED, cmAmountExchanged);
		super.onSaveInstanceState(outState);
	}
}
