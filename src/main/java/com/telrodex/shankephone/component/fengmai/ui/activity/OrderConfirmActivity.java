/*
 * Runs the checkout screen for a store pickup order. It binds the views, then asks the presenter
 * for taste tags, then copies the shared ShopCart items into a local list that backs the goods
 * list and every request. The ShopCart price callback fills mTotalPrice. Coupon and currency
 * choices send loadAmounts requests, and showAmounts writes the totals back. A coupon and the
 * currency switch exclude each other through isUseCoupon and isUseCoin. Submitting validates the
 * agreement box and the pickup time, then calls createOrder. showOrderCreated either opens the
 * order detail at once or hands the order to the pay service.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.ticket.CouponSelectedView;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.model.ValueHolder;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.CommodityAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.FullLinearLayoutManager;
import com.telrodex.shankephone.component.fengmai.adapter.OnItemClickListener;
import com.telrodex.shankephone.component.fengmai.cart.ShopCart;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.ShopCartBaoPinGoods;
import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.preference.SessionPrefs;
import com.telrodex.shankephone.component.fengmai.presenter.OrderConfirmContract;
import com.telrodex.shankephone.component.fengmai.presenter.OrderConfirmPresenterImpl;
import com.telrodex.shankephone.component.fengmai.ui.base.MvpActivity;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.BtnClickUtils;
import com.telrodex.shankephone.component.fengmai.util.CommonUtils;
import com.telrodex.shankephone.component.fengmai.util.DateUtils;
import com.telrodex.shankephone.component.fengmai.util.GoodsJsonUtils;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;
import com.telrodex.shankephone.component.fengmai.widget.TipDialog;
import com.telrodex.shankephone.component.fengmai.widget.timepicker.OptionsPickerView;
import com.telrodex.shankephone.component.fengmai.widget.timepicker.TimeOption;
import com.telrodex.shankephone.component.fengmai.widget.timepicker.TimePickerView;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.ResultSet;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.order.model.M3AmountInfo;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.pay.model.GarnonixPayInfo;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * One object plays four roles: the presenter's view, the click listener for its own buttons, the
 * listener for coupon-view events, and the ShopCart price listener. Callbacks from all four read
 * and write the same price and coupon fields.
 */
public class OrderConfirmActivity extends MvpActivity implements View.OnClickListener, CouponSelectedView.CouponSelectListener,ShopCart.PriceListener,OrderConfirmContract.OrderConfirmView {

    public static final String TAG = "OrderConfirmActivity";
    private static final int mDefaultLimit = 10;
    private CustomTitleBar titleBar;
    private TextView tvPackageFee;//包装费
    private TextView tvStorePrice;
    private TextView tvTotalAmount;//总额
    private TextView tvGetTimeLabel;//取餐时间
    private RelativeLayout rlGetTime;

    private OptionsPickerView timeOptionsPicker;//取餐时间选择
    private TextView tvGetTime;
    private TextView tvAddress;//门店地址
    private TextView tvPhone;//门店电话
    private CheckBox checkBoxAgreement;//是否同意取餐协议
    private TextView tvAgreementTips;//取餐协议
    private EditText etRemark;//取餐备注
    private TagGroup tagGroup;//备注标签组

    private RecyclerView rvOrder;//商品列表
    private CommodityAdapter goodsAdapter;
    /**
     * Pickup time text read from tvGetTime at submit. An empty value skips the time check and
     * submits the order without a time.
     */
    private String takeTime = "";
    private String remark = "";
    /**
     * Local copy of the ShopCart items. The adapter shares this same list instance, so refilling
     * it and calling notifyDataSetChanged updates the rows. It also feeds the goods JSON sent with
     * coupon, amount and order requests.
     */
    private List<ShopCartBaoPinGoods> allShopCartList = new ArrayList<>();
    private List<String> tasteNames = new ArrayList<>();
    private RelativeLayout rlPackageFee;
    private TextView tvChooseComplete;
    private CouponSelectedView couponSelectedView;
    private List<M3Coupon> couponList = new ArrayList<>();//优惠券列表
    /**
     * First set from the coupon picker's int result, then overwritten in showAmounts by the
     * server's prefAmount, which is in fen.
     */
    private double mCouponAmount;//优惠金额
    private boolean isUseCoupon = false;//是否使用优惠券
    private boolean isUseCoin = false;//是否使用盘缠币
    /**
     * Goods price plus packing fee in yuan, as set by showPrice. Requests send it as fen, rounded
     * to an int.
     */
    private double mTotalPrice;//总价格
    /**
     * Set to mTotalPrice by showPrice, and replaced in showAmounts by prefAmount/100 or
     * mTotalPrice depending on isUseCoin.
     */
    private double mRealPrice;
    /**
     * Copied from the first result set's availableNum in showResultSets. submitOrder sends it only
     * when isUseCoin is true.
     */
    private int mCurrencyNum = 0;//可用盘缠币数量
    /**
     * payAmount from the last amounts response, kept in fen.
     */
    private int mPayAmount;//支付金额

    private Date mDate;
    /**
     * Epoch millis of the chosen pickup time, truncated to the minute, written by
     * refreshPickedTime and by the options picker callback.
     */
    private long mPickedTimeMillis;
    private String mPickedTimeText;
    private String baoPinDetail;
    /**
     * Parallel to mMinOptions. Entry i here is an hour label, and entry i there is that hour's
     * list of minute labels. buildTimeOptions rebuilds both lists before each picker is shown.
     */
    private ArrayList<TimeOption> mHourOptions = new ArrayList<>();
    private ArrayList<ArrayList<String>> mMinOptions = new ArrayList<>();
    /**
     * Shop hours are parsed from the "HH:mm" begin and close times in SessionPrefs by
     * initTimePicker, with the start rounded up to the next hour when its minute is past 50.
     */
    private int shopStartHour;
    private int shopEndHour;
    private int shopStartMinute;
    private int shopEndMinute;
    private int currentHour;//当前时间，下同
    private int currentMinute;
    /**
     * Bounds of the option list computed by buildTimeOptions. startHour and startMinute are the
     * first selectable slot, and endHour is the last selectable hour.
     */
    private int endHour;
    private int startHour;//选择列表的起始时间，下同
    private int startMinute;
    private Calendar cal;
    /**
     * Which start rule buildTimeOptions applied: 1 means the current hour is after the opening
     * hour, 2 before it, 3 equal to it, and 4 equal to the closing hour. It selects the minute
     * rules in the option loop.
     */
    private int status;
    /**
     * Lowest minute for the closing hour. It is set to 0 when the closing minute is non-zero and
     * the current hour is before closing, or to the exact current or closing minute in the closing
     * hour.
     */
    private int firstMinute;
    private TipDialog tipDialog;
    private TimePickerView pickerView;
    /**
     * Chooses the flag passed when returning to the detail page: "1" when set, "2" otherwise. The
     * payment callbacks set it.
     */
    private boolean isCreateOrderFailed = false;//创建订单失败标识
    /**
     * Per-order quantity cap from the intent. showStockShortage parses it as an int, so a missing
     * or non-numeric value throws there.
     */
    private String maxBuy;
    /**
     * Spike marker from the intent. The values "1" and "2" suppress coupon loading. An empty value
     * selects the non-spike message in showCouponUnavailable, and showStockShortage clears it.
     */
    private String isSpike;
    /**
     * Code of the selected coupon. An empty string means none; loadAmounts receives "0" in that
     * case, and createOrder receives the empty string.
     */
    private String couponCode = "";
    private List<ResultSet> resultSetList = new ArrayList<>();
    /**
     * ShopCart items are appended here each time the logout callback or showResultSets runs. Only
     * element 0 is read, to check the goods attribute.
     */
    private List<ShopCartBaoPinGoods> spikeCartList = new ArrayList<>();

