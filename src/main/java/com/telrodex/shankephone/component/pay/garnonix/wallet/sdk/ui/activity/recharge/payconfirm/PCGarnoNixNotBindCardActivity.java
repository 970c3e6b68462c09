/*
 * Shows the pay-confirm screen when the wallet has no bound card, and hosts SelectPayWayFragment
 * with the order map and amount. initParams reads the order and adds the fragment under a tag.
 * onResume then fills the order info according to the bind flag stored in WalletPrefs for the
 * account: "0" shows the not-open label, and "2" fetches the balance. Activity results are handed
 * to the tagged fragment by hand, and request codes are cut to 16 bits before starting an
 * activity. Back records a cancel result and starts the pay-confirm flow.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.payconfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.SelectPayWayFragment;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.PayConfirmOrderInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCGarnoNixNotBindCardActivity extends BaseActionBarActivity {
    private static final String PAY_WAY_FRAGMENT_TAG = "payWayFragmentTag"; //支付列表
    private Fragment payWayFragment;
    private FragmentManager fragmentManager;
    private Activity activity = PCGarnoNixNotBindCardActivity.this;
    private LoadingWidget loadingDialog = new LoadingWidget(activity);
    private HashMap<String, String> params;
    private String userId;
    private String amount;
    private String subject;
    private String displayAmount;
    private String notOpenText;
    private String payAccount;
    private String payAccountInfo;
    private PayConfirmOrderInfo orderInfoView;
    /**
     * Re-read on every resume. A value other than "0" or "2" leaves the order info as it was.
     */
    private String balanceStatus = null;
    private ImageView imageOne;
    private ImageView imageTwo;
    private TextView knowMoreText;
    private String logTag = "PCGarnoNixNotBindCardActivity";
    private PayConfirmHelper payConfirmHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_garnonix_not_open);
        initActionBarWithBack(getResources().getString(R.string.title_activity_pay_confirm));
        userId = WalletPrefs.getUserId(activity);
        payAccount = WalletPrefs.getAccountName(activity);

        initViews();
        // payAccount is read above first, because initParams masks it into payAccountInfo.
        initParams(savedInstanceState);

        payConfirmHelper = new PayConfirmHelper(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes true here; the bound-card screen passes false.
        payConfirmHelper.bindWalletInfo(knowMoreText, imageOne, imageTwo, true);

        balanceStatus = WalletPrefs.getBindFlag(activity, payAccount);
        if ("0".equals(balanceStatus)) {
            orderInfoView.setText( payAccountInfo, subject, displayAmount, notOpenText);
        } else if ("2".equals(balanceStatus)) {
            orderInfoView.setText(payAccountInfo, subject, displayAmount, "");
            requestHoldingMoney();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.info(logTag, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", intent=" + data);
        // Results reach this activity under the masked request code, so they are routed to the
        // fragment found by the tag set in initParams.
        fragmentManager.findFragmentByTag(PAY_WAY_FRAGMENT_TAG).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查背后余额
     */
    private void requestHoldingMoney() {

        // The dialog may already be up from initParams; both callbacks dismiss it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                loadingDialog.dismiss();

                // Entries that match show their balance formatted. An empty or missing results
                // array shows a plain "0" without formatting.
                JSONArray results = response.optJSONArray("results");

                if (results != null && results.length() > 0) {
                    for (int i = 0; i < results.length(); i++) {

                        JSONObject result = results.optJSONObject(i);

                        if (result != null) {

                            if ("".equals(result.optString(""))) {

                                // From here on, notOpenText holds the balance string, not the
                                // label set in initParams.
                                notOpenText = CommonUtils.isValidString(result.optString("holdingMoney")) ? result.optString("holdingMoney") : "0";


                                orderInfoView.setText( payAccountInfo, subject, displayAmount, CommonUtils.formatMoneyUnit(activity, notOpenText));
                            }
                        }
                    }
                } else {
                    orderInfoView.setText(payAccountInfo, subject, displayAmount, "0");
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

    @Override
    public void startActivityForResult(Intent intent, int i) {
        // 转换requestCode值
        if (i > 65535) {
            int lower = i & 0xFFFF;
            super.startActivityForResult(intent, lower);
        } else {
            super.startActivityForResult(intent, i);
        }
    }

    private void initViews() {

        orderInfoView = (PayConfirmOrderInfo) findViewById(R.id.all_info);

        knowMoreText = (TextView) findViewById(R.id.know_more_txt);

        imageOne = (ImageView) findViewById(R.id.image_one);

        imageTwo = (ImageView) findViewById(R.id.image_two);
    }

    private void initParams(Bundle savedInstanceState) {

        // Saved state takes priority over the intent, so the map survives recreation through
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            params = (HashMap<String, String>) savedInstanceState
                    .getSerializable("params");
        } else {
            params = (HashMap<String, String>) getIntent().getSerializableExtra(
                    "params");
        }

        if (params != null) {

            amount = params.get("amount") == null ? "0" : params.get("amount");
            subject = params.get("subject") == null ? "" : params.get("subject");

            // Example: amount "50" with no valid actualAmount displays 50; with actualAmount "45",
            // it displays 45.
            String actualAmount = !CommonUtils.isValidString(params.get("actualAmount")) ? amount : params.get("actualAmount");

            displayAmount = CommonUtils.formatMoneyUnit(activity, actualAmount);
        }

        // Stays visible until initStatusBar or a balance callback dismisses it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The fragment gets the whole order map plus the amount as a separate string.
        Bundle arguments = new Bundle();
        arguments.putSerializable("params", params);
        arguments.putString("amount", amount);

        payWayFragment = new SelectPayWayFragment();
        payWayFragment.setArguments(arguments);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is what onActivityResult uses to find this fragment again.
        transaction.replace(R.id.fragment_container, payWayFragment, PAY_WAY_FRAGMENT_TAG);
        transaction.commit();


        payAccountInfo = String.format(getResources().getString(R.string.pay_account_info), AccountMasker.mask(payAccount));

        // Default label used in onResume when the bind flag is "0".
        notOpenText = getString(R.string.garnonix_not_open);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only dismisses the loading dialog when it is showing; it is public, so code outside this
     * class can end the loading state.
     */
    public void initStatusBar() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {

        // Same cancel handling as the bound-card screen: record a cancel result, start the
        // pay-confirm flow, then finish.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();

        PayConfirmHelper.startPayConfirm(activity);

        super.onBackPressed();
    }
}
