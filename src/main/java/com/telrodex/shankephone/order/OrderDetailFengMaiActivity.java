/*
 * Shows one order's details, loaded by an order number taken from the launching Intent, and
 * switches which views are visible according to the order's state string. onCreate binds the
 * views, forwards lifecycle calls to the map view, sets up the map, registers this activity as the
 * click listener and asks OrderDetailFengMaiPresenter to load the order. The presenter calls back
 * into showOrderDetail, which fills the shared views, places a store marker, requests nearby
 * recommendations, resets every state-specific view and then turns on the ones for the current
 * state. State "1" runs a countdown from the order time. State "2" starts a Handler-driven poll
 * that queries the service directly every 3 seconds until the order reaches state "6", which opens
 * another screen by class name; onPause stops that poll and onResume restarts it.
 */
package com.telrodex.shankephone.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.model.ValueHolder;
import com.telrodex.framework.qrcode.QrCodeEncoder;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.fengmai.baopin.baopinstore.BaoPinTelDialog;
import com.telrodex.shankephone.component.fengmai.util.DensityUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetail;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.order.detail.OrderDetailFengMaiPresenter;
import com.telrodex.shankephone.order.detail.OrderDetailFengMaiView;
import com.telrodex.shankephone.utils.DistanceUtils;
import com.telrodex.framework.util.ClickUtils;
import com.google.zxing.WriterException;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@Route(path = "/order/OrderDetailFengMaiActivity")
public class OrderDetailFengMaiActivity extends BaseBizActivity implements View.OnClickListener, OrderDetailFengMaiView {

    /**
     * Tag used in every debug log line written by the polling callbacks.
     */
    public static final String TAG = "OrderDetailFengMaiActivity";
    /**
     * Set to this activity in onCreate and used wherever a Context or resources are needed,
     * including inside anonymous callbacks.
     */
    private Context context;

    private ImageView backImage;             //返回
    private ImageView customServiceImage;    //客服

    private LinearLayout stateLayout;
    private TextView stateText;              //订单状态
    private TextView arrowText;              //申请退款
    private TextView countdownText;//倒计时

    private LinearLayout tipLayout;                         //待付款提示语
    private TextView stateDescribeText;                     //状态描述
    private TextView tipText;                               //提示信息
    private LinearLayout selfTakingTimeLayout;              //到店自取时间
    private CardView selfTakingTimeCard;
    private TextView selfTakingTimeText;                    //到店自取时间
    private LinearLayout sellerAddressLayout;               //商家地址
    private TextView sellerAddressText;                     //商家地址
    private LinearLayout refundLayout;                      //申请退款
    private RelativeLayout roadExpensesLayout;              //路费报销
    private LinearLayout sellerInfoLayout;                  //商家信息
    private ImageView shopLogoImage;                        //商家logo
    private ImageView phoneImage;                           //电话图标
    private MapView routeMapView;                                //路线
    private AMap aMap;
    private Marker shopMarker;

    private TextView shopDistanceText;                      //商家距离
    private TextView shopAddressText;                       //商家地址
    private LinearLayout shopLocationLayout;                //跳入导航页面

    private LinearLayout pickUpCodeLayout;                      //取货码
    private TextView timeLimitText;                           //时限
    private ImageView pickUpCodeImage;                          //提货二维码
    private TextView pickUpCodeText;                            //提货码

    private LinearLayout goodsLayout;                           //商品
    private TextView goodsShopNameText;                         //商家名称
    private RecyclerView goodsRecycler;                         //商品清单
    private TextView costText;                                  //费用明细
    private View couponDivider;                                 //优惠券
    private LinearLayout couponLayout;
    private TextView couponText;                                //优惠券金额
    private TextView preferentialText;                          //优惠金额
    private TextView preferentialTipText;
    private TextView amountText;                                //订单总价

    private LinearLayout buyerMessageLayout;                    //买家留言
    private TextView buyerMessageText;                          //买家留言内容

    private LinearLayout recommendLayout;                       //商品推荐
    private TextView nearbyRecommendText;                       //商品推荐文字
    private RecyclerView recommendRecycler;                     //商品推荐列表

    private LinearLayout reminderLayout;                        //使用提醒
    private TextView termValidityText;                          //订单有效期
    private TextView useTimeText;                               //营业时间
    private TextView reminderRuleText;                          //使用规则
    private TextView reminderMoreText;                          //查看全部使用规则

    private LinearLayout distributionLayout;                    //配送信息
    private TextView distributionTimeText;                      //配送时间
    private TextView distributionAddressText;                   //配送地址

    private LinearLayout informationLayout;                     //订单信息
    private TextView orderCodeText;                             //订单编号
    private TextView createTimeText;                            //下单时间
    private LinearLayout payTimeLayout;                         //支付时间
    private TextView payTimeText;                               //支付时间
    private LinearLayout drawbackMoneyLayout;                   //退款金额
    private TextView drawbackMoneyText;                         //退款金额
    private LinearLayout drawbackTimeLayout;                    //退款时间
    private TextView drawbackTimeText;                          //退款时间

    private LinearLayout payLayout;                             //支付
    private TextView cancelPayText;                             //取消支付
    private TextView payNowText;                                //支付
    private TextView buyTwoText;                                //我还要买
    private TextView hangOutOtherText;                          //逛逛别家
    private TextView refundedText;

