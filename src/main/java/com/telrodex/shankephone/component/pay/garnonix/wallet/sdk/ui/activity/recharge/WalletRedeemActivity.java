/*
 * Withdraws wallet funds to a bound bank card. On every resume it reads the user id, then fetches
 * the balance and the bound cards; these fill the amount hint and, if no card is chosen yet,
 * preselect the first card. Choosing a different card goes through MyPayActivity and comes back
 * through onActivityResult. Submitting first asks the server for a trade id when none is held, and
 * that request's success callback calls redeem, which checks bank, amount and password before
 * sending the withdrawal with the id. The requests share one loading dialog, and each of their
 * callbacks dismisses it.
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
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.AccountApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.BankApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AddressInfo;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.bankcard.MyPayActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.ButtonClickUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.validation.AmountValidator;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包通用的提现功能
 *
 */
public class WalletRedeemActivity extends BaseActionBarActivity {
    private static final String TAG = "WalletRedeemActivity";
    /**
     * Explicit outer reference, used as the Context inside anonymous callbacks, where `this` would
     * be the callback object.
     */
    private Activity activity = this;
    private RelativeLayout selectBankLayout;
    private TextView bankNameView;
    /**
     * The selected card. It is set by onActivityResult or defaulted from the first bound card, and
     * redeem refuses to send unless bankName, bankAccountNo and bankId are all non-empty.
     */
    String bankName;
    String bankAccountNo;
    String bankId;
    private Button submitButton;
    private EditText amountEdit;
    private EditText passwordEdit;
    /**
     * Filled from the assets response and used only to build the amount hint.
     */
    private double balance;
    private double locking;
    String userId;
    String amount;
    /**
     * Null means the next submit must first call requestTradeId. Otherwise the id is reused across
     * attempts until a redeem error clears it.
     */
    String tradeId;
    String info;
    /**
     * Filled from the bound-card response. Its first entry supplies the default card when none has
     * been selected.
     */
    private List<AddressInfo> bankCards = new ArrayList<AddressInfo>();
    /**
     * One dialog shared by all requests, which check isShowing before showing it so that
     * overlapping loads do not show it twice.
     */
    private LoadingWidget loadingDialog = new LoadingWidget(activity);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_redeem);
        // The right menu label is empty. Tapping it still reaches onRightMenuClick, which opens
        // the rules page.
        initActionBarWithBackAndRight(getResources().getString(R.string.title_activity_wallet_redeem), "");
        // Binds the views and listeners. It must run after setContentView, or findViewById returns
        // null.
        initStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id must be read before the two loads below, because both requests send it. This
        // runs on every resume, including the return from the card picker.
        loadUserId();
        loadBalance();
        loadBankCards();
    }

    /**
     * 初始化控件
     */
    private void initStatusBar() {
        selectBankLayout = (RelativeLayout) findViewById(
                R.id.select_bank_layout);
        selectBankLayout.setOnClickListener(this);
        bankNameView = (TextView) findViewById(R.id.bank_name);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.passEdit);
        amountEdit = (EditText) findViewById(R.id.redeemAmount);
        // Limits the amount field to decimal input before AmountValidator checks it again in
        // redeem.
        CommonUtils.addDecimalInputFilter(amountEdit);
    }

    private void loadUserId() {
        userId = WalletPrefs.getUserId(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            // Skips taps that come too close together, so one press cannot start two trade-id or
            // redeem requests.
            if (!ButtonClickUtils.isFastClick()) {
                submit();
            }
        } else if (id == R.id.select_bank_layout) {
            // 跳转选择银行列表
            Intent intent = new Intent(activity, MyPayActivity.class);
            // Request code 100 is the value onActivityResult matches to read the picked card.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.error(TAG, "requestCode:" + requestCode + ", resultCode:" + resultCode);
        switch (requestCode) {
            case 100:
                // The card is copied only on RESULT_OK, so a cancelled picker keeps the previous
                // selection. The extras keys, including the lowercase "bankid", must match what
                // the picker puts in.
                if (resultCode == RESULT_OK) {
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
    public void onRightMenuClick() {
        // 跳转到提现规则页面
        Intent intent = new Intent(activity, RedeemRuleActivity.class);
        intent.putExtra("", "");
        startActivity(intent);
    }

    /**
     * 点击提现
     */
    private void submit() {
        // The first submit only fetches a trade id, and redeem runs from its success callback.
        // Later submits with an id already held go straight to redeem.
        if (tradeId == null) {
            requestTradeId();
        } else {
            redeem();
        }
    }

    private void redeem() {
        // requestTradeId disabled the button, so every validation failure below re-enables it
        // before returning.
        if (TextUtils.isEmpty(bankName)
                || TextUtils.isEmpty(bankAccountNo)
                || TextUtils.isEmpty(bankId)) {
            submitButton.setEnabled(true);
            showToastRes(R.string.redeem_bank_is_null);
            return;
        }
        amount = amountEdit.getText().toString();
        if (TextUtils.isEmpty(amount)) {
            submitButton.setEnabled(true);
            showToastRes(R.string.redeem_amount_is_null);
            amountEdit.requestFocus();
        } else if (!AmountValidator.isNumeric(amount) && !AmountValidator.isDecimal(amount)) {
            submitButton.setEnabled(true);
            showToastRes(R.string.redeem_amount_invalid);
            amountEdit.requestFocus();
        } else if (Double.valueOf(amount) == 0) {
            submitButton.setEnabled(true);
            showToastRes(R.string.redeem_amount_invalid);
            amountEdit.requestFocus();
        } else {
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                submitButton.setEnabled(true);
                showToastRes(R.string.trade_is_not_null);
                passwordEdit.requestFocus();
                return;
            }
            // Shown unconditionally, because requestTradeId's callback has already dismissed the
            // dialog before calling redeem.
            loadingDialog.show();
            BaseJsonResponseHandler handle = new BaseJsonResponseHandler(
                    new EmptyResponseCallback() {
                        @Override
                        public void onSuccess(JSONObject res) {
                            loadingDialog.dismiss();
                            // Puts the amount, formatted by formatMoney2, into the success text.
                            // Confirming the dialog opens the wallet main screen and finishes this
                            // activity.
                            String msg = String.format(getResources().getString(
                                    R.string.redeem_successful_tips),
                                    CommonUtils.formatMoney2(amount));
                            new DialogHelper(activity).showMessage(
                                    msg, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(
                                                    activity,
                                                    MyWalletMainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            submitButton.setEnabled(true);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a BusinessException whose code is not 21100 clears the trade
                            // id, so the next submit fetches a new one. Code 21100 and any other
                            // Throwable keep the id for reuse.
                            if (e instanceof BusinessException) {
                                if (((BusinessException) e).getCode() != 21100) {
                                    tradeId = null;
                                }
                            }
                            loadingDialog.dismiss();
                            submitButton.setEnabled(true);
                            ErrorHandler.showError(e, activity);
                        }
                    });
            // Sends the user id, the amount text as typed, the password, the selected bankId and
            // the current tradeId, with fixed values for the remaining arguments.
            ProductService.redeemProduct(activity,
                    userId, "", "", amount, password, bankId, tradeId, "0", handle
            );
            // Disabled only after the request is dispatched. Each callback path above turns it
            // back on.
            submitButton.setEnabled(false);
        }
    }

    /**
     * 请求tradeID
     */
    private void requestTradeId() {
        // Shows the dialog only if it is not already visible, since a resume-time load may still
        // hold it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(
                new EmptyResponseCallback() {

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        loadingDialog.dismiss();
                        // optString yields an empty string, not null, when the key is absent, so
                        // any success leaves tradeId non-null and later submits skip this request.
                        WalletRedeemActivity.this.tradeId = jsonObject
                                .optString("tradeId");
                        // Continues the same submit with the new id. redeem still validates the
                        // form and may stop before sending.
                        redeem();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(TAG, e.getMessage());
                        loadingDialog.dismiss();
                        submitButton.setEnabled(true);
                        ErrorHandler.showError(e, activity);
                    }
                });
        ProductService.createTradeId(activity, "1", handler);
        // Prevents another submit while the trade id request is pending. Both callbacks re-enable
        // the button, on success through redeem.
        submitButton.setEnabled(false);
    }

    private void loadBalance() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler handle = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject jobj) {
                loadingDialog.dismiss();
                // Three hint cases follow: a non-positive balance shows 0, no locked funds shows
                // the whole balance, and otherwise the hint shows available and locked amounts.
                balance = jobj.optDouble("balance");
                locking = jobj.optDouble("locking");
                if (balance <= 0) {
                    amountEdit.setHint(String.format(getResources().getString(R.string.redeem_amount_zero_hint), 0));
                    return;
                }
                if (locking <= 0) {
                    amountEdit.setHint(String.format(getResources().getString(R.string.redeem_amount_zero_hint), CommonUtils.formatNumber(balance, 1)));
                    return;
                }
                // Subtracts through BigDecimal built from the doubles. For example, balance 100.5
                // and locking 20 give 80.5 available, and both numbers are formatted with
                // formatNumber(…, 1) into redeem_amount_hint.
                BigDecimal bl = new BigDecimal(balance);
                BigDecimal bl2 = new BigDecimal(locking);
                double resultvalue = bl.subtract(bl2).doubleValue();
                String hint = String.format(getResources().getString(R.string.redeem_amount_hint),
                        CommonUtils.formatNumber(resultvalue, 1)
                        , CommonUtils.formatNumber(locking, 1));
                amountEdit.setHint(hint);
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });
        // Fetches the assets for userId, so loadUserId must have run first.
        AccountApi.getAssetsByCode(activity, userId, "", handle);
    }

    /**
     * Stores the arrival info text in info, with an empty string when the response has none. A
     * failure shows the error and leaves info unchanged.
     */
    private void loadInfo() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler handle = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject jobj) {
                loadingDialog.dismiss();
                info = jobj.optString("info");
                if (TextUtils.isEmpty(info)) {
                    info = "";
                }
            }

            @Override
            public void onError(Throwable e) {
                loadingDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });
        ProductService.getArrivalTime(activity, "", "0", handle);
    }

    /**
     * 获取用户的银行卡
     */
    private void loadBankCards() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        BaseJsonResponseHandler handle = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject jObj) {
                loadingDialog.dismiss();
                // Cards are parsed only when "results" is present, non-null and a non-empty array.
                // Otherwise the list and the current selection stay as they were.
                if (!jObj.isNull("results")) {
                    JSONArray jsonArray = jObj.optJSONArray("results");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Maps each card into AddressInfo fields: lastName holds bankName,
                            // firstName holds bankCode, region holds the account number and
                            // countryCode holds the value later used as bankId.
                            String countryCode = jsonObject.optString("");
                            String firstName = jsonObject.optString("bankCode");
                            String lastName = jsonObject.optString("bankName");
                            String region = jsonObject.optString("bankAccountNo");
                            String phoneNumber = jsonObject.optString("");
                            // postcode carries the masked account number, while region keeps the
                            // full number that becomes bankAccountNo.
                            String postcode = AccountMasker.mask(region);
                            AddressInfo as = new AddressInfo();
                            as.setLastName(lastName);
                            as.setFirstName(firstName);
                            as.setCountryCode(countryCode);
                            as.setRegion(region);
                            as.setPhoneNumber(phoneNumber);
                            as.setPostcode(postcode);
                            bankCards.add(as);
                        }
                        // Defaults to the first card only when no account number is set, so a card
                        // picked in MyPayActivity is not overwritten when onResume reloads the
                        // list.
                        if (bankCards != null && bankCards.size() > 0 && TextUtils.isEmpty(bankAccountNo)) {
                            bankName = bankCards.get(0).getLastName();
                            bankAccountNo = bankCards.get(0).getRegion();
                            bankId = bankCards.get(0).getCountryCode();
                            bankNameView.setText(bankName);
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
        // Requests the cards bound to userId, with empty strings for the two middle arguments.
        BankApi.getMyBindBankCards(activity, userId, "", "", handle);
    }

}
