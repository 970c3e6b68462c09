/*
 * Presenter for the screen shown after a ticket payment. It reads order identifiers and the
 * service id from the launching Intent, then loads the order, the deducted amount, coupon offers
 * and ad events, and hands each result to the view. loadPayInfo and queryAdEvents query by
 * orderId, or by subOrderId when the ticket is a repay ticket. A successful loadPayInfo stores the
 * purchase order and category code that receiveByOrder later puts into the Intent for the QR
 * pass-gate or get-ticket screen. onDestroy clears the view, so each asynchronous callback checks
 * the view before using it.
 */
package com.telrodex.shankephone.home.ticket.common.pay;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.event.IEventService;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;
import com.telrodex.shankephone.gateway.model.singleticket.GetCurrencyNumRs;
import com.telrodex.shankephone.home.ticket.common.PaySuccessContract;
import com.telrodex.shankephone.home.ticket.common.STGetTicketActivity;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.home.ticket.qrcode.QRCodeTicketPassGateActivity;

/**
 * The activity and view are passed in at construction and kept for the presenter's lifetime; only
 * the view reference is cleared in onDestroy.
 */
public class TicketCouponPresenter extends BaseBizPresenter implements PaySuccessContract.PaySuccessPresenter {
    private static final String TAG = "PaySuccessPresenter";
    private PaySuccessContract.PaySuccessView paySuccessView;
    private GatewayClient ticketGateway;
    private EventGateway eventGateway;
    /**
     * Read from the "sub_orderId" extra; it replaces orderId as the queried order number in
     * loadPayInfo and queryAdEvents when isRepayTicket is true.
     */
    private String subOrderId;
    private String orderId;
    private String serviceId;
    private String cityCode;
    private String unusedText;
    private String categoryCode;
    private Activity activity;
    /**
     * Set only by a successful loadPayInfo response; receiveByOrder reads it when it builds the
     * next screen's Intent.
     */
    private PurchaseOrder purchaseOrder;
    private int orderStatus;
    private boolean isRepayTicket;
    /**
     * Copied from the "gate_status" extra, -1 when the extra is absent, and passed on unchanged to
     * the pass-gate QR screen.
     */
    private int gateStatus;

    /**
     * Both gateways are built from the activity, but onDestroy disposes only ticketGateway.
     */
    public TicketCouponPresenter(final Activity activity, PaySuccessContract.PaySuccessView view) {
        super(activity, view);
        ticketGateway = new GatewayClient(activity);
        paySuccessView = view;
        this.activity = activity;
        eventGateway = new EventGateway(this.activity);
    }

