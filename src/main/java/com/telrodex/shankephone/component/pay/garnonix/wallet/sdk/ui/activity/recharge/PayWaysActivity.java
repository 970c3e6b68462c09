/*
 * Runs the wallet cashier screen: it reads the order parameters passed in as a string map, loads
 * the user's coupons and coin balance from the server, lets the user apply either one coupon or a
 * coin deduction but never both, and shows the remaining payable amount. Choosing a coupon goes
 * through a separate picker activity, and its result feeds back into recalculateAmount and then
 * refreshPayView, which copies params plus couponCode and coinNum into the map handed to
 * PayWaysView. When the payable amount drops to zero, the embedded pay-ways view is hidden and the
 * buy button instead creates a trade id and submits a redeem request. The outcome is left in
 * ResultBuilder.lastResult before the activity finishes, and a "Close" string posted on EventBus
 * also finishes it after waking a thread waiting on WalletTask.LOCK.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Toast;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.CouponService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.ProductService;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.RedeemApi;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.BaseJsonResponseHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.EmptyResponseCallback;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.ErrorHandler;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.Back2CallerActionBarActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ResultBuilder;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.CouponBean;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.InputDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon.UseCouponActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.CustomDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.LoadingWidget;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.CommonUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.NumberFormatUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AccountMasker;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the coupon row, coin row, buy button and question icon; the
 * discount fields below are shared by recalculateAmount, refreshPayView and submitPayment, so they
 * must be updated together.
 */
public class PayWaysActivity extends Back2CallerActionBarActivity implements View.OnClickListener {

    private static final String PAY_WAY_FRAGMENT_TAG = "payWayFragmentTag";
    /**
     * Request code for the coupon picker; it is below 0xFFFF, so the startActivityForResult
     * override passes it unchanged and onActivityResult routes it to onCouponResult.
     */
    private static final int REQUEST_COUPON = 1001;

    /**
     * Shared by createTrade and queryCoinInfo, which each show it before their request and dismiss
     * it in both the success and error callbacks.
     */
    private LoadingWidget progressDialog = new LoadingWidget(activity);
    private InputDialog ruleDialog;
    private TextView accountText;       // 用户名
    private TextView subjectText;       // 标题
    private TextView orderAmountText;   // 订单金额
    private TextView coinShowText;      // 盘缠币是否可用
    private TextView useCoinCountText;  // 使用盘缠币张数
    private TextView coinDeductText;    // 使用盘缠币金额
    private TextView couponAmountText;  // 使用优惠券金额
    /**
     * Written only by recalculateAmount; refreshPayView sends it as coinNum and submitPayment as
     * the coin argument, each only when it is greater than zero.
     */
    private int useCoinNum;         // 使用盘缠币数量
    private TextView couponTipText;     // 优惠券提示
    private Button buyButton;           // 确定构建订单按钮
    private PayWaysView payWaysView;    // 支付方式选择view
    private RelativeLayout couponLayout;    // 使用优惠券布局
    private LinearLayout coinLayout;        // 使用盘缠币布局
    private LinearLayout coinContainer;     // 盘缠币选择容器
    private ImageView coinSelectIcon;   // 是否选择使用盘缠币控件
    private ImageView questionIcon;     // 盘缠币说明按钮
    private String userToken;
    /**
     * Null until createTrade succeeds; onBuyClicked uses null to decide whether a trade must be
     * created first, and submitPayment clears it again on most business errors.
     */
    private String tradeId;             // 交易Id
    private String accountNo;
    private String partnerNo;
    private String amount;              // 订单金额
    private String orderNo;             // 订单号
    private String merchantPartnerNo;   // 商户号
    private String subject;             // 商品标题
    private String showCoupon;          // 显示优惠券否
    private String showGarnonixCoin;     // 是否显示盘缠币
    /**
     * Comes from the launching intent or from saved state and is the only state written in
     * onSaveInstanceState; refreshPayView works on a copy, so later coupon changes never alter it.
     */
    private HashMap<String, String> params;     // 链接本轮业务的Java对象
    private List<CouponBean> usableCoupons = new ArrayList<CouponBean>();   // 可用优惠券list
    private List<CouponBean> unusableCoupons = new ArrayList<CouponBean>(); // 不可用优惠券list

