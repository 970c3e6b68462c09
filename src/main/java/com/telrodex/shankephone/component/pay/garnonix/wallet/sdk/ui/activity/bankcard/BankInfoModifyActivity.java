/*
 * Collects the details for a replacement bank card (the bank, chosen in BankSelectActivity, plus
 * the card number, the bank-bound mobile and a contact phone) and forwards them with the holder's
 * real name, cert id and apply type to PhotoSelectActivity. onCreate binds the views, then
 * initData fills the identity fields from saved state, the launching intent or WalletPrefs.
 * Tapping next runs two apply-state checks through WalletNavigator, then field validation, and
 * only then opens photo selection. realName, certId and applyType survive recreation through
 * onSaveInstanceState under the same keys the intent uses.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.navigation.WalletNavigator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.InputValidator;

public class BankInfoModifyActivity extends BaseActionBarActivity {
	/**
	 * Self reference used as the Context inside anonymous callbacks, where a bare this would be
	 * the inner class.
	 */
	private BankInfoModifyActivity activity = this;
	/**
	 * onActivityResult tests the result code against the literal 10 that BankSelectActivity passes
	 * to setResult; it does not compare requestCode.
	 */
	private static final int REQUEST_BANK_SELECT = 10;

	private RelativeLayout bankLayout;
	private TextView bankNameView;
	private EditText cardNoEdit;
	private EditText mobileEdit;
	private EditText contactEdit;
	private Button nextButton;

	private String bankCode;
	private String bankName;
	private String cardNo;
	private String bankMobile;
    private String contact;

	private String defaultContact;
	private String realName;
	private String certId;
	private String applyType;
	/**
	 * Character removed from the card number before the format check.
	 */
	private static final char SPACE = ' ';

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_modify);
		// initStatusBar must run before initData, because initData writes into contactEdit.
		initActionBarWithBack(getString(R.string.title_activity_bank_modify));
		initStatusBar();
		initData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys match the intent extra names, so initData reads identity fields the same way
		// from either source.
		outState.putString("extra_real_name_key", realName);
		outState.putString("extra_cert_id_key", certId);
		outState.putString("extra_manual_handling_apply_type_key", applyType);
		super.onSaveInstanceState(outState);
	}

	private void initStatusBar() {
		bankLayout = (RelativeLayout) findViewById(R.id.layout_bank);
		bankLayout.setOnClickListener(this);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name);
		cardNoEdit = (EditText) findViewById(R.id.et_card_no);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		contactEdit = (EditText) findViewById(R.id.et_contact);
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);
	}

	private void initData(Bundle savedInstanceState) {
        // The account name pre-fills the contact field and is also the key for the cert id lookup
        // and for both apply-state checks.
        defaultContact = WalletPrefs.getAccountName(activity);
		contactEdit.setText(defaultContact);

		// On recreation the saved bundle wins, so the intent and prefs are read only on first
		// creation.
		if(savedInstanceState != null){
			realName = savedInstanceState.getString("extra_real_name_key");
			certId = savedInstanceState.getString("extra_cert_id_key");
			applyType = savedInstanceState.getString("extra_manual_handling_apply_type_key");
			
		}else{
			realName = getIntent().getStringExtra("extra_real_name_key");
			// Intent extras take priority, and prefs are consulted only when an extra is absent.
			if (realName == null) {
				realName = WalletPrefs.getRealName(activity);
			}

			certId = getIntent().getStringExtra("extra_cert_id_key");
			if (certId == null) {
				certId = WalletPrefs.getAuthCertId(activity, defaultContact);
			}

			// 默认申请类型
			applyType = getIntent().getStringExtra("extra_manual_handling_apply_type_key");
			if (applyType == null) {
			    // Used when the intent carries no apply type; the value goes to
			    // PhotoSelectActivity unchanged as the "type" extra.
			    applyType = "2";
			}
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_next) {
			onNextClicked();
		} else if (id == R.id.layout_bank) {
			Intent intent = new Intent();
			intent.setClass(activity, BankSelectActivity.class);
			startActivityForResult(intent, REQUEST_BANK_SELECT);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the picker gives RESULT_CANCELED (0), so an earlier bank selection stays
		// in place.
		if (10 == resultCode && data != null && data.getExtras() != null) {
			bankName = data.getExtras().getString("bankName");
			bankCode = data.getExtras().getString("bankCode");
			bankNameView.setText(bankName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onNextClicked() {
		applyForAuth();
	}

	private void checkAuthThenValidate() {
		WalletNavigator.checkChangeApplyState(activity, defaultContact, "", new WalletNavigator.StateCallback() {

			@Override
			public void onRejected() {
				showApplyWaitingDialog();
			}

			@Override
			public void onAccepted() {
				validateInputs();
			}

		});

	}

	/**
	 * Entry point for the next button. Both apply-state checks must accept before validateInputs
	 * runs; a rejection at either stage shows the waiting dialog and stops the flow.
	 */
	private void applyForAuth() {
		WalletNavigator.checkChangeApplyState(activity, defaultContact, "", new WalletNavigator.StateCallback() {

			@Override
			public void onRejected() {
				showApplyWaitingDialog();
			}

			@Override
			public void onAccepted() {
				checkAuthThenValidate();
			}
		});
	}

	/**
	 * The dialog only dismisses itself, leaving the user on the form with their input intact.
	 */
	private void showApplyWaitingDialog() {
		new DialogHelper(activity).showMessage(getString(R.string.bankcard_find_auth_apply_waiting),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * Fields are checked in order: bank, card, mobile, contact. The first failure shows a toast,
	 * focuses that field and returns, so only one message appears per tap.
	 */
	private void validateInputs() {
		// bankCode is set only from the picker result, so it stays empty until a bank has been
		// chosen.
		if (TextUtils.isEmpty(bankCode)) {
			showToastRes(R.string.abc_bank_is_null);
			bankLayout.requestFocus();
			return;
		}

		cardNo = cardNoEdit.getText().toString();
		if (TextUtils.isEmpty(cardNo)) {
			showToastRes(R.string.abc_card_no_input_hint);
			cardNoEdit.requestFocus();
			return;
		}
		bankMobile = mobileEdit.getText().toString();
		if (TextUtils.isEmpty(bankMobile)) {
			showToastRes(R.string.abc_phone_input_hint);
			mobileEdit.requestFocus();
			return;
		} else if (!InputValidator.isValidPhone(bankMobile)) {
			showToastRes(R.string.abc_phone_is_invalid);
			mobileEdit.requestFocus();
			return;
		}

		contact = contactEdit.getText().toString();
		if (TextUtils.isEmpty(contact)) {
			showToastRes(R.string.bankcard_bankinfo_change_contact_input_hint);
			contactEdit.requestFocus();
			return;
		} else if (!InputValidator.isValidPhone(contact)) {
			showToastRes(R.string.bankcard_bankinfo_change_contact_invalid_tips);
			contactEdit.requestFocus();
			return;
		}

		// Spaces are stripped only after the emptiness check; for example "6222 0200 1234" becomes
		// "622202001234" before isValidBankCardNo sees it.
		cardNo = cardNo.trim().replaceAll(String.valueOf(SPACE), "");
		if (!InputValidator.isValidBankCardNo(cardNo)) {
			// A failed format check does not block the user: submit continues to photo selection
			// with the number as entered, and cancel returns focus to the card field.
			new ConfirmDialog(activity).showConfirm("", activity.getResources().getString(R.string.abc_maybe_card_no_is_invalid),
					activity.getResources().getString(R.string.button_submit), activity.getResources().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openPhotoSelect();
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cardNoEdit.requestFocus();
						}
					}, true);
			return;
		}

		openPhotoSelect();

	}

	private void openPhotoSelect() {
		// Reads the member fields that validateInputs has just assigned, including the space-free
		// cardNo, so it is only reached through validateInputs.
		Intent intent = new Intent(activity, PhotoSelectActivity.class);
		intent.putExtra("realName", realName);
		intent.putExtra("certId", certId);
		intent.putExtra("type", applyType);
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("bankName", bankName);
		intent.putExtra("bankMobile", bankMobile);
		intent.putExtra("cardNo", cardNo);
        intent.putExtra("contact", contact);

		startActivity(intent);

	}
}
