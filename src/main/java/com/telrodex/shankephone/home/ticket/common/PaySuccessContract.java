/*
 * Defines the view–presenter pair for the payment-success screen. The presenter side starts loads
 * and coupon actions, and the view side gets each result or failure back through one callback. A
 * screen calls methods such as queryOrder or receiveByOrder and later receives onOrder,
 * onReceiveByOrder or onReceiveError. In the screen shown here, onGarnonixAmount in turn calls
 * loadPayInfo, so callbacks can start further loads.
 */
package com.telrodex.shankephone.home.ticket.common;

import android.app.Activity;
import android.content.Intent;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveByOrderRs;
import com.telrodex.shankephone.componentservice.order.model.ActivitieReceiveRs;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.pay.model.GetRandomCouponRs;
import com.telrodex.shankephone.gateway.model.GetAdEventListRs;

public interface PaySuccessContract {
    /**
     * Callbacks the presenter drives. onError and onReceiveError carry the failed HttpResult, and
     * each other method takes one loaded response or value.
     */
    interface PaySuccessView extends BaseView {

        void onGarnonixAmount(double garnonixAmount);

        void onError(HttpResult result);

        void onReceiveByOrder(ActivitieReceiveByOrderRs rs);

        void onReceiveActivity(ActivitieReceiveRs rs);

        void onOrder(PurchaseOrder order);
        void onRandomCoupon(GetRandomCouponRs rs);
        void onAdEvents(GetAdEventListRs rs);
        void onOkText(String text);
        void onCouponState(boolean isHavaCoupons);
        void onReceiveError(HttpResult result);
    }

    /**
     * Actions the screen triggers. For selectMi, the screen passes the Activity plus the
     * activityId and ruleType it took from the first gift in the ad event list.
     */
    interface PaySuccessPresenter extends BasePresenter {
        void loadPayInfo();
        void parseIntent(Intent intent);

        void receiveCoupon(String userNo);
        void receiveByOrder();
        void queryAdEvents();

        void queryOrder();
        void queryMyCoupon();
        void loadCoupon(Activity context, String activityId, String ruleType);
        void selectMi(Activity context, String activityId, String ruleType);
    }
}