    @Override
    public void parseIntent(Intent intent) {
        orderId = intent.getStringExtra("orderId");
        cityCode = intent.getStringExtra("cityCode");
        serviceId = intent.getStringExtra("serviceId");
        LogUtils.debug(TAG, "mServiceId:" + serviceId + " cityCode=  " + cityCode);
        // Defaults to -1 when the launching Intent carries no gate status.
        gateStatus = intent.getIntExtra("gate_status", -1);
        isRepayTicket = intent.getBooleanExtra("is_repay_ticket", false);
        String entryText, exitText;
        subOrderId = intent.getStringExtra("sub_orderId");
        // Picks the confirm label. Pass-gate services get the entry-gate text, get-ticket services
        // get the get-ticket text, and any other service id leaves the label as the view set it.
        if(TicketHelper.isPassGateService(serviceId)) {
            entryText = activity.getString(R.string.st_entry_gate);
            exitText = activity.getString(R.string.exit_gate);
            paySuccessView.onOkText(entryText);
            // For a repay ticket the exit text is sent after the entry text, so the view gets two
            // calls and the exit label arrives last.
            if(isRepayTicket) {
                paySuccessView.onOkText(exitText);
            }
        } else if(TicketHelper.isGetTicketService(serviceId)) {
            paySuccessView.onOkText(activity.getString(R.string.st_getticket));
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // The null checks in the later callbacks guard against this cleared reference, so a
        // response that arrives after destruction does nothing.
        paySuccessView = null;
        if (null != ticketGateway) {
            ticketGateway.dispose();
        }
    }

    @Override
    public void loadPayInfo() {
        // Both ids must be non-empty. Otherwise only an error log is written, and no request is
        // sent and no loading indicator is shown.
        if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(cityCode)) {
            String orderNum = orderId;
            // For a repay ticket the sub-order is queried instead. For example, orderId "A" with
            // sub_orderId "B" requests order "B".
            if(isRepayTicket == true) {
                orderNum = subOrderId;
            }
            showLoadingMessage("");
            ticketGateway.getTicketOrderInfo(orderNum, cityCode, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleOrderInfo((GetTicketOrderInfoRs) response);
                }

                public void handleOrderInfo(GetTicketOrderInfoRs response) {
                    // If the view has detached, the response is dropped, and so is the hideLoading
                    // call.
                    if (isViewAttached()) {
                        hideLoading();
                        // These fields are kept for receiveByOrder, which needs purchaseOrder and
                        // categoryCode from this response.
                        purchaseOrder = response.getPurchaseOrder();
                        orderStatus = purchaseOrder.getOrderStatus();
                        categoryCode = purchaseOrder.getCategoryCode();
                        paySuccessView.onOrder(purchaseOrder);

                        // After the order arrives, a service id equal to "100008" switches the
                        // label to the get-ticket text, replacing whatever parseIntent sent.
                        if(serviceId.equals("100008")){
                            paySuccessView.onOkText(activity.getString(R.string.st_getticket));
                        } else if(serviceId.equals("100008")) {
                            paySuccessView.onOkText(activity.getString(R.string.st_entry_gate));
                        }
                    }
                }

                @Override
                public void onFailed(HttpResult result) {
                    // Failures go to the shared error handler with the activity and the view.
                    handleHttpError(activity, paySuccessView, result);
                }
            });
        } else {
            LogUtils.error(TAG, "orderId is null or CityCode is null");
        }
    }

    /**
     * The loading indicator is shown and then hidden around the pay-service lookup. The phone
     * number from the login service is passed as the channel, and nothing opens when no pay
     * service is returned.
     */
    public void pay() {
        showLoadingMessage("");
        String channel = ServiceLocator.getLoginService().getPhoneNo(activity);
        IPayService mService = ServiceLocator.getPayService(null);
        hideLoading();
        if (mService != null) {
            mService.openCouponList(activity, channel, "");
        }
    }

    @Override
    public void receiveByOrder() {
        showLoadingMessage("");
        // This request always uses orderId, even for a repay ticket, unlike loadPayInfo.
        ticketGateway.getQrCodeSjt(cityCode, orderId, serviceId, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleQrCodeInfo((GetQrCodeSjtRs) response);
            }

            public void handleQrCodeInfo(GetQrCodeSjtRs response) {
                if (isViewAttached()) {
                    hideLoading();
                    Intent intent;
                    LogUtils.debug(TAG, "getQrCodeInfo mServiceId:" + serviceId);
                    // The destination depends on the service id: pass-gate services go to the QR
                    // gate screen and all others go to the get-ticket screen. Both get the QR
                    // data, orderId, categoryCode and cityCode. This activity is finished after
                    // the start, and a distinct analytics event is counted for each branch.
                    if (TicketHelper.isPassGateService(serviceId)) {
                        intent = new Intent(activity, QRCodeTicketPassGateActivity.class);
                        intent.putExtra("qr_code_token", response.getQrCodeData());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("categorycode", categoryCode);
                        intent.putExtra("cityCode", cityCode);
                        intent.putExtra("gate_status", gateStatus);
                        // Only the pass-gate screen also gets the gate status, the sjt id and the
                        // start and end station names.
                        intent.putExtra("sjt_id", response.getSjtId());
    
                        // purchaseOrder is dereferenced here, so this branch relies on loadPayInfo
                        // having stored it first.
                        intent.putExtra("send_ticket_success_code_start_station", purchaseOrder.getPickupStationNameZH());
                        intent.putExtra("send_ticket_success_code_end_station", purchaseOrder.getGetoffStationNameZH());
                        activity.startActivity(intent);
                        activity.finish();
                        ShareManager.countPcEvent(activity, "event_08_01_02");
                    } else {
                        intent = new Intent(activity, STGetTicketActivity.class);
                        intent.putExtra("qr_code_token", response.getQrCodeData());
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("categorycode", categoryCode);
                        intent.putExtra("cityCode", cityCode);
                        // The get-ticket screen receives the whole PurchaseOrder as an extra
                        // instead of the station names.
                        intent.putExtra("send_ticket_success_code_info", purchaseOrder);
                        activity.startActivity(intent);
                        activity.finish();
                        ShareManager.countPcEvent(activity, "event_08_01_04");
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, paySuccessView, result);
            }
        });
    }

    @Override
    public void queryAdEvents() {
        // This uses the same non-empty guard and repay-ticket order number choice as loadPayInfo.
        if(!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(cityCode)) {
            String orderNum = orderId;
            if(isRepayTicket == true) {
                orderNum = subOrderId;
            }
            // This path uses the view's own showLoading and dismissLoading, not showLoadingMessage
            // and hideLoading.
            paySuccessView.onLoadingStart("");
            // The request takes only the order number; cityCode serves only in the guard above.
            ticketGateway.getCurrencyNum(orderNum, new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    handleCurrencyNum((GetCurrencyNumRs) response);
                }

                public void handleCurrencyNum(GetCurrencyNumRs response) {
                    if (isViewAttached()) {
                        // The loading indicator is closed before the response is checked, so a
                        // null response ends loading without sending an amount.
                        paySuccessView.onLoadingFinished();
                        if (paySuccessView != null && response != null) {
                            paySuccessView.onGarnonixAmount(response.getDeductedAmount());
                        }
                    }
                }

                @Override
                public void onFailed(HttpResult result) {
                    handleHttpError(activity, paySuccessView, result);
                }
            });
        } else {
            LogUtils.error(TAG, "orderId is null or CityCode is null");
        }
    }

    @Override
    public void queryOrder() {
        // The event service arrives through a callback. The event detail for id 989 in the current
        // city sets the coupon state: true when an event is returned, false when it is null.
        // onErrorCode and onResult are empty, so a failure leaves the state unchanged.
        ServiceLocator.getEventService(new ServiceLocator.ServiceCallback<IEventService>() {
            @Override
            public void onServiceReady(IEventService iEventService) {
                iEventService.queryEventDetail(activity, 989, cityCode, new HttpResultCallback<Event>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(Event event) {
                        if(paySuccessView == null) {
                            return;
                        }
                        if(event != null) {
                            paySuccessView.onCouponState(true);
                        } else {
                            paySuccessView.onCouponState(false);
                        }
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    @Override
                    public void onResult(HttpResult result) {

                    }
                });
            }
        });
    }

    @Override
    public void receiveCoupon(String name) {
        // Unlike loadCoupon and selectMi, this takes the pay service from a direct lookup with a
        // null callback and calls it at once. The name argument is not used.
        IPayService service = ServiceLocator.getPayService(null);
        String channel = ServiceLocator.getLoginService().getPhoneNo(activity);
        service.requestRandomCoupon(activity, channel, new HttpResultCallback<GetRandomCouponRs>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onData(GetRandomCouponRs response) {
                    // A missing view or an empty response ends here before logging, so
                    // onRandomCoupon only ever receives a non-null response.
                    if(paySuccessView == null || response == null) {
                        return;
                    }
                    LogUtils.debug(TAG, "response.couponCode" + response.couponCode);
                    LogUtils.debug(TAG, "response.couponDesc" + response.couponDesc);
                    LogUtils.debug(TAG, "response.couponNum" + response.couponNum);

                    // The full response goes to the view, which decides how to show the code,
                    // description and count logged above.
                    paySuccessView.onRandomCoupon(response);
            }

            @Override
            public void onErrorCode(int code, @Nullable String message) {

            }

            @Override
            public void onResult(HttpResult result) {

            }
        });
    }

    /**
     * Opens the user's coupon list.
     */
    public void openMyCoupon() {
        // Navigation goes through the ARouter route path and uses the presenter's activity as
        // context.
        ARouter.getInstance().build("/needlogin/MyCouponActivity").navigation(activity);
    }

    @Override
    public void queryMyCoupon() {
        // The city code comes from the application instance, not from the Intent's cityCode. "6"
        // is passed unchanged as the second argument.
        eventGateway.getAdEventList(BizApplication.getInstance().getCityCode(), "6", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleAdEvents((GetAdEventListRs) response);
            }

            public void handleAdEvents(GetAdEventListRs response) {
                // There is no isViewAttached check on this path; only a null view or a null
                // response stops delivery.
                if(paySuccessView != null && response != null) {
                    paySuccessView.onAdEvents(response);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // Failures go straight to the view's onError instead of the shared handleHttpError
                // used by the ticket requests.
                if(paySuccessView != null) {
                    paySuccessView.onError(result);
                }
            }
        });
    }

    @Override
    public void loadCoupon(final Activity activity, final String orderNumber, final String channel) {
        // The activity parameter shadows the field, so the caller's activity is the one handed to
        // the pay service.
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService iPayService) {
                iPayService.receiveActivity(activity, orderNumber, channel, new HttpResultCallback<ActivitieReceiveRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(ActivitieReceiveRs response) {
                        // A null response is dropped silently, and the view gets no call.
                        if(paySuccessView != null && response != null) {
                            paySuccessView.onReceiveActivity(response);
                        }
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    // Every HttpResult delivered to onResult is reported through onReceiveError, but
                    // only while the view still exists.
                    @Override
                    public void onResult(HttpResult result) {
                        if(paySuccessView != null) {
                            paySuccessView.onReceiveError(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void selectMi(final Activity activity, final String orderNumber, final String channel) {
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService iPayService) {
                // Unlike loadCoupon, this also passes the presenter's orderId, and success is
                // reported through onReceiveByOrder.
                iPayService.receiveActivityByOrder(activity, orderNumber, channel, orderId, new HttpResultCallback<ActivitieReceiveByOrderRs>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onData(ActivitieReceiveByOrderRs response) {
                        if(paySuccessView != null && response != null) {
                            paySuccessView.onReceiveByOrder(response);
                        }
                    }

                    @Override
                    public void onErrorCode(int code, @Nullable String message) {

                    }

                    @Override
                    public void onResult(HttpResult result) {
                        // As in loadCoupon, every HttpResult delivered to onResult is forwarded to
                        // onReceiveError while the view still exists.
                        if(paySuccessView != null) {
                            paySuccessView.onReceiveError(result);
                        }
                    }
                });
            }
        });
    }
}
