/*
 * Lets the user pay money in from a bound bank card. On each resume the screen loads the next
 * earnings time and the bound cards. The confirm button then checks the amount, the chosen card
 * and the pay password before paying. Payment runs as a chain of server calls: get a trade id
 * (createTrade), optionally confirm a lower amount (initStatusBar), then purchase (executePay).
 * When the global AppNavigation buy source is PayConfirmActivity, a successful purchase continues
 * into createOrderTrade and then submitOrder, which store the outcome in ResultBuilder.lastResult
 * and return to PayConfirmActivity. Trade ids are cached in fields, so a retry after some errors
 * reuses them instead of requesting new ones.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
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
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.RedeemApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.http.HttpConstants;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AddressInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.WebviewActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.AmountValidator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's branching depends on the AppNavigation singleton's buy source. It is read in
 * several places and reset to null once a purchase succeeds or the user cancels.
 */
public class WalletBuyActivity extends BaseActionBarActivity {
    private static final String TAG = "WalletBuyActivity";

    private static final String PARAMS_KEY = "params";

    private static final String AMOUNT_KEY = "amount";

    /**
     * Order fields from the caller, such as order_no, subject, body, timeout, partner_no,
     * notify_url, couponCode, coinNum and actualAmount. They are restored from saved state or the
     * launching intent, and submitOrder needs them to be non-null.
     */
    private HashMap<String, String> params;

    /**
     * Order amount received with params. It is sent to createRedeem and handed back on cancel,
     * while the purchase itself uses inputAmount.
     */
    private String amount;

    private Button submitButton;

    private RelativeLayout selectBankLayout;

    private TextView incomeRuleText;
    private TextView preIncomeTimeText;

    private TextView bankNameText;
    private TextView accountNameText;

    private EditText amountEdit;

    private EditText passwordEdit;

    /**
     * Trade id for the redeem-order step. prepareOrder reuses it until a business error with a
     * code other than 21100 clears it.
     */
    private String orderTradeId;

    /**
     * Trade id for the purchase step. Null means startPayment must fetch one first, and executePay
     * clears it on a business error whose code is not 21100.
     */
    private String tradeId;

    /**
     * Amount text read from amountEdit when the confirm button is pressed.
     */
    private String inputAmount;

    /**
     * Amount the caller asked for. onCreate uses it to prefill the field, and initStatusBar uses
     * it to detect that a smaller amount was typed.
     */
    private String actualAmount;

    private String payPassword;

    private Button confirmButton;

    private Button cancelButton;

    /**
     * Declared before loadingDialog because field initializers run top to bottom. Moving it below
     * would hand LoadingWidget a null context.
     */
    private Activity activity = this;

    /**
     * Filled by queryBankCards. Each card's data sits in AddressInfo slots: bank name in lastName,
     * full account number in region, masked number in postcode.
     */
    private List<AddressInfo> bankCards = new ArrayList<AddressInfo>();

    String userToken;
    String userAccount;
    String bankName;
    String bankAccountNo;
    /**
     * Selected card. All three values must be non-empty before a payment is allowed. They are set
     * either from MyPayActivity's result or from the first loaded card.
     */
    String bankId;

