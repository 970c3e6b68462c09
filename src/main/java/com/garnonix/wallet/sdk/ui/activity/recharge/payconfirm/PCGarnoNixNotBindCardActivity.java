/*
 * Shows a payment-confirmation screen. It reads the order parameters, hosts a PayWayFragment where
 * the user picks how to pay, and fills a PayConfirmOrderInfo widget with account text, subject,
 * amount and holdings. onCreate must build the loading dialog, read the user id and phone number
 * and bind views before initData runs, because initData uses all of them. Each onResume reads the
 * stored pay status, and status "2" starts a holdings query whose callback rewrites the order
 * info. Activity results are passed by hand to the fragment registered under the tag that initData
 * sets.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge.payconfirm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.BaseApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.PayResultStore;
import com.garnonix.wallet.sdk.ui.activity.recharge.PayWayFragment;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.PayConfirmOrderInfo;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PCGarnoNixNotBindCardActivity extends BaseActionBarActivity {
    private String logTag = PCGarnoNixNotBindCardActivity.class.getSimpleName();
    // 支付方式选择界面
    private Fragment payWayFragment;
    private FragmentManager fragmentManager;

    private Activity activity = PCGarnoNixNotBindCardActivity.this;

    private LoadingDialog loadingDialog;

    /**
     * Order parameters taken from saved state or from the launching intent; onSaveInstanceState
     * stores the map again so a recreated activity reads the same order.
     */
    private HashMap<String, String> params;
    private String amount, subject;
    private String displayAmount;
    private String userId;
    private String phoneNumber;
    /**
     * Read from SessionUtil on every onResume; only "0" and "2" change the order info, and any
     * other value leaves the widget as it was.
     */
    private String payStatus = null;
    private String accountInfo;
    /**
     * Starts as the 'not open' text set in initData and is replaced by the queried amount, or "0",
     * when the holdings query finds a matching entry.
     */
    private String holdingMoney;

    /**
     * 页面控件
     */
    private PayConfirmOrderInfo orderInfo;
    private TextView knowMoreText;
    private ImageView imageOne;
    private ImageView imageTwo;

    private PayConfirmHelper payConfirmHelper;

    /**
     * Reading saved state first means a recreated activity keeps the order it was showing instead
     * of rereading the intent.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            params = (HashMap<String, String>)savedInstanceState.getSerializable("params");
        } else {
            params = (HashMap<String, String>)getIntent().getSerializableExtra("params");
        }

        // When params is null, amount, subject and displayAmount stay null, and the fragment still
        // receives the null map.
        if ( params != null ) {
            // A missing amount becomes "0" and a missing subject becomes empty.
            amount = params.get("amount") == null ? "0" : params.get("amount");
            subject = params.get("subject") == null ? "" : params.get("subject");
            // actualAmount wins when AmountFormatter accepts it as non-empty. For example, amount
            // "100" with actualAmount "80" displays the formatted "80", while an empty
            // actualAmount falls back to "100".
            String actualAmount = AmountFormatter.isNotEmpty(params.get("actualAmount")) ?
                    params.get("actualAmount") : amount;
            displayAmount = AmountFormatter.formatAmount(activity, actualAmount);
        }

        // The dialog stays up until the holdings query callback or dismissLoading hides it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // 初始化支付方式界面
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        bundle.putString("amount", amount);
        payWayFragment = new PayWayFragment();
        payWayFragment.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // onActivityResult looks up the fragment by this tag, so the two strings must change
        // together.
        transaction.replace(R.id.fragment_container, payWayFragment, "payWayFragmentTag");
        transaction.commit();

        // 账户信息
        accountInfo = String.format(getResources().getString(R.string.pay_account_info),
                PhoneMasker.mask(phoneNumber));
        holdingMoney = getString(R.string.garnonix_not_open);
    }

    /**
     * 查询账户持有金额
     */
    private void queryHoldingMoney() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ApiRequest request = new ApiRequest(new ResponseCallback() {
            @Override
            public void onFailure(Throwable t) {
                loadingDialog.dismiss();
                ApiErrorHandler.handleError(t, activity);
            }

            @Override
            public void onSuccess(Object result) {
                onSuccess((JSONObject) result);
            }

            @Override
            public void onSuccess(JSONObject json) {
                loadingDialog.dismiss();

                // Only the entry whose proCode equals the fixed code updates holdingMoney, and an
                // empty value there becomes "0". If no entry matches, the widget keeps what
                // onResume set.
                JSONArray results = json.optJSONArray("results");
                if (results != null && results.length() > 0) {
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject accountObj = results.optJSONObject(i);
                        if (accountObj != null) {
                            String proCode = accountObj.optString("proCode");
                            if ("000371".equals(proCode)) {
                                holdingMoney = AmountFormatter.isNotEmpty(accountObj.optString("holdingMoney")) ?
                                        accountObj.optString("holdingMoney") : "0";
                                orderInfo.setOrderInfo(accountInfo, subject, displayAmount, AmountFormatter.formatAmount(activity, holdingMoney));
                            }
                        }
                    }
                } else {
                    // An absent or empty results array shows zero holdings.
                    orderInfo.setOrderInfo(accountInfo, subject, displayAmount, "0");
                }
            }
        });
        BaseApi.queryHoldings(activity, userId, "1", "2", request);
    }

    private void bindViews() {
        orderInfo = (PayConfirmOrderInfo) findViewById(R.id.all_info);
        knowMoreText = (TextView) findViewById(R.id.know_more_txt);
        imageOne = (ImageView) findViewById(R.id.image_one);
        imageTwo = (ImageView) findViewById(R.id.image_two);
    }

    /**
     * Hides the dialog only if it exists and is showing, so extra calls do nothing.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.debug(logTag, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", intent=" + data);

        // 手动分发回调到子Fragment
        Fragment payWayFragment = fragmentManager.findFragmentByTag("payWayFragmentTag");
        payWayFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The shared pay result is reset to a new object before PayConfirmHelper.handleBack and
        // the default back handling run.
        PayResultStore.result = PayResultStore.newResult();
        PayConfirmHelper.handleBack(activity);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before initData, which calls isShowing on it.
        loadingDialog = new LoadingDialog(activity);

        setContentView(R.layout.activity_pc_garnonix_not_open);

        initActionBarWithBack(getResources().getString(R.string.title_activity_pay_confirm));

        userId = SessionUtil.getUserId(activity);
        phoneNumber = SessionUtil.getPhoneNumber(activity);
        bindViews();
        initData(savedInstanceState);

        // Created after initData; onResume, which always follows onCreate, uses it.
        payConfirmHelper = new PayConfirmHelper(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();

        payConfirmHelper.initKnowMoreViews(knowMoreText, imageOne, imageTwo, true);

        payStatus = SessionUtil.getPayStatus(activity, phoneNumber);

        // Status "0" shows holdingMoney as it stands, which is the 'not open' text unless a query
        // has replaced it. Status "2" blanks the holdings and then queries them.
        if ("0".equals(payStatus)) {
            orderInfo.setOrderInfo(accountInfo, subject, displayAmount, holdingMoney);
        } else if ("2".equals(payStatus)) {
            orderInfo.setOrderInfo(accountInfo, subject, displayAmount, "");
            queryHoldingMoney();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("params", params);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // requestCode 只保留低16位
        super.startActivityForResult(intent, requestCode > 65535 ? requestCode & 0xFFFF : requestCode);
    }
}
