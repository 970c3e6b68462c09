/*
 * Pairs a ticket order detail view with a presenter. The view is fed order info, a QR bitmap with
 * its text, a discount and pickup stores, and the presenter queries those values.
 */
package com.telrodex.shankephone.order.detail;

import android.graphics.Bitmap;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.gateway.model.Discount;

import java.util.List;

/**
 * 订单详情Contracts
 *
 */
public class OrderDetailContract {

    public interface OrderTicketView extends BaseView{

        void showTicketOrderInfo(GetTicketOrderInfoRs orderInfo);

        void showQrCode(Bitmap code, String qrContent);

        void showDiscount(Discount discount);

        void showBaoPinStores(List<BaoPinStores> list);
    }

    public interface PayPresenter extends BasePresenter {

        void queryDiscount(String ctmNo,String orderId, String serviceId);

        /**
         * Unlike the other two queries, this one takes no ctmNo, only the order and service ids.
         */
        void queryOrderStatus(String orderId, String serviceId);

        void queryTicketOrder(String ctmNo, String orderId, String serviceId);

    }

}
