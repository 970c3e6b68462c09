/*
 * Declares the two sides of the journey screen's view–presenter pair. JourneyView is implemented
 * by the fragment, and Presenter takes order loading, item clicks, expand changes, station
 * selection and refunds.
 */
package com.telrodex.shankephone.journey;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class JourneyContract {

    /**
     * These are the calls the presenter makes back into the list screen, on top of the loading and
     * request callbacks inherited from BaseView.
     */
    interface JourneyView extends BaseView {

        void onLoadMoreEnd();

        void onLoadMoreComplete();

        void showOrderList(ArrayList<MultiItemEntity> journeyList);

        void appendOrders(List<MultiItemEntity> orders, String cityCode);

        void openGoodCode(String fmGoodCode, String fmOfficeName, String fmOfficeCode, String fmOrderNo);

        void showCoffeeOrder(UniversalOrder order);

        /**
         * orderIndex and the order objects let the view find the group item in its list and
         * replace the item's first child with orderDetail.
         */
        void onOrderRemoved(MultiItemEntity order, int orderIndex, UniversalOrder universalOrder, BaseGroupItem orderDetail);

        void updateOrders(List<MultiItemEntity> orders, String cityCode);

        void onRefundOrderComplete();
        void showRefundSuccess();
    }

    interface Presenter extends BasePresenter {

        void loadOrders();

        void onOrderItemClick(int orderIndex, UniversalOrder universalOrder);

        void notifyCoffeePaySuccess(TTasteOrder coffeeOrder);

        void onOrderAction(String orderNo);

        void onOrderDetailRequest(String orderNo, String cityCode);

        void onEntryStationSelected(String orderNo, String stationName, String cityCode, String stationCode, int entryGate);

        /**
         * The list item and its index come along with the order number so the refund result can be
         * tied back to its row.
         */
        void refundOrder(String orderNo, String productId, MultiItemEntity iFlexibleItem, int orderIndex, UniversalOrder universalOrder);
        void onOrderExpandChanged(boolean allowExpand,int orderIndex, MultiItemEntity order, UniversalOrder universalOrder);
    }


}
