/*
 * Lets the signed-in user redeem wallet balance to one of their bank cards, using the trade
 * password. Each onResume reloads the user id, then requests the balance, which is shown as the
 * amount hint with its locked part, and the bound cards, preselecting the first one when no card
 * is chosen yet. The card can be changed through MyPayActivity, whose choice comes back in
 * onActivityResult. Submitting first gets a trade id from ConfigService.createTrade, then
 * validates card, amount and password before calling ConfigService.redeemToBank. On success a
 * dialog opens the wallet main screen.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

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

import com.garnonix.wallet.R;
import com.garnonix.wallet.api.BankCardApi;
import com.garnonix.wallet.api.ConfigService;
import com.garnonix.wallet.api.TradePwdApi;
import com.garnonix.wallet.api.http.ApiErrorHandler;
import com.garnonix.wallet.api.http.ApiRequest;
import com.garnonix.wallet.api.http.ResponseCallback;
import com.garnonix.wallet.api.http.error.ApiException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.data.BankCard;
import com.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.sdk.widget.MessageDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.ClickUtil;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;
import com.garnonix.wallet.util.secure.check.AmountValidator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Redeem Activity
 */
public class WalletRedeemActivity extends BaseActionBarActivity {

    /**
     * Kept so the anonymous callbacks can reach the activity, since inside them `this` is the
     * callback object.
     */
    private Activity activity = this;
    /**
     * Filled by loadBankCards, which appends to it; only the first entry is read, to pick a
     * default card.
     */
    private List<BankCard> bankCards;
    private RelativeLayout selectBankLayout;

    private TextView bankNameView;
    private Button submitButton;
    private EditText passwordEdit;
    private EditText amountEdit;

    private LoadingDialog loadingDialog;
    /**
     * Both set by loadBalance and used only to build the amount hint, never to check the entered
     * amount.
     */
    private double balance;
    private double locking;

    String userId;
    /**
     * Null until createTradeAndRedeem succeeds; reused by later submits until a failure clears it.
     */
    String tradeId;
    String bankName;
    /**
     * The selected card comes from either the first loaded card or the MyPayActivity result;
     * bankName, bankId and bankAccountNo must all be non-empty to submit.
     */
    String bankId;
    String bankAccountNo;
    /**
     * Read at submit time and kept so the success message can show the redeemed amount.
     */
    String redeemAmount;

    public WalletRedeemActivity() {
        // Created before onCreate, so loadBankCards can append without a null check.
        bankCards = new ArrayList<>();
    }

    private void initViews() {

        selectBankLayout = (RelativeLayout) findViewById(R.id.select_bank_layout);
        selectBankLayout.setOnClickListener(this);

        bankNameView = (TextView) findViewById(R.id.bank_name);

        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        passwordEdit = (EditText) findViewById(R.id.passEdit);

        amountEdit = (EditText) findViewById(R.id.redeemAmount);

        AmountFormatter.setupAmountInput(amountEdit);
    }

    private void loadUserId() {
        userId = SessionUtil.getUserId(activity);
    }

    /**
     * Without a trade id, createTradeAndRedeem fetches one and calls submitRedeem from its success
     * callback; with one, the redeem goes straight to validation.
     */
    private void onSubmitClicked() {
        if (tradeId == null) {
            createTradeAndRedeem();
        } else {
            submitRedeem();
        }
    }

