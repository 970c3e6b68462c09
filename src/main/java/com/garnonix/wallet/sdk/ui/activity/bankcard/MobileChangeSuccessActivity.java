/*
 * Shows the result after the identity check succeeds. loadData reads the new mobile, cert id, bank
 * name, card number, real name and type from the saved state or the Intent, and renders masked
 * tips and info text. The info text omits the bank line for account_unbind and ends with a line
 * for the login account. Known returns to MyWalletMainActivity, clearing the activities above it;
 * the other button opens BankInfoModifyActivity.
 */
package com.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

/**
 * 变更手机号成功
 *
 */
public class MobileChangeSuccessActivity extends BaseActionBarActivity {

	/**
	 * Self reference used as the Context for the Intents in onClick.
	 */
	private MobileChangeSuccessActivity activity = this;

	private String newMobile;
	private String certId;
	private String bankName;
	private String realName;
	private String bankNo;
	private String type;

	private TextView tipsView;
	private TextView infoView;

	Button knownButton;
    Button changeBankMobileButton;

	/**
	 * A non-null Bundle means recreation, so saved values win over Intent extras.
	 */
	private void loadData(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			newMobile = savedInstanceState.getString("newMobile");
			certId = savedInstanceState.getString("certId");
			bankName = savedInstanceState.getString("bankName");
			realName = savedInstanceState.getString("realName");
			bankNo = savedInstanceState.getString("bankNo");
			type = savedInstanceState.getString("type");
		} else {
			newMobile = getIntent().getStringExtra("newMobile");
			certId = getIntent().getStringExtra("certId");
			bankName = getIntent().getStringExtra("bankName");
			realName = getIntent().getStringExtra("realName");
			bankNo = getIntent().getStringExtra("bankNo");
			type = getIntent().getStringExtra("type");
		}

        String tipsStr = String.format(getString(R.string.bankcard_find_auth_success_tips), PhoneMasker.maskMobile(newMobile));
		tipsView.setText(tipsStr);

		String bankInfoStr = "";
		// Left empty for account_unbind, which removes the bank line, as on the check screen.
		if (!"account_unbind".equals(type)) {
            bankInfoStr = String.format(getString(R.string.bankcard_find_auth_info_bank), bankName, PhoneMasker.maskBankNo(bankNo));
        }
		
		String loginAccountTips = String.format(getString(R.string.bankcard_find_auth_success_tips_login_account, PhoneMasker.maskMobile(newMobile)));
        // Unlike the check screen, the fourth argument here is the login account line.
        String infoStr = String.format(getString(R.string.bankcard_find_auth_info), realName, PhoneMasker.maskCertId(certId), bankInfoStr, loginAccountTips);
		infoView.setText(infoStr);
	}

	// 绑定视图
	private void bindViews() {
		tipsView = findViewById(R.id.tv_tips);
		infoView = findViewById(R.id.tv_info);
		
        changeBankMobileButton = findViewById(R.id.btn_to_change_bank_mobile);
        changeBankMobileButton.setOnClickListener(this);
        
		knownButton = findViewById(R.id.btn_known);
		knownButton.setOnClickListener(this);
	}

	// 子视图的点击事件
	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.btn_known) {
			Intent intent = new Intent(activity, MyWalletMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 跳转到钱包界面，若存在钱包界面，则清空该Activity之上的全部Activity
			startActivity(intent);
		} else if (id == R.id.btn_to_change_bank_mobile) {
		    // Opened with no extras, unlike the manual handling paths that pass name, cert id and
		    // type.
		    Intent intent = new Intent(activity, BankInfoModifyActivity.class);
            startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_auth_success);

		initActionBarWithBack(getString(R.string.title_activity_find_auth_success));

		bindViews();
		// bindViews must run first because loadData writes into the views.
		loadData(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in loadData.
		outState.putString("newMobile", newMobile);
		outState.putString("certId", certId);
		outState.putString("bankName", bankName);
		outState.putString("realName", realName);
		outState.putString("bankNo", bankNo);
		outState.putString("type", type);
	}
}
