/*
 * Redeems a typed exchange code through the pay service that ServiceLocator supplies
 * asynchronously. The exchange button is enabled only while the trimmed input is non-empty. On
 * data, the page finishes and broadcasts "refrsh_coupon". Server error results are shown as
 * toasts. Several interactions and page views also send ShareManager events tagged "35".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.model.RedeemCodeRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;

public class ExchangeCouponActivity extends BaseActionBarActivity implements TextWatcher{

	private EditText codeInput;
	private Button exchangeButton;

	private LoadingWidget loadingHelper = new LoadingWidget(activity);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exchage_coupon);

		initActionBarWithBack(getString(R.string.title_activity_exchange_coupon));

		initStatusBar();

		bindListeners();
	}

	private void initStatusBar() {
		exchangeButton = (Button) findViewById(R.id.exchange_Bt);
		codeInput = (EditText) findViewById(R.id.et_code);
		// The hint alone is shrunk to 14 dp-scaled pixels through a span, so the size of the typed
		// text is unchanged.
		setHintText(codeInput, "请输入您的兑换码", 14);
	}

	private void setHintText(EditText editText, String hint, int size){
		SpannableString s = new SpannableString(hint);
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
		// The span covers the whole hint, from 0 to its length.
		s.setSpan(absoluteSizeSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannedString spannedString = new SpannedString(s);
		editText.setHint(spannedString);
	}

	private void bindListeners() {
		// The button click is routed to this class's onClick override, which calls the base
		// handler first.
		exchangeButton.setOnClickListener(this);
		codeInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the input field only records an analytics event.
				ShareManager.sharePcEvent((Context) ExchangeCouponActivity.this,"99_24", "35");
			}
		});
		codeInput.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		if (id == R.id.exchange_Bt) {
			if (ButtonClickUtils.isFastClick()) {
				return;
			}

			// The event is recorded after the fast-click guard but before the empty-code check in
			// doExchange.
			ShareManager.sharePcEvent((Context) this,"99_20", "35");

			doExchange();
		}
	}

	private void doExchange() {
		// The code is trimmed, so input made only of spaces is treated as empty and not sent.
		final String code = codeInput.getText().toString().trim();

		if (TextUtils.isEmpty(code)) {
			Toast.makeText(activity, getString(R.string.message_please_input_exchange_code), Toast.LENGTH_SHORT).show();
			return;
		}

		loadingHelper.show();

		ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
			@Override
			public void onServiceReady(IPayService mService) {
				mService.redeemCode(ExchangeCouponActivity.this, code, new HttpResultCallback<RedeemCodeRs>() {
					@Override
					public void onFinish() {

					}

					@Override
					public void onData(RedeemCodeRs redeemCodeRs) {

						// The page finishes and then broadcasts "refrsh_coupon", so receivers for
						// that action can reload their coupon lists.
						loadingHelper.dismiss();
						finish();
						sendBroadcast(new Intent("refrsh_coupon"));

					}

					@Override
					public void onErrorCode(int errorCode, @Nullable String errorMessage) {

						Toast.makeText(ExchangeCouponActivity.this, errorMessage, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResult(HttpResult successResult) {

						loadingHelper.dismiss();

						// A non-zero result code is treated as a failure, and the result's message
						// is shown in a long toast.
						if (successResult != null && successResult.getCode()!=0) {
							Toast.makeText(ExchangeCouponActivity.this, successResult.getResult().getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});

	}

	@Override
	protected void hideKeyboardAndGoBack() {
		super.hideKeyboardAndGoBack();

		ShareManager.sharePcEvent((Context) this,"01_43", "35");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String code = s.toString().trim();
		// The button is enabled only while the trimmed text is non-empty, so typing "  " keeps it
		// disabled.
		if (TextUtils.isEmpty(code)) {
			exchangeButton.setEnabled(false);
		} else {
			exchangeButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtils.debug(className, "onResume");

		// A page-view event is sent on every resume, including each return to this page.
		ShareManager.sharePcEvent((Context) this,"05_01", "35");
	}


}