    /**
     * Countdown for the unpaid state; replaced each time startCountDown takes its timer branch and
     * cancelled both before each re-render and in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private CardView pickUpCodeCard;
    private CardView goodsCard;
    private CardView buyerMessageCard;
    private CardView recommendCard;
    private CardView reminderCard;
    private CardView distributionCard;
    private CardView informationCard;

    /**
     * Latest order passed to showOrderDetail; the click handlers, the recommendation label and the
     * marker all read it, and it stays null until the first non-null result arrives.
     */
    private OrderDetail orderDetail;
    /**
     * Created on the first bind whose order has items, with that order's item list, and then
     * reused by later binds.
     */
    private OrderDetailGoodsAdapter orderItemAdapter;

    /**
     * Adapter for the horizontal recommendation list; it is built once in onCityClicked around the
     * baopinStores list.
     */
    private BaoPinHotAdapter baopinAdapter;

    /**
     * These three values come from Intent extras. orderNo drives every reload and poll, partnerNo
     * is passed only to pay, and officeId is used only to open the store page.
     */
    private String partnerNo;
    private String orderNo;
    private String officeId;
    /**
     * Both class names are resolved at run time with Class.forName; when a lookup fails, the
     * exception is caught and printed and no screen opens.
     */
    private final String homeClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";
    private final String takeMealClassName="com.telrodex.shankephone.pay.TakeMealSuccessActivity";
    private OrderDetailFengMaiPresenter orderPresenter = null;
    /**
     * Backing list handed to baopinAdapter at construction; showBaoPinStores clears and refills it
     * in place.
     */
    private List<BaoPinStores> baopinStores = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The steps run in this order. The layout is inflated before onCityClicked looks up views.
        // routeMapView is assigned by onCityClicked, so MapView.onCreate can only run after it,
        // and initMap needs that map already created. Listeners are registered once the views
        // exist, and the first load comes last.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_order_detail_fengmai);
        onCityClicked();
        if (routeMapView != null) {
            routeMapView.onCreate(savedInstanceState);
        }
        initMap();
        onRightClicked();
        onRealMapClicked();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (routeMapView != null) {
            routeMapView.onPause();
        }
        // Setting paused makes scheduleRefresh refuse to post. A query already in flight may still
        // answer after this, but it then cannot queue another one.
        paused = true;
        if (refreshHandler != null && refreshTask != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (routeMapView != null) {
            routeMapView.onResume();
        }
        // The flag is cleared before scheduleRefresh so the poll resumes; this does nothing if
        // polling was never started.
        paused = false;
        scheduleRefresh();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (routeMapView != null) {
            routeMapView.onDestroy();
        }
        // Cancelling stops the pending ticks and the onFinish reload from touching views after the
        // activity is destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (routeMapView != null) {
            routeMapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Polling state. refreshHandler and refreshTask are both assigned only in onMetroMapClicked,
     * and paused mirrors the onPause and onResume calls.
     */
    private Handler refreshHandler;
    private RefreshTask refreshTask;
    private boolean paused;

    /**
     * A static class holding only a WeakReference, so a Runnable waiting in the Handler queue does
     * not keep the activity reachable. Once the activity has been collected, run does nothing and
     * the chain ends, because nothing posts again.
     */
    private static class RefreshTask implements Runnable {
        WeakReference<OrderDetailFengMaiActivity> activityRef;

        RefreshTask(OrderDetailFengMaiActivity fragment) {
            activityRef = new WeakReference<OrderDetailFengMaiActivity>(fragment);
        }

        @Override
        public void run() {
            OrderDetailFengMaiActivity activity = activityRef.get();
            if (activity != null) {
                // The query that runs here decides whether another run is posted, through
                // scheduleRefresh in its callbacks.
                activity.requestOrderDetail();
            }
        }

    }

    // 开始轮询订单状态
    private void onMetroMapClicked() {
        // The no-argument Handler is bound to the looper of the calling thread. Each call replaces
        // both fields, so scheduleRefresh and onPause act on the newest pair. post runs the first
        // query without delay.
        refreshHandler = new Handler();
        refreshTask = new OrderDetailFengMaiActivity.RefreshTask(this);

        refreshHandler.post(refreshTask);
    }

    private void onRealMapClicked() {
        // The presenter is created lazily and receives this activity twice, which it uses as its
        // two constructor arguments; it reports back through the OrderDetailFengMaiView callbacks
        // below.
        if (null == orderPresenter) {
            orderPresenter = new OrderDetailFengMaiPresenter(this, this);
        }
        Intent intent = getIntent();
        if (null != intent) {
            orderNo = intent.getStringExtra("orderNo");
            partnerNo = intent.getStringExtra("partnerNo");
            officeId = intent.getStringExtra("officeId");
            // The load runs only when an Intent is present. Its result arrives in showOrderDetail
            // or showOrderDetailError.
            orderPresenter.loadOrderDetail(orderNo);
        }
    }

    private void onCityClicked() {
        // Looks up every view used later, once per onCreate; any field used by other methods must
        // be assigned here before they run.
        backImage = (ImageView) findViewById(R.id.iv_back);
        customServiceImage = (ImageView) findViewById(R.id.iv_custom_service);

        goodsCard = (CardView) findViewById(R.id.cv_order_goods_parent);

        pickUpCodeCard = (CardView) findViewById(R.id.cv_order_pick_up_code_parent);

        buyerMessageCard = (CardView) findViewById(R.id.cv_order_buyer_message);

        recommendCard = (CardView) findViewById(R.id.cv_order_recommend_parent);

        reminderCard = (CardView) findViewById(R.id.cv_order_reminder_parent);

        distributionCard = (CardView) findViewById(R.id.cv_order_distribution_parent);

        informationCard = (CardView) findViewById(R.id.cv_order_information_parent);

        stateLayout = (LinearLayout) findViewById(R.id.ll_order_state_parent);
        stateText = (TextView) findViewById(R.id.tv_order_detail_state);
        arrowText = (TextView) findViewById(R.id.iv_arrow);
        countdownText = (TextView) findViewById(R.id.tv_order_detail_countdown);
        tipLayout = (LinearLayout) findViewById(R.id.layout_order_detail_tip);
        stateDescribeText = (TextView) findViewById(R.id.tv_order_state_describe);
        tipText = (TextView) findViewById(R.id.tv_order_detail_tip);

        selfTakingTimeLayout = (LinearLayout) findViewById(R.id.layout_self_taking_time);
        selfTakingTimeCard = (CardView) findViewById(R.id.cv_self_taking_time);
        selfTakingTimeText = (TextView) findViewById(R.id.tv_order_self_taking_time);
        sellerAddressLayout = (LinearLayout) findViewById(R.id.layout_seller_address);
        sellerAddressText = (TextView) findViewById(R.id.tv_order_seller_address);
        refundLayout = (LinearLayout) findViewById(R.id.layout_refund);
        roadExpensesLayout = (RelativeLayout) findViewById(R.id.rl_road_expenses);

        sellerInfoLayout = (LinearLayout) findViewById(R.id.ll_order_seller_information_parent);
        shopLogoImage = (ImageView) findViewById(R.id.iv_shop_logo);
        phoneImage = (ImageView) findViewById(R.id.iv_phone_number);
        routeMapView = (MapView) findViewById(R.id.route_map);

        shopDistanceText = (TextView) findViewById(R.id.tv_shop_distance);
        shopAddressText = (TextView) findViewById(R.id.tv_shop_address);
        shopLocationLayout = (LinearLayout) findViewById(R.id.layout_shop_location);

        pickUpCodeLayout = (LinearLayout) findViewById(R.id.ll_order_pick_up_code_parent);
        timeLimitText = (TextView) findViewById(R.id.tv_time_limit);
        pickUpCodeImage = (ImageView) findViewById(R.id.iv_pick_up_code);
        pickUpCodeText = (TextView) findViewById(R.id.tv_pick_up_code);

        goodsLayout = (LinearLayout) findViewById(R.id.ll_order_goods_parent);
        goodsShopNameText = (TextView) findViewById(R.id.tv_goods_shop_name);
        goodsRecycler = (RecyclerView) findViewById(R.id.rl_order_goods);
        // Item dividers for the vertical goods list are drawn from the item_decoration drawable;
        // the second argument is passed as 0.
        goodsRecycler.addItemDecoration(new DividerItemDecoration(this,
                0,
                R.drawable.item_decoration));
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        costText = (TextView) findViewById(R.id.tv_cost);
        couponText = (TextView) findViewById(R.id.tv_coupon);
        couponDivider = (View) findViewById(R.id.view_coupon);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
        preferentialText = (TextView) findViewById(R.id.tv_preferential);
        preferentialTipText = (TextView) findViewById(R.id.tv_preferential_tip);
        amountText = (TextView) findViewById(R.id.tv_amount);

        buyerMessageLayout = (LinearLayout) findViewById(R.id.ll_order_buyer_message);       //买家留言
        buyerMessageText = (TextView) findViewById(R.id.tv_buyer_message);

        recommendLayout = (LinearLayout) findViewById(R.id.ll_order_recommend_parent);
        nearbyRecommendText = (TextView) findViewById(R.id.tv_nearby_recommend);
        recommendRecycler = (RecyclerView) findViewById(R.id.rl_recommend);
        recommendRecycler.addItemDecoration(new DividerItemDecoration(this, 0,
                R.drawable.item_decoration));

        recommendRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        baopinAdapter = new BaoPinHotAdapter(OrderDetailFengMaiActivity.this, baopinStores);
        recommendRecycler.setAdapter(baopinAdapter);
        // A tapped recommendation opens the detail page only when the store, its goods and a
        // non-empty mall id are all present; otherwise the tap is ignored.
        baopinAdapter.setClickListener(new BaoPinHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaoPinStores store) {
                if (store != null && store.getMallGoods() != null && !TextUtils.isEmpty(store.getMallGoods().getMallId())) {
                    ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", store.getMallGoods().getMallId()).navigation();
                }
            }
        });

