/*
 * Shows the paying account and amount for a recharge order and hosts the fragment where the user
 * picks a payment method. onCreate binds the views, shows a loading dialog and opens a fragment
 * transaction. initData then reads the params map from saved state or the launching intent, fills
 * the labels and commits a PayWayFragment under the tag payWayFragmentTag. onActivityResult uses
 * that tag to find the fragment and forward results to it. Both back paths reload SdkConfig.config
 * and clear PayConfirmHelper state before the base handling runs.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.SdkConfig;
import com.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AccountUtil;
import com.garnonix.wallet.util.AmountUtil;
import com.garnonix.wallet.util.LogUtil;
import com.garnonix.wallet.util.secure.account.AccountSecureUtils;

import java.util.HashMap;

/**
 * 支付方式选择Activity
 */
public class PayWaySelectActivity extends BaseActionBarActivity {

    private Activity activity = this;
    private FragmentManager fragmentManager;
    /**
     * Created in onCreate, once the activity can provide system services.
     */
    private LoadingDialog loadingDialog;
    /**
     * Begun in onCreate and committed once in initData; a committed transaction cannot be
     * committed again, so it is not reused.
     */
    private FragmentTransaction fragmentTransaction;

    private TextView accountNameView;
    private TextView moneyView;

    /**
     * Order parameters from the caller; onSaveInstanceState saves them so a recreated activity
     * gets the same map back.
     */
    private HashMap params;

    /**
     * Raw amount string handed to the fragment; it is "0" when params has no amount.
     */
    private String amount;
    /**
     * Formatted text for moneyView, taken from actualAmount (the amount left after a coupon) when
     * present, otherwise from amount.
     */
    private String displayAmount;

    private String accountId;

    /**
     * Initialize data.
     */
    private void initData(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so after recreation the map stored in
        // onSaveInstanceState is used instead of the launch extras.
        if (savedInstanceState != null) {
            // Restore activity from savedInstanceState.
            params = (HashMap) savedInstanceState.getSerializable("params");
        } else {
            // Initialize activity from intent.
            params = (HashMap) getIntent().getSerializableExtra("params");
        }

        if (params != null) {
            amount = params.get("amount") == null ? "0"
                    : (String) params.get("amount");
            // A non-empty actualAmount only changes the display: with amount "10.00" and
            // actualAmount "3.00", 3.00 is shown formatted while the fragment still receives
            // "10.00".
            String displayAmount = AmountUtil.isEmpty((String) params
                    .get("actualAmount")) ? amount : (String) params
                    .get("actualAmount");
            this.displayAmount = AmountUtil.formatAmount(activity,
                    displayAmount);
        }

        accountId = AccountUtil.getAccountId(activity);

        // Only a masked form of the account id goes into the pay_account_info template.
        String payAccountTemp = String.format(
                getResources().getString(R.string.pay_account_info),
                AccountSecureUtils.maskAccount(accountId));
        // These views must already be bound by initViews, which onCreate calls before initData.
        accountNameView.setText(payAccountTemp);
        moneyView.setText(displayAmount);

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        bundle.putString("amount", amount);
        PayWayFragment fragment = new PayWayFragment();
        fragment.setArguments(bundle);
        // payWayFragmentTag is also the key onActivityResult uses to find this fragment, so the
        // two strings must stay equal.
        fragmentTransaction.replace(R.id.fragment, fragment, "payWayFragmentTag");
        fragmentTransaction.commit();
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        moneyView = (TextView) findViewById(R.id.money);
        accountNameView = (TextView) findViewById(R.id.account_name);
    }
    
	@Override
	protected void onActionBarBack() {
		// 重置SDK配置和支付确认状态
        SdkConfig.config = SdkConfig.loadConfig();
        
		PayConfirmHelper.clearState(activity);
		super.onActionBarBack();
	}

    /**
     * 隐藏loading框
     */
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("PayWaySelectActivity", "onActivityResult: requestCode=" + requestCode
                + ", resultCode=" + resultCode + ", intent=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed by hand to the fragment found by tag, so it sees replies to requests
        // started through this activity.
        fragmentManager.findFragmentByTag("payWayFragmentTag").onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onBackPressed() {
	    // 重置SDK配置和支付确认状态
        SdkConfig.config = SdkConfig.loadConfig();
        
		PayConfirmHelper.clearState(activity);
		super.onBackPressed();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way_select);
        setActionBarTitle(getResources().getString(
                R.string.garnonix));
        fragmentManager = this.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        initViews();
        // Created and shown before initData, so it covers the loading; it stays up until
        // dismissLoadingDialog is called.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();
        initData(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the map that initData reads back when the activity is recreated.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
        LogUtil.e("PayWaySelectActivity", "onSaveInstanceState");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Keep the request code within the lower 16 bits
        if (requestCode > 65535) {
            // Only values above 65535 are masked, so 65541 (0x10005) becomes 5; negative codes
            // pass through unchanged.
            requestCode = requestCode & 0xffff;
        }
        super.startActivityForResult(intent, requestCode);
    }
}
