/*
 * Shows the result of a paid ticket order. On creation it asks the presenter for ad events, the
 * order and the user's coupons, then fills each section as the matching callback arrives. The
 * order callback computes the shown paid amount as the order total in fen minus the garnonix
 * amount in yuan, using whatever garnonix value is stored when it runs. Ad events supply the gift
 * coupon whose activityId, ruleType and sceneNo later drive the claim button and the go-to-use
 * navigation. Clicks are filtered against fast double taps, send statistics events and hand the
 * work to the presenter.
 */
package com.telrodex.shankephone.home.ticket.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.event.model.Gift;
import com.telrodex.shankephone.componentservice.event.model.GiftCoupon;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.home.advertisement.presenter.AdvertisementPresenterImpl;
import com.telrodex.shankephone.home.advertisement.view.AdvertiseView;
import com.telrodex.shankephone.home.ticket.common.pay.TicketCouponPresenter;
import com.telrodex.shankephone.order.OrderListActivity;
import com.google.gson.Gson;

import java.util.List;

/**
 * Routed screen shown after a ticket payment. It fills in the order details, the amount actually
 * paid after garnonix, and the coupon and gift sections.
 */
@Route(path= "/other/STPaySuccessActivity")
public class STPaySuccessActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener, PaySuccessContract.PaySuccessView {
    private static final String TAG = "STPaySuccessActivity";

    private TextView amountView; //支付金额
    private TextView startStationView; //起点站
    private TextView endStationView; //终点站
    private TextView orderTimeView; //下单时间
    private TextView orderNumView; //订单号
    private TextView payTimeView; //支付时间
    private TextView payAmountDetailView; //支付金额

    private ImageView noMoreView;
    private TextView okButton;
    private TextView checkOrderView;

    private LinearLayout orderDetailLayout; //订单详情布局
    private LinearLayout payCouponLayout; //是否领取优惠券布局
    private LinearLayout couponLayout; //优惠领取这里是领取卡券

    //领取优惠落地页
    private LinearLayout getCouponInclude; //领取
    private LinearLayout couponUseInclude; //领取使用
    private TextView selectMiView;
    private TextView tipView; //领取使用详情
    private TextView areaView; //可使用地区 位置
    private TextView dataView; //可使用日期
    private TextView getCouponCountView;
    private TextView getCouponDescView; //领取描述
    private TextView getCouponNameView; //领取优惠券名字
    private TextView useCouponDescView; //使用优惠券描述
    private TextView useCouponNameView; //使用优惠券名字

    private LinearLayout myCouponLayout; //我的卡券
    private LinearLayout couponUseLayout;
    private LinearLayout unusedCouponLayout;
    private LinearLayout userCouponLayout;
    private TextView gotoUseView; //去使用 跳转卡券类型页面
    private TextView getCouponView;

    private TextView couponTitleView;
    private Context context;
    /**
     * Read from the intent extra "key_is_zero_ticket"; a value equal to "y", ignoring case, forces
     * the shown amount to ZERO_AMOUNT whatever the order total is.
     */
    private String zeroTicketFlag;
    private TicketCouponPresenter presenter;
    /**
     * In yuan, unlike the order total, which is in fen. Only positive values from onGarnonixAmount
     * are stored, so it stays 0 unless a positive value arrives.
     */
    private double garnonixAmount;

    private AdvertisementPresenterImpl advertisePresenter;
    private AdvertiseView advertiseView;

    /**
     * Both stay null until onAdEvents finds a gift, so a tap on the claim text before then passes
     * nulls to selectMi.
     */
    private String activityId; //领取优惠ID
    private String ruleType; //类型

    private static final String ZERO_AMOUNT = "0.00";
    private EventGateway apiGateway;
    /**
     * Looked up by name in launchHomeCoupon rather than referenced as a class, so a missing class
     * only logs instead of failing the build.
     */
    private final String homeActivityName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";
    /**
     * Filled by onAdEvents from the first matching event and read by gotoUse; it keeps its last
     * value if a later event list has no match.
     */
    private GiftCoupon giftCoupon = null;
    /**
     * Holds the first coupon of a successful claim response; it is only written here, in
     * onReceiveByOrder.
     */
    private M3Coupon m3Coupon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");

