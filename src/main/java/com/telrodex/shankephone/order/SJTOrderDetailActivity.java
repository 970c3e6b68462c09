/*
 * Shows the detail screen for one metro ticket order, opened with an OrderBigData extra that
 * supplies the order number and city code. onCreate binds the views, builds
 * SJTOrderDetailPresenter and asks it for the order. The answer arrives through
 * showTicketOrderInfo, which stores the PurchaseOrder, copies its category and status into shared
 * fields and into orderBigData, then calls bindOrderData. bindOrderData fills the text rows,
 * starts the follow-up ticket, status and discount queries, and hands over to handleOrderStatus,
 * which toggles rows, the QR area and the bottom buttons for each status code. Button taps go to
 * OrderListPresenter.updateOrderStatus or to ARouter screens, and several title-bar and dialog
 * actions call refreshOrderInfo again.
 */
package com.telrodex.shankephone.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.basicview.share.ShareBoardPopup;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.DividerItemDecoration;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.share.IShareService;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.componentservice.share.callback.ShareStatusListener;
import com.telrodex.shankephone.dialog.QrCodeHelpDialog;
import com.telrodex.shankephone.gateway.model.Discount;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.order.detail.OrderDetailContract;
import com.telrodex.shankephone.order.detail.OrderListContract;
import com.telrodex.shankephone.order.detail.OrderListPresenter;
import com.telrodex.shankephone.order.detail.SJTOrderDetailPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter path other screens use to open this activity; callers must put an OrderBigData under the
 * key order_detail_universalOrder, because initViews reads it and onCreate dereferences it right
 * away.
 */
@Route(path = "/order/sjtOrderDetailActivity")
public class SJTOrderDetailActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.ShareClickListener, TitleBarView.TitleBarClickListener, OrderDetailContract.OrderTicketView, OrderListContract.OrderStateView {

    public static final String TAG = "SJTOrderDetailActivity";

    /** 刷新图标的旋转时间 */
    private static final int ROTATE_DURATION = 300;

    private TitleBarView titleBar;

    private ImageView qrCodeImage;
    private TextView orderCodeText;
    private TextView createTimeText;
    private TextView ticketTypeText;
    private TextView priceText;
    private TextView ticketNumText;
    private TextView payTimeText;
    private TextView payMoneyText;
    private LinearLayout couponLayout;
    private LinearLayout panchanbiLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout payMoneyLayout;
    private LinearLayout drawbackTimeLayout;
    private LinearLayout drawbackMoneyLayout;
    private LinearLayout ticketTypeLayout;
    private TextView drawbackExplainText;
    private TextView drawbackMoneyText;
    private RelativeLayout bottomLayout;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout helpLayout;
    private TextView routeText;
    private TextView zhuhaiTitleText;
    private TextView zhuhaiText;
    private TextView emptyTipsText;
    private TextView zhuhaiTipsText;

    private TextView nearbyRecommendText;
    private TextView orderStatusText;  //订单状态
    private TextView infoText;         //显示支付状态的
    private TextView takeStationText;   //取票点
    private TextView stationText;

    private RelativeLayout qrcodeLayout;    //数字码显示布局
    private LinearLayout qrcodeTitleLayout;     //数字码文字描述布局
    private LinearLayout qrRefreshLayout;
    private ImageView refreshIcon;  //刷新ICON
    private TextView refreshCodeText;   //刷新文字
    private TextView couponText;    //优惠券
    private TextView panchanbiText;     //盘川币
    private LinearLayout baopinLayout;
    private TextView winCoinText;
    private TextView drawbackTimeText;  /** 退款时间 */
    private TextView useTimeText;   //二维码和单程票使用时间
    private TextView commonCodeTipsText;    //单程票二维码出站提示
    private TextView yingfuText;

    private RelativeLayout coinLayout;
    private NestedScrollView scrollView;
    private LinearLayout realMoneyLayout;
    private LinearLayout realExitStationLayout;
    private TextView bupiaoAmountText;
    private TextView realExitStationText;

    /** 刷新布局 */
    private LinearLayout refreshLayout;
    /** 刷新图片 */
    private ImageView zhuhaiRefreshIcon;
    /** 错误提示 */
    private TextView errorText;

    /**
     * Passed to the route screen as serviceId. Only bindOrderData's branch for cities other than
     * "5190" sets it: "100008" for DCP, "100030" for DCP_QR. In every other case it stays null.
     */
    private String serviceId;
    /**
     * Copied from purchaseOrder in showTicketOrderInfo and passed to handleOrderStatus as its
     * mediaType; bindOrderData calls equals on it, so it must be set before that method runs.
     */
    private String categoryCode; // 类型
    /**
     * Same value as purchaseOrder.getOrderStatus(), cached in showTicketOrderInfo; bindOrderData
     * uses it for the handleOrderStatus call and the pay-tip check.
     */
    private int orderStatus;     // 订单状态
    /**
     * Null until the first showTicketOrderInfo with a non-null order. bindOrderData,
     * handleOrderStatus, showDiscount and most onClick branches read it directly, so they depend
     * on a response having arrived.
     */
    private PurchaseOrder purchaseOrder;
    /**
     * Comes from the launching intent and is updated in place with the loaded category and status.
     * Button taps put this same object into a UniversalOrder, so changes made there also show up
     * here.
     */
    private OrderBigData orderBigData;
    /**
     * Never assigned in this class, so the status helper at the non-"5190" branch always receives
     * false.
     */
    private boolean prePaidFlag;

    /**
     * Set only when showQrCode receives a non-null bitmap. It stays null until then and is handed
     * unchanged to the share service.
     */
    private String shareImagePath;

    /**
     * Loaded by reflection in openHomeActivity. This class has no compile-time reference to that
     * type, so a missing class shows up only as a printed exception.
     */
    private final String homeActivityClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";