    private LoadingWidget loadingDialog = new LoadingWidget(activity);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_buy);
        initActionBarWithBack(getResources().getString(R.string.title_activity_wallet_buy));

        initViews();
        // initData must run after initViews, since it writes the masked account text into
        // accountNameText.
        initData(savedInstanceState);

        // Only when opened from PayConfirmActivity is the amount field prefilled, and an int cast
        // drops the fraction. For example, an actualAmount of "12.75" becomes 12.75, then 12,
        // shown as "12".
        AppNavigation.ProductBuyFrom productBuyFrom = AppNavigation.getInstance().getProductBuyFrom();
        if (null != productBuyFrom && productBuyFrom.equals(AppNavigation.ProductBuyFrom.PayConfirmActivity)) {
            if(CommonUtils.isValidString(actualAmount)) {
                Double actualAmountDouble = Double.valueOf(actualAmount);
                double amountDouble = actualAmountDouble.doubleValue();
                int amountInt = (int) amountDouble;
                amountEdit.setText(String.valueOf(amountInt));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both queries run on every resume, so returning from the card picker or the rule screen
        // refreshes them. They share one loading dialog, which is shown only if not already
        // visible and dismissed by whichever response arrives first.
        queryPreIncomeTime();
        queryBankCards();
    }

    private void initViews() {
        selectBankLayout = (RelativeLayout) findViewById(R.id.select_bank_layout);
        selectBankLayout.setOnClickListener(this);

        bankNameText = (TextView) findViewById(R.id.bank_name);
        accountNameText = (TextView) findViewById(R.id.account_name);
        preIncomeTimeText = (TextView) findViewById(R.id.pre_income_time);
        incomeRuleText = (TextView) findViewById(R.id.income_rule);
        incomeRuleText.setOnClickListener(this);

        // The account line's template comes from pay_account_info and is filled with the masked
        // account, not the raw one.
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        amountEdit = (EditText) findViewById(R.id.buyAmount);
        confirmButton = (Button) findViewById(R.id.btnSure);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.passEdit);
    }

    private void initData(Bundle savedInstanceState) {
        userToken = WalletPrefs.getUserId(activity);
        userAccount = WalletPrefs.getAccountName(activity);
        String maskedAccount = AccountMasker.maskAccountNo(userAccount);
        String accountNo = String.format(getResources().getString(R.string.pay_account_info), maskedAccount);
        accountNameText.setText(accountNo);

        if(savedInstanceState != null) {
            // Saved state is read first, but a non-null launching intent then overwrites both
            // values. So the intent's extras are the ones used whenever an intent exists.
            params = (HashMap<String, String>) savedInstanceState.getSerializable(PARAMS_KEY);
            amount = savedInstanceState.getString(AMOUNT_KEY);
        }

        Intent intent = this.getIntent();
        if(intent != null) {
            params = (HashMap<String, String>) intent.getSerializableExtra(PARAMS_KEY);
            amount = intent.getStringExtra(AMOUNT_KEY);
        }
        if(null != params) {
            actualAmount = params.get("actualAmount");
            if(!CommonUtils.isValidString(actualAmount)) {
                actualAmount = inputAmount;
            }
        }
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        if(id == R.id.btnSure) {
            // isFastClick filters rapid repeat taps, so one press cannot start two payments.
            if (!ButtonClickUtils.isFastClick()) {
                inputAmount = amountEdit.getText().toString();
                if (TextUtils.isEmpty(inputAmount)) {
                    showToastRes(R.string.buy_amount_is_null);
                    amountEdit.requestFocus();
                    return;
                }

                // Checks run in order: empty, format, zero, card chosen, password. The first
                // failure shows a toast and stops. The separate zero test rejects any input that
                // passes the validator yet parses to 0.
                boolean valid = AmountValidator.isValidAmount(inputAmount);
                if (!valid) {
                    showToastRes(R.string.buy_amount_invalid);
                    amountEdit.requestFocus();
                    return;
                }

                if (Double.valueOf(inputAmount) == 0) {
                    showToastRes(R.string.buy_amount_invalid);
                    amountEdit.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankAccountNo) || TextUtils.isEmpty(bankId)) {
                    showToastRes(R.string.buy_method_is_null);
                    return;
                }

                payPassword = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(payPassword)) {
                    showToastRes(R.string.trade_is_not_null);
                    passwordEdit.requestFocus();
                    return;
                }

                startPayment();
            }
        }
        else if (id == R.id.select_bank_layout) {
            Intent intent = new Intent(activity, MyPayActivity.class);
            // Request code 100 is matched in onActivityResult to receive the chosen card.
            startActivityForResult(intent, 100);
        }
        else if (id == R.id.income_rule) {
            Intent intent = new Intent(activity, IncomeRuleActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        }
        else if (id == R.id.btnCancel){
            AppNavigation.ProductBuyFrom productBuyFrom = AppNavigation.getInstance().getProductBuyFrom();
            // Cancel returns to PayConfirmActivity with the original params and amount when that
            // screen launched this one. Otherwise it goes to the wallet home with CLEAR_TOP.
            // Either way the buy source is reset, so later screens do not inherit it.
            if(null != productBuyFrom && productBuyFrom.equals(AppNavigation.ProductBuyFrom.PayConfirmActivity)) {
                Intent intent = new Intent(activity, PayConfirmActivity.class);
                intent.putExtra(PARAMS_KEY, params);
                intent.putExtra(AMOUNT_KEY, amount);
                activity.startActivity(intent);
                activity.finish();
            }
            else {
                Intent intent = new Intent(activity, MyWalletMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
            AppNavigation.getInstance().setProductBuyFrom(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.error(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode) {
            case 100:
                // Android delivers this before onResume, so the chosen card is set before
                // queryBankCards runs. Its non-empty bankAccountNo then stops the default-card
                // selection from replacing it. The extra key for the id is "bankid" in lower case.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    bankName = bundle.getString("bankName");
                    bankAccountNo = bundle.getString("bankAccountNo");
                    bankId = bundle.getString("bankid");
                    bankNameText.setText(bankName);
                }
                break;
            default:
                break;
        }
    }

    private void queryPreIncomeTime() {
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        BaseJsonResponseHandler incomeTimeHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingDialog.dismiss();
                String nextPreIncomeTime = object.optString("nextEarningsTime");
                // An empty or missing nextEarningsTime still fills the pre_income_time template,
                // just with an empty value.
                if (TextUtils.isEmpty(nextPreIncomeTime)) {
                    nextPreIncomeTime = "";
                }
                String preIncomeTimeStr = String.format(getResources().getString(R.string.pre_income_time), nextPreIncomeTime);
                preIncomeTimeText.setText(preIncomeTimeStr);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });

        ProductService.getEarningsTime(activity, "", incomeTimeHandler);
    }

    private void queryBankCards() {
        if(!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        BaseJsonResponseHandler bankCardsHandler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();

                // Cards are appended to bankCards on every successful load. Only the first card is
                // used as a default, and only while no card is selected yet.
                if (!response.isNull("results")) {
                    JSONArray results = response.optJSONArray("results");
                    if (results != null && results.length() > 0) {
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject object = results.optJSONObject(i);
                            String countryCode = object.optString("");
                            String bankCode = object.optString("bankCode");
                            String bankName = object.optString("bankName");
                            String accountNo = object.optString("bankAccountNo");
                            String phoneNo = object.optString("");

                            // The masked number is kept alongside the full one, and bankAccountNo
                            // later receives the full number from region.
                            String maskedAccountNo = AccountMasker.maskAccountNo(accountNo);
                            AddressInfo card = new AddressInfo();
                            card.setLastName(bankName);
                            card.setFirstName(bankCode);
                            card.setCountryCode(countryCode);
                            card.setRegion(accountNo);
                            card.setPhoneNumber(phoneNo);
                            card.setPostcode(maskedAccountNo);

                            bankCards.add(card);
                        }

                        if (bankCards != null && bankCards.size() > 0 && TextUtils.isEmpty(bankAccountNo)) {
                            //Display the first bank card by default
                            bankName = bankCards.get(0).getLastName();
                            bankAccountNo = bankCards.get(0).getRegion();
                            // bankId is taken from the countryCode slot, so whatever was stored
                            // there is what purchaseProduct later receives as the bank id.
                            bankId = bankCards.get(0).getCountryCode();
                            bankNameText.setText(bankName);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });

        // Relies on userToken, which initData sets in onCreate before the first onResume triggers
        // this call.
        BankApi.getMyBindBankCards(activity, userToken, "", "", bankCardsHandler);
    }

    private void startPayment() {
        // A cached tradeId is reused and createTrade is skipped. This lets a retry after code
        // 21100 or a non-business error resubmit under the same trade.
        if(tradeId == null) {
            createTrade();
        }
        else {
            initStatusBar();
        }
    }

    private void createTrade() {
        // The success path leaves this dialog showing. executePay shows it again and dismisses it
        // on completion, and initStatusBar's first prompt listener dismisses it if the user stops
        // to edit.
        loadingDialog.show();

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                tradeId = object.optString("tradeId");
                initStatusBar();
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.error(TAG, e.getMessage());
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });

        // Purchases request their trade id with type "0", while createOrderTrade uses "1" for the
        // redeem order.
        ProductService.createTradeId(activity, "0", handler);
    }

    private void executePay() {
        loadingDialog.show();

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingDialog.dismiss();

                // From PayConfirmActivity the purchase is only the first half, and prepareOrder
                // then places the redeem order. Otherwise a message with the amount formatted by
                // formatMoney2 is shown, and its button leads to the wallet home.
                AppNavigation.ProductBuyFrom productBuyFrom = AppNavigation.getInstance().getProductBuyFrom();
                if (null != productBuyFrom && productBuyFrom.equals(AppNavigation.ProductBuyFrom.PayConfirmActivity)) {
                    prepareOrder();
                } else {
                    String messageStr = String.format(getResources().getString(R.string.bank_pay_successful_tips), CommonUtils.formatMoney2(inputAmount));
                    DialogHelper helper = new DialogHelper(activity);
                    helper.showMessage(messageStr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(activity, MyWalletMainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
                // Reset after either branch. The prepareOrder chain does not read the buy source,
                // so clearing it here does not change that chain.
                AppNavigation.getInstance().setProductBuyFrom(null);
            }

            @Override
            public void onError(Throwable e) {
                // Only a BusinessException with a code other than 21100 drops tradeId, which
                // forces a fresh one next time. Other failures keep it, so the retry reuses it.
                if (e instanceof BusinessException) {
                    if (((BusinessException) e).getCode() != 21100) {
                        tradeId = null;
                    }
                }
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });

        ProductService.purchaseProduct(activity, userToken, "", "", inputAmount, payPassword, bankId, tradeId, handler);
    }


    /**
     * Decides whether to pay at once or to prompt first. When opened from PayConfirmActivity and
     * actualAmount exceeds the typed amount, for example 150.5 against 100, the user is asked
     * whether to change the amount or pay anyway. In every other case it calls executePay
     * directly.
     */
    public void initStatusBar() {
        AppNavigation.ProductBuyFrom productBuyFrom = AppNavigation.getInstance().getProductBuyFrom();
        if (null != productBuyFrom && productBuyFrom.equals(AppNavigation.ProductBuyFrom.PayConfirmActivity)) {
            // Both sides are parsed with Double.valueOf, so actualAmount must be non-null here.
            // The field is re-read rather than using inputAmount.
            if (Double.valueOf(actualAmount) > Double.valueOf(amountEdit.getText().toString())) {
                ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                confirmDialog.showConfirm("", getString(R.string.message),
                        getString(R.string.update_money), getString(R.string.continue_pay), new DialogInterface.OnClickListener() {
                            // The first listener closes the prompt and the loading dialog so the
                            // amount can be edited. The second listener proceeds to executePay.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadingDialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                executePay();
                            }
                        }, true);
            } else {
                executePay();
            }
        } else {
            executePay();
        }
    }

    @Override
    public void onRightMenuClick() {
        super.onRightMenuClick();
        Intent intent = new Intent(activity, WebviewActivity.class);
        intent.putExtra("title", getString(R.string.about_garnonix));
        String url = HttpConstants.BASE_URL + "about.html";
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // params and amount are the only state saved, and initData restores them. Trade ids, the
        // selected card and the typed values are not saved.
        outState.putSerializable(PARAMS_KEY, params);
        outState.putString(AMOUNT_KEY, amount);

        super.onSaveInstanceState(outState);
        LogUtils.error(TAG, "onSaveInstanceState");
    }

    private void prepareOrder() {

        // Same caching as startPayment: a kept orderTradeId skips straight to submitOrder.
        if (orderTradeId == null) {
            createOrderTrade();
        }
        else {
            submitOrder();
        }
    }

    private void createOrderTrade() {
        loadingDialog.show();

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingDialog.dismiss();

                orderTradeId = object.optString("tradeId");
                submitOrder();
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();

                LogUtils.error(TAG, e.getMessage());
                confirmButton.setEnabled(true);
                ErrorHandler.showError(e, activity);
            }
        });

        ProductService.createTradeId(activity, "1", handler);

        // The button is disabled right after the request is sent and re-enabled on error. On
        // success, submitOrder disables it again for its own request.
        confirmButton.setEnabled(false);
    }

    private void submitOrder() {
        loadingDialog.show();

        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                loadingDialog.dismiss();

                // results must be present. Each of the six fields is copied, with a JSON null
                // turned into an empty string, and the resulting JSON text becomes the success
                // result.
                JSONObject json = object.optJSONObject("results");
                final JSONObject resultJson = new JSONObject();
                try {
                    resultJson.putOpt("order_no", json.isNull("order_no")? "" : json.optString("order_no"));
                    resultJson.putOpt("trade_id", json.isNull("trade_id")? "" : json.optString("trade_id"));
                    resultJson.putOpt("amount", json.isNull("amount")? "" : json.optString("amount"));
                    resultJson.putOpt("order_status", json.isNull("order_status")? "" : json.optString("order_status"));
                    resultJson.putOpt("partner_no", json.isNull("partner_no")? "" : json.optString("partner_no"));
                    resultJson.putOpt("sign", json.isNull("sign")? "" : json.optString("sign"));
                    ResultBuilder.lastResult = ResultBuilder.successResult(resultJson.toString());
                } catch (JSONException e) {
                    LogUtils.error(TAG, "Error to build result:" + e.getMessage());
                    // If building the JSON fails, the outcome is recorded as unconfirmed instead
                    // of success.
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();
                }

                // lastResult is set before this navigation. The activity finishes and
                // PayConfirmActivity is brought forward with CLEAR_TOP, which removes screens
                // stacked above it.
                finish();
                Intent intent = new Intent();
                intent.setClass(activity, PayConfirmActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();

                confirmButton.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                confirmButton.setEnabled(true);

                // A BusinessException keeps the user here to retry, and clears orderTradeId unless
                // the code is 21100. Any other failure is logged as no server response: the result
                // is stored as unconfirmed and control returns to PayConfirmActivity.
                if(e instanceof BusinessException) {
                    if (((BusinessException) e).getCode() != 21100) {
                        orderTradeId = null;
                    }
                    ErrorHandler.showError(e, activity);
                }
                else {
                    LogUtils.error(TAG, "Failed to get response from server:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unconfirmedResult();

                    finish();
                    Intent intent = new Intent();
                    intent.setClass(activity, PayConfirmActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        });

        // Uses the caller's amount, not inputAmount, and the orderTradeId from createOrderTrade.
        // params must be non-null, which holds only when it arrived through the intent or saved
        // state.
        RedeemApi.createRedeem(activity, userToken, "",
                params.get("order_no"), params.get("subject"), params.get("body"), amount,
                params.get("timeout"), params.get("partner_no"), orderTradeId, params.get("notify_url"),
                params.get("couponCode"), params.get("coinNum"), handler);

        // Disabled after the call is issued, and both callbacks re-enable it.
        confirmButton.setEnabled(false);
    }
}
