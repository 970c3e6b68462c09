/*
 * Shows the result of a completed mobile change, with the new login mobile and the inherited
 * identity and card details, all masked. The values come from FindAuthInfoActivity's intent, or
 * from the saved bundle after recreation. One button clears back to the wallet main screen, and
 * the other opens the bank-info form to change the bank mobile.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

public class MobileChangeSuccessActivity extends BaseActionBarActivity {
    private MobileChangeSuccessActivity self = this;
    private TextView tvTips;
    private TextView tvInfo;
    Button btnToChangeBankMobile;
    Button btnKnown;
    private String newMobile;
    private String certId;
    private String bankName;
    private String realName;
    private String bankNo;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_auth_success);
        initActionBarWithBack(getString(R.string.title_activity_find_auth_success));

        initStatusBar();
        // Must follow initStatusBar, because restoreState writes into the tips and info views that
        // initStatusBar looks up.
        restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("newMobile", newMobile);
        outState.putString("certId", certId);
        outState.putString("bankName", bankName);
        outState.putString("realName", realName);
        outState.putString("bankNo", bankNo);
        outState.putString("type", type);
        super.onSaveInstanceState(outState);
    }

    private void initStatusBar(){
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvInfo = (TextView) findViewById(R.id.tv_info);

        btnToChangeBankMobile = (Button) findViewById(R.id.btn_to_change_bank_mobile);
        btnToChangeBankMobile.setOnClickListener(this);
        btnKnown = (Button) findViewById(R.id.btn_known);
        btnKnown.setOnClickListener(this);
    }

    private void restoreState(Bundle savedInstanceState) {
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

        String tipsTemp = String.format(getString(R.string.bankcard_find_auth_success_tips), AccountMasker.maskMobile(newMobile));
        tvTips.setText(tipsTemp);

        String bankTemp = "";
        // Same rule as the previous screen: for account_unbind the bank segment stays empty.
        if (!"account_unbind".equals(type)) {
            bankTemp = String.format(getString(R.string.bankcard_find_auth_info_bank), bankName, AccountMasker.maskCardNo(bankNo));
        }
        // getString with an argument already puts the masked new mobile into the login-account
        // line. This fills the fourth slot of the info text, which FindAuthInfoActivity leaves
        // empty.
        String showTemp = String.format(getString(R.string.bankcard_find_auth_success_tips_login_account, AccountMasker.maskMobile(newMobile)));
        String infoTemp = String.format(getString(R.string.bankcard_find_auth_info), realName, AccountMasker.maskCertId(certId), bankTemp, showTemp);
        tvInfo.setText(infoTemp);
    }

    @Override
    public void onClick(View view){
        if (view.getId() == R.id.btn_known) {
            // CLEAR_TOP finishes the activities above an existing wallet main screen, this flow
            // included.
            Intent intent = new Intent(self, MyWalletMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (view.getId() == R.id.btn_to_change_bank_mobile) {
            // Unlike the other callers shown, this opens the form with no real name, cert id or
            // apply type extras.
            Intent intent = new Intent(self, BankInfoModifyActivity.class);
            startActivity(intent);
        }
    }
}