    private RecyclerView recommendList;
    private LinearLayout recommendParentLayout;
    /**
     * The adapter is built over this list. showBaoPinStores clears and refills this same instance
     * instead of replacing it.
     */
    private List<BaoPinStores> baoPinStoresList = new ArrayList<>();
    private BaoPinHotAdapter recommendAdapter;
    //埋点类型
    private String missionFlag = "";

    /** 订单所属城市 */
    private CityCode selectedCity;

    /**
     * Owns the order, QR, discount and refresh work; its results come back through the
     * OrderTicketView callbacks implemented below.
     */
    private SJTOrderDetailPresenter orderPresenter;
    /**
     * Handles the cancel, pay and buy-again button actions and receives the loaded city and
     * category.
     */
    private OrderListContract.OrderListPresenter ticketPresenter;
    private TicketHelper ticketHelper;

    /**
     * Order matters here. initViews must run first because it is where orderBigData is read from
     * the intent, and the log lines and refresh call dereference it. ticketPresenter is created
     * last, and showTicketOrderInfo calls it, so the order response must not reach that callback
     * before this method finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjtorder_detail);
        LogUtils.debug(TAG, "onCreate");
        initViews();

        orderPresenter = new SJTOrderDetailPresenter(this, this);
        LogUtils.debug(TAG, "mOrderBigData.ORDER_NO:" + orderBigData.ORDER_NO);
        LogUtils.debug(TAG, "mOrderBigData.CITY_CODE:" + orderBigData.CITY_CODE);

        // Requests the order with the intent's number and city; the result arrives in
        // showTicketOrderInfo, which then drives bindOrderData.
        orderPresenter.refreshOrderInfo(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
        orderPresenter.onStart();

        ticketPresenter = new OrderListPresenter(this, this, 0);
    }

    /**
     * Binds every view, registers the click listeners dispatched in onClick, and builds the helper
     * and the recommendation list. No order data is shown yet; the views keep their layout
     * defaults until bindOrderData runs.
     */
    private void initViews() {
        ticketHelper = new TicketHelper(this);
        orderBigData = (OrderBigData) getIntent().getSerializableExtra("order_detail_universalOrder");
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setMenuImg(R.drawable.icon_customer_service);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setOnShareClickListener(this);

        recommendList = (RecyclerView) findViewById(R.id.rl_recommend);
        recommendList.setFocusable(false);
        recommendList.addItemDecoration(new DividerItemDecoration(this, 0, R.drawable.item_decoration));
        // Recommendations scroll horizontally in a single row.
        recommendList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recommendAdapter = new BaoPinHotAdapter(SJTOrderDetailActivity.this, baoPinStoresList);
        recommendAdapter.setClickListener(new BaoPinHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaoPinStores stores) {
               // A tap opens the item's detail screen only when the store, its mall goods and a
               // non-empty mall id are all present; anything else is ignored. missionFlag is never
               // reassigned here, so it is always sent as an empty string.
               if (stores != null && stores.getMallGoods() != null && !TextUtils.isEmpty(stores.getMallGoods().getMallId())) {
                   ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                           .withSerializable("key_baopin_detail", stores.getMallGoods().getMallId())
                           .withString("baopin_mission_flag", missionFlag)
                           .withString("fm_baopin_detail_type", "2")
                           .navigation();
               }
            }
        });
        recommendList.setAdapter(recommendAdapter);

        recommendParentLayout = (LinearLayout) findViewById(R.id.ll_order_recommend_parent);
        nearbyRecommendText = (TextView) findViewById(R.id.tv_nearby_recommend);

        orderStatusText = (TextView) findViewById(R.id.tv_order_status);
        infoText = (TextView) findViewById(R.id.tv_info);
        stationText = (TextView) findViewById(R.id.tv_station);

        // tv_rout is both clickable here and stored as routeText below, so the route entry and the
        // view hidden in bindOrderData are the same widget.
        findViewById(R.id.tv_rout).setOnClickListener(this);
        takeStationText = (TextView) findViewById(R.id.tv_take_station);
        qrcodeTitleLayout = (LinearLayout) findViewById(R.id.lly_qrcode_title);
        qrcodeLayout = (RelativeLayout) findViewById(R.id.rl_qrcode);
        refreshCodeText = (TextView) findViewById(R.id.tv_refresh_code);
        qrCodeImage = (ImageView) findViewById(R.id.iv_qr_code);

        orderCodeText = (TextView) findViewById(R.id.tv_order_code);
        createTimeText = (TextView) findViewById(R.id.tv_order_creat_time);
        ticketTypeText = (TextView) findViewById(R.id.tv_order_ticket_type);
        priceText = (TextView) findViewById(R.id.tv_order_price);
        ticketNumText = (TextView) findViewById(R.id.tv_order_ticket_num);
        payTimeText = (TextView) findViewById(R.id.tv_order_pay_time);
        payMoneyText = (TextView) findViewById(R.id.tv_order_pay_money);
        couponLayout = (LinearLayout) findViewById(R.id.layout_order_coupon);
        panchanbiLayout = (LinearLayout) findViewById(R.id.layout_order_panchanbi);
        payTimeLayout = (LinearLayout) findViewById(R.id.layout_order_pay_time);
        payMoneyLayout = (LinearLayout) findViewById(R.id.layout_order_pay_money);
        drawbackTimeLayout = (LinearLayout) findViewById(R.id.layout_order_drawback_time);
        drawbackMoneyLayout = (LinearLayout) findViewById(R.id.layout_order_drawback_money);
        drawbackExplainText = (TextView) findViewById(R.id.tv_order_drawback_explain);
        drawbackMoneyText = (TextView) findViewById(R.id.tv_order_drawback_money);

        // Both buttons are dispatched by id in onClick. handleOrderStatus changes their labels per
        // status, so the same id leads to cancel, pay, refund or buy-again.
        leftButton = findViewById(R.id.tv_left);
        rightButton = findViewById(R.id.tv_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

        helpLayout = findViewById(R.id.lly_help);
        helpLayout.setOnClickListener(this);

        routeText = (TextView) findViewById(R.id.tv_rout);
        zhuhaiTitleText = (TextView) findViewById(R.id.tv_zhuhaititle);
        zhuhaiText = (TextView) findViewById(R.id.tv_zhuhai);
        zhuhaiTipsText = (TextView) findViewById(R.id.tv_zhuhai_tips);

        // One of two refresh controls. This one goes through orderPresenter.loadQrImage with
        // refreshIcon, while ll_refresh below spins zhuhaiRefreshIcon locally; both re-query the
        // discount.
        qrRefreshLayout = (LinearLayout) findViewById(R.id.lly_qr_refresh);
        qrRefreshLayout.setOnClickListener(this);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);

        couponText = (TextView) findViewById(R.id.tv_order_coupon);
        panchanbiText = (TextView) findViewById(R.id.tv_order_panchanbi);

        baopinLayout = (LinearLayout) findViewById(R.id.lly_baopin);

        winCoinText = (TextView) findViewById(R.id.tv_win_coin);
        winCoinText.setOnClickListener(this);

        ticketTypeLayout = (LinearLayout) findViewById(R.id.layout_order_ticket_type);
        drawbackTimeText = (TextView) findViewById(R.id.tv_order_drawback_time);

        useTimeText = (TextView) findViewById(R.id.tv_use_time);
        commonCodeTipsText = (TextView) findViewById(R.id.tv_common_code_tips);
        emptyTipsText = (TextView)findViewById(R.id.tv_empty_tips);
        yingfuText = (TextView) findViewById(R.id.tv_yingfu);

        coinLayout = (RelativeLayout) findViewById(R.id.rl_coin);
        scrollView = (NestedScrollView)findViewById(R.id.scrollview);
        realMoneyLayout = findViewById(R.id.lly_real_money);
        realExitStationLayout = findViewById(R.id.lly_real_exit_station);
        bupiaoAmountText = findViewById(R.id.tv_bupiao_amount);
        realExitStationText = findViewById(R.id.tv_real_exit_station);

        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(this);
        zhuhaiRefreshIcon = (ImageView) findViewById(R.id.iv_refresh_zhuhai);
        errorText = (TextView) findViewById(R.id.tv_error);
    }

    /**
     * 显示订单信息
     */
    private void bindOrderData() {
        // Called only from showTicketOrderInfo, after purchaseOrder, categoryCode and orderStatus
        // are set. The queries start before any view is filled, and their answers come back
        // through the view callbacks, not here.
        orderPresenter.queryTicketOrder(purchaseOrder.getCityCode(), purchaseOrder.getGetoffStationNameZH(), purchaseOrder.getGetoffStationCode());
        orderPresenter.queryOrderStatus(purchaseOrder.getCityCode(), purchaseOrder.getOrderNo());
        LogUtils.debug(TAG,"mPurchaseOrder.getOrderStatus():" +purchaseOrder.getOrderStatus());

        // Only statuses 2, 10 and 14 trigger the discount query. Every other status stops the
        // presenter's timers, Bluetooth work and refresh tasks, so an order outside those states
        // does not keep them running.
        if (purchaseOrder.getOrderStatus() == 2 ||
                purchaseOrder.getOrderStatus() == 10 ||
                purchaseOrder.getOrderStatus() == 14) {
            orderPresenter.queryDiscount(purchaseOrder.getCityCode(), purchaseOrder.getOrderNo(), purchaseOrder.getCategoryCode());
        }else{
            orderPresenter.cancelTimers();
            orderPresenter.stopBle();
            orderPresenter.cancelRefreshTasks();
        }

        // Builds "pickup - getoff", for example "A - B". The DCP branch below replaces it with the
        // pickup name alone when there is no get-off station.
        stationText.setText(new StringBuffer().append(purchaseOrder.getPickupStationNameZH()).append(" - ").append(purchaseOrder.getGetoffStationNameZH()));
        // City "5190" uses its own title text and hides the station line, route link, help, QR
        // refresh and ticket-type rows. EMP_TICKET orders show the order date in the pay-time row;
        // all other categories show the payment date.
        if (purchaseOrder.getCityCode().equals("5190")) {
            stationText.setVisibility(View.GONE);
            routeText.setVisibility(View.GONE);

            qrcodeTitleLayout.setVisibility(View.GONE);
            zhuhaiTitleText.setVisibility(View.VISIBLE);
            if (purchaseOrder.getCategoryCode().equals("EMP_TICKET")) {
                zhuhaiTitleText.setText(getResources().getString(R.string.trams_ticket_code_title_employee_type_name));
                payTimeText.setText(purchaseOrder.getOrderDate());
            } else {
                zhuhaiTitleText.setText(getResources().getString(R.string.trams_ticket_codetype_name));
                payTimeText.setText(purchaseOrder.getPaymentDate());
            }
            helpLayout.setVisibility(View.GONE);
            qrRefreshLayout.setVisibility(View.GONE);
            ticketTypeLayout.setVisibility(View.GONE);
            if (purchaseOrder.getOrderStatus() == 2) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(ticketHelper.getPayTips(purchaseOrder.getCityCode(), purchaseOrder.getCategoryCode(),purchaseOrder.getSingleTicketNum(),purchaseOrder.getTicketTotalAmount()));
            } else {
                infoText.setVisibility(View.GONE);
            }
            // This city's status label uses the helper variant without a background view.
            ticketHelper.setOrderStatus(orderStatusText, purchaseOrder.getOrderStatus(), purchaseOrder.getCategoryCode());

        } else {
            payTimeText.setText(purchaseOrder.getPaymentDate());
            // Status 14 gets a fixed label; every other status is worded by the helper. The helper
            // is given a new RelativeLayout that is not placed on screen.
            if (purchaseOrder.getOrderStatus() == 14) {
                orderStatusText.setText(getString(R.string.st_pre_exit));
            } else {
                ticketHelper.setOrderStatusWithBackground(orderStatusText, new RelativeLayout(this), purchaseOrder.getOrderStatus() , purchaseOrder.getCategoryCode(), prePaidFlag);
            }
            ticketTypeLayout.setVisibility(View.VISIBLE);
            // Only DCP and DCP_QR set the type label and serviceId. Any other category leaves both
            // at their previous values.
            if (categoryCode.equals("DCP")) {
                serviceId = "100008";
                ticketTypeText.setText(getString(R.string.order_category_single_ticket));
                helpLayout.setVisibility(View.VISIBLE);

                // 没有下车站时隐藏二维码和路线，只显示上车站
                if (TextUtils.isEmpty(purchaseOrder.getGetoffStationNameZH())) {
                    // handleOrderStatus runs after this. For status 5 with the same no-get-off DCP
                    // condition, it sets coinLayout back to VISIBLE, so this hiding holds only for
                    // other statuses.
                    coinLayout.setVisibility(View.GONE);
                    routeText.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    qrcodeTitleLayout.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    qrcodeLayout.setVisibility(View.GONE);
                    qrcodeTitleLayout.setVisibility(View.GONE);
                    useTimeText.setVisibility(View.GONE);
                    stationText.setText(purchaseOrder.getPickupStationNameZH());
                } else {
                    // The pickup name is wrapped in a font tag so Html.fromHtml renders it in
                    // orange between the two fixed strings. DCP ends with info3, while DCP_QR
                    // below ends with info2.
                    String stationName = "<font color=\""+"#ED6D0F"+"\">"+purchaseOrder.getPickupStationNameZH()+"</font>";
                    takeStationText.setText(Html.fromHtml(getString(R.string.order_detail_sjt_take_info1) + stationName + getString(R.string.order_detail_sjt_take_info3)));
                }
            } else if (categoryCode.equals("DCP_QR")) {
                ticketTypeText.setText(getString(R.string.order_category_qr_code_ticket));
                serviceId = "100030";
                String stationName = "<font color=\""+"#ED6D0F"+"\">"+purchaseOrder.getPickupStationNameZH()+"</font>";  //格式化站点名字
                takeStationText.setText(Html.fromHtml(getString(R.string.order_detail_sjt_take_info1) + stationName + getString(R.string.order_detail_sjt_take_info2)));
            }
        }

        orderCodeText.setText(purchaseOrder.getOrderNo());
        createTimeText.setText(purchaseOrder.getOrderDate());
        // Price is the currency sign followed by ClickUtils.formatAmount of the ticket price; the
        // ticket count is shown as a plain integer.
        priceText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(purchaseOrder.getTicketPrice()));
        ticketNumText.setText(String.valueOf(purchaseOrder.getSingleTicketNum()));

        // 补票金额和实际出站站点
        bupiaoAmountText.setText(getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getPayUponArrivalAmount()));
        realExitStationText.setText(purchaseOrder.getActualExitStationName());

        // Runs after all text is set, so its per-status changes win. Status 14 can replace the
        // bupiao amount with orderBigData.ADJUST_AMOUNT, and status 6 replaces the pay money with
        // a formatted zero.
        handleOrderStatus(orderStatus, categoryCode);
        // This check runs after both the city branch and handleOrderStatus, so it decides
        // infoText's final visibility: only status 1 leaves it shown, with the pay tip for the
        // full total.
        if (orderStatus == 1) {
            infoText.setVisibility(View.VISIBLE);
            infoText.setText(ticketHelper.getPayTips(purchaseOrder.getCityCode(), purchaseOrder.getCategoryCode(),purchaseOrder.getSingleTicketNum(),purchaseOrder.getTicketTotalAmount()));
        } else {
            infoText.setVisibility(View.GONE);
        }
        // The refund date is written for every status, but only status 3 in handleOrderStatus
        // makes its row visible.
        drawbackTimeText.setText(purchaseOrder.getRefundTicketDate());
    }

    @Override
    protected void onResume() {
        // Sends a page event on every resume, including returns from the route, detail, browser
        // and share screens opened here.
        ShareManager.sharePcEvent(this,"05_01","40");
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    /**
     * orderPresenter is null-checked because it is created partway through onCreate and may not
     * exist if that method stopped earlier.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if (orderPresenter != null) {
            orderPresenter.onDestroy();
        }
    }

    /**
     * Logs a back event before closing the screen.
     */
    @Override
    public void onBackClicked(View v) {
        ShareManager.sharePcEventFull(this, "99_104", "40","","", "", "", "");
        finish();
    }

    /**
     * Re-requests using the intent's order number and city rather than purchaseOrder, so it works
     * even before the first order response.
     */
    @Override
    public void showContent() {
        orderPresenter.refreshOrderInfo(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
    }

    @Override
    public void onRightClicked() {

    }

    /**
     * Title-bar menu icon, set in initViews to the customer-service image; it logs an event and
     * opens that screen.
     */
    @Override
    public void onMenuClicked(View v) { // 点击客服
        ShareManager.sharePcEvent(this,"04_49","40");
        ARouter.getInstance().build("/other/CustomerServiceActivity").navigation();
    }

    @Override
    public void onRealMapClicked() {

    }

    @Override
    public void onCityClicked() {
        // 刷新订单信息
        orderPresenter.refreshOrderInfo(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
    }

    /**
     * Shows a one-button notice with the refund-success text. The second button label is empty and
     * its handler does nothing; the OK button dismisses the notice and requests the order again.
     */
    @Override
    public void onMetroMapClicked() {
        NoticeDialog noticeDialog = new NoticeDialog(this,1);
        noticeDialog.setButtonTexts(getString(R.string.basiclib_ok),"");
        noticeDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                noticeDialog.dismiss();
                // 刷新订单信息
                orderPresenter.refreshOrderInfo(orderBigData.ORDER_NO, orderBigData.CITY_CODE);
            }

            @Override
            public void onRightButtonClicked(View v) {

            }
        });
        noticeDialog.showWithContent(getString(R.string.st_order_refund_success));
    }

    /**
     * The shared list is cleared before the check, so an empty or null result also drops old
     * items. A non-empty result is copied into that list, shown, and titled with the get-off
     * station name, which needs purchaseOrder to be loaded.
     */
    @Override
    public void showBaoPinStores(List<BaoPinStores> baoPinStoresList) {
        this.baoPinStoresList.clear();
        if (baoPinStoresList != null && baoPinStoresList.size() > 0) {
            this.baoPinStoresList.addAll(baoPinStoresList);
            recommendAdapter.setNewData(this.baoPinStoresList);
            recommendParentLayout.setVisibility(View.VISIBLE);
            nearbyRecommendText.setText(String.format(getString(R.string.order_detail_module_recommend), purchaseOrder.getGetoffStationNameZH()));
        }else{
            // An empty result gives the adapter null data and hides baopinLayout.
            recommendAdapter.setNewData((List)null);
            baopinLayout.setVisibility(View.GONE);
        }
    }

    /** 显示二维码信息 */
    @Override
    public void showQrCode(final Bitmap qrCodeData, String shareImagePath) {
        LogUtils.debug(TAG, "qrCodeData:" + qrCodeData);
        if (qrCodeData != null) {
            this.shareImagePath = shareImagePath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(TAG, "runOnUiThread:");
                    qrCodeImage.setImageBitmap(qrCodeData);
                }
            });
        }
    }

    @Override
    public void showDiscount(Discount discountData) {
        // A null result falls through to the else branch at the end, which shows the full total
        // and the full refund amount.
        if (discountData != null) {
            LogUtils.debug(TAG, "discount:" + discountData.toString());
            if (!TextUtils.isEmpty(discountData.payAmount)){
                // Shows the smaller of the refund amount and the paid amount, both parsed as ints.
                // For example, refund "500" and pay "300" shows 300 formatted by formatAmountText;
                // refund "300" and pay "500", or equal values, shows the refund formatted by
                // formatAmount. Strings that are not whole numbers throw NumberFormatException.
                if(Integer.parseInt(purchaseOrder.getRefundTicketAmount()) > Integer.parseInt(discountData.payAmount)){
                    drawbackMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmountText(discountData.payAmount));
                }else{
                    drawbackMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
                }
            }else{
                drawbackMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
            }

            // A discount counts as absent only when both strings are exactly "0"; then both
            // discount rows are hidden and the pay-money text is left as it was.
            if (discountData.currencyNum.equals("0") && discountData.couponId.equals("0")) {
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
            } else {
                payMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmountText(discountData.payAmount));
                // For unpaid orders, the pay tip is recomputed from the discounted payAmount
                // instead of the ticket total shown earlier.
                if(purchaseOrder.getOrderStatus() == 1){
                    infoText.setText(ticketHelper.getPayTips(purchaseOrder.getCityCode(),
                            purchaseOrder.getCategoryCode(),purchaseOrder.getSingleTicketNum(), Integer.parseInt(discountData.payAmount)));
                }
                // Coin discount takes priority: a non-"0" currencyNum shows the coin row and hides
                // the coupon row, even if couponId is also set. The coupon row appears only when
                // currencyNum is "0".
                if (!discountData.currencyNum.equals("0")) {
                    couponLayout.setVisibility(View.GONE);
                    panchanbiLayout.setVisibility(View.VISIBLE);
                    panchanbiText.setText("-" + getString(R.string.st_renminbi) + ClickUtils.formatAmountText(discountData.prefAmount));
                } else {
                    couponLayout.setVisibility(View.VISIBLE);
                    panchanbiLayout.setVisibility(View.GONE);
                    couponText.setText("-" + getString(R.string.st_renminbi) + ClickUtils.formatAmountText(discountData.prefAmount));
                }
            }
        } else {
            // Without discount data, the pay money is the order's total amount and the refund text
            // uses the order's refund amount as is.
            payMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(purchaseOrder.getTicketTotalAmount()));
            couponLayout.setVisibility(View.GONE);
            panchanbiLayout.setVisibility(View.GONE);

            drawbackMoneyText.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
        }
    }

    /** 显示订单信息 */
    @Override
    public void showTicketOrderInfo(GetTicketOrderInfoRs response) {
        // A response without a purchase order changes nothing, and the screen keeps whatever it
        // showed before.
        if (response.getPurchaseOrder() != null) {
            purchaseOrder = response.getPurchaseOrder();
            // The presenter keeps its own reference to the order for its QR and refresh work.
            orderPresenter.setPurchaseOrder(purchaseOrder);

            // selectedCity is rebuilt on every response; handleOrderStatus reads its code for
            // statuses 3, 5, 6, 7 and 9.
            selectedCity = new CityCode();
            selectedCity.setCityCode(purchaseOrder.getCityCode());
            selectedCity.setCityName(purchaseOrder.getCityName());

            ticketPresenter.showCityCode(selectedCity);

            categoryCode = purchaseOrder.getCategoryCode();
            LogUtils.debug(TAG, "mCategoryCode:" + categoryCode);
            orderStatus = purchaseOrder.getOrderStatus();

            ProductCategory category = new ProductCategory();
            category.setCategoryCode(purchaseOrder.getCategoryCode());
            category.setCategoryName(purchaseOrder.getCategoryName());
            ticketPresenter.showCategory(category);

            // Updating orderBigData keeps the button actions in onClick in step with the latest
            // loaded category and status.
            orderBigData.CATEGORY_CODE = purchaseOrder.getCategoryCode();
            orderBigData.ORDER_STATUS = String.valueOf(purchaseOrder.getOrderStatus());
            orderBigData.CATEGORY_NAME = purchaseOrder.getCategoryName();

            // Called last, because bindOrderData and handleOrderStatus read every field set above.
            bindOrderData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rout:
                // Works out the gate status sent to the route screen. DCP_QR maps status 2 to 1,
                // statuses 10 and 14 to 2, and anything else to 0. DCP passes its status through,
                // for example 5 stays 5. Any other category sends 0.
                int gateStatus = 1;
                if (TextUtils.equals(purchaseOrder.getCategoryCode(), "DCP_QR")) {
                    if (purchaseOrder.getOrderStatus() == 2) {
                        gateStatus = 1;
                    } else if(purchaseOrder.getOrderStatus() == 10 || purchaseOrder.getOrderStatus() == 14){
                        gateStatus = 2;
                    } else{
                        gateStatus = 0;
                    }
                } else if (TextUtils.equals(purchaseOrder.getCategoryCode(), "DCP")) {
                    gateStatus = purchaseOrder.getOrderStatus();
                } else {
                    gateStatus = 0;
                }
                ARouter.getInstance().build("/prepayTicket/RoutActivity")
                        .withString("key_start_station", purchaseOrder.getPickupStationCode())
                        .withString("key_end_station", purchaseOrder.getGetoffStationCode())
                        .withInt("key_amount", purchaseOrder.getTicketTotalAmount())
                        .withString("serviceId", serviceId)
                        .withInt("gate_status", gateStatus)
                        .withBoolean("key_is_journey_to_rout", false)
                        .withString("cityCode",purchaseOrder.getCityCode())
                        .navigation();
                break;
            case R.id.tv_left: // 左边的按钮
                // Action 1 goes to ticketPresenter with the shared orderBigData and its current
                // category.
                UniversalOrder leftOrder = new UniversalOrder();
                leftOrder.orderBigData = orderBigData;
                leftOrder.categoryCode = orderBigData.CATEGORY_CODE;
                ticketPresenter.updateOrderStatus(1,leftOrder);
                break;
            case R.id.tv_right: // 右边的按钮
                // Action 2 uses the same orderBigData object, so copying the pickup and get-off
                // codes, names and lines into it also updates this activity's field.
                UniversalOrder rightOrder = new UniversalOrder();
                rightOrder.orderBigData = orderBigData;
                rightOrder.categoryCode = orderBigData.CATEGORY_CODE;
                rightOrder.orderBigData.PICKUP_STATION_CODE = purchaseOrder.getPickupStationCode();
                rightOrder.orderBigData.PICKUP_STATION_NAME_ZH = purchaseOrder.getPickupStationNameZH();
                rightOrder.orderBigData.PICKUP_LINE_CODE = purchaseOrder.getPickupLineCode();
                rightOrder.orderBigData.GETOFF_STATION_CODE = purchaseOrder.getGetoffStationCode();
                rightOrder.orderBigData.GETOFF_STATION_NAME_ZH = purchaseOrder.getGetoffStationNameZH();
                rightOrder.orderBigData.GETOFF_LINE_CODE = purchaseOrder.getGetoffLineCode();
                ticketPresenter.updateOrderStatus(2,rightOrder);
                break;
            /** 使用帮助 */
            case R.id.lly_help:
                // DCP_QR opens the help page in the in-app browser, DCP shows the QR help dialog
                // with id "100008", and other categories do nothing.
                if (purchaseOrder.getCategoryCode().equals("DCP_QR")) {
                    ARouter.getInstance().build("/other/BrowserActivity")
                            .withString("qr_help_url", "https://events.metroapp.example/file/h5/help/useHelp/useHelp.html")
                            .withString("qr_help_title", getString(R.string.ticket_qr_tickty_help_video))
                            .navigation();
                } else if (purchaseOrder.getCategoryCode().equals("DCP")) {
                    new QrCodeHelpDialog().showDialog(this, "100008");
                }
                break;
            case R.id.tv_win_coin:
                // The only branch that tolerates a null purchaseOrder: it sends an empty category
                // in that case. It then opens the home screen and finishes this one whether or not
                // the home screen started.
                ShareManager.sharePcEventFull(this,"04_50","40",
                        purchaseOrder != null?purchaseOrder.getCategoryCode()+"":"","", "", "", "");
                openHomeActivity();
                finish();
                break;
            /** 申请数字码 */
            case R.id.lly_qr_refresh:
                // Asks the presenter to reload the QR image, passing refreshIcon, and re-queries
                // the discount.
                orderPresenter.loadQrImage(refreshIcon);
                orderPresenter.queryDiscount(purchaseOrder.getCityCode(), purchaseOrder.getOrderNo(), purchaseOrder.getCategoryCode());
                break;
            /** 申请数字码 */
            case R.id.ll_refresh:
                // Spins the refresh icon once and re-queries the discount; the QR image itself is
                // not reloaded here.
                startRefreshAnimation();
                orderPresenter.queryDiscount(purchaseOrder.getCityCode(), purchaseOrder.getOrderNo(), purchaseOrder.getCategoryCode());
                break;
        }
    }

    /**
     * One full turn, 0 to 360 degrees, around the icon's centre in ROTATE_DURATION (300 ms).
     * fillAfter keeps the final angle, which looks the same as the start.
     */
    private void startRefreshAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(ROTATE_DURATION);
        zhuhaiRefreshIcon.startAnimation(rotateAnimation);
    }

    /**
     * Resolves the home activity by name at runtime and starts it with a custom action string. Any
     * failure, such as a missing class, is only printed.
     */
    private void openHomeActivity() {
        try {
            final Class clazz = Class.forName(homeActivityClassName);
            Intent intent = new Intent(this, clazz);
            intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs purchaseOrder, selectedCity and categoryCode to be loaded. Each case sets only the
     * views it names, so other views keep their state from the layout or an earlier call. Statuses
     * not listed (for example 4 or 8) leave every view as it is. After the switch, the scroll
     * margin is always recalculated.
     */
    public void handleOrderStatus(int status, String mediaType) {
        LogUtils.debug(TAG, "handleSingleTicketOrderStatus = " + status + "-----categoryCode:" + mediaType);
        switch (status) {
            case 1: // 待付款，可取消
                helpLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                payMoneyLayout.setVisibility(View.GONE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                qrcodeTitleLayout.setVisibility(View.GONE);
                qrcodeLayout.setVisibility(View.GONE);

                leftButton.setText(getString(R.string.st_order_detail_cancel_order));
                rightButton.setText(getString(R.string.order_btn_unpay_text));
                break;
            // City "5190" shows its own code text and refresh control and hides the info line and
            // QR title. Otherwise DCP_QR shows the QR refresh, while DCP shows the exit tip and
            // the title-bar share icon. This is the only place in this class that turns sharing
            // on.
            case 2: // 已支付
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);

                if(purchaseOrder.getCityCode().equals("5190")){ // 珠海
                    commonCodeTipsText.setVisibility(View.GONE);
                    if(purchaseOrder.getCategoryCode().equals("EMP_TICKET")){
                        zhuhaiTipsText.setVisibility(View.VISIBLE);
                        emptyTipsText.setVisibility(View.GONE);
                    }
                    zhuhaiText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);

                    infoText.setVisibility(View.GONE);
                    qrcodeTitleLayout.setVisibility(View.GONE);
                }else{
                    //二维码产品
                    if(mediaType.equals("DCP_QR")){
                        qrRefreshLayout.setVisibility(View.VISIBLE);
                    }else if(mediaType.equals("DCP")){
                        commonCodeTipsText.setVisibility(View.VISIBLE);
                        titleBar.setShareImage();
                    }
                }

                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.VISIBLE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);

                rightButton.setVisibility(View.GONE);
                // Paid orders keep only the left button: cancel for EMP_TICKET, refund for every
                // other category.
                if(mediaType.equals("EMP_TICKET")){
                    leftButton.setText(getString(R.string.st_order_detail_cancel_order));
                }else{
                    leftButton.setText(getString(R.string.order_detail_fengmai_refunded));
                }
                break;
            // Shows the refund image and both refund rows. For city "5190" the whole bottom bar is
            // hidden; elsewhere only the buy-again button is shown.
            case 3:
                qrCodeImage.setImageResource(R.drawable.icon_refund_default);

                helpLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.VISIBLE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.VISIBLE);
                drawbackMoneyLayout.setVisibility(View.VISIBLE);
                drawbackExplainText.setVisibility(View.GONE);

                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(getString(R.string.st_order_detail_buy_again));
                if (selectedCity.getCityCode().equals("5190")) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                }
                break;
            case 5: // 已使用
                helpLayout.setVisibility(View.GONE);
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);

                qrCodeImage.setImageResource(R.drawable.icon_finish_default);
                // 判断是二维码还是单程票
                if (purchaseOrder.getCategoryCode().equals("DCP_QR")) {
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_qr) + purchaseOrder.getExitDatetime());
                } else if(purchaseOrder.getCategoryCode().equals("DCP")){
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_common) + purchaseOrder.getTakeTicketDate());
                }
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.VISIBLE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(getString(R.string.st_order_detail_buy_again));
                // Both checks compare the same city value, one through selectedCity and one
                // through purchaseOrder, because both come from the same response in
                // showTicketOrderInfo.
                if (selectedCity.getCityCode().equals("5190")) {
                    bottomLayout.setVisibility(View.GONE);
                    qrcodeTitleLayout.setVisibility(View.GONE);
                }

                if(purchaseOrder.getCityCode().equals("5190")){ // 珠海
                    useTimeText.setVisibility(View.GONE);
                }else{
                    // 单程票没有下车站时不显示二维码
                    if(categoryCode.equals("DCP") && TextUtils.isEmpty(purchaseOrder.getGetoffStationNameZH())){
                        coinLayout.setVisibility(View.VISIBLE);
                        routeText.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);

                        qrcodeTitleLayout.setVisibility(View.GONE);
                        qrCodeImage.setVisibility(View.GONE);
                        qrcodeLayout.setVisibility(View.GONE);
                        qrcodeTitleLayout.setVisibility(View.GONE);
                        useTimeText.setVisibility(View.GONE);
                        stationText.setText(purchaseOrder.getPickupStationNameZH());
                    }
                }
                break;
            // Cancelled orders show a zero amount formatted by formatAmount(0.0) and relabel the
            // amount row as the actual amount.
            case 6: // 已取消
                helpLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);

                payMoneyText.setText(ClickUtils.formatAmount(0.0));
                qrcodeTitleLayout.setVisibility(View.GONE);
                qrcodeLayout.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(getString(R.string.st_order_detail_buy_again));
                if (selectedCity.getCityCode().equals("5190")) {
                    bottomLayout.setVisibility(View.GONE);
                }
                yingfuText.setText(getString(R.string.st_order_detail_real_amount));
                break;
            // Shows the refund image and the refund explanation; the bottom bar and QR refresh are
            // hidden for every city.
            case 7:
                qrCodeImage.setImageResource(R.drawable.icon_refund_default);

                helpLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.VISIBLE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.VISIBLE);
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                qrRefreshLayout.setVisibility(View.GONE);

                if (selectedCity.getCityCode().equals("5190")) {
                    bottomLayout.setVisibility(View.GONE);
                    qrcodeTitleLayout.setVisibility(View.GONE);
                }
                break;
            // For DCP_QR, a non-empty external order number also shows the make-up amount and
            // actual exit station rows.
            case 9:
                qrCodeImage.setImageResource(R.drawable.icon_finish_default);
                // 判断是二维码还是单程票
                if (purchaseOrder.getCategoryCode().equals("DCP_QR")) {
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_qr) + purchaseOrder.getExitDatetime());
                    LogUtils.debug(TAG, "mPurchaseOrder.getExternalOrderNo()" + purchaseOrder.getExternalOrderNo());
                    if(!TextUtils.isEmpty(purchaseOrder.getExternalOrderNo())){
                        realMoneyLayout.setVisibility(View.VISIBLE);
                        realExitStationLayout.setVisibility(View.VISIBLE);
                    }
                } else if(purchaseOrder.getCategoryCode().equals("DCP")){
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_common) + purchaseOrder.getTakeTicketDate());
                }
                helpLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.VISIBLE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText(getString(R.string.st_order_detail_buy_again));

                if (selectedCity.getCityCode().equals("5190")) {
                    qrcodeTitleLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }
                break;
            // Keeps the QR and its refresh visible and hides the bottom bar. The make-up amount
            // row appears only when there is an external order number.
            case 10:
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                qrRefreshLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                // 展示补票金额
                if(!TextUtils.isEmpty(purchaseOrder.getExternalOrderNo())){
                    realMoneyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 11:
                helpLayout.setVisibility(View.GONE);
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);

                leftButton.setVisibility(View.GONE);
                rightButton.setText(getString(R.string.st_order_detail_buy_again));
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);

                qrCodeImage.setImageResource(R.drawable.icon_finish_default);
                // 判断是二维码还是单程票
                if (purchaseOrder.getCategoryCode().equals("DCP_QR")) { //二维码
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_qr) + purchaseOrder.getExitDatetime());

                    // 展示补票金额
                    if(!TextUtils.isEmpty(purchaseOrder.getExternalOrderNo())){
                        realMoneyLayout.setVisibility(View.VISIBLE);
                        realExitStationLayout.setVisibility(View.VISIBLE);
                    }

                    // 实际出站站点与下车站不同时显示实际出站站点
                    if(!purchaseOrder.getGetoffStationNameZH().equals(purchaseOrder.getActualExitStationName())){
                        realExitStationLayout.setVisibility(View.VISIBLE);
                    }
                } else if(purchaseOrder.getCategoryCode().equals("DCP")){  //单程票
                    useTimeText.setVisibility(View.VISIBLE);
                    useTimeText.setText(getString(R.string.order_detail_use_time_common) + purchaseOrder.getTakeTicketDate());
                }
                break;
            // Hides the QR and time rows and shows the error text together with the fixed error
            // message in infoText. bindOrderData then hides infoText again, because this status is
            // not 1.
            case 12:
                qrcodeTitleLayout.setVisibility(View.GONE);
                qrcodeLayout.setVisibility(View.GONE);
                couponLayout.setVisibility(View.GONE);
                panchanbiLayout.setVisibility(View.GONE);
                payMoneyLayout.setVisibility(View.VISIBLE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                payTimeLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.order_detail_error));
                bottomLayout.setVisibility(View.GONE);
                infoText.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                break;
            // Always shows the make-up amount row. A non-empty ADJUST_AMOUNT replaces the amount
            // bindOrderData set from getPayUponArrivalAmount; otherwise that value stays.
            case 14:
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                qrRefreshLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                drawbackMoneyLayout.setVisibility(View.GONE);
                drawbackTimeLayout.setVisibility(View.GONE);
                drawbackExplainText.setVisibility(View.GONE);
                // 展示补票金额
                realMoneyLayout.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(orderBigData.ADJUST_AMOUNT)){
                    bupiaoAmountText.setText(getString(R.string.st_renminbi)+ClickUtils.formatAmountText(orderBigData.ADJUST_AMOUNT));
                }
                break;
            case 16:
                qrcodeTitleLayout.setVisibility(View.VISIBLE);
                qrcodeLayout.setVisibility(View.VISIBLE);
                break;
        }

        // Sizes the scroll view around the bottom bar: 55 dp of bottom margin while the bar is
        // visible, 5 dp otherwise. The new FrameLayout params replace the scroll view's existing
        // ones. Nothing in this class sets the bar VISIBLE again, so once a status hides it, later
        // refreshes keep it hidden.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = ClickUtils.dp2px(this, 55.0F);
            scrollView.setLayoutParams(layoutParams);
        } else {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = ClickUtils.dp2px(this, 5.0F);
            scrollView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Title-bar share tap; the icon is only turned on for paid DCP orders in handleOrderStatus.
     */
    @Override
    public void onShareClicked(View v) {
        showShareDialog();
    }

    private void showShareDialog() {
        LogUtils.debug(TAG, "onMenuClicked");
        ShareBoardPopup shareBoardPopup = new ShareBoardPopup(this);
        // Opens the share board at the bottom of the window. The share request carries
        // shareImagePath, which stays null until showQrCode has received a bitmap.
        shareBoardPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shareBoardPopup.setOnShareListener(new ShareBoardPopup.OnShareListener() {
            @Override
            public void onShare(int type) {
                // If no share service is found, the tap does nothing. Each of the four outcomes
                // calls hideLoading, so a loading indicator never outlives the share attempt.
                IShareService shareService = ServiceLocator.getShareService(null);
                if (shareService != null) {
                    shareService.shareWithCallback(SJTOrderDetailActivity.this, shareImagePath, type, new ShareStatusListener() {
                        @Override
                        public void onSuccess(int platform) {
                            hideLoading();
                        }

                        @Override
                        public void onFailure(int platform) {
                            hideLoading();
                        }

                        @Override
                        public void onCancel(int platform) {
                            hideLoading();
                        }

                        @Override
                        public void onError(int platform) {
                            hideLoading();
                        }
                    });
                }
            }
        });

    }

    /**
     * Without network, the share icon is hidden so a share cannot start.
     */
    @Override
    public void showNoNetwork() {
        titleBar.setShareImageInVisible();
    }
}