        setContentView(R.layout.activity_st_pay_success);
        BizApplication.getInstance().addActivity(this);
        context = this;
        // Must run before initPresenter, which hands advertiseView to the ad presenter; reversing
        // the two would dereference a null view.
        initViews();
        initPresenter();

        // Starts at 0 so the paid amount equals the full total unless onGarnonixAmount later
        // reports a positive value.
        garnonixAmount = 0;
        presenter.queryAdEvents();
        presenter.queryOrder();
        presenter.queryMyCoupon();
        advertisePresenter.loadAdvertisement(4);
        apiGateway = new EventGateway(context);
    }

    private void initPresenter() {
        presenter = new TicketCouponPresenter(this, this);
        // Parsed before any query is sent, so the presenter has the intent data when the queries
        // in onCreate run.
        presenter.parseIntent(getIntent());

        advertisePresenter = new AdvertisementPresenterImpl(this, advertiseView);
        advertiseView.setPresenter(advertisePresenter);
        // Read straight from the intent here as well, for onOrder's zero-ticket check.
        zeroTicketFlag = getIntent().getStringExtra("key_is_zero_ticket");
    }

    private void initViews() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setOnTitleBarClickListener(this);
        titleBarView.setTitle(getString(R.string.st_order_pay_complete));

        amountView = (TextView) findViewById(R.id.tv_pay_amount);
        okButton = (TextView) findViewById(R.id.btn_ok);
        checkOrderView = (TextView) findViewById(R.id.tv_check_order);
        okButton.setOnClickListener(this);
        checkOrderView.setOnClickListener(this);

        advertiseView = (AdvertiseView) findViewById(R.id.advertisement_view);
        noMoreView = (ImageView) findViewById(R.id.iv_nomore);
        noMoreView.setOnClickListener(this);
        startStationView = (TextView) findViewById(R.id.tv_start);
        endStationView = (TextView) findViewById(R.id.tv_end);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        payAmountDetailView = (TextView) findViewById(R.id.tv_pay_amount_detail);

        orderDetailLayout = (LinearLayout) findViewById(R.id.ll_order_detail);

        unusedCouponLayout = (LinearLayout) findViewById(R.id.ll_unused_coupon);
        userCouponLayout = (LinearLayout) findViewById(R.id.ll_user_coupon);
        payCouponLayout = (LinearLayout) findViewById(R.id.ll_pay_coupon_parent);
        getCouponView = (TextView) findViewById(R.id.tv_get_coupon);
        getCouponView.setOnClickListener(this);
        couponTitleView = (TextView) findViewById(R.id.tv_coupon_title);
        dataView = (TextView) findViewById(R.id.tv_data);
        areaView = (TextView) findViewById(R.id.tv_area);
        myCouponLayout = (LinearLayout) findViewById(R.id.ll_my_coupon);
        myCouponLayout.setOnClickListener(this);

        couponLayout = (LinearLayout) findViewById(R.id.layout_coupon); //领取优惠包含的内容

        /**领取优惠*/
        tipView = (TextView) findViewById(R.id.tv_tip); //领取提示文字
        // The same child ids appear in both the claim and the use includes, so each lookup goes
        // through its include container to get the right copy.
        getCouponNameView = (TextView) findViewById(R.id.include_get_coupon).findViewById(R.id.tv_coupon_name);
        getCouponDescView = (TextView) findViewById(R.id.include_get_coupon).findViewById(R.id.tv_coupon_description);
        getCouponCountView = (TextView) findViewById(R.id.include_get_coupon).findViewById(R.id.tv_coupon_count);

        /**领取优惠成功*/
        useCouponNameView = (TextView) findViewById(R.id.include_coupon_use).findViewById(R.id.tv_coupon_name);
        useCouponDescView = (TextView) findViewById(R.id.include_coupon_use).findViewById(R.id.tv_coupon_description);

        getCouponInclude = (LinearLayout) findViewById(R.id.include_get_coupon);
        couponUseInclude = (LinearLayout) findViewById(R.id.include_coupon_use);

        couponUseLayout = (LinearLayout) findViewById(R.id.include_coupon_use).findViewById(R.id.include_coupon_use);
        gotoUseView = (TextView) findViewById(R.id.include_coupon_use).findViewById(R.id.btn_goto_use);

        selectMiView = (TextView) findViewById(R.id.include_get_coupon).findViewById(R.id.tv_select_mi);
        // The label is set in code rather than taken from the layout.
        selectMiView.setText(getString(R.string.ps_pay_success_receive));
        selectMiView.setOnClickListener(this);
        gotoUseView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the page-view statistics event each time the screen returns to the foreground.
        ShareManager.sharePcEventFull(this, "05_01", "22", "03", "", "", "", "");
        StatisticsUtil.onPageStart(this, getString(R.string.statistic_STPaySuccessActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareManager.shareFriends(this, getString(R.string.statistic_STPaySuccessActivity));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from the application's list, which onCreate added it to, and releases
        // both presenters.
        BizApplication.getInstance().removeActivity(this);
        advertisePresenter.onDestroy();
        presenter.onDestroy();
    }

    public void onMetroMapClicked() {
        // Shows the loading indicator; hideLoading in onReceiveByOrder, onReceiveError or
        // onRealMapClicked clears it.
        showLoading("");
    }

    public void onRealMapClicked() {
        hideLoading();
    }

    @Override
    public void onBackClicked(View v) {
        // Sends its own statistics event, then the same counter that onBackPressed sends, before
        // closing the screen.
        ShareManager.sharePcEvent((Context) this, "01_43", "22");
        ShareManager.countPcEvent((Context) this, "event_08_01_01");
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ShareManager.countPcEvent((Context) this, "event_08_01_01");
    }

    @Override
    public void onMenuClicked(View v) {

    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils judges too close to the previous one are dropped entirely,
        // including their statistics events.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_goto_use:
                    /**统计*/
                    ShareManager.sharePcEvent(context, "03_89", "22");
                    gotoUse();
                    break;
                case R.id.tv_check_order: //查看订单
                    startActivity(new Intent(this, OrderListActivity.class));
                    break;
                case R.id.iv_nomore:
                    /**统计*/
                    ShareManager.sharePcEvent((Context) this, "04_03", "22");
                    //切换订单详情的显示
                    switch (orderDetailLayout.getVisibility()) {
                        case View.VISIBLE:
                            noMoreView.setImageResource(R.drawable.icon_nomor);
                            orderDetailLayout.setVisibility(View.GONE);
                            break;
                        case View.GONE:
                            noMoreView.setImageResource(R.drawable.icon_open);
                            orderDetailLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case R.id.tv_get_coupon:
                    /**统计*/
                    ShareManager.sharePcEvent((Context) this, "04_06", "22");
                    presenter.receiveCoupon(ServiceLocator.getLoginService().getPhoneNo(this));
                    break;
                case R.id.btn_ok:
                    // The button text comes from onOkText, so the text decides which statistics
                    // event is sent; the claim by order follows in every case.
                    if (TextUtils.equals(okButton.getText(), getResources().getString(R.string.st_entry_gate))) {
                        /**统计*/
                        ShareManager.sharePcEvent((Context) this, "04_02", "22");
                    } else if (TextUtils.equals(okButton.getText(), getResources().getString(R.string.getTicket_title))) {
                        /**统计*/
                        ShareManager.sharePcEvent((Context) this, "04_01", "22");
                    }
                    presenter.receiveByOrder();

                    break;
                case R.id.ll_my_coupon:
                    /**统计*/
                    ShareManager.sharePcEvent((Context) this, "04_07", "22");
                    presenter.openMyCoupon();
                    break;
                case R.id.tv_select_mi:
                    /**统计*/
                    ShareManager.sharePcEvent(context, "03_88", "22");
                    onMetroMapClicked();
                    // activityId and ruleType are only set once onAdEvents has found a gift;
                    // before that, null values are passed on.
                    if (presenter != null) {
                    	presenter.selectMi(this, activityId, ruleType);
                    }
                    break;
            }
        }
    }

    /**
     * Picks a target from the sceneNo of the first gift. An empty or missing sceneNo, or "1001",
     * opens the home coupon tab; "1002" and "1003" route elsewhere; any other non-empty value does
     * nothing.
     */
    private void gotoUse() {
    	String sceneNo = "";
    	if (giftCoupon != null && giftCoupon.getCouponList() != null && giftCoupon.getCouponList().size() > 0) {
    		sceneNo = ((Gift) giftCoupon.getCouponList().get(0)).getSceneNo();
    	}
    	if (!TextUtils.isEmpty(sceneNo)) {
    		if ("1001".equals(sceneNo)) {
    			launchHomeCoupon();
    		} else if ("1002".equals(sceneNo)) { //咖啡
    			ARouter.getInstance().build("/coffee/coffeehomeActivity").withInt("type", 0).navigation();
    		} else if ("1003".equals(sceneNo)) {
    			ARouter.getInstance().build("/fengmai/BaoPinListActivity").withString("page_from", "1").navigation();
    		}
    	} else {
    		launchHomeCoupon();
    	}
    }
    
    /**
     * Builds an intent for the home activity class found by name with the switch-to-coupon action.
     * Any failure, such as the class not being found, is caught and logged, and the tap then has
     * no effect.
     */
    private void launchHomeCoupon() {
    	try {
            //根据完整的包名和类名创建Class对象
            Class clazz = Class.forName(homeActivityName);
            Intent intent = new Intent(context, clazz);
            intent.setAction("com.telrodex.shankephone.ACTION_SWITCH_HOME_TICKET_FRAGMENT_COUPON");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.info(TAG, "class not found");
        }
    }
    
    @Override
    public void onOrder(PurchaseOrder order) {
        //处理支付金额,当支付金额总费用-盘缠金额小于0时,付0元 (总费用为分, 盘缠金额为元)
        double money = (!((order.getTicketTotalAmount() / 100.0 - garnonixAmount) < 0) ? (order.getTicketTotalAmount() / 100.0 - garnonixAmount) : 0);
        LogUtils.debug(TAG, "totalAmout = " + order.getTicketTotalAmount() + " panchanbi = " + garnonixAmount + "   money = " + money);
        // The zero-ticket flag overrides the computed amount.
        if ("y".equalsIgnoreCase(zeroTicketFlag)) {
            amountView.setText(STPaySuccessActivity.ZERO_AMOUNT);
        } else {
            amountView.setText(ClickUtils.formatAmount(money));
        }

        startStationView.setText(order.getPickupStationNameZH());
        endStationView.setText(order.getGetoffStationNameZH());
        orderTimeView.setText(order.getOrderDate());
        orderNumView.setText(order.getOrderNo());
        payTimeView.setText(order.getPaymentDate());
        // The detail line shows the full total, not the amount after garnonix.
        payAmountDetailView.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(order.getTicketTotalAmount()));
    }

    @Override
    public void onOkText(String text) {
        okButton.setText(text);
    }

    @Override
    public void onRandomCoupon(GetRandomCouponRs rs) {
        // Shows the random-coupon details and hides the unused-coupon row inside the same parent
        // section.
        payCouponLayout.setVisibility(View.VISIBLE);
        userCouponLayout.setVisibility(View.VISIBLE);
        unusedCouponLayout.setVisibility(View.GONE);

        couponTitleView.setText(rs.couponDesc);
        dataView.setText(getString(R.string.pay_success_coupon_date_area) + rs.timeArea);
        areaView.setText(getString(R.string.pay_success_coupon_area) + rs.couponArea);

    }

    /**
     * 是否已获取券
     * @param isHavaCoupons
     */
    @Override
    public void onCouponState(boolean isHavaCoupons) {
        LogUtils.debug(TAG, "isHavaCoupons:" + isHavaCoupons);
        // When coupons exist, the parent section opens with the unused row instead of the
        // random-coupon details; otherwise the whole section is hidden.
        if (isHavaCoupons) {
            payCouponLayout.setVisibility(View.VISIBLE);
            unusedCouponLayout.setVisibility(View.VISIBLE);
            userCouponLayout.setVisibility(View.GONE);
        } else {
            payCouponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGarnonixAmount(double garnonixAmount) {
        // Zero or negative values leave the stored amount as it was, but the pay info load below
        // still runs.
        if (garnonixAmount > 0) {
            this.garnonixAmount = garnonixAmount;
        }
        // The pay info is loaded only after the garnonix amount is known.
        presenter.loadPayInfo();
    }

    @Override
    public void onAdEvents(GetAdEventListRs rs) {
        List<Event> eventList = rs.dataList;
        // Only the first event with flag "891" is parsed, and its remark text is read as
        // GiftCoupon JSON; later matches are ignored.
        if (null != eventList && eventList.size() > 0) {
            for (Event event: eventList) {
                if ("891".equals(event.getFlag())) {
                    giftCoupon = new Gson().fromJson(event.getRemark(), GiftCoupon.class);
                    break;
                }
            }
        }
        if (null != giftCoupon && null != giftCoupon.getCouponList()) {
        	// The claim section is shown only when the gift list has at least one entry, and only
        	// that first gift fills the views and the IDs used by selectMi.
        	if (giftCoupon.getCouponList().size() > 0) {
        		couponLayout.setVisibility(View.VISIBLE);
            	Gift gift = (Gift) giftCoupon.getCouponList().get(0);
            	activityId = gift.getActivityId();
                ruleType = gift.getRuleType();
                getCouponNameView.setText(gift.getCouponName());
                getCouponDescView.setText(gift.getDescription());
                getCouponCountView.setText(gift.getDenomShow());
        	} else {
        		couponLayout.setVisibility(View.GONE);
        	}
        } else {
        	couponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(HttpResult result) {
        // A toast appears only when the result exists, has a non-zero code and carries a nested
        // result with a message; otherwise the failure is silent.
        if (null != result && result.getCode() != 0 && null != result.getResult()) {
            Toast.makeText(this.getApplicationContext(), result.getResult().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReceiveActivity(ActivitieReceiveRs rs) {
    }
    @Override
    public void onReceiveByOrder(ActivitieReceiveByOrderRs rs) {
        // The loading indicator shown for the claim tap is cleared first, even when the response
        // is null.
        hideLoading();
        if(null != rs ) {
            // Swaps the claim card for the use card once a response arrives.
            getCouponInclude.setVisibility(View.GONE);
            couponUseInclude.setVisibility(View.VISIBLE);
            tipView.setText(getResources().getString(R.string.garnonix_encourage_success));
            // If coupons came back, only the first one's name is shown, and its description is set
            // but kept hidden. Otherwise the currency count is shown with a fixed suffix, and the
            // description view keeps its current visibility.
            if (null != rs.resultSet && rs.resultSet.size() > 0) {
                m3Coupon = rs.resultSet.get(0);
                useCouponNameView.setText(m3Coupon.couponName);
                useCouponDescView.setVisibility(View.GONE);
                useCouponDescView.setText(m3Coupon.description);
            } else {
                String count = rs.currencyNum ;
                useCouponNameView.setText(count + getResources().getString(R.string.garnonix_take_meal_money));
                useCouponDescView.setText(getResources().getString(R.string.garnonix_detail_des));
            }
        }
    }

    @Override
    public void onReceiveError(HttpResult result) {
        // Clears the loading indicator before deciding on the toast, so it is cleared even when
        // nothing is shown.
        hideLoading();
        if (null != result && result.getCode() != 0 && null != result.getResult()) {
            Toast.makeText(this.getApplicationContext(), result.getResult().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
