/*
 * Drives the confirm-order screen for a single-ticket purchase: it loads the city's purchase limit
 * and ticket price list, keeps count, unit price and total in fields, and pushes them into both
 * the ConfirmOrderView widget and the contract view. A loaded price list triggers a
 * match-condition query through the pay service, and each count change re-queries and redraws.
 * submitOrder posts the order to the ticket gateway, then either opens the order detail for a
 * zero-amount order or hands the order to the pay service's payment-way screen. Amounts are
 * integers that are divided by 100 only for display.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.telrodex.basicview.ticket.ConfirmOrderView;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.component.ticket.gateway.TicketGatewayClient;
import com.telrodex.shankephone.component.ticket.gateway.model.RequestOrderRs;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.M3Coupon;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.singleticket.GetBuySinlgeTicketMaxNumRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetTicketPriceListRs;
import com.telrodex.shankephone.gateway.model.singleticket.SingelTicketFixedPricePool;
import com.telrodex.shankephone.home.ticket.TicketHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class TramsConfirmOrderPresenter extends BaseBizPresenter implements
        ConfirmOrderView.OrderViewListener,
        TramsConfirmOrderContract.ConfirmOrderPresenter {

    private static final String TAG     = "TramsConfirmOrderPresenter";
    private TramsConfirmOrderContract.TramsConfirmOrderView view;
    private GatewayClient      priceGateway;
    private TicketGatewayClient orderGateway;
    /**
     * Stays -1 until the limit loads; with -1 the plus button only shows the limit toast, and
     * price display still proceeds because handlePriceList only stops on 0.
     */
    private int maxCount = -1;

    private String   partnerNo;
    /**
     * Starts at 1 and the minus button never takes it below 1.
     */
    private int ticketCount = 1;
    private int ticketPrice;
    /**
     * Always recomputed as ticketPrice * ticketCount, e.g. price 200 and count 3 give 600, shown
     * as 6.00.
     */
    private int      ticketAmount;
    private ArrayList<SingelTicketFixedPricePool> priceList = new ArrayList<>();

    private Activity  activity;
    private ConfirmOrderView confirmView;

    private static final String TICKET_TITLE = "珠海乘车码";
    private List<M3Coupon> coupons = new ArrayList<>();
    /**
     * When true, refreshView leaves the total-price widget unchanged so a discounted total is not
     * overwritten.
     */
    private boolean discounted = false;
    /**
     * Set only after a non-empty price list has been applied; onSubmitClick ignores taps until
     * then.
     */
    private boolean priceLoaded = false;


    public TramsConfirmOrderPresenter(Activity activity,
                                      TramsConfirmOrderContract.TramsConfirmOrderView view,
                                      ConfirmOrderView confirmOrderView) {
        super(activity, view);
        this.view = view;
        this.activity = activity;
        this.confirmView = confirmOrderView;
        // Routes the widget's plus, minus and submit taps to this presenter.
        this.confirmView.setViewClickListener(this);
        this.confirmView.setCount(String.valueOf(ticketCount));
        priceGateway = new GatewayClient(activity);
        orderGateway = new TicketGatewayClient(activity);
    }

    @Override
    public void onStart() {
        // The limit and the price list are requested separately and their responses can arrive in
        // either order, which is why handlePriceList tolerates an unknown (-1) limit.
        loadMaxCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the price is re-fetched and the total and match condition are
        // rebuilt from the current count.
        loadTicketPrices();
        ShareManager.sharePcEventFull(this.activity, "05_01", "20", "03", "", "", "", "");
    }

    /**
     * 匹配条件
     */
    @Override
    public void queryMatchCondition() {
        // The pay service is obtained asynchronously; partnerNo comes from the last price-list
        // response and the total is sent as a decimal string.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.queryMatchCondition(activity,
                        partnerNo,
                        "1001",
                        "100032",
                        ticketAmount +"",
                        encodeTicketItems(ticketCount, ticketPrice, "100032"),
                        "5190",
                        new ErrorCallback<MatchConditionRs>() {
                            @Override
                            public void onSuccess(MatchConditionRs response) {
                                if (response.resultSet != null && response.resultSet.size() > 0) {
                                    LogUtils.debug(TAG, "response:" + response.resultSet.get(0).currency.toString());
                                }
                                if (view != null) {
                                    // Passes the field as it stands when the response arrives, not
                                    // as it was when the query was sent.
                                    view.showMatchCondition(response, ticketAmount);
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                handleErrorMessage(activity, view, code, message);
                            }
                        });
            }
        });
    }

    /**
     * 下单
     * @param currencyNum      支付渠道
     * @param couponId          优惠券ID
     * @param payAmount         实际支付金额
     * @param discountAmount    总共答优惠了多少钱
     */
    @Override
    public void submitOrder(final int currencyNum,
                            final String couponId,
                            int payAmount, int discountAmount) {
        LogUtils.debug(TAG, "mCurrencyNum:" + currencyNum);
        LogUtils.debug(TAG, "mCouponId:" + couponId);
        LogUtils.debug(TAG, "payAmount:" + payAmount);
        LogUtils.debug(TAG, "discountAmount:" + discountAmount);
        // A coupon ID of "0" with channel 0 means nothing was chosen, so the full total is
        // charged; discountAmount is still sent as given.
        if (TextUtils.equals(couponId, "0") && currencyNum == 0) {
            payAmount = ticketAmount;//直接全额支付
        }
        showLoading();
        // The original total, amount to pay, discount, coupon, channel, count and unit price are
        // all sent, so the server gets both the total and the parts that make it up.
        orderGateway.requestOrder("1",
                "",
                "",
                ticketAmount,        //原价
                payAmount,        //应支付金额
                discountAmount,           //优免金额
                couponId,       //优惠券ID
                currencyNum,          //支付渠道
                "",
                "",
                ticketCount,        //购买数量
                ticketPrice,        //单张售价
                "100032", //服务类型
                MApplication.getInstance().getCityCode(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleOrderResult((RequestOrderRs)response);
                    }

                    public void handleOrderResult(final RequestOrderRs requestOrderRs) {
                        hideLoading();

                        // Compared case-insensitively; a zero-amount order skips payment and goes
                        // straight to the order detail.
                        if ("y".equalsIgnoreCase(requestOrderRs.isZeroOrder)) {
                            // 零元订单
                            TicketHelper.openOrderDetail(activity,
                                requestOrderRs.orderNo,
                                "DCP");
                            activity.finish();
                        } else {
                            ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
                                @Override
                                public void onServiceReady(IPayService service) {

                                    service.openPayWays(activity,
                                             requestOrderRs.orderNo,
                                            requestOrderRs.partnerNo,
                                            String.valueOf(MoneyFormatter.formatAmount(requestOrderRs.payAmount / 100.0)),
                                            "1001",
                                            MApplication.getInstance().getCityCode(),
                                            new PayStringCallback() {
                                        @Override
                                        public void onResult(String payResult, String orderNo)  {
                                            LogUtils.debug(TAG, "PaySucess="+payResult);
                                            // new Handler() binds to the calling thread's Looper,
                                            // so this callback must run on a thread that has one;
                                            // the reset and the detail screen run 300 ms later
                                            // while finish() is called at once.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ticketCount = 1;
                                                    confirmView.setCount(ticketCount + "");
                                                    refreshView();
                                                    TicketHelper.openOrderDetail(activity, orderNo,
                                                            "DCP");
                                                }
                                            }, 300);
                                            activity.finish();
                                        }

                                        @Override
                                        public void onSuccess(String orderInfo) {
                                            // The received string is both toasted and handed to
                                            // showPayResult before moving to the order list.
                                            ToastUtils.showToast(orderInfo);
                                            service.showPayResult(activity, orderInfo);
                                            ActivityNavigator.navigateTo("/order/OrderListActivity");
                                            activity.finish();
                                        }

                                        @Override
                                        public void onError(String orderNo) {
                                            LogUtils.debug(TAG, "onCancled");
                                            // Toasts the string passed to onError, which this code
                                            // names orderNo.
                                            ToastUtils.showToast(orderNo);
                                            ActivityNavigator.navigateTo("/order/OrderListActivity");
                                            activity.finish();
                                        }
                                    });
                                }
                            });

                    }
                }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                handleHttpError(activity, view, result);
            }
        });
    }

    /**
     * Loads the purchase limit and the ticket prices.
     */
    public void loadData() {
        // Unlike onStart and onResume, requests both the limit and the prices in a single call.
        loadMaxCount();
        loadTicketPrices();
    }

    /**
     * 最大值
     */
    private void loadMaxCount() {
        priceGateway.getBuySingleTicketMaxNum(BizApplication.getInstance().getCityCode(), new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleMaxCount((GetBuySinlgeTicketMaxNumRs)response);
            }

            public void handleMaxCount(GetBuySinlgeTicketMaxNumRs rs) {
                // A positive limit is shown in the description; a limit of 0 also blocks the price
                // display in handlePriceList.
                maxCount = rs.getBuySinlgeTicketMaxNum();
                if (maxCount> 0) {
                    confirmView.setDesc(maxCount);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                ExceptionManager.showHttpError(activity, view, result);
            }
        });
    }

    /**
     * 加载单价
     */
    private void loadTicketPrices() {
        priceGateway.getTicketPriceList(BizApplication.getInstance().getCityCode(), "",
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handlePriceList((GetTicketPriceListRs)response);
                    }

                    public void handlePriceList(GetTicketPriceListRs rs) {
                        // Stored even when the price list is empty, because the match-condition
                        // and preferential queries send it.
                        partnerNo = rs.getPartnerNo();
                        if (rs.getTicketPriceList() != null && rs.getTicketPriceList().size() > 0) {
                            priceList.clear();
                            priceList.addAll(rs.getTicketPriceList());
                            // Only the first entry is used as the unit price.
                            ticketPrice = priceList.get(0).getSingleTicketFixedPrice();
                            // A limit of exactly 0 leaves the total, the view and priceLoaded
                            // untouched, so submit stays disabled.
                            if (maxCount != 0) {
                                ticketAmount = ticketPrice * ticketCount;//回显
                                refreshView();
                                queryMatchCondition();
                                priceLoaded = true;
                            }
                        }
                    }

                    @Override
                    public void onFailed(HttpResult result) {
                        ExceptionManager.showHttpError(activity, view, result);
                    }
                });
    }

    /**
     * 查询优惠和优惠券
     */
    public void fetchPreferential(final String promotionCode, final String couponId,
                                  final String orderNo) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                service.getPreferential(activity,
                        partnerNo,
                        "1001",
                        promotionCode,
                        couponId,
                        String.valueOf(ticketAmount),
                        "100032",
                        "5190",
                        new ErrorCallback<GetPreferentialRs>() {
                            @Override
                            public void onSuccess(GetPreferentialRs response) {
                                LogUtils.debug(TAG, "response:" + response.toString());
                                // A null response is skipped rather than passed to the view.
                                if (view != null && response != null) {
                                    view.showPreferential(response);
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                handleErrorMessage(activity, view, code, message);
                            }
                        });
            }
        });
    }
    /**
     * 刷新
     */
    private void refreshView() {
        LogUtils.debug(TAG, "mTicketAmount:" + ticketAmount);
        LogUtils.debug(TAG, "mTicketPrice:" + ticketPrice);
        LogUtils.debug(TAG, "mTicketCount:" + ticketCount);
        confirmView.setSinglePrice(ticketPrice + "");
        confirmView.setCount(ticketCount + "");
        view.showTicketAmount(ticketAmount);

        // With a discount selected, the total shown by the widget is left as it is.
        if (!discounted) {
            confirmView.setTotalPrice(MoneyFormatter.formatMoney(ticketAmount / 100.00, true, false));
        }
    }

    @Override
    public void onStartStationClick() {

    }

    @Override
    public void onEndStationClick() {

    }

    @Override
    public void onChangeStationClick() {

    }

    @Override
    public void onSubmitClick() {// 点击 支付方式
        if (priceLoaded) {
            view.onRealMapClicked();
        }
    }

    @Override
    public void onAddClick() {// 点击 + 加号
        // With a limit of 5 and a count of 5 the toast shows the limit; while the limit is still
        // -1 every tap ends here.
        if (ticketCount >= maxCount) {
            ToastUtils.showToast(activity, String.format(activity.getString(R.string.trams_ticket_max), maxCount+""));
        } else {
            if (ticketCount < maxCount) ticketCount++;
            // Each increment recomputes the total, re-queries the match condition, redraws and
            // then tells the view.
            ticketAmount = ticketPrice * ticketCount;
            queryMatchCondition();
            refreshView();
            view.onRightClicked();
        }
    }

    /**
     * 更新优惠专用
     * @param currencyNum 支付方式,例如支付宝
     * @param couponId 优惠券ID
     */
    public void updateDiscount(int currencyNum, String couponId) {
        // Channel 0 together with coupon "0" means no discount; any other combination marks the
        // total as discounted. Only the flag changes here, with no redraw.
        if (TextUtils.equals("0", String.valueOf(currencyNum))
                && TextUtils.equals("0", couponId)) {
            discounted = false;
        } else {
            discounted = true;
        }
    }

    @Override
    public void onMinusClick() {// 点击 - 减号
        // Decrements only while above 1, so a count of 1 ignores the tap with no message.
        if (ticketCount > 1) {
            ticketCount--;
            ticketAmount = ticketPrice * ticketCount;
            queryMatchCondition();
            refreshView();
            view.onCityClicked();
        }
    }

    /**
     * 更新优惠并刷新页面
     * @param currencyNum 支付方式,例如支付宝
     * @param couponId 优惠券ID
     */
    public void updateDiscountAndRefresh(int currencyNum, String couponId) {
        if (TextUtils.equals("0", String.valueOf(currencyNum))
                && TextUtils.equals("0", couponId)) {
            discounted = false;
        } else {
            discounted = true;
        }
        // Redraws at once so the total-price widget follows the new flag.
        refreshView();
    }

    @Override
    public void onQrTicketClick() {
    }

    @Override
    public void onCommonTicketClick() {
    }

    // 商品信息(json)
    public static String encodeTicketItems(int currentCount, int mUnitPrice,
                                           String mCurrentServiceId) {
        LogUtils.debug(TAG, "mCurrentCount:" + currentCount);
        LogUtils.debug(TAG, "mUnitPrice:" + mUnitPrice);
        LogUtils.debug(TAG, "mCurrentServiceId:" + mCurrentServiceId);

        // Builds a one-item array, e.g. count 2 and price 200 give num 2, price 200 and totalFee
        // 400, and then URL-encodes its JSON text as UTF-8.
        JSONArray itemArr = new JSONArray();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("num", currentCount);   // 购买数量
            jsonObj.put("title", TICKET_TITLE);     // 商品名称
            jsonObj.put("price", mUnitPrice);   // 单价
            jsonObj.put("otherFee", "");        // 附加费用
            jsonObj.put("totalFee", mUnitPrice * currentCount); // 总共金额

            itemArr.put(jsonObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = null;
        try {
            result = URLEncoder.encode(itemArr.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
