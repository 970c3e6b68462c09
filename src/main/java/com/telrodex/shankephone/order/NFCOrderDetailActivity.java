/*
 * Shows the detail screen for one NFC top-up order and lets the user act on it. The order summary
 * comes from the launching intent as a serialized OrderBigData. onCreate passes that order's city
 * and category to the presenter, then requests the full detail by city code and order number. The
 * detail response fills the text rows, writes its status back into orderBigData and drives
 * updateStatus. A second request for discount data may then replace the paid amount and show one
 * discount row. Bottom-bar clicks wrap the shared orderBigData in a UniversalOrder for the
 * presenter, and showContent and the refund dialog's buttons re-run the same detail load.
 */
package com.telrodex.shankephone.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.OrderGateway;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.GetPrefByOrderNoRs;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRs;
import com.telrodex.shankephone.gateway.model.singleticket.CityCode;
import com.telrodex.shankephone.order.detail.OrderListContract;
import com.telrodex.shankephone.order.detail.OrderListPresenter;

@Route(path = "/order/NFCOrderDetailActivity")
public class NFCOrderDetailActivity extends BaseBizActivity implements View.OnClickListener, TitleBarView.TitleBarClickListener, OrderListContract.OrderStateView {
    public static final String TAG = "NFCOrderDetailActivity";
    private LinearLayout layoutDrawbackTime;
    private LinearLayout layoutDrawbackMoney;
    private LinearLayout layoutTicketNum;
    private LinearLayout layoutTicketType;
    private LinearLayout layoutCoupon;
    private LinearLayout layoutPrice;
    private LinearLayout layoutPayMoney;
    private LinearLayout layoutPayTime;
    private LinearLayout layoutPanchanbi;
    private TextView tvOrderCode;
    private TextView tvOrderCreateTime;
    private TextView tvTicketNum;
    private TextView tvPayTime;
    private TextView tvPayMoney;
    private TextView tvDrawbackExplain;
    private TextView tvDrawbackMoney;
    private TitleBarView titleBar;
    private TextView tvCardNum;
    private TextView tvDrawbackTime;
    private TextView tvCoupon;
    private TextView tvPanchanbi;

    /**
     * Used only by loadPreference for the coupon and currency lookup; detailRequest below serves
     * loadOrderDetail.
     */
    private OrderGateway prefRequest;
    private SpServiceGateway detailRequest;
    private TextView tvOrderStatus;
    private TextView tvOrderTypeName;
    /**
     * Set from the intent in initViews and shared by reference: showOrderDetail overwrites its
     * ORDER_STATUS, and onClick hands this same object to the presenter, so a click carries the
     * status from the last loaded detail.
     */
    private OrderBigData orderBigData;
    private RelativeLayout bottomLayout;
    private TextView tvLeft;
    private TextView tvRight;
    private TextView tvWinCoin;
    private LinearLayout layoutOrderCard;
    private TextView tvOrderCard;
    /**
     * Same object as this; onRightClicked uses it to build the notice dialog and to fetch its
     * strings.
     */
    private Activity activity;
    private OrderListContract.OrderListPresenter orderPresenter;
    private Handler handler = new Handler();

