/*
 * Runs the cashier screen for one order. initData reads the order parameters, shows account,
 * amount and subject, and asks CouponApi for the user's coin balance, while the user may pick a
 * coupon in UseCouponActivity or toggle coin use. Each such change runs recalculate, which derives
 * the coins to spend and the amount still to pay. It then runs updatePayMap, which hands
 * PayWaysView a copy of the parameters carrying the coupon code and coin count, and switches
 * between that view and the buy button. Buying obtains a trade id, then creates the pay order; the
 * outcome, or a cancel on back, is written to PayResultStore.result before PayConfirmHelper.close.
 */
package com.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnonix.wallet.AppResources;
import com.garnonix.wallet.net.ConfigService;
import com.garnonix.wallet.net.CouponApi;
import com.garnonix.wallet.net.PayOrderApi;
import com.garnonix.wallet.net.http.ApiErrorHandler;
import com.garnonix.wallet.net.http.ApiRequest;
import com.garnonix.wallet.net.http.ResponseCallback;
import com.garnonix.wallet.net.http.error.ApiException;
import com.garnonix.wallet.sdk.BaseActionBarActivity;
import com.garnonix.wallet.sdk.PayResultStore;
import com.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.garnonix.wallet.sdk.ui.activity.recharge.payconfirm.PayConfirmHelper;
import com.garnonix.wallet.sdk.widget.AlertDialogs;
import com.garnonix.wallet.sdk.widget.LoadingDialog;
import com.garnonix.wallet.util.AmountFormatter;
import com.garnonix.wallet.util.Logger;
import com.garnonix.wallet.util.MoneyFormatter;
import com.garnonix.wallet.util.SessionUtil;
import com.garnonix.wallet.util.secure.mask.PhoneMasker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWaysActivity extends BaseActionBarActivity implements View.OnClickListener {
    private RelativeLayout couponLayout;
    private LinearLayout coinLayout;
    private LinearLayout coinContainer;

    private TextView accountView;
    private TextView subjectView;
    private TextView orderAmountView;
    private TextView showCoinView;
    private TextView useCoinCountView;
    private TextView coinDeductView;
    private TextView couponAmountView;
    private TextView couponTipView;
    private TextView reallyAmountView;
    private ImageView coinSelectIcon;
    private PayWaysView payWaysView;
    private Button buyButton;

    private String userId;
    private String amount;
    private String account;
    private String subject;
    /**
     * Order parameters as received; this class never writes to them, because updatePayMap works on
     * a copy, so the coupon screen and saved state get the original map.
     */
    private HashMap<String, String> params;

    /**
     * Display switches read from params: only "0" hides the coupon row or the coin section, and
     * any other value, including the empty default, shows it.
     */
    private String showCoupon;
    private String showGarnonixCoin;

    /**
     * Set by PayConfirmActivity through the has_can_use_copon extra; it only picks which tip text
     * the coupon row shows.
     */
    private boolean hasCanUseCoupon;
    /**
     * Last is_use_copon value from the coupon screen; onCouponClick uses it to decide whether the
     * dialog can block reopening the coupon list.
     */
    private boolean couponUsed;
    private boolean coinSelected;
    /**
     * Taken from the coin query's use flag; it gates both showing the coin section and adding
     * coinNum to the pay map.
     */
    private boolean coinUsable;

    private LoadingDialog loadingDialog;

    /**
     * coinNum is the balance reported by the server; useCoinNum is how many of those coins
     * recalculate decided to spend, and it is 0 whenever coins are not selected.
     */
    private int coinNum;
    private int useCoinNum;

    /**
     * couponAmount and coinDeductAmount are the money taken off by the coupon and by coins.
     * deductedAmount and currencyRatio come from the coin query and cap and price the coin
     * deduction. payAmount is what remains and is clamped at 0 in updatePayMap.
     */
    private double couponAmount;
    private double coinDeductAmount;
    private double deductedAmount;
    private double payAmount;
    private double currencyRatio;
    private String couponCode;

    /**
     * Reused across buy clicks; cleared when an order fails with an ApiException whose code is not
     * 21100, so the next click fetches a new one.
     */
    private String tradeId;
    private String partnerNo;

    /**
     * Handles the coupon screen's result; any result other than RESULT_OK changes nothing. On
     * success the returned code and amount replace the current ones, and the row shows either the
     * not-using tip or the formatted deduction. Totals are then recomputed before the pay map is
     * rebuilt, since updatePayMap reads the payAmount that recalculate sets.
     */
    private void onCouponResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = intent.getExtras();
            couponCode = bundle.getString("couponCode");
            couponAmount = bundle.getDouble("couponAmount");
            couponUsed = bundle.getBoolean("is_use_copon");

            if (!couponUsed) {
                couponTipView.setVisibility(View.VISIBLE);
                couponAmountView.setVisibility(View.GONE);
                couponTipView.setText(getResources().getString(AppResources.string.text_not_use_coupon));
            } else {
                couponUsed = true;
                String moneyUnit = getString(AppResources.string.format_deductible);
                String amount = MoneyFormatter.format(couponAmount, 2);
                couponTipView.setVisibility(View.GONE);
                couponAmountView.setVisibility(View.VISIBLE);
                couponAmountView.setText(String.format(moneyUnit, amount));
            }

            recalculate();
            updatePayMap();
        }
    }

    /**
     * Saved state takes precedence over the intent, matching the keys written in
     * onSaveInstanceState. params must be non-null, since updatePayMap and queryCoinInfo
     * dereference it. Missing values get defaults, and payAmount starts as amount minus any preset
     * coupon amount with no coins; for example, amount 10 and couponAmount 2 give 8.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
            hasCanUseCoupon = savedInstanceState.getBoolean("has_can_use_copon", false);
        } else {
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
            hasCanUseCoupon = getIntent().getBooleanExtra("has_can_use_copon", false);
        }

        if (params != null) {
            amount = params.get("amount") == null ? "0" : params.get("amount");
            subject = params.get("subject") == null ? "" : params.get("subject");
            showCoupon = params.get("showCoupon") == null ? "" : params.get("showCoupon");
            showGarnonixCoin = params.get("showGarnonixCoin") == null ? "" : params.get("showGarnonixCoin");
            partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
            couponCode = params.get("couponCode") == null ? "" : params.get("couponCode");
            // A non-numeric couponAmount or amount makes Double.parseDouble throw
            // NumberFormatException here.
            couponAmount = params.get("couponAmount") == null ? 0d : Double.parseDouble(params.get("couponAmount"));
            payAmount = Double.parseDouble(amount) - couponAmount;
        }

        userId = SessionUtil.getUserId(this);
        showCouponState();

        account = SessionUtil.getAccount(activity);
        String accountInfo = String.format(getResources().getString(AppResources.string.pay_account_info),
                PhoneMasker.mask(account));
        accountView.setText(accountInfo);
        orderAmountView.setText(AmountFormatter.format(activity, amount));
        subjectView.setText(subject);

        // The first pay map is built before coin info arrives, while coinUsable is still false, so
        // it carries no coinNum; only a later toggle or coupon change rebuilds it with coins.
        updatePayMap();
        payWaysView.setPartnerNo(partnerNo);

        queryCoinInfo();
    }

    /**
     * Must run before initData, which writes into these views; the three listeners set here all
     * route to onClick.
     */
    private void initViews() {
        accountView = (TextView) findViewById(AppResources.id.tv_account);
        subjectView = (TextView) findViewById(AppResources.id.tvSubject);
        orderAmountView = (TextView) findViewById(AppResources.id.tv_order_amount);

        showCoinView = (TextView) findViewById(AppResources.id.tv_show_coin);
        useCoinCountView = (TextView) findViewById(AppResources.id.tv_use_coin_count);
        coinDeductView = (TextView) findViewById(AppResources.id.tv_coin_deduct_amount);
        couponAmountView = (TextView) findViewById(AppResources.id.tv_coupon_amount);
        couponTipView = (TextView) findViewById(AppResources.id.tv_coupon_tip);
        coinSelectIcon = (ImageView) findViewById(AppResources.id.ivCoinSelect);
        reallyAmountView = (TextView) findViewById(AppResources.id.tv_really_amount);

        couponLayout = (RelativeLayout) findViewById(AppResources.id.rl_coupon);
        coinLayout = (LinearLayout) findViewById(AppResources.id.ll_coin);
        coinContainer = (LinearLayout) findViewById(AppResources.id.ll_coin_container);
        buyButton = (Button) findViewById(AppResources.id.btn_buy);
        payWaysView = (PayWaysView) findViewById(AppResources.id.payWaysView);

        couponLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    /**
     * Opening the coupon list is blocked only when coins are selected, no coupon is in use and
     * payAmount is 0 or less; then a dialog is shown instead. Example: amount 5, no coupon and
     * deductedAmount 5 with coins selected give payAmount 0, so the dialog appears.
     */
    private void onCouponClick() {
        if (coinSelected) {
            if (couponUsed) {
                openCouponSelect();
            } else {
                if (payAmount <= 0) {
                    showCoinNotEnoughDialog();
                } else {
                    openCouponSelect();
                }
            }
        } else {
            openCouponSelect();
        }
    }

    private void showCoinNotEnoughDialog() {
        new AlertDialogs.Builder(activity)
                .setMessage(getResources().getString(AppResources.string.text_coin_enough_to_pay))
                .setPositiveButton(getResources().getString(AppResources.string.button_sure),
                        new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Request code 1001 routes the result back through onActivityResult to onCouponResult; the
     * original params are sent, not the adjusted copy.
     */
    private void openCouponSelect() {
        Intent intent = new Intent(activity, UseCouponActivity.class);
        intent.putExtra("params", params);
        startActivityForResult(intent, 1001);
    }

    /**
     * INVISIBLE keeps the count and deduction rows' space in the layout. recalculate must come
     * before updatePayMap, because the map reads the useCoinNum and payAmount it sets.
     */
    private void toggleCoin() {
        coinSelected = !coinSelected;
        if (coinSelected) {
            coinSelectIcon.setBackgroundResource(AppResources.drawable.ic_orange_select);
            useCoinCountView.setVisibility(View.VISIBLE);
            coinDeductView.setVisibility(View.VISIBLE);
        } else {
            coinSelectIcon.setBackgroundResource(AppResources.drawable.ic_gary_unselect);
            useCoinCountView.setVisibility(View.INVISIBLE);
            coinDeductView.setVisibility(View.INVISIBLE);
        }

        recalculate();
        updatePayMap();
    }

    /**
     * Recomputes from scratch each time. It starts from amount less couponAmount, then, if coins
     * are selected and something is left to pay, deducts deductedAmount, or only what is left when
     * deductedAmount exceeds it. Example with amount 10, coupon 2 and ratio 0.5: deductedAmount 5
     * spends all coinNum coins and leaves 3 to pay, while deductedAmount 12 caps the deduction at
     * 8 and spends ceil(8 / 0.5) = 16 coins, leaving 0.
     */
    private void recalculate() {
        useCoinNum = 0;
        coinDeductAmount = 0d;

        double amountAsDouble = Double.valueOf(amount);
        payAmount = AmountFormatter.subtract(amountAsDouble, couponAmount);

        if (coinSelected) {
            if (payAmount > 0d) {
                if (deductedAmount > payAmount) {
                    coinDeductAmount = payAmount;
                    // Rounding up covers fractional coins: 7.3 left at ratio 0.5 spends ceil(14.6)
                    // = 15 coins.
                    useCoinNum = (int) Math.ceil(coinDeductAmount / currencyRatio);
                } else {
                    useCoinNum = coinNum;
                    coinDeductAmount = deductedAmount;
                }
            } else {
                useCoinNum = 0;
                coinDeductAmount = 0d;
            }
        } else {
            useCoinNum = 0;
            coinDeductAmount = 0d;
        }

        payAmount = AmountFormatter.subtract(payAmount, coinDeductAmount);

        useCoinCountView.setText(String.format(getResources().getString(AppResources.string.text_use_coin_num),
                "" + useCoinNum));
        // The shown deduction is derived from the coin count as useCoinNum times currencyRatio;
        // for example, 16 coins at 0.5 show 8.
        coinDeductView.setText(String.format(getResources().getString(AppResources.string.text_use_coin_deduct_amount),
                AmountFormatter.format(activity, String.valueOf(useCoinNum * currencyRatio))));
    }

    /**
     * A trade id is fetched only on the first attempt, or after a failure has cleared it;
     * otherwise the cached one is reused for the new order.
     */
    private void onBuyClick() {
        if (tradeId == null) {
            createTrade();
        } else {
            createPayOrder();
        }
    }

    /**
     * The loading dialog covers the trade-id request. On success the flow goes straight to
     * createPayOrder; on failure the error goes to ApiErrorHandler and tradeId stays null.
     */
    private void createTrade() {
        loadingDialog.show();

        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                // optString returns an empty string when tradeId is missing, so the field is then
                // non-null and later clicks skip createTrade.
                tradeId = response.optString("tradeId");
                createPayOrder();
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(throwable, activity);
            }
        };

        ApiRequest apiRequest = new ApiRequest(callback);
        ConfigService.createTradeId(activity, "1", apiRequest);
    }

    /**
     * Only the exact value "0" hides the coupon row; null, the empty default and any other value
     * show the tip instead.
     */
    private void showCouponState() {
        if (showCoupon == null) {
            showCouponTip();
        } else if ("0".equals(showCoupon)) {
            couponLayout.setVisibility(View.GONE);
        } else {
            showCouponTip();
        }
    }

    /**
     * Both branches make the tip visible; only its text depends on hasCanUseCoupon.
     */
    private void showCouponTip() {
        if (hasCanUseCoupon) {
            couponTipView.setVisibility(View.VISIBLE);
            couponTipView.setText(getResources().getString(AppResources.string.text_can_use_coupon));
        } else {
            couponTipView.setVisibility(View.VISIBLE);
            couponTipView.setText(getResources().getString(AppResources.string.text_can_not_use_coupon));
        }
    }

    /**
     * Fetches the balance, ratio and deduction cap for this order. On success the coin section is
     * shown or hidden by showCoinState, but totals and the pay map wait until the user toggles
     * coins. On failure the fields keep their defaults, so coinUsable stays false and coinNum is
     * not added to the pay map.
     */
    private void queryCoinInfo() {
        loadingDialog.show();
        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                coinUsable = response.optBoolean("use");
                currencyRatio = response.optDouble("currencyRatio");
                coinNum = response.optInt("coinNum");
                deductedAmount = response.optDouble("deductedAmount");

                showCoinState();
            }

            @Override
            public void onFailure(Throwable throwable) {
                loadingDialog.dismiss();
                ApiErrorHandler.handle(throwable, activity);
            }
        };

        ApiRequest apiRequest = new ApiRequest(callback);
        CouponApi.queryCoinInfo(activity, userId, partnerNo, params.get("order_no"), apiRequest);
    }

    /**
     * Same rule as showCouponState: "0" hides the coin section, and any other value defers to
     * showCoinInfo, which still requires coinUsable.
     */
    private void showCoinState() {
        if (showGarnonixCoin == null) {
            showCoinInfo();
        } else if ("0".equals(showGarnonixCoin)) {
            coinContainer.setVisibility(View.GONE);
        } else {
            showCoinInfo();
        }
    }

    private void showCoinInfo() {
        if (coinUsable) {
            showCoinView.setText(String.format(getResources().getString(AppResources.string.text_total_coin_num),
                    "" + coinNum));
            showCoinView.setBackgroundResource(AppResources.drawable.shape_bg_orange);
            coinContainer.setVisibility(View.VISIBLE);
        } else {
            coinContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the map PayWaysView pays with. It starts from a fresh copy of params, so params
     * itself is untouched, sets couponCode when it is non-empty or removes it otherwise, and adds
     * coinNum only when coins are usable, selected and at least one is spent.
     */
    private void updatePayMap() {
        HashMap<String, String> params2 = new HashMap<>();
        Set<Map.Entry<String, String>> set = params.entrySet();
        for (Map.Entry<String, String> item : set) {
            params2.put(item.getKey(), item.getValue());
        }

        if (!(TextUtils.isEmpty(couponCode))) {
            params2.put("couponCode", couponCode);
        } else {
            params2.remove("couponCode");
        }
        if (coinUsable && coinSelected && useCoinNum > 0) {
            params2.put("coinNum", String.valueOf(useCoinNum));
        }

        // The clamp also writes back to the field, so later checks such as onCouponClick see 0
        // rather than a negative amount.
        payAmount = payAmount <= 0 ? 0d : payAmount;
        reallyAmountView.setText(AmountFormatter.format(activity, String.valueOf(payAmount)));

        // A zero total, for example when coupon and coins cover the whole order, hides the payment
        // methods and shows the buy button, whose click goes to onBuyClick.
        if (payAmount == 0) {
            payWaysView.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);

        } else {
            payWaysView.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }

        payWaysView.setPayMap(params2);
    }


    private void createPayOrder() {
        // An empty string is sent when no coins are spent, so the order carries coins only when
        // recalculate chose some.
        String coinNumStr = useCoinNum > 0 ? String.valueOf(useCoinNum) : "";

        ResponseCallback<JSONObject> callback = new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply's results fields are copied into a new JSON object, with JSON null or
                // missing fields becoming empty strings, and the serialized object is parsed by
                // PayResultStore.parseResult; a JSONException stores the error result instead. The
                // pay flow is closed in both cases.
                JSONObject result = response.optJSONObject("results");
                JSONObject resultInfo = new JSONObject();

                try {
                    resultInfo.putOpt("order_no", result.isNull("order_no") ? "" : result.optString("order_no"));
                    resultInfo.putOpt("trade_id", result.isNull("trade_id") ? "" : result.optString("trade_id"));
                    resultInfo.putOpt("amount", result.isNull("amount") ? "" : result.optString("amount"));
                    resultInfo.putOpt("order_status", result.isNull("order_status") ? "" : result.optString("order_status"));
                    resultInfo.putOpt("partner_no", result.isNull("partner_no") ? "" : result.optString("partner_no"));
                    resultInfo.putOpt("sign", result.isNull("sign") ? "" : result.optString("sign"));
                    PayResultStore.result = PayResultStore.parseResult(resultInfo.toString());
                } catch (JSONException e) {
                    Logger.error(tag, "Error to build result:" + e.getMessage());
                    PayResultStore.result = PayResultStore.errorResult();
                }
                PayConfirmHelper.close(activity);
            }

            @Override
            public void onFailure(Throwable throwable) {

                // Server errors keep the screen open: tradeId is reset for every code except
                // 21100, so the next buy fetches a fresh trade id, and the error is shown through
                // ApiErrorHandler. Any other failure stores the error result and closes the flow.
                if (throwable instanceof ApiException) {
                    int code = ((ApiException) throwable).getCode();
                    if (code != 21100) {
                        tradeId = null;
                    }
                    ApiErrorHandler.handle(throwable, activity);
                } else {
                    Logger.error(tag, "Failed to get response from server:" + throwable.getMessage());
                    PayResultStore.result = PayResultStore.errorResult();
                    PayConfirmHelper.close(activity);
                }
            }
        };

        ApiRequest apiRequest = new ApiRequest(callback);
        PayOrderApi.createOrder(activity, userId, "000371", params.get("order_no"), params.get("subject"),
                params.get("body"), params.get("amount"), params.get("timeout"), params.get("partner_no"),
                tradeId, params.get("notify_url"), couponCode, coinNumStr, apiRequest);
    }

    @Override
    protected void goBack() {
        // The action-bar back and the system back key both store the cancel result and close the
        // pay flow before the base back handling runs.
        PayResultStore.result = PayResultStore.cancelResult();
        PayConfirmHelper.close(activity);
        super.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Code 1001 comes from openCouponSelect; 10 and 1000 are passed on to PayWaysView
        // unchanged, and other codes are ignored here.
        switch (requestCode) {
            case 10:
                payWaysView.handlePayResult(resultCode, intent);
                break;
            case 1000:
                payWaysView.returnResult(resultCode, intent);
                break;
            case 1001:
                onCouponResult(resultCode, intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        PayResultStore.result = PayResultStore.cancelResult();
        PayConfirmHelper.close(activity);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the three ids registered in initViews are dispatched.
        super.onClick(v);
        int id = v.getId();
        if (id == AppResources.id.rl_coupon) {
            onCouponClick();
        } else if (id == AppResources.id.btn_buy) {
            onBuyClick();
        } else if (id == AppResources.id.ll_coin) {
            toggleCoin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the loading dialog must exist before initData, which shows it through
        // queryCoinInfo, and initViews must come before initData because initData fills these
        // views.
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(activity);
        setContentView(AppResources.layout.activity_pay_ways);
        initActionBarWithBack(getResources().getString(AppResources.string.cashier));
        initViews();
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        payWaysView.release();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only params and the coupon flag survive recreation; the coupon choice, coin selection
        // and tradeId start over in initData, which reads these same keys.
        outState.putSerializable("params", params);
        outState.putBoolean("has_can_use_copon", hasCanUseCoupon);
        super.onSaveInstanceState(outState);
        Logger.error(tag, "onSaveInstanceState");
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Request codes are limited to the lower 16 bits
        int filtered = requestCode > 0xffff ? (requestCode & 0xffff) : requestCode;
        // Codes up to 0xffff, including the 10, 1000 and 1001 used here, pass through unchanged; a
        // larger code keeps only its low 16 bits, so 65537 (0x10001) becomes 1, and negative codes
        // are not masked.
        super.startActivityForResult(intent, filtered);
    }
}