    private void submitRedeem() {

        // Checks run in order: card, amount present, amount format, nonzero amount, password. Each
        // failure re-enables the submit button that createTradeAndRedeem disabled, shows a toast
        // and sends nothing.
        if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankAccountNo) || TextUtils.isEmpty(bankId)) {
            submitButton.setEnabled(true);
            showToastRes(R.string.redeem_bank_is_null);

        } else {

            redeemAmount = amountEdit.getText().toString();

            if (TextUtils.isEmpty(redeemAmount)) {
                submitButton.setEnabled(true);
                showToastRes(R.string.redeem_amount_is_null);

                amountEdit.requestFocus();
            } else if (!AmountValidator.isInteger(redeemAmount) && !AmountValidator.isDecimal(redeemAmount)) {
                submitButton.setEnabled(true);
                showToastRes(R.string.redeem_amount_invalid);

                amountEdit.requestFocus();
            } else if (Double.valueOf(redeemAmount) == 0) {
                submitButton.setEnabled(true);
                showToastRes(R.string.redeem_amount_invalid);

                amountEdit.requestFocus();
            } else {
                final String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    submitButton.setEnabled(true);
                    showToastRes(R.string.trade_is_not_null);

                    passwordEdit.requestFocus();
                } else {
                    // Shown only once every check has passed, because createTradeAndRedeem already
                    // dismissed its own dialog before calling here.
                    loadingDialog.show();

                    ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

                        @Override
                        public void onSuccess(JSONObject data) {

                            loadingDialog.dismiss();

                            String tips =
                                    String.format(getResources().getString(R.string.redeem_successful_tips),
                                            AmountFormatter.formatForMessage(redeemAmount));

                            MessageDialog messageDialog = new MessageDialog(activity);

                            messageDialog.show(tips, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    Intent intent = new Intent(activity, MyWalletMainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            // Re-enabled as soon as the dialog appears, before the user taps it.
                            submitButton.setEnabled(true);
                        }

                        @Override
                        public void onFailure(Throwable t) {

                            // An ApiException with any code other than 21100 clears tradeId so the
                            // next press creates a fresh trade; code 21100 and other throwables
                            // keep it.
                            if (t instanceof ApiException && ((ApiException) t).getCode() != 21100) {
                                tradeId = null;
                            }

                            loadingDialog.dismiss();

                            submitButton.setEnabled(true);

                            ApiErrorHandler.handle(t, activity);
                        }
                    });

                    ConfigService.redeemToBank(activity, userId, "", "", redeemAmount, password, bankId, tradeId, "0", request);

                    // Disabled until a callback re-enables it, so the button stays off while the
                    // request is in flight.
                    submitButton.setEnabled(false);
                }
            }
        }
    }

    private void createTradeAndRedeem() {
        // The isShowing guard, also used by loadBalance and loadBankCards, keeps overlapping
        // requests from showing the dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                // Dismissed before submitRedeem, so a validation failure there leaves no dialog
                // up.
                loadingDialog.dismiss();

                // optString yields an empty string when "tradeId" is absent, so tradeId is
                // non-null after any success.
                tradeId = data.optString("tradeId");
                submitRedeem();
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.error("WalletRedeemActivity", t.getMessage());
                loadingDialog.dismiss();
                submitButton.setEnabled(true);
                ApiErrorHandler.handle(t, activity);
            }
        });

        ConfigService.createTrade(activity, "1", request);

        submitButton.setEnabled(false);
    }

    private void loadBalance() {

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();

                balance = data.optDouble("balance");

                locking = data.optDouble("locking");

                // Three hint cases. A balance of 0 or less shows the zero hint with 0. A balance
                // of 50 with locking 0 shows the zero hint with 50. A balance of 100.5 with
                // locking 20.5 shows 80 available and 20.5 locked.
                if (balance <= 0d) {

                    String hintTips = String.format(getResources().getString(R.string.redeem_amount_zero_hint), 0);

                    amountEdit.setHint(hintTips);

                } else if (locking <= 0d) {

                    String hintTips =
                            String.format(getResources().getString(R.string.redeem_amount_zero_hint),
                                    AmountFormatter.formatDecimal(balance, 1));

                    amountEdit.setHint(hintTips);
                } else {

                    // The available amount is the balance minus the locked amount, computed
                    // through BigDecimal.
                    double currentBalance = new BigDecimal(balance).subtract(new BigDecimal(locking)).doubleValue();

                    String hintTips =
                            String.format(getResources().getString(R.string.redeem_amount_hint),
                                    AmountFormatter.formatDecimal(currentBalance, 1),
                                    AmountFormatter.formatDecimal(locking, 1));
                    amountEdit.setHint(hintTips);
                }
            }

            @Override
            public void onFailure(Throwable t) {

                // On failure the hint keeps whatever text it had before.
                loadingDialog.dismiss();

                ApiErrorHandler.handle(t, activity);
            }

        });

        TradePwdApi.queryBalance(activity, userId, "", request);
    }

    private void loadBankCards() {

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ApiRequest request = new ApiRequest(new ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject data) {
                loadingDialog.dismiss();

                // Cards are added only for a non-null, non-empty "results" array; otherwise the
                // current selection is left as it was.
                if (!data.isNull("results")) {
                    JSONArray array = data.optJSONArray("results");

                    if (array != null && array.length() > 0) {

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);

                            String bankId = obj.optString("");
                            String bankCode = obj.optString("bankCode");
                            String bankName = obj.optString("bankName");
                            String accountNo = obj.optString("bankAccountNo");
                            String bankImage = obj.optString("");
                            // The raw number is kept for submitting and the masked one for
                            // display.
                            String maskedAccountNo = PhoneMasker.maskBankCardNo(accountNo);

                            BankCard bankCard = new BankCard();
                            bankCard.setBankName(bankName);
                            bankCard.setBankCode(bankCode);
                            bankCard.setBankId(bankId);
                            bankCard.setBankAccountNo(accountNo);
                            bankCard.setBankPicUrl(bankImage);
                            bankCard.setMaskedAccountNo(maskedAccountNo);

                            bankCards.add(bankCard);

                        }
                        // Picks the first card only when no account number is chosen yet. Android
                        // delivers onActivityResult before onResume, so a card picked in
                        // MyPayActivity is set first and this reload does not overwrite it.
                        if (bankCards != null && bankCards.size() > 0 && TextUtils.isEmpty(bankAccountNo)) {


                            bankName = bankCards.get(0).getBankName();
                            bankAccountNo = bankCards.get(0).getBankAccountNo();
                            bankId = bankCards.get(0).getBankId();

                            bankNameView.setText(bankName);

                        }

                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(t, activity);
            }

        });

        BankCardApi.queryBankCards(activity, userId, "", "", request);
    }

    @Override
    public void onRightMenuClicked() {
        // The right action-bar button opens RedeemRuleActivity.
        Intent intent = new Intent(activity, RedeemRuleActivity.class);
        intent.putExtra("", "");
        startActivity(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.error("WalletRedeemActivity", "requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode) {
            // Request code 100 matches the startActivityForResult call for MyPayActivity in
            // onClick. Only RESULT_OK replaces the card, so cancelling keeps the previous one. The
            // extras are read under "bankName", "bankAccountNo" and "bankid".
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();

                    bankName = bundle.getString("bankName");
                    bankAccountNo = bundle.getString("bankAccountNo");
                    bankId = bundle.getString("bankid");
                    bankNameView.setText(bankName);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_submit) {

            // Submits only when ClickUtil.isFastClick returns false, which filters rapid repeat
            // taps.
            if (!ClickUtil.isFastClick()) {
                onSubmitClicked();
            }

        } else if (viewId == R.id.select_bank_layout) {

            Intent intent = new Intent(activity, MyPayActivity.class);

            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any load or submit can run, since every request path shows it.
        loadingDialog = new LoadingDialog(activity);
        setContentView(R.layout.activity_wallet_redeem);
        String helpTips = getResources().getString(R.string.title_activity_wallet_redeem);

        initActionBarWithTextButton(helpTips, "");

        // Views are bound here, before onResume's loads write the hint and the default bank name.
        initViews();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // The user id is loaded first because both queries below send it; balance and cards then
        // refresh on every resume.
        loadUserId();

        loadBalance();

        loadBankCards();
    }
}