    /**
     * 以下为选择优惠券之后，统一处理优惠券的显示及提交
     * 及获取盘缠币的使用显示及提交
     */
    private boolean hasCoupons;         // 是否有可用优惠券
    /**
     * Set only from the picker result; while true, toggleCoin refuses to select coins.
     */
    private boolean couponUsed;         // 是否使用了优惠券
    private String couponCode;          // 优惠券code
    /**
     * Held in yuan; the picker returns fen, so onCouponResult divides by 100.
     */
    private double couponAmount;        // 优惠券面额
    /**
     * Recomputed by recalculateAmount and clamped to zero in refreshPayView, where it decides
     * whether the pay-ways view or the buy button is shown.
     */
    private double payableAmount;       // 支付金额（商品价格-优惠金额）
    private double coinDeductAmount;    // 盘缠币抵扣金额
    private boolean coinUsable;         // 是否可用盘缠币
    /**
     * While true, openCouponSelection refuses to open the coupon picker, keeping the two discounts
     * exclusive.
     */
    private boolean coinSelected;       // 是否已选择盘缠币作为抵扣
    private double currencyRatio;       // 1盘缠币 = @currencyRatio元
    /**
     * Filled from the server in queryCoinInfo and compared against the 20% cap in
     * recalculateAmount.
     */
    private double deductedAmount;      // 当前订单已经抵扣的盘缠币金额
    private int totalCoinNum;           // 总盘缠币数量

