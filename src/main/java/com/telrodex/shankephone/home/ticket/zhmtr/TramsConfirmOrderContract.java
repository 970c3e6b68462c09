/*
 * Defines the two sides of the single-ticket confirm-order screen: a view that shows the ticket
 * total, discounts and match conditions and reacts to count and submit events, and a presenter
 * that queries match conditions and submits the order. TramsConfirmOrderPresenter implements the
 * presenter side and calls back into the view after each response or button press.
 */
package com.telrodex.shankephone.home.ticket.zhmtr;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;

/**
 * 确认订单
 *
 */
public class TramsConfirmOrderContract {

    interface TramsConfirmOrderView extends BaseView {
        /**
         * 展示票款总额
         * @param amount
         */
        void showTicketAmount(int amount);

        /**
         * 展示优惠
         * @param response
         */
        void showPreferential(GetPreferentialRs response);

        /**
         * 展示匹配条件
         * @param response
         */
        void showMatchCondition(MatchConditionRs response, int ticketAmount);

        /**
         * The presenter calls this from its submit-click handler, and only after the price list
         * has loaded.
         */
        void onRealMapClicked();

        /**
         * The presenter calls this after the minus button has lowered the ticket count.
         */
        void onCityClicked();

        /**
         * The presenter calls this after the plus button has raised the ticket count.
         */
        void onRightClicked();
    }

    interface ConfirmOrderPresenter extends BasePresenter {
        /**
         * 匹配条件
         */
        void queryMatchCondition();

        /**
         * 下单
         * @param currencyNum 支付渠道
         * @param couponId 优惠券ID
         * @param payAmount 实际支付金额
         * @param discountAmount 总共答优惠了多少钱
         */
        void submitOrder(int currencyNum, String couponId, int payAmount, int discountAmount);
    }
}