    /**
     * Resolved by reflection in navigateToHome, so the home screen is opened without a
     * compile-time reference to its class.
     */
    private final String homeActivityClassName = "com.telrodex.shankephone.home.main.mvp.view.HomeActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_detail);
        activity = this;
        // initViews must run before the lines below, because it is where orderBigData is read from
        // the intent; every later line reads fields of that object.
        initViews();
        prefRequest = new OrderGateway(this);
        orderPresenter = new OrderListPresenter(this, this, 0);
        detailRequest = new SpServiceGateway(this);
        // The presenter receives the order's city and category as model objects built from the
        // intent data, before any detail has been loaded.
        CityCode cityCode = new CityCode();
        cityCode.setCityCode(orderBigData.CITY_CODE);
        cityCode.setCityName(orderBigData.CITY_NAME_ZH);
        orderPresenter.showCityCode(cityCode);
        ProductCategory category = new ProductCategory();
        category.setCategoryCode(orderBigData.CATEGORY_CODE);
        category.setCategoryName(orderBigData.CATEGORY_NAME);
        orderPresenter.showCategory(category);
        // First detail request; only its successful result fills the order rows and triggers the
        // discount lookup.
        loadOrderDetail(orderBigData.CITY_CODE, orderBigData.ORDER_NO);
    }

    /**
     * Binds every view, registers this activity for title-bar and bottom-bar clicks, and hides the
     * rows that only some statuses or discounts use. The ticket-type, ticket-number, price and
     * refund-explanation views are hidden here, and no code in this class makes them visible
     * again.
     */
    private void initViews() {
        tvOrderCode = (TextView) findViewById(R.id.tv_order_code);
        tvOrderCreateTime = (TextView) findViewById(R.id.tv_order_creat_time);
        layoutTicketType = (LinearLayout) findViewById(R.id.layout_order_ticket_type);
        layoutPrice = (LinearLayout) findViewById(R.id.layout_order_price);
        tvTicketNum = (TextView) findViewById(R.id.tv_order_ticket_num);
        tvPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        tvPayMoney = (TextView) findViewById(R.id.tv_order_pay_money);
        layoutCoupon = (LinearLayout) findViewById(R.id.layout_order_coupon);
        layoutPanchanbi = (LinearLayout) findViewById(R.id.layout_order_panchanbi);
        layoutPayTime = (LinearLayout) findViewById(R.id.layout_order_pay_time);
        layoutPayMoney = (LinearLayout) findViewById(R.id.layout_order_pay_money);
        layoutDrawbackTime = (LinearLayout) findViewById(R.id.layout_order_drawback_time);
        layoutDrawbackMoney = (LinearLayout) findViewById(R.id.layout_order_drawback_money);
        tvDrawbackExplain = (TextView) findViewById(R.id.tv_order_drawback_explain);
        tvDrawbackMoney = (TextView) findViewById(R.id.tv_order_drawback_money);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setMenuImg(R.drawable.icon_customer_service);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        tvOrderTypeName = (TextView) findViewById(R.id.tv_order_type_name);
        layoutTicketNum = (LinearLayout) findViewById(R.id.layout_order_ticket_num);
        layoutTicketNum.setVisibility(View.GONE);
        layoutPrice.setVisibility(View.GONE);
        tvDrawbackExplain.setVisibility(View.GONE);
        tvDrawbackMoney.setVisibility(View.GONE);
        layoutTicketType.setVisibility(View.GONE);
        tvDrawbackTime = (TextView) findViewById(R.id.tv_order_drawback_time);
        layoutCoupon.setVisibility(View.GONE);
        layoutPanchanbi.setVisibility(View.GONE);
        layoutDrawbackMoney.setVisibility(View.GONE);
        layoutDrawbackTime.setVisibility(View.GONE);
        tvPanchanbi = (TextView) findViewById(R.id.tv_order_panchanbi);
        tvCoupon = (TextView) findViewById(R.id.tv_order_coupon);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        tvWinCoin = (TextView) findViewById(R.id.tv_win_coin);
        tvWinCoin.setOnClickListener(this);
        layoutOrderCard = (LinearLayout) findViewById(R.id.layout_order_card);
        tvOrderCard = (TextView) findViewById(R.id.tv_order_card);
        // Read after all views are bound; from here on this object is the single source of city
        // code, order number, category, dates and total amount for the screen.
        orderBigData = (OrderBigData) getIntent().getSerializableExtra("order_nfc_order_detail");
    }

    /**
     * Fills the rows from two sources. The order number, card number, device name, refund date and
     * refund amount come from the response, while the creation date, pay time and total amount
     * come from orderBigData. For CSDT the card number goes on the card line; for CSSH the device
     * name goes there, and the card number goes on a separate row that only this branch makes
     * visible. Any other category code leaves the type name and card line unchanged. Ends by
     * starting loadPreference.
     */
    private void showOrderDetail(GetNfcOrderDetailRs nfcOrderDetailRs) {
        // Written back before updateStatus, so that later presenter calls from onClick carry the
        // fresh status.
        orderBigData.ORDER_STATUS = nfcOrderDetailRs.orderStatus;
        tvOrderCode.setText(nfcOrderDetailRs.orderNo);
        tvOrderCreateTime.setText(orderBigData.ORDER_DATE);

        // orderStatus arrives as a string and must parse as a decimal integer; for example, "3"
        // selects the refund branch, which reveals the refund rows filled just below.
        updateStatus(Integer.parseInt(nfcOrderDetailRs.orderStatus), orderBigData.CATEGORY_CODE);

        if (orderBigData.CATEGORY_CODE.equals("CSDT")) {
            tvOrderTypeName.setText(getString(R.string.changsha_store_ticket));
            tvCardNum.setText(getString(R.string.card_name) + nfcOrderDetailRs.logicCardNum);
        } else if (orderBigData.CATEGORY_CODE.equals("CSSH")) {
            tvOrderTypeName.setText(getString(R.string.bracelet_topup));
            tvCardNum.setText(getString(R.string.nfc_bracelet) + nfcOrderDetailRs.deviceName);
            layoutOrderCard.setVisibility(View.VISIBLE);
            tvOrderCard.setText(nfcOrderDetailRs.logicCardNum);
        }

        // Shows the gross total first; loadPreference may overwrite it with the discounted
        // payAmount once the discount lookup answers.
        tvPayMoney.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(orderBigData.TOTAL_AMOUNT));
        tvPayTime.setText(orderBigData.PAY_TIME);
        tvDrawbackTime.setText(nfcOrderDetailRs.refundDate);
        tvDrawbackMoney.setText(ClickUtils.formatAmount(nfcOrderDetailRs.amout

        ));
        tvDrawbackTime.setText(nfcOrderDetailRs.refundDate);
        //加载优惠券和盼北币信息
        loadPreference();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    public void onBackClicked(View view) {
        // Reports the back tap with the order's category code before closing; the event id strings
        // are passed as they stand.
        ShareManager.sharePcEventFull(this, "99_104", "40", orderBigData.CATEGORY_CODE, "", "", "", "");
        finish();
    }

    @Override
    public void onMenuClicked(View view) {
        // Reports the tap, then opens the customer-service screen by its ARouter path; this
        // activity stays open underneath.
        ShareManager.sharePcEvent(this, "04_49", "40");
        ARouter.getInstance().build("/other/CustomerServiceActivity").navigation();
    }

    /**
     * Status codes handled here are 1, 2, 3, 4, 5 and 99, and anything else falls to the default.
     * This method mostly hides views. The pay rows and the bottom bar are shown again before each
     * status is applied; if a reload brings a different status, other rows hidden by an earlier
     * call stay hidden, except tvLeft in case 2 for CSDT and the refund rows in case 3.
     */
    public void updateStatus(int status, String categoryCode) {
        layoutPayTime.setVisibility(View.VISIBLE);
        layoutPayMoney.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        switch (status) {
            // Unpaid: the pay time and amount rows are hidden. CSDT gets a single pay button, CSSH
            // gets no bar, and CSSTK keeps the bar with whatever button texts it had before.
            case 1:
                layoutPayTime.setVisibility(View.GONE);
                layoutPayMoney.setVisibility(View.GONE);
                tvOrderStatus.setText(getString(R.string.status_un_pay));
                if (categoryCode.equals("CSDT")) {
                    tvLeft.setVisibility(View.GONE);
                    tvRight.setText(getString(R.string.st_order_detail_pay_order));
                } else if (categoryCode.equals("CSSH")) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (categoryCode.equals("CSSTK")) {
                }
                break;
            // For CSSH and CSSTK the status text set first is replaced; CSSTK leaves the button
            // views as they were.
            case 2:
                tvOrderStatus.setText(getString(R.string.re_write_card));
                if (categoryCode.equals("CSDT")) {
                    tvLeft.setVisibility(View.VISIBLE);
                    tvLeft.setText(getString(R.string.nfc_refund));
                    tvRight.setText(getString(R.string.topup));
                } else if (categoryCode.equals("CSSH")) {
                    tvOrderStatus.setText(getString(R.string.wristband_paid));
                    tvLeft.setVisibility(View.GONE);
                    tvRight.setText(getString(R.string.nfc_refund));
                } else if (categoryCode.equals("CSSTK")) {
                    tvOrderStatus.setText(getString(R.string.wristband_paid));
                }
                break;
            // Refunded: no actions are offered, and the refund date and amount filled in by
            // showOrderDetail become visible.
            case 3:
                bottomLayout.setVisibility(View.GONE);
                tvOrderStatus.setText(getString(R.string.wristband_refund));
                layoutDrawbackMoney.setVisibility(View.VISIBLE);
                layoutDrawbackTime.setVisibility(View.VISIBLE);
                tvDrawbackMoney.setVisibility(View.VISIBLE);
                tvDrawbackTime.setVisibility(View.VISIBLE);
                break;
            // Card write in progress: CSDT offers only the sync button, and CSSH hides the bar.
            case 4:
                tvOrderStatus.setText(getString(R.string.writting_card));
                if (categoryCode.equals("CSDT")) {
                    tvLeft.setVisibility(View.GONE);
                    tvRight.setText(getString(R.string.sync_order));
                } else if (categoryCode.equals("CSSH")) {
                    bottomLayout.setVisibility(View.GONE);
                } else if (categoryCode.equals("CSSTK")) {
                }
                break;
            // Status 5, status 99 and any unknown code all hide the bar; only the status text
            // differs between them.
            case 5:
                bottomLayout.setVisibility(View.GONE);
                tvOrderStatus.setText(getString(R.string.wristband_topup_success));
                break;
            case 99:
                bottomLayout.setVisibility(View.GONE);
                tvOrderStatus.setText(getString(R.string.wristband_invalid));
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                tvOrderStatus.setText(getString(R.string.other_status));
                break;
        }
    }

    /**
     * Looks up the discount used on this order and adjusts the pay rows. Both discount rows stay
     * hidden when result is null, or when currencyNum and couponId are both "0". Otherwise the
     * paid amount is replaced by payAmount, and exactly one row shows prefAmount with a minus
     * sign. For example, currencyNum "0" with couponId "12" shows the coupon row, while
     * currencyNum "3" shows the panchanbi row whatever couponId holds.
     */
    private void loadPreference() {
        prefRequest.getPrefByOrderNo(orderBigData.ORDER_NO, orderBigData.CITY_CODE, new ErrorCallback<GetPrefByOrderNoRs>() {
            @Override
            public void onSuccess(GetPrefByOrderNoRs prefByOrderNoRs) {
                if (prefByOrderNoRs.result == null) {
                    layoutCoupon.setVisibility(View.GONE);
                    layoutPanchanbi.setVisibility(View.GONE);
                } else {
                    //优惠券和盼北币都没有的话则隐藏
                   if (prefByOrderNoRs.result.currencyNum.equals("0") && prefByOrderNoRs.result.couponId.equals("0")) {
                        layoutCoupon.setVisibility(View.GONE);
                        layoutPanchanbi.setVisibility(View.GONE);
                    } else {
                       //显示实付金额
                       tvPayMoney.setText(getString(R.string.st_renminbi) + ClickUtils.formatAmount(prefByOrderNoRs.result.payAmount));
                        //如果盼北币有数值则展示盼北币 否则展示优惠卷
                        if (!prefByOrderNoRs.result.currencyNum.equals("0")) {
                            layoutCoupon.setVisibility(View.GONE);
                            layoutPanchanbi.setVisibility(View.VISIBLE);
                            tvPanchanbi.setText("-" + getString(R.string.st_renminbi) + ClickUtils.formatAmount(prefByOrderNoRs.result.prefAmount));
                       } else {
                            layoutCoupon.setVisibility(View.VISIBLE);
                            layoutPanchanbi.setVisibility(View.GONE);
                            tvCoupon.setText("-" + getString(R.string.st_renminbi) + ClickUtils.formatAmount(prefByOrderNoRs.result.prefAmount));
                       }
                    }
               }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                UniversalOrder universalOrder = new UniversalOrder();
                universalOrder.categoryCode = orderBigData.CATEGORY_CODE;
                universalOrder.categoryName = orderBigData.CATEGORY_NAME;
                universalOrder.orderBigData = orderBigData;
                orderPresenter.updateOrderStatus(1, universalOrder);
                break;
            case R.id.tv_right:
                UniversalOrder uOrder = new UniversalOrder();
                uOrder.categoryCode = orderBigData.CATEGORY_CODE;
                uOrder.categoryName = orderBigData.CATEGORY_NAME;
                uOrder.orderBigData = orderBigData;
                orderPresenter.updateOrderStatus(2, uOrder);
                break;
            case R.id.tv_win_coin:
                // Reports the tap, opens the home screen with the road-expense action, then closes
                // this screen even if opening home failed.
                ShareManager.sharePcEventFull(this, "04_50", "40", orderBigData.CATEGORY_CODE, "", "", "", "");
                navigateToHome();
                finish();
                break;
        }
    }

    /**
     * Any exception from the class lookup or startActivity is printed and swallowed, so the caller
     * carries on.
     */
    private void navigateToHome() {
        try {
            Class homeClass = Class.forName(homeActivityClassName);
            Intent intent = new Intent(this, homeClass);
            intent.setAction("com.telrodex.shankephone.ACTION_ROAD_EXPENSE");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading indicator and requests the detail for the given city and order number; the
     * indicator is hidden on both success and failure. Only a non-null success result reaches
     * showOrderDetail. This method is called from onCreate, showContent and both dialog buttons,
     * and each run refills the same views.
     */
    private void loadOrderDetail(String cityCode, String orderNo) {
        showLoading("");
        detailRequest.getNfcOrderDetail(cityCode, orderNo, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                // The callback is untyped, so the result is cast to the NFC detail response type
                // before use.
                onDetailLoaded((GetNfcOrderDetailRs) o);
            }

            public void onDetailLoaded(GetNfcOrderDetailRs response) {
                // A null success result hides the loading indicator and shows nothing.
                hideLoading();
                if (response != null) {
                    LogUtils.debug(TAG, "response:" + response.toString());
                    showOrderDetail(response);
                }
            }

            @Override
            public void onFailed(HttpResult httpResult) {
                hideLoading();
            }
        });
    }

    @Override
    public void onMetroMapClicked() {
        finish();
    }

    @Override
    public void onRealMapClicked() {
        finish();
    }

    @Override
    public void onCityClicked() {
        finish();
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showContent() {
        loadOrderDetail(orderBigData.CITY_CODE, orderBigData.ORDER_NO);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onRightClicked() {
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                loadOrderDetail(orderBigData.CITY_CODE, orderBigData.ORDER_NO);
            }

            @Override
            public void onRightButtonClicked(View view) {
                loadOrderDetail(orderBigData.CITY_CODE, orderBigData.ORDER_NO);
            }
        });
        dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
        dialog.showWithContent(activity.getString(R.string.st_order_refund_success));
    }
}
