/*
 * Shows the screen after a meal is taken and offers two gift cards tied to the order. initViews
 * reads the order number and amount from the intent, looks up the views, then calls
 * loadCouponGift, which fetches the city's ad events and fills the cards from the first event
 * flagged "890". Each card's select view holds its Gift as a tag. A click claims a rule-type "0"
 * gift through the pay service, or a rule-type "1" gift through HomeGateway's order-currency
 * query. Either success hides the offer layout and shows the claimed card, whose "go to use"
 * button navigates by the sceneNo of the last clicked gift.
 */
package com.telrodex.shankephone.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.model.ValueHolder;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseActivity;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.Gift;
import com.telrodex.shankephone.componentservice.event.model.GiftCoupon;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.home.EventOrderCurrency;
import com.telrodex.shankephone.gateway.model.home.GetEventOrderCurrencyRs;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 取餐成功页面
 */
public class TakeMealSuccessActivity extends BaseActivity implements CustomTitleBar.OnTitleBarClickListener {
    /**
     * Log tag used by openHomeTicketCoupon and onResume.
     */
    public static final String TAG = "TakeMealSuccessActivity";

    private Context context;

    private CustomTitleBar titleBar;

    /**
     * Resolved at runtime with Class.forName in openHomeTicketCoupon, so this class needs no
     * compile-time reference to the home activity.
     */
    private final String homeClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";

    /**
     * panchanbiLayout holds the two offer cards and couponLayout the claimed-result card; a
     * successful claim of either kind hides the first and shows the second.
     */
    private LinearLayout panchanbiLayout, couponLayout;
    TextView receiveHint;
    View panchanbiView, couponView, verticalLineView;
    private TextView panchanbiName, panchanbiDescription, panchanbiCount, panchanbiSelect;
    private TextView couponName, couponDescription, couponCount, couponSelect;
    private TextView useCouponName, useCouponDescription;
    private LinearLayout gotoUseLayout;  //去使用

