/*
 * Drives the confirmation screen for a coffee order. It reads shop hours, the "coffee_drink_type"
 * mode and contact details from preferences, asks ShopCartPresenter for a pre-commit result, and
 * renders the goods, handsel list, coupons, discount and distribution fee from it. The prices on
 * screen are recomputed from shared fields (amount, distributionFee, couponAmount, discountAmount
 * and the goods in selectedGoods) by updateTotal, calculatePrice and the coupon and pay-way
 * handlers. The pickup time comes from a wheel of 10-minute slots built from the shop hours. The
 * confirm button checks time, address and the delivery window before handing a CreateOrder to the
 * presenter, which answers through this class's callbacks: normal users go on to payment, and type
 * "1" users get a code dialog and then the success page.
 */
package com.telrodex.shankephone.coffee.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.coffee.address.view.CoffeeAddressActivity;
import com.telrodex.shankephone.coffee.prefs.SharedPrefsUtil;
import com.telrodex.shankephone.coffee.shopcart.ShopCartContract;
import com.telrodex.shankephone.coffee.shopcart.ShopCartPresenter;
import com.telrodex.shankephone.coffee.utils.AppUtils;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.coffee.utils.MyLinearLayoutManager;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.coffee.utils.RoundedCornersTransformation2;
import com.telrodex.shankephone.coffee.utils.ToastUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.coffee.view.timepicker.OptionsPickerView;
import com.telrodex.shankephone.coffee.view.timepicker.TimePickerView;
import com.telrodex.shankephone.coffee.view.timepicker.TimeWheelItem;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.dialog.SendCodeDialog;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeCoupon;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GoodsKw;
import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;
import com.telrodex.shankephone.gateway.model.coffee.PayInfo;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoods;
import com.telrodex.shankephone.gateway.model.coffee.ShopCartGoodsTB;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;
import com.telrodex.shankephone.utils.DateUtil;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 创建订单页面
 */