    @Override
    protected ValueCallback createPresenter() {
        // Builds the presenter through the protected newPresenter, which wires it to the
        // component's store-order API.
        return newPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // onRefresh must run first. It binds rvOrder and tagGroup, which onPreload then uses.
        onRefresh();
        requestBaoPinData();
        onPreload();
    }

    @Override
    public void onRefresh() {
        // Binds every view and wires the listeners. Despite its name, only initViews calls it
        // here, so the binding happens once per activity instance.
        titleBar = (CustomTitleBar) findViewById(R.id.mCustomTitleBar);
        titleBar.setTitle(R.string.fm_baopin_order_commit);
        titleBar.setTitleStyle(true);
        titleBar.setOnTitleBarClickListener(new CustomTitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClicked(View v) {
                exitOrderPage();
            }

            @Override
            public void onMenuClicked(View v) {

            }
        });
        tvPackageFee = (TextView) findViewById(R.id.tvPackageFee);
        // tvGetTimeLabel and tvGetTime further down are both bound to R.id.tvGetTime, so they
        // refer to the same TextView.
        tvGetTimeLabel = (TextView) findViewById(R.id.tvGetTime);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        etRemark = (EditText) findViewById(R.id.etRemark);
        tagGroup = (TagGroup) findViewById(R.id.tagGroup);
        tvTotalAmount = (TextView) findViewById(R.id.tv_total_amount);
        rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        rlPackageFee = (RelativeLayout) findViewById(R.id.rl_packageFee);
        tvChooseComplete = (TextView) findViewById(R.id.tv_choose_complete);
        rlGetTime=(RelativeLayout) findViewById(R.id.rl_get_time);
        tvGetTime=(TextView) findViewById(R.id.tvGetTime);
        checkBoxAgreement=(CheckBox) findViewById(R.id.checkbox_xieyi);
        tvAgreementTips=(TextView) findViewById(R.id.tv_xieyi_tips);


        couponSelectedView = (CouponSelectedView) findViewById(R.id.couponView);
        couponSelectedView.setOnCouponAndCoinClickListener(OrderConfirmActivity.this);

        // Fills the store phone into a formatted string resource; the address is shown as stored.
        tvPhone.setText(String.format(getResources().getString(R.string.fm_store_phone1), SessionPrefs.getStorePhone()));
        tvAddress.setText(SessionPrefs.getStoreAddress());

        tvChooseComplete.setOnClickListener(this);
        rlGetTime.setOnClickListener(this);
        tvAgreementTips.setOnClickListener(this);
        // initTimePicker creates pickerView, so it must come before setTimePickerListener, which
        // attaches to that instance.
        initTimePicker();
        setTimePickerListener();
        // Caps the remark at 40 characters. The filter also applies to the setText calls made by
        // the tag click handler, so appended tags are cut at the limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(40)};
        etRemark.setFilters(filters);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back navigation returns to the detail screen via exitOrderPage, which reports
        // isCreateOrderFailed and finishes.
        exitOrderPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.debug(TAG, "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.debug(TAG, "onStart");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.debug(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        // Calls ShareManager.sharePcEventFull with this screen's fixed codes on every resume.
        ShareManager.sharePcEventFull(this, "05_01", "58", "01", "", "", "", "");

        //判断登录的情况
        ServiceLocator.getLoginService().loginWithListener(this, new LoginListener() {
            @Override
            public void onLogin() {
            }

            @Override
            public void onLogout() {
                // Appends the current cart so spikeCartList.get(0) below has an element. With an
                // empty cart and an empty spikeCartList, get(0) throws IndexOutOfBoundsException.
                if (ShopCart.getInstance().getItems().size()>0){
                    spikeCartList.addAll(ShopCart.getInstance().getItems());
                }
                LogUtils.debug(TAG, "mIsSpike：" + isSpike);
                LogUtils.debug(TAG, "mBaoPinShopCartlist.get(0).getGoods().getAttribute()：" + spikeCartList.get(0).getGoods().getAttribute());
                // Coupons are not requested when isSpike is "1" or "2", or when the first cart
                // item's goods attribute is "0". The coupon view is shown in both cases.
                if (TextUtils.equals(isSpike, "1") || TextUtils.equals(spikeCartList.get(0).getGoods().getAttribute(), "0") || TextUtils.equals(isSpike, "2")) {
                    LogUtils.debug(TAG, "活动商品不调用优惠券");
                }else{
                    LogUtils.debug(TAG, "非活动商品，调用优惠券");
                    loadCoupons();
                }
                couponSelectedView.setViewVisiable(View.VISIBLE);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onRegister() {
                couponSelectedView.setViewVisiable(View.GONE);
            }

            @Override
            public void onExit() {
            }
        });

    }

    /**
     * 拉取优惠券列表
     */
    private void loadCoupons() {
        // Sends the coupon request only when getPayService(null) returns an instance. The response
        // arrives in showResultSets.
        if (ServiceLocator.getPayService(null) != null) {
            // Amounts go to the server in fen, rounded to int, so a mTotalPrice of 12.5 is sent
            // as "1250".
            LogUtils.debug(TAG, " FmOrderUtil.getOrderString(allShopCartList):" + GoodsJsonUtils.toEncodedOrderJson(allShopCartList, (int) Math.round(mTotalPrice * 100)));
            ((OrderConfirmContract.OrderConfirmPresenter) presenter).loadResultSets(OrderConfirmActivity.this, "", String.valueOf((int) Math.round(mTotalPrice * 100)), GoodsJsonUtils.toEncodedOrderJson(allShopCartList, (int) Math.round(mTotalPrice * 100)));
        }
    }

    /**
     * 退出当前界面
     */
    private void exitOrderPage() {
        LogUtils.debug(TAG, "isCreateOrderFailed:" + isCreateOrderFailed);
        // Tells the detail screen whether order creation was flagged as failed ("1") or not ("2"),
        // then finishes this screen.
        if (isCreateOrderFailed) {
            ActivityNavigator.navigateToBaoPinDetail(this, baoPinDetail, "1");
        }else {
            ActivityNavigator.navigateToBaoPinDetail(this, baoPinDetail, "2");
        }
        finish();
    }

    private void showTipDialog(String content){
        // One-button tip dialog whose handlers do nothing, so it only shows the message. A new
        // dialog replaces the field on every call.
        tipDialog=new TipDialog(OrderConfirmActivity.this,1, new TipDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {

            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        tipDialog.setMessage(content);
        tipDialog.setButtonText(getResources().getString(R.string.fm_sure));
        tipDialog.show();
    }

    private void initTimePicker() {
        // Each time string must contain a colon and numeric parts. Otherwise index [1] throws
        // ArrayIndexOutOfBoundsException, or parseInt throws NumberFormatException.
        String[] shopStartTime=SessionPrefs.getBeginTime().split(":");
        String[] shopEndTime= SessionPrefs.getCloseTime().split(":");
        if (shopStartTime!=null&&shopEndTime!=null){
            String shopStartHourStr = shopStartTime[0];
            String shopStartMinuteStr = shopStartTime[1];
            String shopEndHourStr = shopEndTime[0];
            String shopEndMinuteStr = shopEndTime[1];

            shopStartHour=Integer.parseInt(shopStartHourStr);
            shopEndHour=Integer.parseInt(shopEndHourStr);
            shopStartMinute=Integer.parseInt(shopStartMinuteStr);
            shopEndMinute=Integer.parseInt(shopEndMinuteStr);
            if (shopStartMinute>50){//如果开始分钟大于50，生成时间选择列表应该晚一个小时
                // Example: a begin time of 08:55 becomes hour 9, minute 0, so the first offered
                // slot is on the hour.
                shopStartHour=shopStartHour+1;
                shopStartMinute=0;
            }
        }

        // Hour-and-minute picker bounded by the shop hours; its selection goes through
        // refreshPickedTime. The time row click uses the separate timeOptionsPicker built by
        // showTimePicker.
        pickerView = new TimePickerView(OrderConfirmActivity.this, TimePickerView.Type.HOURS_MINS,shopStartHour,shopEndHour,shopStartMinute,shopEndMinute);
        // 控制时间范围
        pickerView.setDate(new Date(),shopStartHour,shopEndHour,shopStartMinute,shopEndMinute);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
    }

    private void setTimePickerListener() {
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Stores the selection before validating it, so mDate holds the last pick even
                // when it is rejected.
                mDate = date;
                refreshPickedTime();
            }
        });
    }