        reminderLayout = (LinearLayout) findViewById(R.id.ll_order_reminder_parent);
        termValidityText = (TextView) findViewById(R.id.tv_order_term_validity);
        useTimeText = (TextView) findViewById(R.id.tv_order_use_time);
        reminderRuleText = (TextView) findViewById(R.id.tv_reminder_rule);
        reminderMoreText = (TextView) findViewById(R.id.tv_order_reminder_more);

        distributionLayout = (LinearLayout) findViewById(R.id.ll_order_distribution_parent);
        distributionTimeText = (TextView) findViewById(R.id.tv_distribution_time);
        distributionAddressText = (TextView) findViewById(R.id.tv_distribution_address);

        informationLayout = (LinearLayout) findViewById(R.id.ll_order_information_parent);
        orderCodeText = (TextView) findViewById(R.id.tv_order_code);
        createTimeText = (TextView) findViewById(R.id.tv_order_creat_time);
        payTimeLayout = (LinearLayout) findViewById(R.id.layout_order_pay_time);
        payTimeText = (TextView) findViewById(R.id.tv_order_pay_time);
        drawbackMoneyLayout = (LinearLayout) findViewById(R.id.layout_order_drawback_money);
        drawbackMoneyText = (TextView) findViewById(R.id.tv_order_drawback_money);
        drawbackTimeLayout = (LinearLayout) findViewById(R.id.layout_order_drawback_time);
        drawbackTimeText = (TextView) findViewById(R.id.tv_order_drawback_time);