    /**
     * Handle returned by the coupon list request started in loadCoupons.
     */
    RequestHandle couponRequest;
    private TextView reallyAmountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before initParams, which writes into the bound views and starts both
        // server requests; registering with EventBus lets Close receive events until onDestroy
        // unregisters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ways);
        initActionBarWithBack(getResources().getString(R.string.cashier));
        bindViews();
        initParams(savedInstanceState);
        LogUtils.info("PayWaysActivity","onCreate");
        EventBus.getDefault().register(this);
    }

    private void bindViews() {
        accountText = (TextView) findViewById(R.id.tv_account);
        subjectText = (TextView) findViewById(R.id.tvSubject);
        orderAmountText = (TextView) findViewById(R.id.tv_order_amount);
        coinShowText = (TextView) findViewById(R.id.tv_show_coin);
        useCoinCountText = (TextView) findViewById(R.id.tv_use_coin_count);
        coinDeductText = (TextView) findViewById(R.id.tv_coin_deduct_amount);
        couponAmountText = (TextView) findViewById(R.id.tv_coupon_amount);
        couponTipText = (TextView) findViewById(R.id.tv_coupon_tip);
        coinSelectIcon = (ImageView) findViewById(R.id.ivCoinSelect);
        questionIcon = (ImageView) findViewById(R.id.iv_question);
        reallyAmountText = (TextView) findViewById(R.id.tv_really_amount);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_coupon);
        coinLayout = (LinearLayout) findViewById(R.id.ll_coin);
        coinContainer = (LinearLayout) findViewById(R.id.ll_coin_container);
        buyButton = (Button) findViewById(R.id.btn_buy);
        payWaysView = (PayWaysView) findViewById(R.id.payWaysView);
        // All four clickable views share this activity's onClick, which dispatches on the view id.
        couponLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        questionIcon.setOnClickListener(this);
    }



    /**
     * Saved state takes priority over the intent so a recreated activity keeps the same params;
     * only params comes back this way, and coupon and coin data are fetched again.
     */
    private void initParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            params = (HashMap<String, String>) savedInstanceState.getSerializable("params");
        } else {
            params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
        }
        LogUtils.info("map",params.toString());
        if (params != null) {
            // Missing keys fall back to "0" or empty strings so later code can read these fields
            // without null checks.
            amount = params.get("amount") == null ? "0" : params.get("amount");
            subject = params.get("subject") == null ? "" : params.get("subject");
            showCoupon = params.get("showCoupon") == null ? "" : params.get("showCoupon");
            showGarnonixCoin = params.get("showGarnonixCoin") == null ? "" : params.get("showGarnonixCoin");
            // partnerNo and merchantPartnerNo are both read from partner_no.
            partnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
            couponCode = params.get("couponCode") == null ? "" : params.get("couponCode");
            couponAmount = params.get("couponAmount") == null ? 0d : Double.parseDouble(params.get("couponAmount"));
            // amount and couponAmount must parse as doubles; for example amount "100" with
            // couponAmount "5" gives a payableAmount of 95 before any coin deduction.
            payableAmount = Double.parseDouble(amount) - couponAmount;
            orderNo = params.get("order_no") == null ? "" : params.get("order_no");
            merchantPartnerNo = params.get("partner_no") == null ? "" : params.get("partner_no");
        }

        // 初始化数据
        userToken = WalletPrefs.getToken(this);
        // The account name is masked with AccountMasker before it is formatted into the header
        // text.
        accountNo = WalletPrefs.getAccountName(activity);
        String accountInfo = String.format(getResources().getString(R.string.pay_account_info), AccountMasker.mask(accountNo));
        accountText.setText(accountInfo);
        orderAmountText.setText(CommonUtils.formatMoneySymbol(activity, amount));
        subjectText.setText(subject);
        // Coin info has not arrived yet and coinSelected is false, so this first refresh shows the
        // amount minus any coupon from params and sends no coinNum.
        refreshPayView();
        payWaysView.setPartnerNo(partnerNo);
        // 加载优惠券及盘缠币
        loadCoupons();
        // Both requests are asynchronous and independent; their callbacks may arrive in any order,
        // and neither recalculates the payable amount.
        queryCoinInfo();
    }

    @Override
    public void onClick(View view) {
        // The event codes sent through ShareManager are passed as given; a tap on the question
        // icon opens the coin rule dialog through initStatusBar.
        super.onClick(view);
        int resId = view.getId();
        if (resId == R.id.rl_coupon) {
            ShareManager.sharePcEvent((Context) this,"02_01", "21");
            openCouponSelection();
        } else if (resId == R.id.btn_buy) {
            ShareManager.sharePcEvent((Context) this,"02_04", "21");
            onBuyClicked();
        } else if (resId == R.id.ll_coin) {
            toggleCoin();
            ShareManager.sharePcEvent((Context) this,"02_03", "21");
        }else if (resId == R.id.iv_question){
            initStatusBar();
        }
    }

    /**
     * 开启优惠券选择列表页面
     */
    private void openCouponSelection() {
        // The picker opens only while coins are not selected; otherwise a toast explains that the
        // discounts cannot be combined.
        if (coinSelected) {
            Toast.makeText(this, "本优惠不可与其他优惠一起使用哦～", Toast.LENGTH_LONG).show();
        } else {
            openCouponList();
        }
    }

    /**
     * 盘缠币已足够支付订单
     */
    private void showCoinEnoughDialog() {
        // Builds a single-button message dialog whose button only dismisses it.
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
        CustomDialog dialog = builder.setMessage(getResources().getString(R.string.text_coin_enough_to_pay)).setPositiveButton(getResources().getString(R.string.button_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    private void openCouponList() {
        // the picker lists M3 coupons and compares their denominations with the order, both in fen
        ArrayList<M3Coupon> coupons = new ArrayList<M3Coupon>();
        // Only usable coupons are passed to the picker; unusable ones stay in unusableCoupons.
        for (CouponBean bean : usableCoupons) {
            M3Coupon coupon = new M3Coupon();
            coupon.couponId = bean.getCouponCode();
            coupon.couponName = bean.getName();
            coupon.description = bean.getArea();
            // Yuan are converted to whole fen with rounding, for example 4.99 becomes "499".
            coupon.denomination = String.valueOf(Math.round(bean.getAmount() * 100));
            coupons.add(coupon);
        }
        Intent intent = new Intent(activity, UseCouponActivity.class);
        intent.putExtra("params", params);
        intent.putExtra("key_coupon_info", coupons);
        // The order amount is sent as whole fen, for example "12.5" becomes 1250, together with
        // the original params and the current couponCode.
        intent.putExtra("key_ticket_amount", (int) Math.round(Double.parseDouble(amount) * 100));
        intent.putExtra("coupon_code", couponCode);
        startActivityForResult(intent, REQUEST_COUPON);
    }

    private void toggleCoin() {
        // Refused while a coupon is applied, mirroring the check in openCouponSelection.
        if (couponUsed) {
            Toast.makeText(this, "本优惠不可与其他优惠一起使用哦～", Toast.LENGTH_LONG).show();
        } else {
            // Flipping the flag, updating the labels, then recalculating and refreshing keeps the
            // shown amounts and the pay map in step.
            coinSelected = !coinSelected;
            if (coinSelected) {
                coinSelectIcon.setBackgroundResource(R.drawable.ic_orange_select);
                useCoinCountText.setVisibility(View.VISIBLE);
                coinDeductText.setVisibility(View.VISIBLE);
            } else {
                coinSelectIcon.setBackgroundResource(R.drawable.ic_gary_unselect);
                useCoinCountText.setVisibility(View.GONE);
                coinDeductText.setVisibility(View.GONE);
            }
            recalculateAmount();
            refreshPayView();
        }
    }

    private void recalculateAmount() {
        // Every call starts from zero coins, so deselecting coins or changing the coupon never
        // leaves a stale deduction.
        useCoinNum = 0;
        coinDeductAmount = 0d;
        double orderAmount = Double.valueOf(amount);
        payableAmount = CommonUtils.subtractDoubles(orderAmount, couponAmount);
        // 计算盘缠币抵扣金额逻辑，盘缠币抵扣金额不能超过总消费的20%
        if (coinSelected) {
            // When the coupon already covers the whole order, no coins are used.
            if (payableAmount > 0) {
                // With payable 100, deductedAmount 30 and currencyRatio 0.5, the cap of 20 applies
                // and useCoinNum = ceil(20 / 0.5) = 40; the quotient passes through
                // NumberFormatUtil.formatDecimal with 6 before the ceiling is taken.
                if (deductedAmount >= payableAmount * 0.2) {
                    // 可抵扣金额超过20%时，只按20%抵扣
                    coinDeductAmount = payableAmount * 0.2;//当前使用补贴金额
                    useCoinNum = (int) Math.ceil(Double.parseDouble(NumberFormatUtil.formatDecimal(coinDeductAmount / currencyRatio, 6)));
                } else {
                    // Below the cap, all available coins are counted and the deduction equals
                    // deductedAmount, for example deductedAmount 10 on payable 100 leaves 90 to
                    // pay.
                    useCoinNum = totalCoinNum;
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
        // The final amount is the order minus the coupon minus the coin deduction; it can be
        // negative here, for example when the coupon exceeds the order, and refreshPayView clamps
        // it.
        payableAmount = CommonUtils.subtractDoubles(CommonUtils.subtractDoubles(orderAmount, couponAmount), coinDeductAmount);
        useCoinCountText.setText(String.format(getResources().getString(R.string.text_use_coin_num), (useCoinNum + "盘缠币，")));
        // The displayed coin amount is derived from the coin count multiplied by currencyRatio.
        coinDeductText.setText(String.format(getResources().getString(R.string.text_use_coin_deduct_amount), NumberFormatUtil.formatDecimal(useCoinNum * currencyRatio, 7)));
    }

    private void onBuyClicked() {
        // The buy button is visible only when the payable amount is zero; a trade id is created
        // once and reused on later taps unless submitPayment clears it.
        if (tradeId == null) {
            createTrade();
        } else {
            submitPayment();
        }
    }

    /**
     * 创建交易号
     */
    private void createTrade() {
        // The request is sent with the pay way fixed to "1", and the progress dialog blocks the
        // screen until either callback fires.
        progressDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                // tradeId is stored before submitPayment runs because submitPayment passes it to
                // the redeem request.
                tradeId = response.optString("tradeId");
                submitPayment();
            }

            @Override
            public void onError(Throwable e) {
                // On failure tradeId stays null, so the next tap on buy retries trade creation.
                progressDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });
        String payWays = "1";
        ProductService.createTradeId(activity, payWays, handler);
    }

    private void refreshCouponView() {
        // The coupon row is hidden only when showCoupon is exactly "0"; any other value, including
        // null or empty, shows the tip.
        if (showCoupon == null) {
            showCouponTip();
        } else {
            if ("0".equals(showCoupon)) {
                couponLayout.setVisibility(View.GONE);
            } else {
                showCouponTip();
            }
        }
    }

    /**
     * 显示优惠券是否可用
     */
    private void showCouponTip() {
        // The tip is visible in both branches; only its text depends on whether loadCoupons found
        // usable coupons.
        if (hasCoupons) {
            couponTipText.setVisibility(View.VISIBLE);
            couponTipText.setText(getResources().getString(R.string.text_can_use_coupon));
        } else {
            couponTipText.setVisibility(View.VISIBLE);
            couponTipText.setText(getResources().getString(R.string.text_can_not_use_coupon));
        }
    }

    /***
     * 查询用户盘缠币信息
     */
    private void queryCoinInfo() {
        progressDialog.show();
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressDialog.dismiss();
                // With org.json, missing fields read as false, NaN and 0; a false "use" hides the
                // coin section.
                coinUsable = response.optBoolean("use");//是否显示和使用
                currencyRatio = response.optDouble("currencyRatio");//盘缠币的现金价值
                totalCoinNum = response.optInt("coinNum");//可用的盘缠币的张数
                deductedAmount = response.optDouble("deductedAmount"); //当前订单已经抵扣的补贴金额
                // Only the coin section is refreshed; the payable amount changes later, when the
                // user toggles coins.
                refreshCoinView();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                ErrorHandler.showError(e, activity);
            }
        });
        // The order number is read straight from params rather than from the orderNo field.
        CouponService.getUserCurrencyNumInfo(activity, userToken, partnerNo, params.get("order_no"), handler);
    }

    private void refreshCoinView() {
        // Coins are hidden only when showGarnonixCoin is exactly "0". Null or any other value falls
        // through to the coinUsable check.
        if (showGarnonixCoin == null) {
            showCoinTotal();
        } else {
            if ("0".equals(showGarnonixCoin)) {
                coinContainer.setVisibility(View.GONE);
            } else {
                showCoinTotal();
            }
        }
    }

    /**
     * 显示可用盘缠币的数量
     */
    private void showCoinTotal() {
        // With coins usable the section shows the total count on an orange background; otherwise
        // the whole container is hidden.
        if (coinUsable) {
            String coinNum = totalCoinNum + "";
            coinShowText.setText(String.format(getResources().getString(R.string.text_total_coin_num), coinNum));
            coinShowText.setBackgroundResource(R.drawable.shape_bg_orange);
            coinContainer.setVisibility(View.VISIBLE);
        } else {
            coinContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Codes above 0xFFFF are masked to their low 16 bits, for example 0x10001 becomes 1;
        // REQUEST_COUPON at 1001 passes through unchanged.
        if (requestCode > 0xffff) {
            // 请求码只保留低16位
            requestCode = requestCode & 0xFFFF;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 1000 are forwarded to PayWaysView with the result and data; only
        // REQUEST_COUPON is handled here, and any other code is ignored.
        switch (requestCode) {
            case 10:
                payWaysView.reportResultCode(resultCode, data);
                break;
            case 1000:
                payWaysView.reportPayResult(resultCode, data);
                break;
            case REQUEST_COUPON:
                onCouponResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * 处理选择优惠券之后的逻辑
     */
    private void onCouponResult(int resultCode, Intent data) {
        // 选择具体的优惠券并点击确定时
        if (resultCode == Activity.RESULT_OK) {
            // 选择的优惠券
            Bundle extras = data.getExtras();
            // Only a RESULT_OK return reaches this point; any other result keeps the previous
            // coupon state.
            couponCode = extras.getString("couponCode");
            // The picker returns the amount in fen as an int, for example 500 becomes 5.0 yuan.
            couponAmount = extras.getInt("couponAmount") / 100.0;
            couponUsed = extras.getBoolean("is_use_copon");
            // 没有选择优惠券
            if(!couponUsed){
                couponTipText.setVisibility(View.VISIBLE);
                couponAmountText.setVisibility(View.GONE);
                couponTipText.setText(getResources().getString(R.string.text_not_use_coupon));
            }else {
            // 有优惠券
                couponUsed = true;
                String discountText = NumberFormatUtil.formatDecimal(couponAmount, 2);
                couponTipText.setVisibility(View.GONE);
                couponAmountText.setVisibility(View.VISIBLE);
                couponAmountText.setText(String.format(getString(R.string.format_deductible), discountText));
            }
            // Recalculating after a coupon change updates payableAmount and the pay map, and may
            // swap between the pay-ways view and the buy button.
            recalculateAmount();
            refreshPayView();
        }
    }

    /**
     * 刷新支付view
     */
    private void refreshPayView() {
        // Builds a fresh copy so these overrides never reach params, which is also passed to the
        // coupon picker and saved on recreation.
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, String> paramsObject : params.entrySet()) {
            map.put(paramsObject.getKey(), paramsObject.getValue());
        }
        // Overrides the couponCode from params when a non-empty code is set, and drops it otherwise.
        if (!TextUtils.isEmpty(couponCode)) {
            map.put("couponCode", couponCode);
        } else {
            map.remove("couponCode");
        }
        // coinNum is added only when coins are usable, selected and at least one coin is counted.
        if (coinUsable) {
            if (coinSelected) {
                if (useCoinNum > 0) {
                    map.put("coinNum", String.valueOf(useCoinNum));
                }
            }
        }
        // Negative amounts, for example a 120 coupon on a 100 order, are shown and treated as
        // zero.
        if (payableAmount <= 0) {
            payableAmount = 0;
        }
        // 显示支付view
        reallyAmountText.setText(CommonUtils.formatMoneySymbol(activity, String.valueOf(payableAmount)));
        // A zero amount hides PayWaysView and shows the buy button, which pays through createTrade
        // and submitPayment instead.
        if (payableAmount == 0) {
            payWaysView.setVisibility(View.GONE);
            buyButton.setVisibility(View.VISIBLE);
        } else {
            payWaysView.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.GONE);
        }
        // The map is handed over after visibility is set, on every refresh.
        payWaysView.setPayMap(map);
    }

    /**
     * 提交支付请求
     */
    private void submitPayment() {
        // An empty string is sent when no coins are used.
        String coinNum = useCoinNum > 0 ? String.valueOf(useCoinNum) : "";
        //实例化回调方法
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Each result field is copied as a string, with missing or JSON null values
                // becoming empty strings, and the result is left in ResultBuilder.lastResult for
                // the caller before the screen finishes.
                JSONObject results = response.optJSONObject("results");
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.putOpt("order_no", results.isNull("order_no") ? "" : results.optString("order_no"));
                    resultJson.putOpt("trade_id", results.isNull("trade_id") ? "" : results.optString("trade_id"));
                    resultJson.putOpt("amount", results.isNull("amount") ? "" : results.optString("amount"));
                    resultJson.putOpt("order_status", results.isNull("order_status") ? "" : results.optString("order_status"));
                    resultJson.putOpt("partner_no", results.isNull("partner_no") ? "" : results.optString("partner_no"));
                    resultJson.putOpt("sign", results.isNull("sign") ? "" : results.optString("sign"));
                    //表示创建交易完成
                    ResultBuilder.lastResult = ResultBuilder.successResult(resultJson.toString());
                } catch (JSONException e) {
                    // If building the JSON fails, the caller still receives an unknown result and
                    // the screen still finishes.
                    LogUtils.error(className, "Error to build result:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unknownResult();
                }
                activity.finish();
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof BusinessException) {
                    // Any business error code other than 21100 clears tradeId, so the next buy tap
                    // creates a new trade; with 21100 the same trade id is reused.
                    if (((BusinessException) e).getCode() != 21100) {
                        tradeId = null;
                    }
                    //表示发生了错误
                    ErrorHandler.showError(e, activity);
                } else {
                    // Errors that are not business errors end the screen with an unknown result
                    // instead of letting the user retry.
                    LogUtils.error(className, "Failed to get response from server:" + e.getMessage());
                    ResultBuilder.lastResult = ResultBuilder.unknownResult();
                    activity.finish();
                }
            }
        };
        //创建并获取返回值
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(callback);
        // Most arguments come straight from params, including the original amount, while
        // couponCode and coinNum carry the current discount choice.
        RedeemApi.createRedeem(activity, userToken, "000371", params.get("order_no"),
                params.get("subject"), params.get("body"), params.get("amount"),
                params.get("timeout"), params.get("partner_no"), tradeId,
                params.get("notify_url"), couponCode, coinNum, handler);
    }

    /**
     * 加载优惠券
     */
    private void loadCoupons() {
        // 定义获取到优惠券的回调方法
        EmptyResponseCallback callback = new EmptyResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both lists are cleared first, so a repeated load never duplicates entries.
                usableCoupons.clear();
                unusableCoupons.clear();
                if (!response.isNull("results")) {
                    JSONArray array = response.optJSONArray("results");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            CouponBean couponBean = new CouponBean();
                            // Missing or JSON null fields become null, 0 or -1, so each bean is
                            // fully populated.
                            couponBean.setCouponCode(jsonObject.isNull("couponCode") ? null : jsonObject.optString("couponCode"));
                            couponBean.setAmount(jsonObject.isNull("amount") ? 0d : jsonObject.optDouble("amount"));
                            couponBean.setStatus(jsonObject.isNull("status") ? -1 : jsonObject.optInt("status"));
                            couponBean.setName(jsonObject.isNull("name") ? null : jsonObject.optString("name"));
                            couponBean.setPayWay(jsonObject.isNull("payWay") ? null : jsonObject.optString("payWay"));
                            couponBean.setDtStart(jsonObject.isNull("dtStart") ? null : jsonObject.optString("dtStart"));
                            couponBean.setDtEnd(jsonObject.isNull("dtEnd") ? null : jsonObject.optString("dtEnd"));
                            couponBean.setMemo(jsonObject.isNull("memo") ? null : jsonObject.optString("memo"));
                            couponBean.setArea(jsonObject.isNull("area") ? null : jsonObject.optString("area"));
                            couponBean.setBelongMerchants(jsonObject.isNull("belongMerchants") ? null : jsonObject.optString("belongMerchants"));
                            // Only status 0 and 2 are kept; any other status, including the -1
                            // default, is dropped from both lists.
                            switch (couponBean.getStatus()) {
                                //0-可用，2-不可用
                                case 0:
                                    usableCoupons.add(couponBean);
                                    break;
                                case 2:
                                    unusableCoupons.add(couponBean);
                                    break;
                            }
                        }
                    }
                }
                // Runs even when results are missing, which leaves hasCoupons false and shows the
                // no-coupon tip.
                onCouponsLoaded();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the lists and the tip keep their previous contents.
                ErrorHandler.showError(e, activity);
            }
        };
        BaseJsonResponseHandler handler = new BaseJsonResponseHandler(callback);
        // Filters by the orderNo and merchantPartnerNo parsed in initParams and keeps the returned
        // handle in couponRequest.
        couponRequest = CouponService.queryCouponList(activity, userToken, "", "1", "50", orderNo, merchantPartnerNo, handler);
    }

    /**
     * 已加载优惠券列表
     */
    private void onCouponsLoaded() {
        // 是否有可用优惠券
        if (usableCoupons.size() > 0) {
            // hasCoupons only affects the tip text; the picker reads usableCoupons directly.
            hasCoupons = true;
        } else {
            hasCoupons = false;
        }
        refreshCouponView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only params is saved; on recreation tradeId, the coin selection and any coupon not in
        // params are reset, and both requests run again.
        outState.putSerializable("params", params);
        super.onSaveInstanceState(outState);
        LogUtils.error(className, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Points the inherited activity field back at this instance once restoration is done.
        activity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any payment in progress in PayWaysView, then unregisters from EventBus, pairing
        // the register call in onCreate.
        payWaysView.cancelPayment();
        LogUtils.info("PayWaysActivity","onDestroy");
        /** 最后退出时，也需要清除 */
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.info("PayWaysActivity","onStart");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.info("PayWaysActivity","onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEvent((Context) this,"05_01", "21");
        LogUtils.info("PayWaysActivity","onResume");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.info("PayWaysActivity","onRestart");
    }

    @Override
    protected void hideKeyboardAndGoBack() {
        ShareManager.sharePcEvent((Context) this,"01_43", "21");
        // Leaving with back records a cancel result, so the caller sees that payment was
        // abandoned.
        ResultBuilder.lastResult = ResultBuilder.cancelResult();
        finish();
    }

    @Subscribe
    public void Close(String text){
        // Any other string event posted on EventBus is ignored.
        if ("Close".equals(text)){
            LogUtils.info("PayWaysActivity","Close");
            // Wakes one thread waiting on WalletTask.LOCK before finishing; notify needs that
            // monitor to be held, hence the synchronized block.
            synchronized (WalletTask.LOCK) {
                try {
                    WalletTask.LOCK.notify();
                } catch (Exception e) {
                }
            }
            finish();
        }
    }


    public void initStatusBar(){
        // The dialog is created once and reused on later taps; it shows the coin rule strings, and
        // both buttons carry the same label and only dismiss it.
        if (ruleDialog == null){
            ruleDialog = new InputDialog(activity,1);
        }
        String tipText = activity.getResources().getString(R.string.text_garnonix_coin_rule);
        String leftBtnText = activity.getResources().getString(R.string.text_garnonix_coin_rule_desc);
        ruleDialog.setTitleText(tipText);
        ruleDialog.setContentText(leftBtnText);
        ruleDialog.setButtonTexts(activity.getResources().getString(R.string.btn_known),activity.getResources().getString(R.string.btn_known));
        ruleDialog.setDialogListener(new InputDialog.InputDialogListener() {
            @Override
            public void onLeftClick(View view) {
                ruleDialog.dismiss();
            }
            @Override
            public void onRightClick(View view) {
                ruleDialog.dismiss();
            }
            // Input confirmation does nothing for this dialog.
            @Override
            public void onInputConfirm(View view, String inputText) {

            }
        });
        ruleDialog.show();
    }
}
