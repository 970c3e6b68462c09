/*
 * Builds M3 gateway requests for matching marketing offers, using a coupon and counting coupons,
 * and passes each result to an ErrorCallback. Each method fills a request and subscribes to the
 * matching M3GatewayClient Observable through retryWhen(retryHandler). A response goes to
 * handleCallback and an error to createErrorConsumer(callback), and addDisposable registers the
 * subscription; these helpers come from BaseGateway.
 */
package com.telrodex.shankephone.component.pay.gateway;

import android.app.Activity;
import android.content.Context;

import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRq;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRq;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRq;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;

import io.reactivex.functions.Consumer;

public class PayM3GatewayApi extends BaseGateway {

    private static final String TAG = "M3Gateway";

    private Context context = null;

    /**
     * The context goes to BaseGateway and is also kept in a field.
     */
    public PayM3GatewayApi(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 获取匹配的营销
     */
    public void queryMatchCondition(final Activity activity, String partnerNo,
                                           String sceneNo, String serviceId, String orderAmount, String orderDetail,
                                           final String cityCode, final ErrorCallback<MatchConditionRs> callback) {
        MatchConditionRq request = new MatchConditionRq();
        // The phone number comes from the login service for the given activity, while the city
        // code is the caller's, unlike GarnonixCouponService, which reads it from MApplication.
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
        request.cityCode = cityCode;
        request.partnerNo = partnerNo;
        request.sceneNo = sceneNo;
        request.serviceId = serviceId;
        request.orderAmount = orderAmount;
        // orderAmount and orderDetail are strings sent unchanged; nothing here formats or
        // validates them.
        request.orderDetail = orderDetail;

            addDisposable(M3GatewayClient.matchCondition(request)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<MatchConditionRs>() {
                        @Override
                        public void accept(MatchConditionRs response) throws Exception {
                            handleCallback(callback, response);
                        }
                    }, createErrorConsumer(callback)));
    }

    /**
     * 使用优惠券
     */
    public void getPreferential(final Activity activity, String partnerNo, String sceneNo, String currencyNum,
                                       String couponId, String orderAmount, String serviceId, final String cityCode,
                                       final ErrorCallback<GetPreferentialRs> callback) {
        GetPreferentialRq request = new GetPreferentialRq();
        // couponId and currencyNum are both sent as given, and nothing here checks that either one
        // is set.
        request.phoneNo = ServiceLocator.getLoginService().getPhoneNo(activity);
        request.cityCode = cityCode;
        request.partnerNo = partnerNo;
        request.sceneNo = sceneNo;
        request.currencyNum = currencyNum;
        request.couponId = couponId;
        request.orderAmount = orderAmount;
        request.serviceId = serviceId;

            addDisposable(M3GatewayClient.getPreferential(request)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<GetPreferentialRs>() {
                        @Override
                        public void accept(GetPreferentialRs response) throws Exception {
                            handleCallback(callback, response);
                        }
                    }, createErrorConsumer(callback)));
    }

    /**
     * 获取优惠券数量
     */
    public void getCurrencyStatistics(String phoneNo, String cityCode, ErrorCallback<CurrencyStatisticsRs> callback) {

        // Here the phone number is a parameter, so this method needs neither an activity nor the
        // login service.
        CurrencyStatisticsRq request = new CurrencyStatisticsRq();
        request.phoneNo = phoneNo;
        request.cityCode = cityCode;

        // A retry resubscribes and posts the body already serialized by
        // M3GatewayClient.getCurrencyStatistics.
        addDisposable(M3GatewayClient.getCurrencyStatistics(request)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<CurrencyStatisticsRs>() {
                    @Override
                    public void accept(CurrencyStatisticsRs response) throws Exception {
                        handleCallback(callback, response);
                    }
                }, createErrorConsumer(callback)));
    }

}