public class CreateOrderActivity extends BaseBizActivity implements View.OnClickListener, CoffeeCouponListDialog.OnCouponSelectListener,
        ShopCartContract.OrderCallback, ShopCartContract.ShopCartItemListener, TitleBarView.TitleBarClickListener {

    /**
     * Copy of the last pre-commit distributionFee, written once per result in onPreCommitResult.
     */
    private int distributionFeeValue;
    private TextView tv_address;
    private RelativeLayout layoutPayWay;
    private LinearLayout ll_change;
    private int currentMinute;
    private Date selectedDate;
    private int currentHour;
    private String addressLongitude;
    private String addressLatitude;
    private TextView tv_coupon;
    private RelativeLayout layoutSelectTime;
    private String defaultTakeTime;
    private String deliveryAddress;
    private int giveCouponNum;
    private RelativeLayout distributeLayout;
    /**
     * Pickup time in epoch milliseconds. It is written by onCityClicked and by the wheel picker,
     * and again on confirm from tv_time's text just before the order is built, so the text shown
     * in tv_time is what the order carries.
     */
    private long takeTimeMillis;
    private TextView tv_gender;
    /**
     * Number of coupons whose useAble is "y", kept so the pay-way listener can restore the coupon
     * label after a switch.
     */
    private int validCouponCount;
    private TextView tv_total_amount;
    private String takeTimeText;
    private CoffeeCouponListDialog couponDialog;
    /**
     * Event discount from the last pre-commit result; it reaches updateTotal as the third
     * argument.
     */
    private int discountAmount = 0;
    private OrderGoodsAdapter orderGoodsAdapter;
    private String giveCouponId;
    private RadioButton payWayBtn1;
    private PreCommitOrderRs preCommitOrderRs;
    private OptionsPickerView timePicker;
    private RadioButton payWayBtn2;
    private SendCodeDialog sendCodeDialog;
    private String orderNo;
    private Calendar nowCalendar;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_time;
    private TextView tv_all_amount;
    private TextView tv_coupon_amount;
    /**
     * Amount of the last coupon accepted in onCouponSelected. A nonzero value tells the pay-way
     * listener that a coupon had been chosen; switching to USER_TYPE_SIGN does not reset it.
     */
    private int couponSelected = 0;
    private RelativeLayout ll_discount_amount;
    private LinearLayout ll_show_picker;
    private String takeTimes;
    private static final String TAG = "CreateOrderActivity";
    /**
     * Last price string computed by updateTotal, restored when the user switches back to
     * USER_TYPE_NORMAL without a chosen coupon.
     */
    private String payableText;
    private TextView tv_distribute;
    private RadioGroup payWayGroup;
    /**
     * Running sum of discountAmount over every pre-commit result received, passed to
     * calculatePrice as its third argument.
     */
    private int discountTotal;
    /**
     * Base total (amount plus type-2 goods) before any coupon deduction, as of the last
     * updateTotal call.
     */
    private int payableAmount;
    private int discountAmountSaved;
    /**
     * Threshold read from "coffee_free_ammount": once amount plus getFreeGoodsAmount() reaches it,
     * the fee line shows zero.
     */
    private int freeDistributionAmount;
    private EditText et_remark;
    private View view_tmp;
    private int totalAmount;
    private static final int MAX_ITEM_COUNT = 10;
    private RecyclerView list_goods, list_goods_low_price;
    /**
     * Every line that goes into the order, including goods of type 4 and 5. It shares its
     * OrderGoods instances with selectedGoods.
     */
    private List<OrderGoods> shopCartGoods = new ArrayList<>();
    /**
     * Lines shown in list_goods; types 4 and 5 are filtered out in onPreCommitResult. Because both
     * lists hold the same objects, changing a count here also changes the order payload.
     */
    private List<OrderGoods> selectedGoods = new ArrayList<>();
    private CoffeeCoupon selectedCoupon;
    private TitleBarView titleBar;
    private List<TTasteGoodApp> handselGoods = new ArrayList<>();
    private List<TTasteGoodApp> cartTbGoods = new ArrayList<>();
    private ShopCartPresenter presenter;
    private TextView tv_comform_order;
    private HandselAdapter handselAdapter;
    private List<CoffeeCoupon> coupons = new ArrayList<>();
    private int couponAmount = 0;
    /**
     * Goods amount from the pre-commit result. Every displayed total starts from it through
     * getTotalWithDelivery.
     */
    private int amount;
    private RelativeLayout rl_distribute;
    /**
     * Distribution fee from the pre-commit result; zero makes updateTotal and calculatePrice skip
     * all fee handling.
     */
    private int distributionFee;
    private LinearLayout ll_total_amount;
    /**
     * endMinute, startHour, startMinute, endHour and timeStatus are scratch values written by
     * buildTimeOptions and read back by its slot loop.
     */
    private int endMinute;
    private int startTimeHour;
    private int endTimeHour;
    private int startTimeMinute;
    private int shopStartMinute;
    private RelativeLayout ll_coupon;
    private int startHour;
    private int startMinute;
    private int endHour;
    /**
     * Set by buildTimeOptions: 1 means the current hour is past the opening hour, 2 before it, 3
     * equal to it, 4 equal to the closing hour.
     */
    private int timeStatus;
    private int endTimeMinute;
    private Calendar pickCalendar;
    private int shopEndHour;
    private int shopEndMinute;
    private int shopStartHour;
    /**
     * Parallel lists: minuteOptions.get(i) holds the minute labels for the hour at
     * hourOptions.get(i), the layout OptionsPickerView.setPicker takes.
     */
    private ArrayList<TimeWheelItem> hourOptions = new ArrayList<>();
    private ArrayList<ArrayList<String>> minuteOptions = new ArrayList<>();
    /**
     * User type codes compared against userType and sent as isOnaccount; "1" makes the order a
     * zero-price signed order checked by a code.
     */
    private String USER_TYPE_NORMAL = "0";
    private String USER_TYPE_SIGN = "1";
    private String userType;

    /**
     * Set-up order matters: initViews parses the shop hours and finds ll_show_picker before
     * initTimePicker and bindTimePicker use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coffee_activity_create_order);
        BizApplication.getInstance().addActivity(this);
        presenter = new ShopCartPresenter(this, this, this);
        initViews();
        if (presenter != null) {
            showLoading("");
            // The loading indicator shown here is hidden in onPreCommitResult.
            presenter.finishView();
            String mUserId = ServiceLocator.getLoginService().getUserId(this);
            // The user id is passed on only when it is non-empty.
            if(!TextUtils.isEmpty(mUserId)){
                presenter.showMessage(mUserId);
            }
        }
        initTimePicker();
        bindTimePicker();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED");
        // Registered here and unregistered in onDestroy, so the pair spans the activity's
        // lifetime.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, filter);
        // Read in onCreate; updateTotal, calculatePrice and onPreCommitResult all compare against
        // this threshold and send these coordinates with delivery orders.
        freeDistributionAmount = SharedPrefsUtil.getInt(this, "coffee_free_ammount");
        addressLatitude = SharedPrefsUtil.getString(this, "coffee_address_latitude");
        addressLongitude = SharedPrefsUtil.getString(this, "coffee_address_longitude");
        LogUtils.debug(TAG, "mDistributionFreeFlag:" + freeDistributionAmount);
        LogUtils.debug(TAG, "addressLatitude : " + addressLatitude);
        LogUtils.debug(TAG, "addressLongitude : " + addressLongitude);
    }

    /**
     * Binds views, builds the handsel list and its click handling, parses shop and delivery hours
     * from preferences, and picks the pickup or delivery layout. It ends with initPayWay.
     */
    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.coffee_title_bar);
        titleBar.setTitle(getString(R.string.coffee_commite_order));
        titleBar.setOnTitleBarClickListener(this);
        ll_show_picker = (LinearLayout) findViewById(R.id.ll_show_picker);
        tv_time = (TextView) findViewById(R.id.tv_time);
        list_goods = (RecyclerView) findViewById(R.id.list_goods);
        list_goods_low_price = (RecyclerView) findViewById(R.id.list_goods_low_price);
        list_goods.setLayoutManager(new MyLinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        list_goods_low_price.setLayoutManager(new MyLinearLayoutManager(this, OrientationHelper.HORIZONTAL, false));
        handselAdapter = new HandselAdapter(this, handselGoods);
        list_goods_low_price.setAdapter(handselAdapter);
        // Tapping a handsel item either adds it as a new line with count 1 or adds one to the
        // count of a matching selected line, then refreshes the price.
        handselAdapter.setOnItemClickListener(new TasteGoodClickListener() {
            @Override
            public void onTasteGoodClick(TTasteGoodApp tTasteGoodApp) {
                ArrayList<OrderGoods> mOrderGoodsList = new ArrayList<>();
                mOrderGoodsList.addAll(selectedGoods);
                //检查是否买过，如果没有买过
                int index = 9999;
                for (int i = 0; i < selectedGoods.size(); i++) {
                    // A match needs both goodsId and eventId, so the same goods under a different
                    // event becomes a separate line.
                    if (TextUtils.equals(selectedGoods.get(i).getGoodsId(), tTasteGoodApp.getGoodsId()) && TextUtils.equals(selectedGoods.get(i).getEventId(), tTasteGoodApp.getEventId())) {
                        index = i;
                        break;
                    }

                }
                // A new line goes into both shopCartGoods (ordered) and selectedGoods (displayed).
                // The call below relies on orderGoodsAdapter, which exists only after
                // onPreCommitResult received goods.
                if (index == 9999) {
                    OrderGoods orderGoods = new OrderGoods();
                    orderGoods.setGoodsId(tTasteGoodApp.getGoodsId());
                    orderGoods.setEventId(tTasteGoodApp.getEventId());
                    orderGoods.setName(tTasteGoodApp.getGoodsName());
                    orderGoods.setPrice(tTasteGoodApp.getPrice());
                    orderGoods.setCount(1);
                    orderGoods.setGoodsType(tTasteGoodApp.getGoodsType());
                    orderGoods.setPicList(tTasteGoodApp.getPicList());
                    orderGoods.setGiftDesc(tTasteGoodApp.getGiftDesc());
                    shopCartGoods.add(orderGoods);
                    selectedGoods.add(orderGoods);
                    orderGoodsAdapter.notifyDataSetChanged();
                    // totalAmount grows by the item price, but updateTotal bases its price on
                    // getTotalWithDelivery. The shown total therefore changes only when the item's
                    // goodsType is 2: for a type-2 item priced 800, a base of 3000 becomes 3800.
                    totalAmount += tTasteGoodApp.getPrice();
                    updateTotal(totalAmount, couponAmount, discountAmount);

                }else{
                    // The matched object is also held in shopCartGoods, so the higher count also
                    // reaches the order sent on confirm.
                    selectedGoods.get(index).setCount(selectedGoods.get(index).getCount() + 1);
                    orderGoodsAdapter.setNewData(selectedGoods);
                    totalAmount += tTasteGoodApp.getPrice();
                    LogUtils.debug(TAG, "mTotalamount add:" + totalAmount);
                    LogUtils.debug(TAG, "tTasteGoodApp.getPrice() add:" + totalAmount);
                    updateTotal(totalAmount, couponAmount, discountAmount);
                }
            }
        });

        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        tv_comform_order = (TextView) findViewById(R.id.tv_comform_order);
        tv_comform_order.setOnClickListener(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_remark.setOnClickListener(this);
        ll_change = (LinearLayout) findViewById(R.id.ll_change);//换购标题

        // Shop hours are stored as text whose first two characters are the hour and the rest the
        // minutes; the date keys hold the delivery window in the same form.
        String startTime = SharedPrefsUtil.getString(this, "shop_start_time");
        String endTime = SharedPrefsUtil.getString(this, "shop_end_time");

        String startDate = SharedPrefsUtil.getString(this, "shop_start_date");
        String endDate = SharedPrefsUtil.getString(this, "shop_end_date");

        LogUtils.debug(TAG, " startTime = " + startTime);
        LogUtils.debug(TAG, " endTime = " + endTime);
        LogUtils.debug(TAG, " startDate = " + startDate);
        LogUtils.debug(TAG, " endDate = " + endDate);

        view_tmp = findViewById(R.id.view_tmp);
        ll_coupon = (RelativeLayout) findViewById(R.id.ll_coupon);
        ll_coupon.setOnClickListener(this);
        tv_coupon_amount = (TextView) findViewById(R.id.tv_coupon_amount);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        ll_total_amount = (LinearLayout) findViewById(R.id.ll_total_amount);
        rl_distribute = (RelativeLayout) findViewById(R.id.rl_distribute);
        tv_distribute = (TextView) findViewById(R.id.tv_distribute);
        distributeLayout = (RelativeLayout) findViewById(R.id.distribute);

        tv_gender = (TextView) findViewById(R.id.tv_gender);
        distributeLayout.setOnClickListener(this);
        // Empty placeholder coupon so that the confirm click can read couponId and couponCode
        // before any coupon is chosen.
        selectedCoupon = new CoffeeCoupon();
        selectedCoupon.couponCode = "";
        selectedCoupon.couponId = "";

        String startHour = null;
        String endHour = null;
        String startMinute = null;
        String endMinute = null;
        // Strings longer than two characters are split after two, for example "0930" gives hour
        // "09" and minutes "30", parsed below to 9 and 30.
        if (!TextUtils.isEmpty(startTime) && startTime.length() > 2) {
            startHour = startTime.substring(0, 2);
            startMinute = startTime.substring(2, startTime.length());
        }
        if (!TextUtils.isEmpty(endTime) && endTime.length() > 2) {
            endHour = endTime.substring(0, 2);
            endMinute = endTime.substring(2, endTime.length());
        }

        // Integer.parseInt throws NumberFormatException on null, so "shop_start_time" and
        // "shop_end_time" must each hold more than two characters of digits.
        this.shopStartHour = Integer.parseInt(startHour);
        this.shopEndHour = Integer.parseInt(endHour);
        this.shopStartMinute = Integer.parseInt(startMinute);
        this.shopEndMinute = Integer.parseInt(endMinute);

        // The same locals are reused. When a date key is empty or short, the values parsed from
        // the shop time keys above carry over into the delivery window.
        if (!TextUtils.isEmpty(startDate) && startDate.length() > 2) {
            startHour = startDate.substring(0, 2);
            startMinute = startDate.substring(2, startDate.length());
        }
        if (!TextUtils.isEmpty(endDate) && endDate.length() > 2) {
            endHour = endDate.substring(0, 2);
            endMinute = endDate.substring(2, endDate.length());
        }

        this.startTimeHour = Integer.parseInt(startHour);
        this.endTimeHour = Integer.parseInt(endHour);
        this.startTimeMinute = Integer.parseInt(startMinute);
        this.endTimeMinute = Integer.parseInt(endMinute);
        layoutSelectTime = (RelativeLayout) findViewById(R.id.layout_selectTime);
        distributeLayout = (RelativeLayout) findViewById(R.id.distribute);
        String deliveryType = PreferenceUtil.getString(this, "coffee_drink_type");
        // "coffee_tangshi" shows the take-time row and hides both delivery rows; any other value
        // shows the delivery rows instead.
        if (TextUtils.equals("coffee_tangshi", deliveryType)) {
            layoutSelectTime.setVisibility(View.VISIBLE);
            distributeLayout.setVisibility(View.GONE);
            rl_distribute.setVisibility(View.GONE);
        } else {
            layoutSelectTime.setVisibility(View.GONE);
            distributeLayout.setVisibility(View.VISIBLE);
            rl_distribute.setVisibility(View.VISIBLE);
        }

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        tv_address.setText(PreferenceUtil.getString(this, "take_address"));
        tv_name.setText(PreferenceUtil.getString(this, "take_name"));
        tv_gender.setText(getGenderText(PreferenceUtil.getString(this, "take_gender")));
        tv_phone.setText(PreferenceUtil.getString(this, "take_phone"));

        // Seeds tv_time with the default take time, now plus ten minutes; onRightClicked also sets
        // nowCalendar, which the picker click reads later.
        tv_time.setText(onRightClicked());

        tv_all_amount = (TextView) findViewById(R.id.tv_all_amount);
        ll_discount_amount = (RelativeLayout) findViewById(R.id.ll_discount_amount);

        // Must run last: checking the first pay button fires the listener at once, and the
        // listener uses ll_coupon, tv_total_amount, tv_all_amount and ll_discount_amount set
        // above.
        initPayWay();
    }

    /**
     * Wires the two pay-way buttons. The first button sets USER_TYPE_NORMAL and restores coupon
     * pricing; the second sets USER_TYPE_SIGN, drops the coupon and shows a payable amount of
     * zero.
     */
    private void initPayWay() {
        layoutPayWay = (RelativeLayout) findViewById(R.id.rl_pay_way);
        payWayGroup = (RadioGroup) findViewById(R.id.coffee_radio_group);
        payWayBtn1 = (RadioButton) findViewById(R.id.coffee_radio_btn1);
        payWayBtn2 = (RadioButton) findViewById(R.id.coffee_radio_btn2);
        payWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                LogUtils.debug(TAG, " on checked i = " + i);
                if (i == R.id.coffee_radio_btn1) {//普通订单
                    ShareManager.sharePcEvent(CreateOrderActivity.this, "03_54", "58");
                    userType = USER_TYPE_NORMAL;
                    payWayBtn1.setTextColor(getResources().getColor(R.color.coffee_FFFFFF));
                    payWayBtn2.setTextColor(getResources().getColor(R.color.btn_coffee_order_text));
                    ll_coupon.setVisibility(View.VISIBLE);
                    payWayBtn2.setTextSize(16);
                    payWayBtn1.setTextSize(14);

                    //重置状态
                    if (couponSelected != 0) {//有优惠券，就用优惠券的价格
                        int stot = getTotalWithDelivery();
                        String price = calculatePrice(stot, 0, discountTotal);
                        tv_total_amount.setText(price);
                        tv_all_amount.setText(price);
                    } else {
                        tv_total_amount.setText(payableText);
                        tv_all_amount.setText(payableText);
                    }
                } else if (i == R.id.coffee_radio_btn2) {//签单
                    ShareManager.sharePcEvent(CreateOrderActivity.this, "03_55", "58");
                    userType = USER_TYPE_SIGN;
                    payWayBtn1.setTextColor(getResources().getColor(R.color.btn_coffee_order_text));
                    payWayBtn2.setTextColor(getResources().getColor(R.color.coffee_FFFFFF));
                    ll_coupon.setVisibility(View.GONE);
                    payWayBtn2.setTextSize(14);
                    payWayBtn1.setTextSize(16);

                    //签单时，所有优惠都不计入
                    couponAmount = 0;
                    if (selectedCoupon != null) {
                        selectedCoupon = null;
                        selectedCoupon = new CoffeeCoupon();
                        selectedCoupon.couponCode = "";
                        selectedCoupon.couponId = "";
                    }
                    // The payable line shows zero while tv_all_amount still shows the undiscounted
                    // total from calculatePrice.
                    tv_total_amount.setText(MoneyFormatter.formatPrice(0.0F, 0));

                    int stot = getTotalWithDelivery();
                    String price = calculatePrice(stot, 0, discountTotal);
                    tv_all_amount.setText(price);
                }
                LogUtils.debug(TAG, " USER_TYPE : " + userType);
                // The discount row follows discountTotal in both modes, so an event discount stays
                // visible on signed orders.
                if (discountTotal <= 0) {
                    ll_discount_amount.setVisibility(View.GONE);
                } else {
                    ll_discount_amount.setVisibility(View.VISIBLE);
                }
                // The coupon dialog loses its highlighted choice when the pay way changes,
                // matching the cleared or reset coupon state above.
                if (couponDialog != null) {
                    couponDialog.clearSelection();
                    LogUtils.debug(TAG, "初始化优惠券非选中效果");
                }
                // Restores the "n coupons" label that onCouponSelected may have replaced with the
                // coupon amount.
                showCouponCount(validCouponCount);
            }
        });

        // Firing the listener here is what first sets userType to USER_TYPE_NORMAL.
        payWayBtn1.setChecked(true);
    }

    /**
     * "M" maps to the male label; any other value, including null or empty, maps to the other
     * label.
     */
    private String getGenderText(String text) {
        return TextUtils.equals("M", text) ?
                getResources().getString(R.string.coffee_add_address_male) :
                getResources().getString(R.string.coffee_add_address_famale);
    }

    /**
     * Callers pass (totalAmount, couponAmount, discountAmount), so here discount carries the
     * coupon and sumAmount the event discount. The base stot always comes from
     * getTotalWithDelivery; the first argument is not read. The price string goes to both total
     * views and payableText.
     */
    private void updateTotal(int couponAmount, int discount, int sumAmount) {
        int stot = getTotalWithDelivery();
        LogUtils.debug(TAG, "stotalAmount:" + stot);
        String price;
        // In "coffee_tangshi" mode only the coupon is subtracted and the result is clamped at
        // zero. For example, stot 3000 with coupon 500 shows 2500, and coupon 3500 shows 0.
        if (TextUtils.equals("coffee_tangshi", PreferenceUtil.getString(this, "coffee_drink_type"))) {
            showDiscount(discount + sumAmount);
            if (stot > discount) {
                price = MoneyFormatter.formatPrice(stot - discount, 0);
            } else {
                price = MoneyFormatter.formatPrice(0.0F, 0);
            }
            payableAmount = stot;
        } else {
            // With no fee the delivery line shows zero. Only a coupon changes the price, and the
            // event discount only affects the discount row.
            if (distributionFee == 0) {
                tv_distribute.setText(new StringBuffer(10)
                        .append(getString(R.string.st_renminbi))
                        .append(ClickUtils.formatAmount((double) 0)));
                if (discount == 0 && sumAmount == 0) {
                    price = MoneyFormatter.formatPrice(stot, 0);
                } else {
                    if (discount != 0) {//有优惠券
                        showDiscount(discount + sumAmount);
                        // For example, stot 2000 with coupon 500 gives 1500; a coupon of 2000 or
                        // more gives 0.
                        if ((stot - discount) > 0) {
                            price = MoneyFormatter.formatPrice(stot - discount, 0);
                        } else {
                            price = MoneyFormatter.formatPrice(0.0F, 0);
                        }
                    } else {//只有优惠额， 没有优惠券
                        price = MoneyFormatter.formatPrice(stot, 0);
                        showDiscount(discount + sumAmount);
                    }
                }
                payableAmount = stot;
            } else {
                // The fee threshold is met, so the fee line shows zero. The fee is subtracted
                // along with the coupon: stot 5000, coupon 500 and fee 600 give 3900.
                // payableAmount keeps 5000, captured before the subtraction.
                if (amount + getFreeGoodsAmount() >= freeDistributionAmount) {
                    tv_distribute.setText(new StringBuffer(10).append(getString(R.string.st_renminbi)).append(ClickUtils.formatAmount((double) 0)));
                    if (discount != 0 || sumAmount != 0) {
                        showDiscount(discount + sumAmount);
                    }
                    payableAmount = stot;
                    stot = stot - discount - distributionFee;

                    if (stot > 0) {
                        price = MoneyFormatter.formatPrice(stot, 0);
                    } else {
                        price = MoneyFormatter.formatPrice(0.0F, 0);
                    }
                } else {
                    showDiscount(discount + sumAmount);
                    if (stot > discount) {
                        price = MoneyFormatter.formatPrice(stot - discount, 0);
                    } else {
                        price = MoneyFormatter.formatPrice(0.0F, 0);
                    }
                    payableAmount = stot;
                    tv_distribute.setText(new StringBuffer(10).
                            append(getString(R.string.st_renminbi)).append(ClickUtils.formatAmount(distributionFee)));
                }
            }
        }

        // For signed users the payable line is forced to zero, while tv_all_amount keeps the
        // computed price.
        payableText = price;
        tv_total_amount.setText(price);
        tv_all_amount.setText(price);
        if (TextUtils.equals(userType, USER_TYPE_SIGN)) {
            tv_total_amount.setText(MoneyFormatter.formatPrice(0.0F, 0));
        } else {
            tv_total_amount.setText(payableText);
        }
    }

    /**
     * Hour-minute picker bounded by the shop hours; its selection is handled by onCityClicked.
     */
    private TimePickerView timeChooser;

    /**
     * Needs shopStartHour and the other shop fields, which initViews sets.
     */
    private void initTimePicker() {
        timeChooser = new TimePickerView(CreateOrderActivity.this, TimePickerView.Type.HOURS_MINS, shopStartHour, shopEndHour, shopStartMinute, shopEndMinute);
        timeChooser.setTime(new Date(), shopStartHour, shopEndHour, shopStartMinute, shopEndMinute);
        timeChooser.setCyclic(false);
        timeChooser.setCancelable(true);
    }

    /**
     * The take-time row routes through onClick; a time chosen in timeChooser is stored in
     * selectedDate and checked by onCityClicked.
     */
    private void bindTimePicker() {
        ll_show_picker.setOnClickListener(this);
        //时间选择后回调
        timeChooser.setOnTimeSelectListener(new TimePickerView.TimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                selectedDate = date;
                onCityClicked();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareManager.sharePcEventFull(this, "05_01", "58", "02", "", "", "", "");
        LogUtils.debug(TAG, "onresume");
    }

    /**
     * ClickUtils.isFastClick drops rapid repeat taps before any branch runs, so one tap cannot
     * submit the order twice.
     */
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            // Chooses between a toast and showing the slot wheel, by comparing nowCalendar's hour
            // and minute with the shop closing time. Each show path rebuilds the options, then the
            // picker, then displays it.
            case R.id.ll_show_picker:
                ShareManager.sharePcEventFull(CreateOrderActivity.this, "03_33", "58", "02", "", "", "", "");
                // nowCalendar was set in onRightClicked during initViews to the opening moment
                // plus ten minutes; it is not refreshed here, so all checks use that moment.
                int currentHour = this.nowCalendar.get(Calendar.HOUR_OF_DAY);
                int currentMinute = this.nowCalendar.get(Calendar.MINUTE);
                this.currentHour = this.nowCalendar.get(Calendar.HOUR_OF_DAY);
                this.currentMinute = this.nowCalendar.get(Calendar.MINUTE);

                if (currentHour > this.shopEndHour) {
                    //超出时间范围
                    ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                } else if (currentHour == this.shopEndHour) {//等于结束时间
                    // Closing on the hour (for example 18:00) leaves a slot only when the current
                    // minute is exactly 0.
                    if (this.shopEndMinute == 0) {//为0
                        if (this.currentMinute == this.shopEndMinute) {//为零， 当前时间大小为 0
                            buildTimeOptions();
                            initWheelPicker();
                            this.timePicker.show();
                        } else {
                            ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                        }
                    } else {
                        if (currentMinute > this.shopEndMinute) {
                            ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                        } else if (currentMinute <= this.shopEndMinute) {
                            // For example, closing 18:25 at 18:17 checks minutes 17 to 25, finds
                            // 20 and shows the wheel; at 18:21 minutes 21 to 25 contain no
                            // multiple of ten, so a toast is shown.
                            if (this.shopEndMinute - currentMinute < 10) {//差值小于10时，检查其间是否有整10分
                                int count = 0;
                                for (int i = currentMinute; i <= shopEndMinute; i++) {
                                    if (i % 10 == 0) {
                                        count++;
                                    }
                                }
                                if (count == 0) {
                                    ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                                } else {
                                    buildTimeOptions();
                                    initWheelPicker();
                                    this.timePicker.show();
                                }
                            } else  {
                                buildTimeOptions();
                                initWheelPicker();
                                this.timePicker.show();
                            }
                        }else{
                            buildTimeOptions();
                            initWheelPicker();
                            this.timePicker.show();
                        }
                    }
                } else if (currentHour == this.shopEndHour - 1 && this.shopEndMinute == 0) {//接近结束时间
                    if (this.currentMinute > 50) {//大于５０ 不满足的情况
                        ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                        return;
                    }
                    buildTimeOptions();
                    initWheelPicker();
                    this.timePicker.show();
                } else {//其他情况都认为正常情况,处于中间区域
                    buildTimeOptions();
                    initWheelPicker();
                    this.timePicker.show();
                }
                break;

            case R.id.tv_comform_order://下单
                ShareManager.sharePcEventFull(CreateOrderActivity.this, "03_34", "58", "02", "", "", "", "");

                // Only pickup orders check tv_time: it must be non-empty and not earlier than the
                // current system time.
                if (layoutSelectTime.getVisibility() == View.VISIBLE) {//到店自取
                    if (TextUtils.isEmpty(tv_time.getText())) {
                        ToastUtils.showMessage(this, getString(R.string.coffee_choose_take_time));
                        return;
                    }
                    long systemTime = System.currentTimeMillis();
                    if (systemTime > DateUtil.parseShortDateTime(tv_time.getText().toString())) {
                        ToastUtils.showMessage(this, getString(R.string.coffee_take_time_err));
                        return;
                    }
                }
                // Callers of parseTakeTime must pass "yyyy-MM-dd HH:mm:ss" text. The default from
                // onRightClicked and the wheel picker's string both end in ":00" for this reason.
                this.takeTimeMillis = parseTakeTime(tv_time.getText().toString());
                // For "coffee_take_away" the current clock must fall inside the delivery window
                // from the date keys. With a window of 10:30 to 20:15, 10:29 and 20:16 are refused
                // by the minute checks, and 21:00 by the hour check.
                if (TextUtils.equals("coffee_take_away", PreferenceUtil.getString(this, "coffee_drink_type"))) {//外卖配送
                    Calendar calendar = Calendar.getInstance();

                    int daliveryTakeHour = calendar.get(Calendar.HOUR_OF_DAY);
                    int daliveryTakeMin = calendar.get(Calendar.MINUTE);
                    LogUtils.debug(TAG, " waimai peisong current time hour = " + daliveryTakeHour + "  min = " + daliveryTakeMin);
                    LogUtils.debug(TAG, " waimai peisong time hour = " + startTimeHour + "  endDateHour = " + endTimeHour);
                    LogUtils.debug(TAG, " waimai peisong time startDateMin = " + startTimeMinute + "  endDateMin = " + endTimeMinute);
                    if (daliveryTakeHour > endTimeHour || daliveryTakeHour < startTimeHour) {
                        ToastUtils.showMessage(this, getString(R.string.create_order_over_send_time));
                        return;
                    } else if (daliveryTakeHour == startTimeHour && daliveryTakeMin < startTimeMinute) {
                        ToastUtils.showMessage(this, getString(R.string.create_order_over_send_time));
                        return;
                    } else if (daliveryTakeHour == endTimeHour && daliveryTakeMin > endTimeMinute) {
                        ToastUtils.showMessage(this, getString(R.string.create_order_over_send_time));
                        return;
                    }
                }

                // With no goods received from the pre-commit result the tap does nothing.
                if (shopCartGoods == null || shopCartGoods.size() == 0) {
                    return;
                }
                LogUtils.debug(TAG, "mShopGoodsList createOrder:" + shopCartGoods.size());

                // The order carries the login user id, the "officeCode" preference, the take time,
                // remark, all lines of shopCartGoods, the coupon fields and the give-coupon values
                // from the pre-commit result.
                CreateOrder createOrder = new CreateOrder();
                createOrder.phoneNumber = ServiceLocator.getLoginService().getUserId(this);
                createOrder.officeCode = SharedPrefsUtil.getString(this, "officeCode");

                createOrder.takeTime = takeTimeMillis;
                LogUtils.debug(TAG, " takeTime-----------" + takeTimeMillis);
                createOrder.remark = et_remark.getText().toString();
                createOrder.goodsList = shopCartGoods;
                if (TextUtils.isEmpty(selectedCoupon.couponId)) {
                    createOrder.couponId = "";
                } else {
                    createOrder.couponId = selectedCoupon.couponId;
                }

                // Signed orders never send a coupon id, even if the coupon object still had one.
                if (TextUtils.equals(userType, USER_TYPE_SIGN)) {
                    createOrder.couponId = "";
                }
                if (TextUtils.isEmpty(selectedCoupon.couponCode)) {
                    createOrder.couponCode = "";
                } else {
                    createOrder.couponCode = selectedCoupon.couponCode;
                }
                createOrder.giveCouponId = giveCouponId;
                createOrder.giveCouponNum = giveCouponNum;

                String deliveryType = PreferenceUtil.getString(CreateOrderActivity.this, "coffee_drink_type");
                // Pickup orders send blank address fields and orderKind 0. All other modes require
                // the pre-commit address and coordinates other than empty or "0", and send
                // orderKind 1.
                if (TextUtils.equals("coffee_tangshi", deliveryType)) {//自取
                    createOrder.address = "";
                    createOrder.addressLatitude = "";
                    createOrder.addressLongitude = "";
                    createOrder.orderKind = 0;

                } else {
                    if (TextUtils.isEmpty(deliveryAddress) || TextUtils.isEmpty(addressLatitude) || TextUtils.isEmpty(addressLongitude) ||
                            TextUtils.equals(addressLatitude, "0") || TextUtils.equals(addressLongitude, "0")) {
                        ToastUtils.showMessage(this, getString(R.string.coffee_order_address_error));
                        return;
                    }
                    createOrder.address = deliveryAddress;
                    createOrder.addressLatitude = addressLatitude;
                    createOrder.addressLongitude = addressLongitude;
                    createOrder.orderKind = 1;
                }
                createOrder.isOnaccount = userType;
                LogUtils.debug(TAG, "下单-----user_type = " + userType);
                showLoading("");
                // The presenter answers through onOrderCreated; the loading indicator stays up
                // meanwhile.
                presenter.showOrder(createOrder);

                break;

            // A new dialog is built on each tap and given the current coupon, so it can mark it,
            // along with the list from the pre-commit result.
            case R.id.ll_coupon://优惠券
                ShareManager.sharePcEventFull(CreateOrderActivity.this, "02_01", "58", "02", "", "", "", "");
                couponDialog = new CoffeeCouponListDialog();
                couponDialog.setOnCouponSelectListener(this);
                couponDialog.showCouponList(this, selectedCoupon, coupons);
                break;

            // Changing the address discards the whole cart. On confirm every ShopCartGoodsTB row
            // is deleted through LitePal, the address page opens with CLEAR_TOP and the
            // click-source preference as "frome_type", and this page finishes. The other button
            // does nothing here.
            case R.id.distribute:
                //重置地址
                NoticeDialog noticeDialog = new NoticeDialog(this, NoticeDialog.TYPE_TWO_BUTTON);
                noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {//确认
                    @Override
                    public void onLeftButtonClicked(View v) {
                        DataSupport.deleteAll(ShopCartGoodsTB.class);
                        Intent mIntent = new Intent(CreateOrderActivity.this, CoffeeAddressActivity.class);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        String click_type = PreferenceUtil.getStringValue(CreateOrderActivity.this, "coffee_click_source");
                        mIntent.putExtra("frome_type", click_type);
                        startActivity(mIntent);
                        finish();
                    }
                    @Override
                    public void onRightButtonClicked(View v) {

                    }
                });
                noticeDialog.setButtonTexts(getString(R.string.coffee_sure), getString(R.string.coffee_cancel));
                noticeDialog.setTitleText(getString(R.string.basiclib_dialog_head));
                noticeDialog.showWithContent(getString(R.string.coffee_change_address_tips));
                break;
        }
    }

    /**
     * Handles a time from timeChooser. Both the chosen time and now are cut to the minute, so
     * choosing 14:05:10 at 14:05:40 is accepted because both compare as 14:05. An accepted time is
     * written to tv_time; an earlier one shows a toast. takeTimeMillis is set either way.
     */
    public void onCityClicked() {
        if (null != selectedDate) {
            LogUtils.debug(TAG, "mDate:" + selectedDate);
            Date newSelectDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String dateStr = dateFormat.format(selectedDate);
            String nowDateStr = dateFormat.format(newSelectDate);
            try {
                takeTimeMillis = dateFormat.parse(dateStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date nowDate = null;
            try {
                nowDate = dateFormat.parse(nowDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (selectedDate.getTime() < nowDate.getTime()){
                ToastUtils.showMessage(this, getString(R.string.coffee_take_time_err));
            }else {
                takeTimes = AppUtils.formatDateMinute(selectedDate);
                LogUtils.debug(TAG, "mTakeTimes:" + takeTimes);
                tv_time.setText(takeTimes);
            }
        }
    }

    /**
     * Builds the default take time, ten minutes from now, as AppUtils.formatDateMinute text plus
     * ":00" so that parseTakeTime can read it. The shifted calendar is kept in nowCalendar for the
     * picker checks.
     */
    public String onRightClicked() {
        Date now_time = new Date();
        Date newSelectDate = new Date();
        nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(now_time);
        nowCalendar.add(Calendar.MINUTE, 10);
        defaultTakeTime = AppUtils.formatDateMinute(nowCalendar.getTime()) + ":00";
        return defaultTakeTime;
    }

    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEvent(CreateOrderActivity.this, "01_43", "58");
        finish();
    }

    @Override
    public void onMenuClicked(View v) {

    }

    /**
     * Undoes onCreate: removes this activity from the application's list, unregisters the cart
     * receiver, releases the presenter and dismisses any open code dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        cartTbGoods.clear();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        presenter.onDestroy();
        if (sendCodeDialog != null) {
            sendCodeDialog.dismiss();
            sendCodeDialog = null;
        }

    }

    /**
     * Main data entry point. It stores amount, fee, address and give-coupon values, fills the
     * handsel list and the goods lists, counts usable coupons, and records the event discount.
     * Lists are appended to, not replaced, and discountTotal keeps adding on each call.
     */
    @Override
    public void onPreCommitResult(PreCommitOrderRs result) {
        hideLoading();
        preCommitOrderRs = result;
        amount = result.amount;//没用免配送费商品价格
        distributionFee = result.distributionFee;

        deliveryAddress = result.address;
        if (distributionFee == 0) {
            tv_distribute.setText(new StringBuffer(10).append(getString(R.string.st_renminbi)).append(ClickUtils.formatAmount((double) 0)));
        } else {
            tv_distribute.setText(new StringBuffer(10).append(getString(R.string.st_renminbi)).append(ClickUtils.formatAmount(distributionFee)));
        }
        totalAmount = result.amount;
        giveCouponId = result.giveCouponId;
        giveCouponNum = result.giveCouponNum;

        // Both branches pass a bottom margin of 0; the handsel title row follows whether the list
        // has items.
        if (result.handselList != null && result.handselList.size() > 0) {
            setListMargin(0);
            ll_change.setVisibility(View.VISIBLE);
            handselGoods.addAll(result.handselList);
            handselAdapter.notifyDataSetChanged();
        } else {
            setListMargin(0);
            ll_change.setVisibility(View.GONE);
        }

        // shopCartGoods takes every returned line; selectedGoods takes the same objects minus
        // types 4 and 5.
        if (result.goodsList != null && result.goodsList.size() > 0) {
            view_tmp.setVisibility(View.VISIBLE);
            shopCartGoods.addAll(result.goodsList);//goodsList 是我买的，到时候需要显示
            selectedGoods.addAll(result.goodsList);
            //列表中不显示类型为4和5的商品
            for (int i = 0; i < selectedGoods.size(); i++) {
                if (selectedGoods.get(i).getGoodsType() == 4 || selectedGoods.get(i).getGoodsType() == 5) {
                    selectedGoods.remove(i);
                    i--;
                }
            }
            // The goods adapter is created only here, when goods arrived; the handsel click
            // handler relies on it afterwards.
            orderGoodsAdapter = new OrderGoodsAdapter(selectedGoods);
            list_goods.setAdapter(orderGoodsAdapter);

            discountAmount = result.discountAmount;
            // Runs before discountTotal is raised below, so the pay-way listener sees the new
            // discount only after this method returns.
            updateTotal(totalAmount, couponAmount, discountAmount);
        } else {
            view_tmp.setVisibility(View.GONE);
        }

        //最后显示优惠券信息
        if (result.couponList != null && result.couponList.size() > 0) {
            coupons.addAll(result.couponList);
            int alive = 0;
            for (CoffeeCoupon coup : coupons) {//可用优惠券的数量
                if ("y".equalsIgnoreCase(coup.useAble)) {
                    alive++;
                }
            }
            validCouponCount = alive;
            showCouponCount(alive);
        } else {
            validCouponCount = 0;
            showCouponCount(0);
        }

        if (result.discountAmount != 0) {
            showDiscount(result.discountAmount);
            discountAmount = result.discountAmount;
            discountAmountSaved = result.discountAmount;
            discountTotal += result.discountAmount;
        }

        // With no fee, or below the free-fee threshold, the raw fee from the result is shown,
        // which overrides the zero updateTotal may have written.
        if (distributionFee == 0 || amount + getFreeGoodsAmount() < freeDistributionAmount) {
            tv_distribute.setText(new StringBuffer(10).append(getString(R.string.st_renminbi)).
                    append(ClickUtils.formatAmount(result.distributionFee)));
        }
        distributionFeeValue = result.distributionFee;

    }

    /**
     * Replaces list_goods's layout params with full width, wrap height and the given bottom
     * margin; the other margins are set to zero.
     */
    private void setListMargin(int margin) {
        LogUtils.debug(TAG, "marginBottom:" + margin);
        LinearLayout.LayoutParams margins = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        margins.setMargins(0, 0, 0, margin);
        list_goods.setLayoutParams(margins);
    }

    /**
     * Zero shows the grey "no coupon" text; any other count is put into the coupon-count string in
     * red.
     */
    public void showCouponCount(int count) {
        if (count == 0) {//没有优惠券
            tv_coupon.setText(getString(R.string.coffee_no_coupon));
            tv_coupon.setTextColor(getResources().getColor(R.color.coffee_999999));
        } else {//有可用优惠券
            tv_coupon.setText(String.format(getString(R.string.coffee_coupon_count), String.valueOf(count)));
            tv_coupon.setTextColor(getResources().getColor(R.color.coffee_ff3000));
        }
    }

    /**
     * USER_TYPE_SIGN orders skip payment: the order number is handed to presenter.onLoadingStart
     * when present, and the code dialog opens from onSendCodeResult. All other users go to
     * presenter.startPayment with the pay info and flag.
     */
    @Override
    public void onOrderCreated(CreateCoffeeOrderRs orderResult) {
        PayInfo payInfo = orderResult.getPayInfo();
        orderNo = payInfo.getOrderNo();
        LogUtils.debug(TAG, "下单完成--user_type = " + userType);
        if (TextUtils.equals(userType, USER_TYPE_SIGN)) {//签单用户，0元购
            if (!TextUtils.isEmpty(orderNo)) {
                showLoading("");
                presenter.onLoadingStart(orderNo);
            }

        } else {//其它用户
            presenter.startPayment(payInfo, this, orderResult.getFlag());
        }
    }

    /**
     * Reuses one SendCodeDialog. It is shown only when not already added, visible or being
     * removed, so repeated results do not add it twice. Its listener is set on every call.
     */
    private void showSendCodeDialog() {
        if (sendCodeDialog == null) {
            sendCodeDialog = new SendCodeDialog();
        }
        if (!sendCodeDialog.isAdded() && !sendCodeDialog.isVisible() && !sendCodeDialog.isRemoving()) {
            sendCodeDialog.showDialog(this);
        }
        sendCodeDialog.setListener(new SendCodeDialog.OnCodeListener() {
            @Override
            public void onCodeComplete(final String code) {
                // A completed non-empty code is checked for the current order; the answer arrives
                // in onCheckCodeResult.
                if (!TextUtils.isEmpty(code)) {
                    presenter.showDialogMessage(orderNo, code);
                }
            }

            @Override
            public void onDeleteCode(boolean allDelete) {
            }

            @Override
            public void onResend() {
                presenter.onLoadingStart(orderNo);
                sendCodeDialog.startCountDown();
            }
        });
    }

    @Override
    public void onCancel() {
        ServiceLocator.getLoginService().startLogin(CreateOrderActivity.this);
    }

    @Override
    public void onRetry() {
        ActivityNavigator.navigateToLogin();
    }

    private void clearOnDestroy() {
    }

    /**
     * Positive amounts show the discount row with the formatted value; zero or negative hides it.
     */
    private void showDiscount(int discount) {
        if (discount > 0) {
            ll_discount_amount.setVisibility(View.VISIBLE);
            tv_coupon_amount.setText(MoneyFormatter.formatPrice(discount, 0));
        } else {
            ll_discount_amount.setVisibility(View.GONE);
        }

    }

    /**
     * The dialog always closes. A null coupon or one with amount 0 changes nothing; otherwise the
     * coupon becomes current, its amount is shown on the coupon row, and the totals are
     * recomputed.
     */
    @Override
    public void onCouponSelected(CoffeeCoupon coupon) {
        couponDialog.dismiss();
        if (coupon == null || coupon.amount == 0) {
            return;
        }
        selectedCoupon = coupon;
        String price = MoneyFormatter.formatPrice(selectedCoupon.amount, 0);
        tv_coupon.setText(getString(R.string.coffee_coupon_minus) + price);
        tv_coupon.setTextColor(getResources().getColor(R.color.coffee_ff3000));
        couponAmount = selectedCoupon.amount;
        // Kept so the pay-way listener knows a coupon had been chosen.
        couponSelected = couponAmount;

        int stot = getTotalWithDelivery();
        // A coupon at or above the base sets both totals to zero and shows the coupon amount as
        // the discount. For example, base 1200 with coupon 1500 shows 0; base 3000 with 1500 goes
        // through updateTotal.
        if ((stot - selectedCoupon.amount) <= 0) {
            String priceAll = MoneyFormatter.formatPrice(0.0F, 0);
            tv_total_amount.setText(priceAll);
            tv_all_amount.setText(priceAll);
            showDiscount(selectedCoupon.amount);
        } else {
            updateTotal(getTotalWithDelivery(), couponAmount, discountAmount);
        }
    }

    @Override
    public void onTasteChanged(TTasteGoodApp tTasteGoodApp, List<TasteCategory> list) {

    }

    @Override
    public void onEventClicked(int position, CoffeeEvent event, TTasteGoodApp tTasteGoodApp, View tvEventContent) {

    }

    @Override
    public void onMetroMapClicked() {

    }

    @Override
    public void requestLogin() {

    }

    /**
     * Receives the user type string: "0" hides the pay-way row, any other non-empty value shows
     * it, and empty leaves it as it is.
     */
    @Override
    public void onError(String type) {
        LogUtils.debug(TAG, "是否是签单用户 : " + type);
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, USER_TYPE_NORMAL)) {
                hidePayWay();
            } else {
                showPayWay();
            }
        }
    }

    /**
     * The code dialog opens once the send result arrives, before the loading indicator is hidden.
     */
    @Override
    public void onSendCodeResult(SendCodeRs result) {
        LogUtils.debug(TAG, "  sendCodeSuccess : " + result.type);
        showSendCodeDialog();
        hideLoading();
    }

    /**
     * A type other than "0" marks the entered code wrong and keeps the dialog open. Type "0"
     * closes it, refreshes through the presenter, opens the pay-success page with the order number
     * and "coffee_order_pay_00" set to true, and finishes. A null result only hides loading.
     */
    @Override
    public void onCheckCodeResult(CheckCodeRs result) {
        LogUtils.debug(TAG, "checkCodeSuccess-");
        hideLoading();
        if (result != null && !TextUtils.equals(result.type, "0")) {
            LogUtils.debug(TAG, "sendDialog-----------" + sendCodeDialog);
            if (sendCodeDialog != null) {
                sendCodeDialog.showCodeError();
            }
        }
        if (result != null && TextUtils.equals(result.type, "0")) {
            LogUtils.debug(TAG, " checkCodeSuccess orderNo : " + orderNo);
            if (sendCodeDialog != null) {
                sendCodeDialog.dismiss();
                sendCodeDialog = null;
            }
            presenter.refreshView();
            LogUtils.debug(TAG, "orderNum:" + orderNo);
            Intent intent = new Intent(this, CoffeePaySuccessActivity.class);
            intent.putExtra("coffee_order_id", orderNo);
            intent.putExtra("coffee_order_pay_00", true);
            startActivity(intent);
            finish();
        }
    }

    private void showPayWay() {
        layoutPayWay.setVisibility(View.VISIBLE);
    }

    private void hidePayWay() {
        layoutPayWay.setVisibility(View.GONE);
    }


    /**
     * Renders each displayed order line with its image, name, price, count, gift description and
     * taste names. Only view type 0 is registered, so the default branch draws nothing.
     */
    private class OrderGoodsAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<OrderGoods, BaseViewHolder> {
        private static final String ADAPTER_TAG = "OrderListAdapter";
        private List<OrderGoods> goodsList = new ArrayList<>();
        private static final String COUNT_PREFIX = "X";

        public OrderGoodsAdapter(List<OrderGoods> paymentGoods) {
            super(paymentGoods);
            this.goodsList = paymentGoods;
            // Items must report view type 0 to get this layout.
            addItemType(0, R.layout.coffee_item_create_order);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderGoods item) {
            switch (helper.getItemViewType()) {
                case 0:
                    ImageView imageView = (ImageView) helper.getView(R.id.iv_order_img);
                    Glide.with(mContext).load(item.getPicList())
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(mContext, 15, 0,
                                    RoundedCornersTransformation.CornerType.ALL)})
                            .into(imageView);
                    helper.setText(R.id.tv_goods_name, item.getName());


                    if (item.getGoodsType() != 0 && item.getGoodsType() != 1) {
                        helper.setText(R.id.tv_price, MoneyFormatter.formatPrice(item.getPrice(), 0));
                    } else {
                        helper.setText(R.id.tv_price, MoneyFormatter.formatPrice(item.getPrice(), 0));
                    }

                    // The count is shown twice: plain in tv_total_count and with the "X" prefix in
                    // tv_num, for example "X2".
                    helper.setText(R.id.tv_total_count, item.getCount() + "");
                    helper.setText(R.id.tv_num, COUNT_PREFIX + item.getCount());
                    if (!TextUtils.isEmpty(item.getGiftDesc())) {
                        helper.setText(R.id.tv_event_content, "(" + item.getGiftDesc() + ")");
                    } else {
                        helper.setText(R.id.tv_event_content, "");
                    }

                    // Taste names are joined with no separator and wrapped in parentheses, for
                    // example "Hot" and "Less sugar" give "(HotLess sugar)"; no tastes gives an
                    // empty field.
                    String tasteText = "";
                    List<GoodsKw> kwList = item.getKwList();
                    if (kwList != null) {
                        for (GoodsKw goodsKw : kwList) {
                            tasteText = tasteText + goodsKw.getName();
                        }
                    }
                    if (TextUtils.isEmpty(tasteText)) {
                        helper.setText(R.id.tv_kw, "");
                    } else {
                        helper.setText(R.id.tv_kw, "(" + tasteText + ")");
                    }

                    break;
                default:
                    break;
            }

        }


    }

    /**
     * Builds a new two-level OptionsPickerView each time it is shown, fed with the lists from
     * buildTimeOptions, so buildTimeOptions must run first. The selection becomes the take time
     * for today.
     */
    private void initWheelPicker() {
        timePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String text = hourOptions.get(options1).getPickerText() + minuteOptions.get(options1).get(options2);
                Calendar calendar = Calendar.getInstance();
                String hour = null;
                String min = null;
                // Hour labels are plain numbers, so splitting on the hour character returns the
                // whole label. Single digits are zero-padded: "9" becomes "09".
                String[] split = hourOptions.get(options1).getPickerText().split("时");
                String[] minuteSplit = minuteOptions.get(options1).get(options2).split("分");
                if (split.length > 0 ) {
                    hour = split[0];
                    if (hour.length() == 1) {
                        hour = "0" + hour;
                    }
                }

                if (minuteSplit.length > 0) {
                    min = minuteSplit[0];
                    if (min.length() == 1) {
                        min = "0" + min;
                    }
                }
                // Month and day are not zero-padded, for example month 3 is written "3".
                // SimpleDateFormat's numeric parsing in parseTakeTime still reads this text, and
                // the same text is shown in tv_time and re-parsed on confirm.
                String timeStr = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) +
                        "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + hour + ":" + min + ":00";
                takeTimeMillis = parseTakeTime(timeStr);
                tv_time.setText(timeStr);
            }
        })
                .setTitleText("")
                .setTextSize(20)
                .setCancelColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(Color.LTGRAY)
                .setTextColorOut(Color.BLACK)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCyclic(false)
                .setBackgroundColor(0x66000000)
                .build();
        if (hourOptions != null && minuteOptions != null) {
            timePicker.setPicker(hourOptions, minuteOptions);
        } else {
            ToastUtils.showMessage(this, getString(R.string.coffee_shop_time_err));
        }
    }

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (!action.equals("com.telrodex.shankephonecoffee.ACTION_SHOPPING_CART_DATA_CHANGED")) {
                return;
            }

        }
    };

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" text into epoch milliseconds in the default time zone. The
     * ParsePosition overload returns null instead of throwing when the text does not fit, so
     * callers pass text in that form.
     */
    public static Long parseTakeTime(String time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, new ParsePosition(0)).getTime();
    }

    /**
     * Same as parseTakeTime but for text without seconds, "yyyy-MM-dd HH:mm".
     */
    public static Long parseTakeTimeMinute(String time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time, new ParsePosition(0)).getTime();
    }

    /**
     * Fills hourOptions and minuteOptions for the wheel, from nowCalendar's hour and minute and
     * the shop hours. First it picks the start and end hour and a timeStatus case; then it emits
     * one hour entry per hour, each with its list of whole-ten minute labels.
     */
    private void buildTimeOptions() {
        hourOptions.clear();
        minuteOptions.clear();


        // Before the closing hour the wheel runs to shopEndHour. A nonzero closing minute makes
        // the last hour's list start from minute 0.
        if (currentHour < shopEndHour) {
            if (shopEndMinute > 0) {
                endMinute = 0;
            }
            //终止时间是否为零
            if (shopEndMinute == 0) {
                endHour = shopEndHour;
            } else {
                endHour = shopEndHour;
            }

            // Already past the opening hour, so the wheel starts at the current minute. After
            // minute 50 no whole-ten slot is left, so it starts at the next whole hour: 14:55
            // gives 15:00.
            if (currentHour > shopStartHour) {//当前时间大于取值的时间，那么开始时间设为当前时间
                //开始时间的选择 最小单位10分钟
                timeStatus = 1;
                if (currentMinute > 50) {//这个时候认为是下一个时间的整点
                    startHour = currentHour + 1;
                    startMinute = 0;
                } else {
                    startHour = currentHour;
                    startMinute = currentMinute;
                }
            } else if (currentHour < shopStartHour) {
                startHour = shopStartHour;
                startMinute = shopStartMinute;
                timeStatus = 2;
            } else if (currentHour == shopStartHour) {
                if (currentMinute <= shopStartMinute) {
                    //开始时间不变
                    startHour = shopStartHour;
                    startMinute = shopStartMinute;
                } else if (currentMinute > 50) {
                    startHour = shopStartHour + 1;
                    startMinute = 0;
                }else {
                    startHour = shopStartHour;
                    startMinute = currentMinute;
                }
                timeStatus = 3;
            }
        } else if (currentHour == shopEndHour) {
            timeStatus = 4;

            startHour = currentHour;
            endHour = shopEndHour;

            //终止时间的设定 minute 以10分钟为精度
            if (shopEndMinute != 0) {//终止时间不为零
                if (currentMinute > shopEndMinute) {
                    ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                } else if (currentMinute == shopEndMinute){
                    if (currentMinute % 10 != 0) {
                        ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                        return;
                    } else {
                        endMinute = currentMinute;
                    }
                } else  if (currentMinute < shopEndMinute){
                    int count = 0;
                    for (int i = currentMinute; i <= shopEndMinute; i++) {
                        if (i % 10 == 0) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                        return;
                    }
                }
            } else {
                // Closing on the hour leaves only minute 0, so any other current minute returns
                // with empty lists.
                if (currentMinute != 0) {
                    ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
                    return;
                }
                endMinute = shopEndMinute;
            }
        } else if (currentHour > shopEndHour) {//其实在这里已经控制了。不会出现
            ToastUtils.showMessage(this, getString(R.string.coffee_shop_time));
        }

        // One hour entry per hour from startHour to endHour inclusive. Minute labels are the
        // multiples of ten in the chosen range, with 0 written as "00". A loop to 58 or 59 yields
        // at most 00 to 50.
        for (int i = startHour; i <= endHour; i++) {//小时的循环
            LogUtils.debug(TAG, "status:" + timeStatus );
            hourOptions.add(new TimeWheelItem(0L, i + "", "", ""));
            //时间选择的正确性完全取决于 shop 的上下时间 即系统时间得在这个选择时间范围内
            ArrayList<String> base = new ArrayList<>();
            // For example, at 14:23 with hours 9:00 to 18:30, hour 14 gets 30, 40 and 50, hours 15
            // to 17 get 00 to 50, and hour 18 gets 00 to 30.
            if (timeStatus == 1) {//当前时间大于取值的时间，那么开始时间设为当前时间
                if (i == startHour && i != endHour) {
                    if (startMinute > 50) {
                        for (int mIndex = 0; mIndex < 59; mIndex++) {
                            if (mIndex % 10 == 0) {
                                if (mIndex == 0) {
                                    base.add(mIndex + "0");
                                } else {
                                    base.add(mIndex + "");
                                }
                            }
                        }
                    } else {
                        for (int mIndex = startMinute; mIndex < 59; mIndex++) {
                            if (mIndex % 10 == 0) {
                                if (mIndex == 0) {
                                    base.add(mIndex + "0");
                                } else {
                                    base.add(mIndex + "");
                                }
                            }
                        }
                    }
                } else if (i == endHour - 1) {
                    if (startHour == endHour) {
                        if (endHour == shopEndHour - 1) {
                            for (int mIndex = currentMinute; mIndex < 59; mIndex++) {
                                if (mIndex % 10 == 0) {
                                    if (mIndex == 0) {
                                        base.add(mIndex + "0");
                                    } else {
                                        base.add(mIndex + "");
                                    }
                                }
                            }

                        } else {
                            for (int mIndex = currentMinute; mIndex < 59; mIndex++) {
                                if (mIndex % 10 == 0) {
                                    if (mIndex == 0) {
                                        base.add(mIndex + "0");
                                    } else {
                                        base.add(mIndex + "");
                                    }
                                }
                            }
                        }
                    } else {
                        for (int j = 0; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    base.add(j + "0");
                                } else {
                                    base.add(j + "");
                                }
                            }
                        }
                    }

                } else if (i == endHour) {//最后一刻时间
                    if (shopEndMinute == 0) {
                        for (int j = 0; j <= shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    base.add(j + "0");
                                } else {
                                    base.add(j + "");
                                }
                            }
                        }

                    } else {
                        for (int j = endMinute; j <= shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    base.add(j + "0");
                                } else {
                                    base.add(j + "");
                                }
                            }
                        }
                    }


                } else {//中间的时间选择
                    for (int j = 0; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                base.add(j + "0");
                            } else {
                                base.add(j + "");
                            }
                        }
                    }
                }
            } else if (timeStatus == 2) {//当前时间小于开始时间的情况
                if (i == startHour & i != endHour) {
                    for (int m = startMinute; m < 59; m++) {
                        if (m % 10 == 0) {
                            if (m == 0) {
                                base.add(m + "0");
                            } else {
                                base.add(m + "");
                            }
                        }
                    }

                } else if (i == endHour - 1) {
                    for (int m = 0; m < 59; m++) {
                        if (m % 10 == 0) {
                            if (m == 0) {
                                base.add(m + "0");
                            } else {
                                base.add(m + "");
                            }
                        }
                    }
                } else {
                    if (i == endHour) {//最后一刻时间
                        if (shopEndMinute == 0) {
                            for (int j = 0; j <= shopEndMinute; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        base.add(j + "0");
                                    } else {
                                        base.add(j + "");
                                    }
                                }
                            }

                        } else {
                            for (int j = endMinute; j <= shopEndMinute; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        base.add(j + "0");
                                    } else {
                                        base.add(j + "");
                                    }
                                }
                            }
                        }
                    } else {//还没到结束时间的情况
                        for (int j = 0; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    base.add(j + "0");
                                } else {
                                    base.add(j + "");
                                }
                            }
                        }
                    }
                }

            } else if (timeStatus == 3) {//当前小时等于开始小时
                if (i == startHour & i != endHour) {
                    for (int m = startMinute; m < 59; m++) {
                        if (m % 10 == 0) {
                            if (m == 0) {
                                base.add(m + "0");
                            } else {
                                base.add(m + "");
                            }
                        }
                    }

                } else if (i == endHour - 1) {
                    for (int m = 0; m <= 59; m++) {
                        if (m % 10 == 0) {
                            if (m == 0) {
                                base.add(m + "0");
                            } else {
                                base.add(m + "");
                            }
                        }
                    }
                } else {
                    if (i == endHour) {//最后一刻时间
                        if (shopEndMinute == 0) {
                            for (int j = 0; j <= shopEndMinute; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        base.add(j + "0");
                                    } else {
                                        base.add(j + "");
                                    }
                                }
                            }

                        } else {
                            for (int j = endMinute; j <= shopEndMinute; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        base.add(j + "0");
                                    } else {
                                        base.add(j + "");
                                    }
                                }
                            }
                        }

                    } else {//中间的时间选择
                        for (int j = 0; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    base.add(j + "0");
                                } else {
                                    base.add(j + "");
                                }
                            }
                        }
                    }
                }
            } else if (timeStatus == 4) {//当前小时等于结束小时
                if (shopEndMinute == 0) {
                    for (int j = 0; j <= shopEndMinute; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                base.add(j + "0");
                            } else {
                                base.add(j + "");
                            }
                        }
                    }
                }else{
                    for (int j = currentMinute; j <= shopEndMinute; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                base.add(j + "0");
                            } else {
                                base.add(j + "");
                            }
                        }
                    }
                }
            } else if (timeStatus == 5) {
                for (int j = currentMinute; j < 59; j++) {
                    if (j % 10 == 0) {
                        base.add(j + "");
                    }
                }
            }
            minuteOptions.add(base);
        }
    }

    /**
     * Base for all displayed totals: the pre-commit amount plus the goods of type 2 counted by
     * getFreeGoodsAmount. No distribution fee is added here.
     */
    private int getTotalWithDelivery() {
        return amount + getFreeGoodsAmount();
    }

    /**
     * Display price for the pay-way switch. Both callers pass couponAmount 0, so in practice the
     * coupon deduction is zero here. The parameter amount hides the field; the threshold test uses
     * the field this.amount instead.
     */
    private String calculatePrice(int amount, int couponAmount, int discoutCoupon) {//显示的金额
        LogUtils.debug(TAG, "calculatePrice:" + amount);
        String price;
        if (TextUtils.equals("coffee_tangshi", PreferenceUtil.getString(this, "coffee_drink_type"))) {
            if (amount > couponAmount) {
                price = MoneyFormatter.formatPrice(amount - couponAmount, 0);
            } else {
                price = MoneyFormatter.formatPrice(0.0F, 0);
            }
        } else {//配送
            // With no fee the price is the amount less any coupon, with no clamping at zero.
            if (distributionFee == 0) {
                if (couponAmount == 0 && discoutCoupon == 0) {
                    price = MoneyFormatter.formatPrice(amount, 0);
                } else {
                    if (couponAmount != 0) {//有优惠券
                        price = MoneyFormatter.formatPrice(amount - couponAmount, 0);
                    } else {
                        price = MoneyFormatter.formatPrice(amount, 0);
                    }
                }
            } else {
                // Threshold met, so the fee is subtracted: amount 5000 with fee 600 shows 4400.
                // Below it, the discount row shows coupon plus discoutCoupon and the price is
                // clamped at zero.
                if (this.amount + getFreeGoodsAmount() >= freeDistributionAmount) {
                    price = MoneyFormatter.formatPrice(amount - couponAmount - distributionFee, 0);
                } else {
                    showDiscount(couponAmount + discoutCoupon);
                    if (amount > couponAmount) {
                        price = MoneyFormatter.formatPrice(amount - couponAmount, 0);
                    } else {
                        price = MoneyFormatter.formatPrice(0.0F, 0);
                    }
                }
            }
        }
        return price;
    }

    /**
     * Sums price times count over the selected lines of goodsType 2. For example, one line at 1200
     * with count 2 adds 2400. Lines of type 4 and 5 are never counted, since selectedGoods omits
     * them.
     */
    private int getFreeGoodsAmount() {
        int totalAmt = 0;
        for (OrderGoods selectedGood : selectedGoods) {
            if (selectedGood.getGoodsType() == 2) {
                totalAmt += selectedGood.getPrice() * selectedGood.getCount();
            }
        }
        return totalAmt;
    }

    interface ShopCartGoodsListener {
        void onGoodsAdd(ShopCartGoods goods);

        void onGoodsRemove(ShopCartGoods goods);

        void onGoodsChanged(ShopCartGoods goods);
    }

    /**
     * Callback from HandselAdapter with the tapped item; the activity's handler is set in
     * initViews.
     */
    interface TasteGoodClickListener {
        void onTasteGoodClick(TTasteGoodApp tTasteGoodApp);
    }

    /**
     * Shows the handsel list horizontally: each item has its rounded image and an "add" label
     * ending with the formatted price, and taps go to the listener.
     */
    private class HandselAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<TTasteGoodApp, BaseViewHolder> {
        private Activity activity;
        TasteGoodClickListener listener;

        private List<TTasteGoodApp> handsels = new ArrayList<>();

        public HandselAdapter(Activity activity, List<TTasteGoodApp> handsels) {
            super(R.layout.coffee_item_handsel, handsels);
            this.handsels = handsels;
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TTasteGoodApp item) {
            ImageView imageView = (ImageView) helper.getView(R.id.iv_goods_detail);

            Glide.with(this.activity)
                    .load(item.getGoodsPic())
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(CreateOrderActivity.this, 6)})
                    .into(imageView);

            // The listener is called without a null check, so setOnItemClickListener must be
            // called before items can be tapped, as initViews does right after construction.
            helper.getView(R.id.root_handsel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTasteGoodClick(item);
                }
            });
            helper.setText(R.id.iv_add_to_shop_cart, this.activity.getResources().getString(R.string.coffee_handles_item_add) + MoneyFormatter.formatPrice(item.getPrice(), 0));
        }

        public void setOnItemClickListener(TasteGoodClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Permission results are forwarded to the presenter, which made the request, when it exists.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (presenter != null) {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