        payLayout = (LinearLayout) findViewById(R.id.ll_order_pay);
        cancelPayText = (TextView) findViewById(R.id.tv_cancel_pay);
        payNowText = (TextView) findViewById(R.id.tv_pay_now);
        buyTwoText = (TextView) findViewById(R.id.tv_buy_two);
        hangOutOtherText = (TextView) findViewById(R.id.tv_hang_out_other);
        refundedText = (TextView) findViewById(R.id.tv_refunded);
    }

    private void onRightClicked() {
        // Every clickable view routes to onClick below, which dispatches on the view id.
        backImage.setOnClickListener(this);
        customServiceImage.setOnClickListener(this);
        phoneImage.setOnClickListener(this);
        roadExpensesLayout.setOnClickListener(this);
        shopLocationLayout.setOnClickListener(this);
        cancelPayText.setOnClickListener(this);
        payNowText.setOnClickListener(this);
        buyTwoText.setOnClickListener(this);
        hangOutOtherText.setOnClickListener(this);
        refundedText.setOnClickListener(this);
        reminderMoreText.setOnClickListener(this);
        refundLayout.setOnClickListener(this);
        goodsShopNameText.setOnClickListener(this);
        arrowText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Most branches first send a tracking event through ShareManager and then act on
        // orderDetail, which has to be loaded by then.
        switch (v.getId()) {
            case R.id.tv_buy_two:
                //我还要买
                ShareManager.sharePcEventFull(context, "04_54", "40", "FMSC", "", "", "", "");
                // The detail page opened is for the goods id of the first item in the order.
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity").withSerializable("key_baopin_detail", orderDetail.orderItemList.get(0).getGoodId()).navigation();
                break;
            case R.id.iv_arrow:
                ShareManager.sharePcEvent(context, "04_56", "40");
                //申请退款详情页
                if ("3".equals(orderDetail.getOrderState()) || "4".equals(orderDetail.getOrderState())) {
                    ARouter.getInstance().build("/fengmai/RefundDetailActivity").withString("orderNo", orderDetail.getOrderNo()).withString("token", "").navigation();
                }
                break;
            case R.id.tv_cancel_pay:
                ShareManager.sharePcEventFull(context, "04_51", "40", "FMSC", "", "", "", "");
                //取消订单
                orderPresenter.cancelOrder(orderDetail.getOrderNo());
                break;
            case R.id.tv_hang_out_other:
                ShareManager.sharePcEvent(context, "04_57", "40");
                ARouter.getInstance().build("/fengmai/BaoPinListActivity").withSerializable("baopin_list_cityCode", orderDetail.getStoreCityCode()).withSerializable("page_from", "3").navigation();
                break;
            case R.id.layout_refund:
                //申请退款详情页
                ARouter.getInstance().build("/fengmai/RefundDetailActivity").withString("orderNo", orderDetail.getOrderNo()).withString("token", "").navigation();
                break;
            case R.id.tv_refunded:
                ShareManager.sharePcEventFull(context, "04_53", "40", "FMSC", "", "", "", "");
                //申请退款
                orderPresenter.refundOrder(orderDetail.getOrderNo());
                break;
            case R.id.tv_pay_now:
                ShareManager.sharePcEventFull(context, "04_52", "40", "FMSC", "", "", "", "");
                //立即支付
                orderPresenter.pay(orderDetail.getOrderNo(), partnerNo, orderDetail.getOrderAmount(), orderDetail.getStoreCityCode());
                break;
            case R.id.iv_back:
                ShareManager.sharePcEventFull(context, "99_104", "40", "FMSC", "", "", "", "");
                finish();
                break;
            case R.id.iv_custom_service:
                ShareManager.sharePcEvent(context, "04_49", "40");
                //客服
                ARouter.getInstance().build("/other/CustomerServiceActivity").navigation();
                break;

            case R.id.rl_road_expenses:
                //路费报销
                ShareManager.sharePcEventFull(context, "04_50", "40", "FMSC", "", "", "", "");
                // This screen is finished right after the home screen is requested, even when
                // openRoadExpenses failed to resolve the class.
                openRoadExpenses();
                finish();
                break;
            case R.id.iv_phone_number:
                ShareManager.sharePcEvent(context, "03_10", "40");
                //商家电话
                if (orderDetail != null && !TextUtils.isEmpty(orderDetail.getPhone())) {
                    BaoPinTelDialog telDialog = new BaoPinTelDialog(OrderDetailFengMaiActivity.this, orderDetail.getPhone());
                    telDialog.setTrackId("40");
                    telDialog.show();
                }
                break;
            case R.id.layout_shop_location:
                ShareManager.sharePcEvent(context, "04_55", "40");
                //到店导航
                if (orderDetail != null) {
                    Intent intent = new Intent(context, OrderDetailMapActivity.class);
                    // The whole order goes along as an extra next to the store coordinates, which
                    // putExtra accepts only because OrderDetail is Serializable or Parcelable.
                    intent.putExtra("orderFengMaiDetail", orderDetail);
                    intent.putExtra("endLatitude", orderDetail.getLatNum());
                    intent.putExtra("endLongitude", orderDetail.getLonNum());
                    startActivity(intent);
                }
                break;
            case R.id.tv_order_reminder_more:
                ShareManager.sharePcEvent(context, "03_15", "40");
                //查看全部
                reminderMoreText.setVisibility(View.GONE);
                reminderRuleText.setMaxLines(Integer.MAX_VALUE);
                break;
            case R.id.tv_goods_shop_name:
                ShareManager.sharePcEvent(context, "03_06", "40");
                //跳入商户详情
                ARouter.getInstance().build("/fengmai/BaoPinStoreActivity").withSerializable("key_baopin_store", officeId).navigation();
                break;
            default:
                break;
        }
    }

    private void openRoadExpenses() {
        try {
            // Opens the home screen with a custom action; any failure, such as the class being
            // absent, is caught and only printed.
            Class clazz = Class.forName(homeClassName);
            Intent intent = new Intent(context, clazz);
            intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void initMap() {
        // The map is configured only once, on the first call, and the AMap instance obtained here
        // is reused for markers and camera moves. The zoom buttons are turned off and a negative
        // bottom margin is passed for the logo.
        if (aMap == null) {
            aMap = routeMapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setLogoBottomMargin(-50);
        }
    }

    @Override
    public void showOrderDetail(OrderDetailResult orderDetailResult) {
        // A null result or an order-less result is ignored and leaves the current screen
        // unchanged.
        if ((orderDetailResult != null && orderDetailResult.getMallOrder() != null)) {
            orderDetail = orderDetailResult.getMallOrder();
            // The shared sections are filled before the state switch, so every state shows the
            // same store, goods, price and order information.
            bindOrderDetail(orderDetail);
            addShopMarker();
            if (null != orderPresenter) {
                // Coordinates are sent to the recommendation query as strings built by
                // concatenating each number with "". The answer arrives in showBaoPinStores or
                // onBaoPinError.
                orderPresenter.loadBaoPinStores(orderDetail.getStoreCityCode(), orderDetail.getStoreMetroStationName(), orderDetail.getStoreMetroStationCode(), orderDetail.getLonNum() + "", orderDetail.getLatNum() + "");
            }
            // Every view that a branch below makes visible is hidden first, so a re-render after a
            // state change starts clean. Stopping the old countdown here keeps a previous timer
            // from ticking into the new state.
            hideStateViews();
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            switch (orderDetail.getOrderState()) {
                case "1":
                    //待付款
                    tipLayout.setVisibility(View.VISIBLE);
                    selfTakingTimeLayout.setVisibility(View.VISIBLE);
                    selfTakingTimeCard.setVisibility(View.VISIBLE);
                    sellerAddressLayout.setVisibility(View.VISIBLE);
                    cancelPayText.setVisibility(View.VISIBLE);
                    payNowText.setVisibility(View.VISIBLE);
                    countdownText.setVisibility(View.VISIBLE);
                    startCountDown(orderDetail);
                    if (!TextUtils.isEmpty(orderDetail.getCustomerTime())) {
                        // Only the part after the first space is shown. A value with a date part,
                        // a space and a time part displays just the time part.
                        String[] times = orderDetail.getCustomerTime().split(" ");
                        selfTakingTimeText.setText(times[1]);
                    } else
                        selfTakingTimeText.setText(context.getResources().getString(R.string.go_to_store_soon));
                    sellerAddressText.setText(orderDetail.getStoreAddress());
                    stateText.setText(getStringRes(R.string.order_detail_state1));
                    break;
                case "2":
                    //待自提
                    onMetroMapClicked();
                    buyTwoText.setVisibility(View.VISIBLE);
                    if (orderDetail.isIfRefund()) {
                        refundedText.setVisibility(View.VISIBLE);
                    } else
                        refundedText.setVisibility(View.GONE);
                    // Pick-up code display is shared with state "7", which differs by hiding the
                    // buy-again button and always showing the refund button.
                    showPickUpCode();
                    break;
                case "3":
                    //申请退款
                    refundLayout.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    buyTwoText.setVisibility(View.VISIBLE);
                    stateText.setText(getStringRes(R.string.order_detail_state3));
                    stateDescribeText.setVisibility(View.GONE);
                    arrowText.setVisibility(View.VISIBLE);
                    arrowText.setText(getStringRes(R.string.order_detail_state_refunding));
                    payTimeText.setText(orderDetail.getPayTime());
                    break;
                case "4":
                    //退款完成
                    payTimeLayout.setVisibility(View.VISIBLE);
                    refundLayout.setVisibility(View.VISIBLE);
                    drawbackMoneyLayout.setVisibility(View.VISIBLE);
                    drawbackTimeLayout.setVisibility(View.VISIBLE);
                    buyTwoText.setVisibility(View.VISIBLE);
                    stateText.setText(getStringRes(R.string.order_detail_state4));
                    stateDescribeText.setVisibility(View.GONE);
                    arrowText.setVisibility(View.VISIBLE);
                    arrowText.setText(getStringRes(R.string.order_detail_state_refunding));
                    payTimeText.setText(orderDetail.getPayTime());
                    // Reads the refund sub-object, which this branch expects the server to send
                    // for a completed refund.
                    drawbackMoneyText.setText(orderDetail.getMallOrderRefund().getRefundMoney());
                    drawbackTimeText.setText(orderDetail.getMallOrderRefund().getRefundCompleteTime());
                    break;
                case "5":
                    //已失效
                    hangOutOtherText.setVisibility(View.VISIBLE);
                    buyTwoText.setVisibility(View.VISIBLE);
                    stateText.setText(getStringRes(R.string.order_detail_state5));
                    break;
                case "6":
                    //交易成功
                    payTimeLayout.setVisibility(View.VISIBLE);
                    buyTwoText.setVisibility(View.VISIBLE);
                    stateDescribeText.setVisibility(View.VISIBLE);
                    stateText.setText(getStringRes(R.string.order_detail_state6));
                    stateDescribeText.setText(getStringRes(R.string.order_detail_state_finish));
                    payTimeText.setText(orderDetail.getPayTime());
                    break;
                case "7":
                    buyTwoText.setVisibility(View.GONE);
                    refundedText.setVisibility(View.VISIBLE);
                    showPickUpCode();
                    break;
                default:
                    //普通状态
                    payLayout.setVisibility(View.GONE);
                    payTimeLayout.setVisibility(View.VISIBLE);
                    stateText.setText(getStringRes(R.string.order_detail_state7));
                    payTimeText.setText(orderDetail.getPayTime());
                    break;
            }
        }
    }

    /**
     * Turns on the pick-up sections and fills them. When the goods code is empty, the code text
     * and QR image are left as they were.
     */
    private void showPickUpCode() {
        pickUpCodeLayout.setVisibility(View.VISIBLE);                         //取货码
        pickUpCodeCard.setVisibility(View.VISIBLE);
        selfTakingTimeLayout.setVisibility(View.VISIBLE);              //到店自取时间
        selfTakingTimeCard.setVisibility(View.VISIBLE);
        sellerAddressLayout.setVisibility(View.VISIBLE);               //商家地址
        payTimeLayout.setVisibility(View.VISIBLE);
        stateText.setText(getStringRes(R.string.order_detail_state2));
        if (!TextUtils.isEmpty(orderDetail.getCustomerTime())) {
            String[] times = orderDetail.getCustomerTime().split(" ");
            selfTakingTimeText.setText(times[1]);
        } else
            selfTakingTimeText.setText(context.getResources().getString(R.string.go_to_store_soon));
        sellerAddressText.setText(orderDetail.getStoreAddress());
        payTimeText.setText(orderDetail.getPayTime());
        // The order's validity day count is substituted into the time-limit string resource.
        timeLimitText.setText(String.format(getStringRes(R.string.order_detail_module_pick_up_code_time_limit), orderDetail.getOrderValidityDay()));
        if (!TextUtils.isEmpty(orderDetail.getGoodCode())) {
            pickUpCodeText.setText(orderDetail.getGoodCode());
            try {
                // The QR side is 180 dp converted to pixels, so it renders at the same physical
                // size on every screen density. An encoding failure is printed and leaves the
                // image unchanged.
                Bitmap bitmap = QrCodeEncoder.createQrBitmap(orderDetail.getGoodCode(), DensityUtil.dpToPx(this, 180.0F));
                if (null != bitmap) {
                    pickUpCodeImage.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets to gone every view that any branch of showOrderDetail makes visible. Any view added
     * to a branch must also be added here, or it will stay visible after a state change.
     */
    private void hideStateViews() {
        countdownText.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);                         //待付款提示语
        selfTakingTimeLayout.setVisibility(View.GONE);              //到店自取时间
        selfTakingTimeCard.setVisibility(View.GONE);
        sellerAddressLayout.setVisibility(View.GONE);               //商家地址
        cancelPayText.setVisibility(View.GONE);                       //取消支付
        payNowText.setVisibility(View.GONE);                          //立即支付
        pickUpCodeLayout.setVisibility(View.GONE);                        //取货码
        pickUpCodeCard.setVisibility(View.GONE);
        payTimeLayout.setVisibility(View.GONE);
        buyTwoText.setVisibility(View.GONE);
        refundedText.setVisibility(View.GONE);
        refundLayout.setVisibility(View.GONE);
        stateDescribeText.setVisibility(View.GONE);
        drawbackMoneyLayout.setVisibility(View.GONE);
        drawbackTimeLayout.setVisibility(View.GONE);
        hangOutOtherText.setVisibility(View.GONE);
        arrowText.setVisibility(View.GONE);
    }

    private void addShopMarker() {
        // Latitude comes before longitude, as LatLng expects.
        LatLng currentLatLng = new LatLng(orderDetail.getLatNum(), orderDetail.getLonNum());
        MarkerOptions shopMarkerOptions = new MarkerOptions();
        shopMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ticket_icon_location));
        shopMarkerOptions.position(currentLatLng);
        // The previous marker is removed so that repeated loads leave exactly one store marker.
        if (shopMarker != null) {
            shopMarker.remove();
        }
        shopMarker = aMap.addMarker(shopMarkerOptions);

        // The camera jumps straight to the store at zoom level 18, without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 18));
    }

    private String getStringRes(int resId) {
        return context.getResources().getString(resId);
    }

    private void bindOrderDetail(OrderDetail orderDetail) {
        // isDestroyed exists only from API 17. On older versions only the missing check is
        // skipped, and binding continues.
        if (Build.VERSION.SDK_INT >= 17) {
            if (this.isFinishing() || this.isDestroyed()) {
                return;
            }
        }
        // An empty formatted distance hides the distance line. The formatting is done a second
        // time to fill the text.
        if(TextUtils.isEmpty(DistanceUtils.formatDistance(this, orderDetail.getStoreDistance()))){
            shopDistanceText.setVisibility(View.GONE);
        }else{
            shopDistanceText.setVisibility(View.VISIBLE);
            shopDistanceText.setText(String.format(getStringRes(R.string.order_detail_fengmai_shop_distance), DistanceUtils.formatDistance(this, orderDetail.getStoreDistance())));
        }
        shopAddressText.setText(String.format(getStringRes(R.string.order_detail_fengmai_shop_address), orderDetail.getStoreAddress()));
        goodsShopNameText.setText(orderDetail.getOfficeName());
        // The cost line is the sum of package fees over all items. Example: fees 1.5 and 2.0 pass
        // the string "3.5" to ClickUtils.formatMoney.
        double cost = 0.0;
        List<OrderDetail.orderItemList> orderItems = orderDetail.getOrderItemList();
        if (orderItems != null && orderItems.size() > 0) {
            for (int i = 0; i < orderItems.size(); i++) {
                cost += orderItems.get(i).getPackageFee();
            }
        }
        costText.setText("¥" + ClickUtils.formatMoney(cost + ""));
        // The reduction is shown twice: as a negative amount in the coupon row and as a positive
        // amount in the preferential row. Both rows hide when it is 0 or less.
        if (orderDetail.getReductionAmount() > 0) {
            couponLayout.setVisibility(View.VISIBLE);
            preferentialTipText.setVisibility(View.VISIBLE);
            preferentialText.setVisibility(View.VISIBLE);
            couponText.setText("-¥" + ClickUtils.formatMoney(orderDetail.getReductionAmount() + ""));
            preferentialText.setText("¥" + ClickUtils.formatMoney(orderDetail.getReductionAmount() + ""));
        } else {
            couponLayout.setVisibility(View.GONE);
            preferentialText.setVisibility(View.GONE);
            preferentialTipText.setVisibility(View.GONE);
        }

        // The order amount is already a string and is formatted as given; it is not derived from
        // the cost and reduction above.
        amountText.setText("¥" + ClickUtils.formatMoney(orderDetail.getOrderAmount()));

        // The buyer message section is only turned on here and never hidden again.
        if (!TextUtils.isEmpty(orderDetail.getBz())) {
            buyerMessageLayout.setVisibility(View.VISIBLE);
            buyerMessageCard.setVisibility(View.VISIBLE);
            buyerMessageText.setText(orderDetail.getBz());
        }
        termValidityText.setText(orderDetail.getOrderValidityInfo());
        useTimeText.setText(orderDetail.getStoreOprateTime());
        // The rules text comes from the first order item's goods info.
        reminderRuleText.setText(orderItems.get(0).getGoodsInfo());
        reminderRuleText.post(new Runnable() {    //这么写可以保证setMaxLines执行正确
            @Override
            public void run() {
                // Text longer than 5 lines is capped at 5, and the view-more link appears; tapping
                // it lifts the cap in onClick.
                if (reminderRuleText.getLineCount() > 5) {
                    reminderRuleText.setMaxLines(5);
                    reminderMoreText.setVisibility(View.VISIBLE);
                } else {
                    reminderMoreText.setVisibility(View.GONE);
                }
            }
        });
        orderCodeText.setText(orderDetail.getOrderNo());
        createTimeText.setText(orderDetail.getOrderTime());
        List<OrderDetail.orderItemList> list = orderDetail.orderItemList;
        if (list != null && list.size() > 0) {
            goodsLayout.setVisibility(View.VISIBLE);
            goodsCard.setVisibility(View.VISIBLE);

            // When the item list is null or empty, the goods section keeps its current visibility.
            if (orderItemAdapter == null) {
                orderItemAdapter = new OrderDetailGoodsAdapter(this, orderDetail.orderItemList);
            }
            goodsRecycler.setAdapter(orderItemAdapter);
        }
    }

    private void startCountDown(OrderDetail orderDetail) {
        //toastTime倒计时总时间
        long toastTime = 0;
        // The remaining time is 15 minutes minus the time since the order was placed. An order
        // placed 4 minutes ago gives 900000 − 240000 = 660000 ms. A parse failure leaves the total
        // at 0, which still takes the timer branch.
        String time = orderDetail.getOrderTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long systemTime = System.currentTimeMillis();
            long orderTime = format.parse(time).getTime();
            toastTime = 15 * 60 * 1000 - (systemTime - orderTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (toastTime >= 0) {
            // Ticks every 1000 ms. When the timer runs out, the order is reloaded, so the server
            // can report the order's new state.
            countDownTimer = new CountDownTimer(toastTime, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    final SimpleDateFormat format = new SimpleDateFormat("mm:ss");
                    // Formatting in GMT treats the remaining milliseconds as a plain duration,
                    // with no local offset added. For example, 65000 ms is shown as "01:05" after
                    // the label text.
                    format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                    String str = format.format(millisUntilFinished);
                    countdownText.setText(context.getResources().getString(R.string.fm_baopin_detail_sale_info) + str);
                }

                @Override
                public void onFinish() {
                    //倒计时结束
                    reloadOrderDetail();
                }
            };
            countDownTimer.start();
        } else {
            // Once the window has passed, the order is reloaded only while retryCount is 0 to 3,
            // so at most four reloads come from this branch. The count keeps rising after that and
            // is never reset.
            if (retryCount <= 3) {
                reloadOrderDetail();
            }
            retryCount++;
            countdownText.setVisibility(View.GONE);
        }
    }

    /**
     * Counts how many times startCountDown found the payment window already over; it lives as long
     * as this activity.
     */
    private int retryCount = 0;

    @Override
    public void showOrderDetailError(Throwable e) {
    }

    @Override
    public void showBaoPinStores(List<BaoPinStores> baoPinStores) {
        // The shared list is cleared first so new results replace the old ones instead of adding
        // to them.
        baopinStores.clear();
        if (baoPinStores != null && baoPinStores.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendCard.setVisibility(View.VISIBLE);
            // The label names the store's metro station, read from orderDetail.
            nearbyRecommendText.setText(String.format(getString(R.string.order_detail_module_recommend), orderDetail.getStoreMetroStationName()));
            baopinStores.addAll(baoPinStores);
            baopinAdapter.setNewData(baopinStores);
        } else {
            baopinAdapter.setNewData((List<BaoPinStores>) null);
            recommendLayout.setVisibility(View.GONE);
            recommendCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBaoPinError(Throwable e) {
        // Treated the same as an empty result: the adapter is emptied and the recommendation
        // section is hidden.
        baopinAdapter.setNewData((List<BaoPinStores>) null);
        recommendLayout.setVisibility(View.GONE);
        recommendCard.setVisibility(View.GONE);
    }

    @Override
    public void onPaySuccess(String orderNo, String orderAmount) {
        // Reloads through the presenter so the paid state is drawn by showOrderDetail.
        reloadOrderDetail();
    }

    @Override
    public void onCancelSuccess(Object cancelOrderDetailResult) {
        // Posts ValueHolder("2") on the default EventBus for any subscribers before showing the
        // toast and reloading.
        EventBus.getDefault().post(new ValueHolder("2"));
        ToastUtils.showToast(getString(R.string.fm_order_cancel_success));
        reloadOrderDetail();
    }

    @Override
    public void onRefundSuccess(Object cancelOrderDetailResult) {
        // The single-button dialog shows the refund success text while the order reloads
        // underneath it.
        NoticeDialog noticeDialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
        noticeDialog.setButtonTexts(context.getString(R.string.basiclib_ok), "");
        noticeDialog.showWithContent(context.getString(R.string.st_order_refund_success));
        reloadOrderDetail();
    }

    /**
     * Goes through the presenter, so the result is fully rendered by showOrderDetail.
     * requestOrderDetail, by contrast, only checks the state.
     */
    private void reloadOrderDetail() {
        if (null != orderPresenter) {
            orderPresenter.loadOrderDetail(orderNo);
        }
    }

    /**
     * The poll query goes straight to the service with the app's current longitude and latitude,
     * and does not redraw the screen. An empty orderNo, or a result without an order, posts no
     * next query, so the poll chain stops.
     */
    private void requestOrderDetail() {
        if (!TextUtils.isEmpty(orderNo)) {
            ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
                @Override
                public void onServiceReady(IFengMaiService fengMaiService) {
                    fengMaiService.queryOrderDetail(OrderDetailFengMaiActivity.this, orderNo, String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), new OrderDetailCallback() {
                        @Override
                        public void onSuccess(OrderDetailResult result) {
                            LogUtils.debug(TAG, "OrderDetailResult:" + result);
                            if ((result != null && result.getMallOrder() != null)) {
                                // State "6" ends polling: any pending run is removed and the
                                // take-meal screen is opened with the order number and amount,
                                // then this screen finishes.
                                if ("6".equals(result.getMallOrder().getOrderState())) {
                                    refreshHandler.removeCallbacks(refreshTask);
                                    try {
                                        Class clazz = Class.forName(takeMealClassName);
                                        Intent intent = new Intent(context, clazz);
                                        intent.putExtra("orderNo", orderNo);
                                        intent.putExtra("orderAmount", result.getMallOrder().getOrderAmount());
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LogUtils.debug(TAG, "class not found");
                                    }
                                } else {
                                    // Any other state posts the next query 3 seconds later. Errors
                                    // do the same, so a failed request does not end polling.
                                    scheduleRefresh();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.debug(TAG, "getOrdeDetailFail:" + e);
                            scheduleRefresh();
                        }
                    });
                }
            });
        }
    }

    /**
     * Removing before posting keeps at most one pending refresh on refreshHandler, even when onResume
     * and a poll callback both schedule one. This does nothing until polling has been started,
     * because both fields are set only by onMetroMapClicked.
     */
    private void scheduleRefresh() {
        if (null != refreshHandler && null != refreshTask && !paused) {
            refreshHandler.removeCallbacks(refreshTask);
            // The next run is posted only after a response, so within one chain a new query never
            // starts while the previous one is still pending.
            refreshHandler.postDelayed(refreshTask, 3000L);
        }
    }
}