    /**
     * Filled in bindAdEventList from the last gift of each rule type; the click path reads the
     * Gift tag instead.
     */
    private String panchanbiActivityId, panchanbiRuleType;  //盘缠包活动id，种类
    private String couponActivityId, couponRuleType;        //优惠券活动id，种类
    private EventGateway eventGateway;
    /**
     * Parsed from the remark JSON of the first event flagged "890"; it stays null when the list
     * has no such event.
     */
    private GiftCoupon giftCoupon = null;  //盘缠包
    /**
     * First entry of the coupon claim result, set only when resultSet is non-empty.
     */
    private M3Coupon m3Coupon = null;      //券
    /**
     * orderNo is sent with both claim requests; orderAmount is parsed as a double to decide
     * whether the rule-type "1" card is shown.
     */
    private String orderNo, orderAmount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_takemeal_success;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Set first because the gateways, the listeners and the tracking calls all use it.
        context = this;
        Intent intent = getIntent();
        // Without an intent both order fields stay null.
        if (intent != null) {
            orderNo = intent.getStringExtra("orderNo");
            orderAmount = intent.getStringExtra("orderAmount");
        }
        titleBar = (CustomTitleBar) findViewById(R.id.tm_TitleBar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.fm_title_take_meal_sucess));
        titleBar.setMenuName(getString(R.string.fm_baopin_pay_success_menu_name));
        titleBar.setMenuTextSize(14);
        panchanbiLayout = (LinearLayout) findViewById(R.id.layout_coupon_panchanbi);
        couponLayout = (LinearLayout) findViewById(R.id.layout_coupon_use);
        verticalLineView = findViewById(R.id.vertical_line_view);
        panchanbiView = findViewById(R.id.include_panchanbi);
        couponView = findViewById(R.id.include_coupon);
        receiveHint = (TextView) findViewById(R.id.tv_receive_hint);
        // The two offer cards include the same layout, so the same ids are looked up under each
        // include root to get separate views.
        panchanbiName = (TextView) panchanbiView.findViewById(R.id.tv_coupon_name);
        panchanbiDescription = (TextView) panchanbiView.findViewById(R.id.tv_coupon_description);
        panchanbiCount = (TextView) panchanbiView.findViewById(R.id.tv_coupon_count);
        panchanbiSelect = (TextView) panchanbiView.findViewById(R.id.tv_select_mi);
        couponName = (TextView) couponView.findViewById(R.id.tv_coupon_name);
        couponDescription = (TextView) couponView.findViewById(R.id.tv_coupon_description);
        couponCount = (TextView) couponView.findViewById(R.id.tv_coupon_count);
        couponSelect = (TextView) couponView.findViewById(R.id.tv_select_mi);
        // include_coupon_use is the claimed-result card filled by receiveCoupon or
        // queryOrderCurrency.
        useCouponName = (TextView) findViewById(R.id.include_coupon_use).findViewById(R.id.tv_coupon_name);
        useCouponDescription = (TextView) findViewById(R.id.include_coupon_use).findViewById(R.id.tv_coupon_description);
        gotoUseLayout = (LinearLayout) findViewById(R.id.include_coupon_use).findViewById(R.id.layout_goto_use);
        eventGateway = new EventGateway(context);
        homeGateway = new HomeGateway(context);
        // Listeners are set before any data arrives; the select views have no tag yet, so early
        // clicks do nothing.
        initClickListeners();
        // Asynchronous: the cards are filled only when the event list returns.
        loadCouponGift();

        // 发送咖啡支付成功取餐广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_coffee_pay_success_take_meal"));
    }

    private void initClickListeners() {
        // onClick branches on the tagged gift's rule type; the string given here is only stored.
        panchanbiSelect.setOnClickListener(new CouponClickListener("0"));
        couponSelect.setOnClickListener(new CouponClickListener("1"));
        gotoUseLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Tracking call, sent before navigation on every click.
                ShareManager.sharePcEvent(context, "03_89", "122");
                // sceneNo is empty until a card is clicked, and TextUtils.isEmpty also treats a
                // null sceneNo as empty; both cases go to the home coupon page. A non-empty code
                // other than 1001, 1002 or 1003 does nothing.
                if (!TextUtils.isEmpty(sceneNo)) {
                    if ("1001".equals(sceneNo)) {
                        // 首页优惠券
                        openHomeTicketCoupon();
                    } else if ("1002".equals(sceneNo)) {
                        // 咖啡首页
                        ARouter.getInstance()
                                .build("/coffee/coffeehomeActivity")
                                .withInt("type", 0)
                                .navigation();
                    } else if ("1003".equals(sceneNo)) {
                        // 包品列表页
                        ARouter.getInstance().build("/fengmai/BaoPinListActivity").withString("page_from", "1").navigation();
                    }
                } else {
                    // 首页优惠券
                    openHomeTicketCoupon();
                }
            }
        });
    }

    /**
     * 跳转首页优惠券页面
     */
    private void openHomeTicketCoupon() {
        try {
            // Any failure here, including the class not being found, is caught and only logged, so
            // the click then does nothing.
            Class homeClass = Class.forName(homeClassName);
            Intent intent = new Intent(context, homeClass);
            intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "class not found");
        }
    }

    //领取活动券
    String sceneNo = "";  //运营活动场景编号
    /**
     * Requests the ad event list for the current city with type "6" and hands the result to
     * bindAdEventList, which shows or hides the offer cards.
     */
    private void loadCouponGift() {
        eventGateway.getAdEventList(BizApplication.getInstance().getCityCode(), "6", new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                bindAdEventList((GetAdEventListRs) result);
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                // A toast appears only for a non-zero code that carries a result message; other
                // failures leave the layout as inflated.
                if (httpResult != null && httpResult.getCode() != 0 && httpResult.getResult() != null) {
                    Toast.makeText(getApplicationContext(), httpResult.getResult().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void bindAdEventList(GetAdEventListRs result) {
                // Only the first event flagged "890" is used; the loop breaks after parsing it.
                List<Event> list = result.dataList;
                if (list != null && list.size() > 0) {
                    for (Event event : list) {
                        if ("890".equals(event.getFlag())) {
                            //盘缠包
                            Gson gson = new Gson();
                            String jsonStr = event.getRemark();
                            // Gson returns null for a null or empty remark, which leads to the
                            // hidden-layout branch below.
                            giftCoupon = gson.fromJson(jsonStr, GiftCoupon.class);
                            break;
                        }
                    }
                }
                // A missing gift coupon, a missing list or an empty list all hide the whole offer
                // layout.
                if (giftCoupon != null && giftCoupon.getCouponList() != null) {
                    if (giftCoupon.getCouponList().size() > 0) {
                        panchanbiLayout.setVisibility(View.VISIBLE);
                        List<Gift> couponList = giftCoupon.getCouponList();
                        for (int i = 0; i < couponList.size(); i++) {
                            Gift gift = couponList.get(i);
                            // Rule type "1" is the garnonix pack and "0" is the small coupon. If
                            // several gifts share a rule type, the last one in the list is the one
                            // left in the views and tags.
                            if ("1".equals(gift.getRuleType())) {
                                //判断订单金额是否满2元
                                if (Double.parseDouble(orderAmount) >= 2) {
                                    //满两元，显示盘缠包
                                    panchanbiName.setText(gift.getCouponName());
                                    panchanbiDescription.setText(gift.getDescription());
                                    panchanbiCount.setText(gift.getDenomShow());
                                    panchanbiActivityId = gift.getActivityId();
                                    panchanbiRuleType = gift.getRuleType();
                                    panchanbiSelect.setTag(gift);
                                } else {
                                    receiveHint.setText(R.string.ps_pay_success_encourage);
                                    panchanbiView.setVisibility(View.GONE);       //不显示盘缠包
                                    verticalLineView.setVisibility(View.GONE);    //不显示中间竖线
                                }
                            } else if ("0".equals(gift.getRuleType())) {
                                //小券
                                couponName.setText(gift.getCouponName());
                                couponDescription.setText(gift.getDescription());
                                couponCount.setText(gift.getDenomShow());
                                couponActivityId = gift.getActivityId();
                                couponRuleType = gift.getRuleType();
                                couponSelect.setTag(gift);
                            }
                        }
                    } else {
                        panchanbiLayout.setVisibility(View.GONE);
                    }
                } else {
                    panchanbiLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    //点击领取
    class CouponClickListener implements View.OnClickListener {
        /**
         * Kept from the constructor; onClick does not read it.
         */
        private String type;

        CouponClickListener(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // Debounces repeated taps; a fast second tap is dropped.
            if (!ClickUtils.isFastClick()) {
                // The tag is null until bindAdEventList has set it, so untagged or hidden cards
                // ignore clicks.
                Gift gift = (Gift) v.getTag();
                if (gift != null) {
                    //sceneNo：1001 进入首页优惠券页面、1002 进入咖啡首页、1003 进入包品列表页面
                    sceneNo = gift.getSceneNo();
                    if ("0".equals(gift.getRuleType())) {
                        // The loader is hidden in onData or onResult here, and in onSuccess or
                        // onError for the currency query.
                        showDefaultLoading();
                        receiveCoupon(gift.getActivityId(), gift.getRuleType());
                        ShareManager.sharePcEventFull(context, "03_84", "122", "01", "", "", "", "");
                    } else if ("1".equals(gift.getRuleType())) {
                        showDefaultLoading();
                        queryOrderCurrency();
                        ShareManager.sharePcEventFull(context, "03_84", "122", "02", "", "", "", "");
                    }
                }

            }
        }
    }

    private void receiveCoupon(final String activitieId, final String ruleType) {
            // The pay service is obtained through an asynchronous callback; the claim request is
            // sent only once it is ready.
            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                @Override
                public void onServiceReady(IPayService payService) {
                    payService.receiveActivityByOrder(TakeMealSuccessActivity.this, activitieId, ruleType, orderNo, new HttpResultCallback<ActivitieReceiveByOrderRs>() {
                        @Override
                        public void onFinish() {
                        }

                        @Override
                        public void onData(ActivitieReceiveByOrderRs data) {
                            // Any non-null response swaps the layouts, even when resultSet is
                            // empty; the claimed card then keeps its layout text.
                            hideLoading();
                            if (data != null) {
                                //显示已领取的券信息
                                panchanbiLayout.setVisibility(View.GONE);
                                couponLayout.setVisibility(View.VISIBLE);
                                if (data.resultSet != null && data.resultSet.size() > 0) {
                                    // Only the first returned coupon is shown.
                                    m3Coupon = data.resultSet.get(0);
                                    useCouponName.setText(m3Coupon.couponName);
                                    // The description is hidden while its text is still set.
                                    useCouponDescription.setVisibility(View.GONE);
                                    useCouponDescription.setText(m3Coupon.description);
                                }
                            }

                        }

                        // Error codes are not handled here; onResult produces the toast.
                        @Override
                        public void onErrorCode(int code, @Nullable String des) {

                        }

                        @Override
                        public void onResult(HttpResult httpResult) {
                            // Hides the loader and toasts the server message for a non-zero code,
                            // the same rule as the event-list failure.
                            hideLoading();
                            if (httpResult != null && httpResult.getCode() != 0
                                    && httpResult.getResult() != null) {
                                Toast.makeText(getApplicationContext(), httpResult.getResult().getMessage(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
    }

    //领取盘缠币
    HomeGateway homeGateway;
    private void queryOrderCurrency() {
        // Sends the city code, the fixed scene "1003" and the order number; the result carries the
        // currency granted for this order.
        homeGateway.queryEventOrderCurrency(MApplication.getInstance().getCityCode(), "1003", orderNo, new ErrorCallback<GetEventOrderCurrencyRs>() {
            @Override
            public void onSuccess(GetEventOrderCurrencyRs data) {
                hideLoading();
                if (data != null && data.result != null) {
                    //发送事件总线通知
                    EventBus.getDefault().post(new ValueHolder("2"));
                    panchanbiLayout.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.VISIBLE);
                    EventOrderCurrency eventOrderCurrency = data.result;
                    if (eventOrderCurrency != null) {
                        // Example: a currencyNum of 5 shows "5" followed by the
                        // garnonix_take_meal_money string.
                        useCouponName.setText(eventOrderCurrency.currencyNum + getResources().getString(R.string.garnonix_take_meal_money));
                        useCouponDescription.setText(getResources().getString(R.string.garnonix_detail_des));
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                hideLoading();
                // A null or "0" code ends silently after the loader is hidden; other codes toast
                // msg when it is non-null.
                if (code == null || "0".equals(code)) {
                    return;
                }
                if (msg != null) {
                    Toast.makeText(getApplicationContext(), msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The title-bar back button does nothing; only the menu and the hardware back key close the
     * screen.
     */
    @Override
    public void onBackClicked(View v) {
    }

    @Override
    public void onMenuClicked(View v) {
        // Tracks the menu tap before finishing.
        ShareManager.sharePcEvent(context, "03_83", "122");
        //点击菜单关闭页面
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Page-view tracking call on every resume.
        ShareManager.sharePcEvent(this, "05_01", "122");
    }
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The hardware back key finishes the activity, and the event is still passed to super,
        // whose result is returned.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(i, keyEvent);
    }
}
