/*
 * Shows the pay amount and the masked account name, and hosts a SelectPayWayFragment that receives
 * the order params and the raw amount. In onCreate, a fragment transaction is opened, the views
 * are bound and a loading widget is shown. initPayWay then fills the views and commits the
 * fragment. The public initStatusBar dismisses the loading widget. Activity results are forwarded
 * to the fragment by its tag. Both back paths set ResultBuilder.lastResult to a cancel result and
 * call PayConfirmHelper.startPayConfirm before leaving.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.HashMap;

/**
 * 支付方式选择界面
 */
public class PayWaySelectActivity extends BaseActionBarActivity {

    private static final String TAG = "PayWaySelectActivity";

    private TextView moneyView;
    private TextView accountNameView;

    private FragmentManager fragmentManager;

    private FragmentTransaction fragmentTransaction;
    private static final String PAY_WAY_FRAGMENT_TAG = "payWayFragmentTag";

    private Activity activity = PayWaySelectActivity.this;
    /**
     * Built during field initialization, so it depends on activity being declared above it; moving
     * this line above that declaration would pass null.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);    // 加载框
    private HashMap<String, String> params;
    private String amount;

    private String payAmount;
    private String accountName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_way_select);
        initActionBarWithBack(getResources().getString(R.string.garnonix));
        fragmentManager =  getSupportFragmentManager();
        // The transaction opened here is committed at the end of initPayWay, after the fragment
        // replace is added.
        fragmentTransaction = fragmentManager.beginTransaction();
        bindViews();
        // Shown before the fragment is attached; it stays visible until initStatusBar dismisses
        // it.
        loadingDialog.show();
        initPayWay(savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // keep the request code within the lower 16 bits
        if (requestCode > 0xffff) {
            // The support FragmentActivity accepts request codes only in the lower 16 bits, so
            // higher bits are masked off. For example, 0x10005 becomes 0x5. Negative codes are not
            // above 0xffff and pass through unchanged.
            requestCode = requestCode & 0xffff;
        }
        super.startActivityForResult(intent, requestCode);
    }


    /**
     * initial the pay way
     * @param savedInstanceState
     */
    private void initPayWay(final Bundle savedInstanceState) {
        if (savedInstanceState != null)
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        else
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");

        // When params is null, amount and payAmount stay null, so the money view gets null text
        // and the fragment gets a null amount.
        if (params != null) {
            amount = (params.get("amount") == null ? "0" : params.get("amount"));
            // A valid actualAmount takes priority for display. For example, amount "100" with
            // actualAmount "90" shows 90, while the fragment still receives "100".
            String amountToShow = CommonUtils.isValidString(params.get("actualAmount")) ? params.get("actualAmount") : amount;
            payAmount = CommonUtils.formatMoneyUnit(activity, amountToShow);
        }

        accountName = WalletPrefs.getAccountName(activity);

        // The account name is masked before it is inserted into the R.string.pay_account_info
        // format.
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info), AccountMasker.maskAccountNo(accountName));

        accountNameView.setText(accountInfo);

        moneyView.setText(payAmount);

        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        // This is the raw amount, not the actualAmount shown in moneyView.
        bundle.putString("amount", amount);
        SelectPayWayFragment selectPayWayFragment = new SelectPayWayFragment();
        selectPayWayFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment, selectPayWayFragment, PAY_WAY_FRAGMENT_TAG);
        fragmentTransaction.commit();
    }

    private void bindViews() {
        moneyView = (TextView) findViewById(R.id.money);
        accountNameView = (TextView) findViewById(R.id.account_name);
    }

    /**
     * Dismisses the loading widget if it is showing
     */
    public void initStatusBar() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super, under the key initPayWay reads back on re-creation.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
        LogUtils.error(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", intent=" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // The lookup relies on the tag used in initPayWay's replace. It passes results to the
        // fragment even when the activity started the request.
        fragmentManager.findFragmentByTag(PAY_WAY_FRAGMENT_TAG).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        // The cancel result is recorded before the confirm screen starts and before the activity
        // navigates back; onBackPressed repeats the same steps.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.hideKeyboardAndGoBack();
    }

    @Override
    public void onBackPressed() {
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        PayConfirmHelper.startPayConfirm(activity);
        super.onBackPressed();
    }

}