    /**
     * 刷新选中时间
     */
    public void refreshPickedTime() {
        // Formats both the pick and the current time to minute precision, parses them back, and
        // rejects a pick earlier than the current minute. An accepted pick is shown in tvGetTime.
        // Example: a pick at 10:20:45 stores 10:20:00 in mPickedTimeMillis.
        if (mDate != null) {
            LogUtils.debug(TAG, "mDate:" + mDate);
            Date dateNow = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = simpleDateFormat.format(mDate);
            String nowDate = simpleDateFormat.format(dateNow);

            try {
                mPickedTimeMillis = simpleDateFormat.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date d1 = null;
            try {
                d1 = simpleDateFormat.parse(nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Compares the raw pick against the current time truncated to the minute, so a pick
            // within the current minute is accepted.
            if (mDate.getTime() < d1.getTime()) {
                showTipDialog(getString(R.string.fm_take_time_err));
            } else {

                mPickedTimeText = CommonUtils.formatDateTimeMinute(mDate);
                tvGetTime.setText(mPickedTimeText);
            }
        }
    }

    @Override
    public void onPreload() {
        // Reads the intent extras. baoPinDetail is handed back whenever this screen returns to the
        // detail page.
        baoPinDetail = getIntent().getStringExtra("key_baopin_detail");
        isSpike = getIntent().getStringExtra("fm_baopin_is_spike");
        maxBuy=getIntent().getStringExtra("fm_baopin_max_buy");
        // Snapshots the shared cart at this moment. Later cart changes reach the list only through
        // the explicit refill in showStockShortage.
        List<ShopCartBaoPinGoods> shopCartList = ShopCart.getInstance().getItems();
        allShopCartList.clear();
        allShopCartList.addAll(shopCartList);
        goodsAdapter = new CommodityAdapter(context, allShopCartList,new OnItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {

            }
        });
        FullLinearLayoutManager manager = new FullLinearLayoutManager(context);
        rvOrder.setLayoutManager(manager);
        rvOrder.setAdapter(goodsAdapter);
        // Registers this activity so ShopCart reports prices to showPrice, which sets the totals
        // used by every amount request.
        ShopCart.getInstance().setPriceListener(this);
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Appends the tapped tag to the trimmed remark with a comma, then moves the cursor
                // to the end. Example: remark "less ice" and tag "warm" give "less ice,warm".
                StringBuilder builder = new StringBuilder();
                String text = etRemark.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    builder.append(text).append(",");
                }
                builder.append(tag);
                etRemark.setText(builder.toString());
                etRemark.setSelection(etRemark.getText().length());
            }
        });
    }

    private void requestBaoPinData() {
        // Asks for the store's taste tags; the presenter answers through showTastes.
        String storeId = SessionPrefs.getStoreId();
        ((OrderConfirmContract.OrderConfirmPresenter) presenter).loadTastes(storeId);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_order_confirm_layout;
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // The remark is read at submit time, so edits made after a tag tap are included.
        remark = etRemark.getText().toString().trim();
        if (ServiceLocator.getPayService(null) != null) {
            // Loading is hidden before createOrder is sent.
            hideLoading();
            String storeId = SessionPrefs.getStoreId();//门店ID
            //创建订单
            String userMobile = ServiceLocator.getLoginService().getPhoneNo(OrderConfirmActivity.this);
            SessionPrefs.setUserMobile(userMobile);
            // In the arguments below, the currency count is sent only while isUseCoin is set.
            // couponCode is sent as stored, which is empty when no coupon is chosen.
            SessionPrefs.setToken("");
            ((OrderConfirmContract.OrderConfirmPresenter) presenter).createOrder(
                    isSpike,
                    userMobile, storeId,
                    GoodsJsonUtils.toGoodsJson(allShopCartList),
                    takeTime,
                    "",
                    remark,
                    "",
                    "",
                    isUseCoin ? String.valueOf(mCurrencyNum) : "",
                    couponCode,
                    MApplication.getInstance().getCityCode()
            );

        }
    }

    /**
     * Called by ShopCart with prices in yuan. Both totals are reset to goods plus packing fee,
     * replacing any deduction from showAmounts. Example: goods 25.0 and fee 1.5 give 26.5, sent to
     * the server as 2650.
     */
    @Override
    public void showPrice(int count, double goodsPrice, double packFee) {
        //显示总价格和包装费
        tvPackageFee.setText(AmountFormatUtils.formatAmountFull(packFee, true, false));
        tvTotalAmount.setText(AmountFormatUtils.formatAmountFull(goodsPrice + packFee, true, false));
        couponSelectedView.setTotalPrice(AmountFormatUtils.formatAmountFull(goodsPrice + packFee, true, false));
        mTotalPrice = goodsPrice + packFee;
        mRealPrice = goodsPrice + packFee;
    }

    @Override
    public void showTastes(List<Taste> bean) {
        // A null or empty taste list leaves the existing tags unchanged.
        if (bean != null && bean.size() > 0) {
            tasteNames.clear();
            for (int i = 0; i < bean.size(); i++) {
                tasteNames.add(bean.get(i).name);
            }
            tagGroup.setTags(tasteNames);
        }
    }

    @Override
    public void showOrderCreated(final CreateOrderBean orderBean) {
        // A ValueHolder("2") is posted on the default EventBus before either navigation path.
        EventBus.getDefault().post(new ValueHolder("2"));
        //金额为0的订单不跳转支付页面，直接进入详情界面
        if (TextUtils.equals(orderBean.ifZero, "y")) {
           navigateToPaySuccess(orderBean.mallOrder.getOrderNo(), orderBean.partnerNo);
        } else {
            // Non-zero orders obtain the pay service asynchronously and open the payment choices
            // with the order number, partner number, amount string and the city code.
            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                @Override
                public void onServiceReady(final IPayService payService) {
                    LogUtils.debug(TAG, "orderBean.mallOrder.getOrderAmount():"
                            + orderBean.mallOrder.getOrderAmount());
                    payService.openPayWays(OrderConfirmActivity.this,
                            orderBean.mallOrder.getOrderNo(),
                            orderBean.partnerNo,
                            orderBean.mallOrder.getOrderAmount(),
                            "1003",
                            MApplication.getInstance().getCityCode(), new PayStringCallback() {
                                @Override
                                public void onResult(String status, String uniqueNoPay) {
                                    // This path sets the failure flag and goes to the order detail
                                    // through navigateToPaySuccess, which also clears the cart.
                                    isCreateOrderFailed = true;
                                    navigateToPaySuccess(orderBean.mallOrder.getOrderNo(), orderBean.partnerNo);
                                }

                                @Override
                                public void onSuccess(String uuid) {
                                    LogUtils.debug(TAG, "支付失败");
                                    // Shows uuid as a toast, shows the pay result for it, opens
                                    // the order list and finishes; the cart is not cleared on this
                                    // path.
                                    ToastUtils.showAppMessage(uuid);
                                    isCreateOrderFailed = true;
                                    payService.showPayResult(OrderConfirmActivity.this, uuid);
                                    ActivityNavigator.navigateTo("/order/OrderListActivity");
                                    finish();
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    LogUtils.debug(TAG, "onCancled");
                                    // Shows the error text, opens the order list and finishes
                                    // without clearing the cart.
                                    ToastUtils.showAppMessage(errorMsg);
                                    ActivityNavigator.navigateTo("/order/OrderListActivity");
                                    finish();
                                }
                            });

                }
            });
        }
    }

    private void navigateToPaySuccess(String orderId, String partnerNo){
        // Opens the order detail with the order and partner numbers. It then clears the shared
        // cart before sending the local broadcast and the ShopCartDataChange event, and finishes.
        ARouter.getInstance().build("/order/OrderDetailFengMaiActivity")
                .withString("orderNo", orderId)
                .withString("partnerNo", partnerNo)
                .navigation();
        LogUtils.debug(TAG,"movetoPaySuccess fengmai");
        ShopCart.getInstance().clear();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_BAOPIN_PAYSUCCESS"));
        EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
        finish();
    }

    @Override
    public void showCouponUnavailable() {
        // One-button dialog whose button returns to the detail screen with flag "1" and finishes
        // this one. The message depends on whether isSpike is empty.
        final NoticeDialog dialog = new NoticeDialog(OrderConfirmActivity.this, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(getString(R.string.fm_baopin_event_dialog_left), "");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                dialog.dismiss();
                ActivityNavigator.navigateToBaoPinDetail(OrderConfirmActivity.this, baoPinDetail, "1");
                finish();
            }

            @Override
            public void onRightButtonClicked(View v) {
            }
        });
        if (TextUtils.isEmpty(isSpike)){
            dialog.showWithContent(getString(R.string.fm_baopin_stock_create_order_not));
        }else {
            dialog.showWithContent(getString(R.string.fm_baopin_stock_event_create_order_not));
        }
    }

    @Override
    public void showStockShortage() {
        // The button rebuilds the cart from its first item only, capped at maxBuy, and clears
        // isSpike. Example: a count of 5 with maxBuy "2" is re-added with a count of 2. With an
        // empty cart, the dialog is only dismissed.
        final NoticeDialog dialog = new NoticeDialog(OrderConfirmActivity.this, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(getString(R.string.fm_baopin_event_dialog_left), "");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                List<ShopCartBaoPinGoods> shopCartList = ShopCart.getInstance().getItems();
                ShopCartBaoPinGoods shopCart=new ShopCartBaoPinGoods();
                if (shopCartList!=null&&shopCartList.size()>0){
                    shopCart=shopCartList.get(0);
                    ShopCart.getInstance().clear();
                    MallGoods goods=shopCart.getGoods();
                    int goodsCount=shopCart.getCount();
                    allShopCartList.clear();
                    if (goodsCount>Integer.parseInt(maxBuy)){
                        ShopCart.getInstance().addGoods(goods,false,Integer.parseInt(maxBuy));
                    }else {
                        ShopCart.getInstance().addGoods(goods,false,goodsCount);
                    }


                    allShopCartList.addAll(ShopCart.getInstance().getItems());
                    goodsAdapter.notifyDataSetChanged();
                    isSpike="";
                    // The replacement listener updates only the packing-fee and total labels.
                    // mTotalPrice, mRealPrice and the coupon view keep their previous values.
                    ShopCart.getInstance().setPriceListener(new ShopCart.PriceListener() {
                        @Override
                        public void showPrice(int count, double goodsPrice, double packFee) {
                            //显示总价格和包装费
                            tvPackageFee.setText(AmountFormatUtils.formatAmountFull(packFee, true, false));
                            tvTotalAmount.setText(AmountFormatUtils.formatAmountFull(goodsPrice + packFee, true, false));
                        }

                    });
                }
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(View v) {
            }
        });
        dialog.showWithContent(getString(R.string.fm_baopin_stock_event_create_order_second_buy));
    }

    @Override
    public void showResultSets( List<ResultSet> resultSets) {
        // resultSetList is assigned before the null check. Its get(0) at the end is reached only
        // after the non-empty check passes.
        resultSetList=resultSets;
        couponList.clear();
        if (ShopCart.getInstance().getItems().size()>0){
            spikeCartList.addAll(ShopCart.getInstance().getItems());
        }
        // Spike goods, or a first item with attribute "0", show no coupons and disable the
        // currency switch. Only the first result set is read.
        if (TextUtils.equals(isSpike, "1") || TextUtils.equals(spikeCartList.get(0).getGoods().getAttribute(), "0")) {
            couponSelectedView.setHaveCoupon(false, 0);
            couponSelectedView.setSwitchButtonEnable(false);
        } else {
            if (resultSets != null && resultSets.size() > 0) {
                couponList.addAll(resultSets.get(0).couponList);
                boolean mCouponBool = couponList.size() > 0;
                int mCouponNum = couponList.size() > 0 ? couponList.size() : 0;
                // While a coupon is in use, the coupon count shown is not reset by a new result.
                if (!isUseCoupon) {
                    couponSelectedView.setHaveCoupon(mCouponBool, mCouponNum);
                }
                if (resultSets.get(0).currency.availableNum == 0){
                    couponSelectedView.setSwitchButtonEnable(false);
                }
                if (isUseCoupon) {
                    couponSelectedView.setSwitchButtonEnable(false);
                }
            }
        }
        if (resultSets == null || resultSets.size() == 0) {
            return;
        }
        // The consume flags decide only whether the currency row is visible. Each later
        // setSwitchButtonEnable call overrides this one.
        if (TextUtils.equals(resultSets.get(0).currency.isConsume, "1") && TextUtils.equals(resultSets.get(0).currency.isCityConsume, "1")) {
            couponSelectedView.setSwitchButtonEnable(true);
            couponSelectedView.setGarnonixVisiable(View.VISIBLE);
        } else {
            couponSelectedView.setSwitchButtonEnable(false);
            couponSelectedView.setGarnonixVisiable(View.GONE);
        }

        // Taken together, the switch ends enabled only when currencyNum is not "0" and
        // availableNum is non-zero. Example: currencyNum "20" with availableNum 0 ends disabled.
        if (TextUtils.equals(resultSets.get(0).currency.currencyNum, "0")) {
            couponSelectedView.setSwitchButtonEnable(false);
            couponSelectedView.setGarnonixTipVisiable(View.GONE);
        } else {
            // availableNum is cast to int, so any fractional part is dropped.
            mCurrencyNum=(int)resultSets.get(0).currency.availableNum;
            couponSelectedView.setGarnonixBiInfo(resultSets.get(0).currency.proportionShow);
            couponSelectedView.setSwitchButtonEnable(true);
            couponSelectedView.setGarnonixTipVisiable(View.VISIBLE);
        }

        if (resultSetList.get(0).currency.availableNum==0){
            couponSelectedView.setSwitchButtonEnable(false);
        }
    }

    /**
     * Copies the created order's payment fields into a pay-info object. The amount is converted to
     * fen, and the account comes from the mobile number that submitOrder stored.
     */
    private GarnonixPayInfo buildGarnonixPayInfo(CreateOrderBean orderBean) {
        GarnonixPayInfo info = new GarnonixPayInfo();
        info.setAmount(yuanToFen(orderBean.mallOrder.getOrderAmount()));
        info.setNotifyUrl(orderBean.callBackUrl);
        info.setBody(orderBean.body);
        info.setSubject(orderBean.subject);
        info.setMerchantCert(orderBean.merchantCert);
        info.setAccount(SessionPrefs.getUserMobile());
        info.setPayType(orderBean.payType);
        info.setOrderNo(orderBean.mallOrder.getOrderNo());
        info.setPartnerNo(orderBean.partnerNo);
        info.setTimeout(orderBean.timeout);
        return info;
    }

    /**
     * Exact decimal multiply by 100, then intValue truncates. Example: "12.34" gives "1234", and
     * "12.345" also gives "1234". An empty amount gives "", and non-numeric text throws
     * NumberFormatException.
     */
    private String yuanToFen(String amount) {
        return TextUtils.isEmpty(amount) ? "" : String.valueOf(new BigDecimal(amount).multiply(new BigDecimal("100")).intValue());
    }

    protected OrderConfirmContract.OrderConfirmPresenter newPresenter() {
        return new OrderConfirmPresenterImpl(getComponent().getStoreOrderApi());
    }

    @Override
    public void showLoading() {
        showDefaultLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void showError(Throwable t) {
        LogUtils.debug(TAG, "showError");
        // Errors from any presenter call are logged and passed to the base class handleError.
        handleError(t);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id: submit, time row, or agreement link.
        int id = v.getId();
        if (id == R.id.tv_choose_complete) {
            ShareManager.sharePcEventFull(this, "03_34", "58", "01", "", "", "", "");

            // Submission runs only when BtnClickUtils.isFastClick returns false. The checks then
            // run in order: the agreement box is ticked, then a non-empty pickup time is not in
            // the past.
            if (!BtnClickUtils.isFastClick()) {
                takeTime = tvGetTime.getText().toString();
                if (!checkBoxAgreement.isChecked()){
                    showTipDialog(getResources().getString(R.string.fm_xie_yi_take_food_toast));
                }else {
                    if (TextUtils.isEmpty(takeTime)){
                        submitOrder();
                    }else {
                        // The chosen time and the current time, formatted with seconds, are both
                        // converted by DateUtils.parseMillis before comparison.
                        long takeTimeMills= DateUtils.parseMillis(takeTime);
                        long nowTimeMills=DateUtils.parseMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        if (nowTimeMills>takeTimeMills){
                            showTipDialog(getString(R.string.fm_take_time_err));
                        }else {
                            submitOrder();
                        }
                    }
                }
            }
        }else if (id==R.id.rl_get_time){
            ShareManager.sharePcEventFull(this, "03_33", "58", "01", "", "", "", "");

            // Two Calendar reads are taken: nowHour and nowMinute drive this decision tree, while
            // currentHour and currentMinute are the fields buildTimeOptions reads.
            Calendar currentCal=Calendar.getInstance();
            int nowHour=currentCal.get(Calendar.HOUR_OF_DAY);
            int nowMinute=currentCal.get(Calendar.MINUTE);
            cal = Calendar.getInstance();
            currentHour=cal.get(Calendar.HOUR_OF_DAY);
            currentMinute=cal.get(Calendar.MINUTE);


            // Past the closing hour, no picker is offered.
            if (nowHour>shopEndHour){
                showTipDialog(getString(R.string.fm_shop_time));
            }else if(nowHour==shopEndHour){//当前小时等于店铺关闭小时

                // With a closing time on the hour, only minute 0 of that hour opens the picker.
                // Example: closing at 21:00, a tap at 21:00 opens it, and a tap at 21:05 shows the
                // tip.
                if (shopEndMinute==0){
                    if (currentMinute==shopEndMinute){
                        buildTimeOptions();
                        showTimePicker();
                        timeOptionsPicker.show();
                    }else {
                        showTipDialog(getString(R.string.fm_shop_time));
                    }
                }else if (nowMinute>shopEndMinute){
                    showTipDialog(getString(R.string.fm_shop_time));
                }else if (nowMinute<=shopEndMinute){
                    if (nowMinute==shopEndMinute){
                    }
                    // When fewer than 10 minutes remain, the picker opens only if a multiple of 10
                    // lies between now and closing. Example: closing 21:15, now 21:08 finds 10 and
                    // opens it; now 21:11 finds none and shows the tip.
                    if (shopEndMinute-nowMinute<10){//距关闭不足10分钟时，判断其间是否有整10分钟的点
                        int num=0;
                        for(int i=nowMinute;i<=shopEndMinute;i++){
                            if (i%10==0){
                                num++;
                            }
                        }
                        if (num==0){
                            showTipDialog(getString(R.string.fm_shop_time));
                        }else {
                            buildTimeOptions();
                            showTimePicker();
                            timeOptionsPicker.show();
                        }
                    }else {
                        buildTimeOptions();
                        showTimePicker();
                        timeOptionsPicker.show();
                    }
                }else {
                    //其他情况
                    buildTimeOptions();
                    showTimePicker();
                    timeOptionsPicker.show();
                }
            }else {

                // One hour before a closing time on the hour, the last slot is :50. Example:
                // closing 21:00, a tap at 20:55 shows the tip.
                if (nowHour==shopEndHour-1){
                    if (shopEndMinute==0){
                        if (currentMinute>50){
                            showTipDialog(getString(R.string.fm_shop_time));
                        }else {
                            buildTimeOptions();
                            showTimePicker();
                            timeOptionsPicker.show();
                        }
                    }else {
                        buildTimeOptions();
                        showTimePicker();
                        timeOptionsPicker.show();
                    }
                }else {
                    //其他情况
                    buildTimeOptions();
                    showTimePicker();
                    timeOptionsPicker.show();
                }
            }

        }else if (id==R.id.tv_xieyi_tips){
            // Opens the agreement screen, passing a title and a page address as serializable
            // extras.
            ARouter.getInstance().build("/xieyi/AgreementActivity")
                    .withSerializable("title",getResources().getString(R.string.fm_title_xieyi))
                    .withSerializable("content", "https://events.example/file/h5/help/userProtocol/selfTaking.html")
                    .navigation();
        }
    }

    private void showTimePicker(){
        // The options picker is rebuilt on every tap so it picks up the freshly built hour and
        // minute lists.
        timeOptionsPicker = new OptionsPickerView.OptionsPickerBuilder(OrderConfirmActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v) {
                String text = mHourOptions.get(options1).getLabel() + (String) mMinOptions.get(options1).get(option2);
                Calendar cal = Calendar.getInstance();
                String hourStr = null;
                // Labels are split on a suffix character and padded to two digits. Example: hour
                // "9" with minute "00" becomes "09:00" after today's date.
                String[] hourMsg=mHourOptions.get(options1).getLabel().split("时");
                String[] minuteMsg=mMinOptions.get(options1).get(option2).split("分");
                if (hourMsg.length>0){
                    hourStr=hourMsg[0];
                    if (hourStr.length()==1){
                        hourStr="0"+hourStr;
                    }
                }
                String minuteStr=null;
                if (minuteMsg.length>0){
                    minuteStr=minuteMsg[0];
                    if (minuteStr.length()==1){
                        minuteStr="0"+minuteStr;
                    }
                }


                // Calendar.MONTH is zero-based, hence +1. Month and day are not zero-padded, which
                // SimpleDateFormat's numeric parsing in parseToMillis accepts.
                String takeTimeText = cal.get(Calendar.YEAR) + "-" +(cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH)+" "+hourStr+":"+minuteStr;
                mPickedTimeMillis=parseToMillis(takeTimeText);
                tvGetTime.setText(takeTimeText);
            }
        })
                .setTitleText("")
                .setContentTextSize(16)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0, 0)
                .setBgColor(0xFFffffff)
                .setSelectedItemBgColor(0xFFCCCCCC)
                .setCenterLineColor(0xFFCCCCCC)
                .setSubmitColor(0xFF000000)
                .setCancelColor(0xFF000000)
                .setTitleColor(0xFF000000)
                .setOutSideCancelable(false)
                .setBackgroundId(0x66000000)
                .build();
        // Attaches the two-level options, with minute lists matched to hours by index.
        if (mHourOptions!=null&&mMinOptions!=null) {
            timeOptionsPicker.setPicker(mHourOptions, mMinOptions);
        }else {
            showTipDialog(getString(R.string.fm_shop_time_err));
        }

    }

    @Override
    protected void onDestroy() {
        // Leaving this screen empties the shared ShopCart singleton for every other screen.
        ShopCart.getInstance().clear();
        super.onDestroy();

    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the default time zone. On unparseable input, parse returns null
     * and getTime throws NullPointerException.
     */
    public static Long parseToMillis(String date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date, new ParsePosition(0)).getTime();
    }

    /**
     * Clears both option lists, sets startHour, startMinute, endHour and status from the current
     * time against the shop hours, then adds one hour entry per hour with its minute labels.
     * Minute 0 is written as "00", and the other multiples of 10 as plain numbers.
     */
    private void buildTimeOptions(){
        mHourOptions.clear();
        mMinOptions.clear();

        //情况①，当前小时小于店铺关闭小时
        if (currentHour<shopEndHour){

            if (shopEndMinute>0){//如果店铺关闭时间的分钟数大于0
                firstMinute=0;
            }

            if (shopEndMinute==0){
                endHour=shopEndHour;
            }else {
                endHour=shopEndHour;
            }

            if (currentHour>shopStartHour){
                //当前小时大于开始营业小时，生成当前小时到关闭时间的选择列表
                status=1;
                // Example: at 14:53 the list starts at 15:00, and at 14:23 it starts with minute
                // 23, which the filter turns into 30.
                if (currentMinute>50){//如果当前分钟大于50，生成时间选择列表应该晚一个小时
                    startHour=currentHour+1;
                    startMinute=0;
                }else {
                    startHour=currentHour;
                    startMinute=currentMinute;
                }
            }else if (currentHour<shopStartHour){
               //当前小时小于开始营业小时，生成开始营业时间到关闭时间的选择列表
                startHour=shopStartHour;
                startMinute=shopStartMinute;
                status=2;
            }else if (currentHour==shopStartHour){//当前小时等于开始营业小时
                // Within the opening hour, the list starts at the opening minute if it has not
                // passed yet; otherwise it starts now, or on the next hour after minute 50.
                if (currentMinute<=shopStartMinute){
                    startHour=shopStartHour;
                    startMinute=shopStartMinute;
                }else {
                    if (currentMinute>50){
                        startHour=shopStartHour+1;
                        startMinute=0;
                    }else {
                        startHour=shopStartHour;
                        startMinute=currentMinute;
                    }
                }
                status=3;
            }
        }else if (currentHour==shopEndHour){//如果当前小时等于店铺关闭小时
            status=4;
            startHour=shopEndHour;
            endHour=shopEndHour;
            if (shopEndMinute!=0){
                //如果当前分钟大于店铺关闭的分钟数，弹出提示
                if (currentMinute>shopEndMinute){
                    showTipDialog(getString(R.string.fm_shop_time));
                }else if (currentMinute==shopEndMinute){//如果当前分钟等于店铺关闭的分钟数，判断能否整除10分钟
                    // Example: closing 21:30 with a tap at 21:30 sets firstMinute to 30; a tap at
                    // 21:25 finds 30 in the range and continues.
                    if (currentMinute%10!=0){
                        showTipDialog(getString(R.string.fm_shop_time));
                        return;
                    }else {
                        firstMinute=currentMinute;
                    }
                }else if (currentMinute<shopEndMinute){//如果当前分钟小于店铺关闭的分钟数，判断其间是否有整10分钟的点
                    int minNum=0;
                    for (int i=currentMinute;i<=shopEndMinute;i++){
                        if (i%10==0){
                            minNum++;
                        }
                    }
                    if (minNum==0){
                        showTipDialog(getString(R.string.fm_shop_time));
                        return;
                    }
                }
            }else if (shopEndMinute==0){ //如果店铺关闭的分钟等于0
                if (currentMinute!=0){
                    showTipDialog(getString(R.string.fm_shop_time));
                    return;
                }else {
                    firstMinute=shopEndMinute;
                }
            }
        }else if (currentHour>shopEndHour){
            showTipDialog(getString(R.string.fm_shop_time));
        }


        // Each hour gets an entry in both lists, even when its minute list ends up empty, which
        // keeps the two lists index-aligned.
        for (int i = startHour; i <= endHour; i++) {

            LogUtils.debug(TAG, "status:" + status);
            mHourOptions.add(new TimeOption(0L, "" + i, "", ""));
            ArrayList<String> list = new ArrayList<>();
            // The first hour counts from startMinute, keeping only multiples of 10. Example:
            // startMinute 23 gives 30, 40 and 50.
            if (status==1){//当前小时小于关闭小时,且大于开始小时
                if (i==startHour&&i!=endHour){
                    if (startMinute>50){
                        for (int j = 0; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }else {
                        for (int j = startMinute; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }
                }else if (i==endHour-1){
                    // The hour before the last one counts from currentMinute when it is also the
                    // start hour, and from 0 otherwise.
                    if (startHour==endHour){
                        if (endHour==shopEndHour-1){
                            for (int j = currentMinute; j < 59; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        list.add(j + "" + "0");
                                    } else {
                                        list.add("" + j);
                                    }

                                }
                            }
                        }else {
                            for (int j = currentMinute; j < 59; j++) {
                                if (j % 10 == 0) {
                                    if (j == 0) {
                                        list.add(j + "" + "0");
                                    } else {
                                        list.add("" + j);
                                    }

                                }
                            }
                        }
                    }else {
                        for (int j = 0; j < 59; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }

                } else if (i==endHour){
                    // A closing time on the hour offers only "00" in the last hour. Otherwise the
                    // last hour runs from firstMinute to the closing minute. Example: closing
                    // 21:35 with firstMinute 0 gives 00, 10, 20 and 30.
                    if (shopEndMinute==0){
                        for (int j = 0; j <= shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }else {
                        for (int j =firstMinute; j <=shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }
                } else {
                    for (int j = 0; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }
            }else if (status==2){//当前小于开始营业小时
                // The single & evaluates both comparisons, but for booleans it gives the same
                // result as &&.
                if (i==startHour&i!=endHour){
                    for (int j = startMinute; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }else if (i==endHour-1){
                    for (int j = 0; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }else if (i==endHour){
                    if (shopEndMinute==0){
                        for (int j = 0; j <=shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }else {
                        for (int j = firstMinute; j <=shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }
                } else {
                    for (int j = 0; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }

            }else if (status==3){//当前小时等于开始营业小时
                if (i==startHour&i!=endHour){
                    for (int j = startMinute; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }else if (i==endHour-1){
                    // The bound 59 adds no label, because 59 is not a multiple of 10.
                    for (int j = 0; j <= 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }else if (i==endHour){
                    if (shopEndMinute==0){
                        for (int j = 0; j <=shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }else {
                        for (int j = firstMinute; j <=shopEndMinute; j++) {
                            if (j % 10 == 0) {
                                if (j == 0) {
                                    list.add(j + "" + "0");
                                } else {
                                    list.add("" + j);
                                }

                            }
                        }
                    }
                } else {
                    for (int j = 0; j < 59; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }

            }else if (status==4){//当前小时等于关闭小时
                // In the closing hour, the list runs from the current minute. Example: a tap at
                // 21:12 with closing at 21:40 gives 20, 30 and 40.
                if (shopEndMinute==0){
                    for (int j = 0; j <=shopEndMinute; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }else {
                    for (int j = currentMinute; j <=shopEndMinute; j++) {
                        if (j % 10 == 0) {
                            if (j == 0) {
                                list.add(j + "" + "0");
                            } else {
                                list.add("" + j);
                            }

                        }
                    }
                }
            } else if (status==5){
                for (int j = currentMinute; j <59; j++) {
                    if (j % 10 == 0) {
                            list.add( "" + j);
                    }
                }
            }

            // This hour's minute list is appended at the same index as its hour label.
            mMinOptions.add(list);
        }


    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult");
        // Request code 100 is the coupon picker launched from onCouponAmountClick. A cancelled
        // pick changes nothing.
        switch (requestCode) {
            case 100:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The extras carry the coupon code, the coupon amount as an int, and the flag
                // under the key "is_use_copon".
                Bundle bundle = data.getExtras();
                couponCode = bundle.getString("couponCode");
                LogUtils.debug(TAG, "mCouponCode:" + couponCode);
                mCouponAmount = bundle.getInt("couponAmount");
                isUseCoupon = bundle.getBoolean("is_use_copon");
                if (isUseCoupon) {
                    LogUtils.debug(TAG, "mCouponAmount:" + mCouponAmount);
                } else {
                    // Deselecting clears the code and restores the available-coupon count shown.
                    couponCode = "";
                    resetCouponState();
                }
                // The next request recomputes amounts with a coin count of "0", the coupon code
                // (or "0"), the total in fen and the encoded order JSON; the result arrives in
                // showAmounts.
                ServiceLocator.getPayService(null);
                ((OrderConfirmContract.OrderConfirmPresenter) presenter).loadAmounts(this, "0", TextUtils.isEmpty(couponCode) ? "0" : couponCode,
                        String.valueOf((int) Math.round(mTotalPrice * 100)),
                        "",
                        GoodsJsonUtils.toEncodedOrderJson(allShopCartList, (int) Math.round(mTotalPrice * 100)));
                // The currency switch is disabled while a coupon is in use, which keeps the two
                // deductions exclusive.
                refreshCouponView(!isUseCoupon);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCouponAmountClick() {
        LogUtils.debug(TAG,"mTotalPrice:"+mTotalPrice);
        ShareManager.sharePcEventFull(this, "02_01", "58", "01", "", "", "", "");
        // A coupon cannot be chosen while the currency switch is on. An empty coupon list shows a
        // notice. Otherwise the picker opens with the list, the current code and the total in fen.
        if (isUseCoin) {
            ToastUtils.showAppMessage(getString(R.string.basicview_coupon_toast));
        } else {
            if (couponList.size() == 0) {
                NoticeDialog noticeDialog = new NoticeDialog(OrderConfirmActivity.this, NoticeDialog.TYPE_ONE_BUTTON);
                noticeDialog.setButtonTexts(getString(R.string.basiclib_ok), "");
                noticeDialog.showWithContent(getString(R.string.basicview_coupon_non));
            } else {
                ARouter.getInstance().build("/coupon/UseCouponActivity")
                        .withSerializable("key_coupon_info", (Serializable) couponList)
                        .withString("coupon_code", couponCode)
                        .withInt("key_ticket_amount", (int) Math.round(mTotalPrice*100))
                        .navigation(OrderConfirmActivity.this, 100);
            }
        }
    }

    /**
     * 视图更新提示
     *
     * @param isEnable 盘缠币开关是否可用
     */
    private void refreshCouponView(boolean isEnable) {
        // Shows the coupon-used state and enables or disables the currency switch.
        couponSelectedView.setIsUsedCoupon(isUseCoupon);
        couponSelectedView.setSwitchButtonEnable(isEnable);
    }

    /**
     * 重置优惠券显示
     */
    private void resetCouponState() {
        // Shows whether coupons exist and how many, from couponList.
        boolean mCouponBool = couponList.size() > 0;
        int mCouponNum = couponList.size() > 0 ? couponList.size() : 0;
        couponSelectedView.setHaveCoupon(mCouponBool, mCouponNum);
    }

    /**
     * 更新支付金额
     */
    @Override
    public void showAmounts( List<M3AmountInfo> amountInfoList) {
        // Amounts arrive as fen strings. Example: prefAmount "500" is shown as 5.00, and payAmount
        // "2150" becomes 21.50 in both total fields.
        if (amountInfoList != null && amountInfoList.size() > 0) {
            if (isUseCoupon) {
                String freeAmount = MoneyFormatter.formatAmount(Double.valueOf(amountInfoList.get(0).prefAmount) / 100, true, false);
                couponSelectedView.setUsedCouponAMount(freeAmount);
                couponSelectedView.setSwitchButtonEnable(false);
                mRealPrice=Double.valueOf(amountInfoList.get(0).prefAmount) / 100;
            } else {
                couponCode = "";
                resetCouponState();
                mRealPrice=mTotalPrice;
                couponSelectedView.setSwitchButtonEnable(true);
            }
            // This assignment replaces the one made in the coupon branch. mRealPrice ends as
            // prefAmount/100 only while isUseCoin is set, and as mTotalPrice otherwise.
            if (isUseCoin) {
                mRealPrice=Double.valueOf(amountInfoList.get(0).prefAmount) / 100;
            } else {
                mRealPrice=mTotalPrice;
            }
            couponSelectedView.setFreeAmount(Double.valueOf(amountInfoList.get(0).prefAmount));
            couponSelectedView.setTotalPrice(getResources().getString(com.telrodex.basicview.R.string.basicview_ticket_renminbi) + Double.valueOf(amountInfoList.get(0).payAmount));
            // This second setTotalPrice call replaces the text set just before it.
            couponSelectedView.setTotalPrice(getResources().getString(com.telrodex.basicview.R.string.basicview_ticket_renminbi) + MoneyFormatter.formatFen(Integer.parseInt(amountInfoList.get(0).payAmount), 2));
            tvTotalAmount.setText(getResources().getString(com.telrodex.basicview.R.string.basicview_ticket_renminbi) + MoneyFormatter.formatFen(Integer.parseInt(amountInfoList.get(0).payAmount), 2));
            //金额数据
            mPayAmount = Integer.parseInt(amountInfoList.get(0).payAmount);
            mCouponAmount = Integer.parseInt(amountInfoList.get(0).prefAmount);
            LogUtils.debug(TAG, "mPayAmount:" + mPayAmount);
            LogUtils.debug(TAG, "mCouponAmount:" + mCouponAmount);
            LogUtils.debug(TAG, "mCurrencyNum:" + mCurrencyNum);
            LogUtils.debug(TAG, "mCouponCode:" + couponCode);

        } else {
            // A null or empty response clears both flags without changing the view.
            isUseCoupon = false;
            isUseCoin = false;
        }
    }

    @Override
    public void onSwitch(boolean left, boolean isMustGone) {
        ShareManager.sharePcEventFull(this, "02_03", "58", "01", "", "", "", "");
        if (isUseCoupon) {
            ToastUtils.showAppMessage(getString(R.string.basicview_coupon_toast));
        } else {
            if (isMustGone){
                ToastUtils.showAppMessage(getResources().getString(R.string.basicview_non_coin_toast));
                return;
            }
            // Turning the switch off resets the coupon display. Either way, amounts are reloaded
            // with the coin count or 0, coupon "0", the total in fen, and the plain goods JSON
            // rather than the encoded order JSON.
            isUseCoin = left;
            ServiceLocator.getPayService(null);
            int num = 0;
            if (isUseCoin) {
                num = mCurrencyNum;
            } else {
                resetCouponState();
            }
            ((OrderConfirmContract.OrderConfirmPresenter) presenter).loadAmounts(this, String.valueOf(num), "0",
                    String.valueOf((int) Math.round(mTotalPrice * 100)),
                    "",
                    GoodsJsonUtils.toGoodsJson(allShopCartList)
            );
        }
        // Runs after both the coupon-in-use branch and the normal path, so the switch state always
        // follows isUseCoupon.
        refreshCouponView(!isUseCoupon);
    }
}
