/*
 * Declares the ticket-purchase contract between presenter and view. The presenter handles intents,
 * station selection, fare queries, ordering and payment, and the view shows messages, fares,
 * progress and offer data it is given.
 */
package com.telrodex.shankephone.component.ticket.mvp;

import android.content.Intent;
import android.view.View;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.common.EventModels;
import com.telrodex.shankephone.componentservice.order.model.GetPreferentialRs;
import com.telrodex.shankephone.componentservice.order.model.MatchConditionRs;
import com.telrodex.shankephone.componentservice.prepay.model.StationCode;

public interface TicketContract {

    /**
     * Presenter for the ticket screen; processResult takes the same station-selection event type
     * that MapPresenter.applyFilter uses.
     */
    interface TicketPresenter extends BasePresenter {

        void start();

        void handleIntent(Intent intent);

        void confirmOrder();

        void openStationList();

        void processResult(EventModels.SelectStationEvent event);

        /**
         * Order amounts are passed as ints alongside a goods name.
         */
        void requestOrder(int totalprice, int ticketcount, int unitprice, String goodsname);

        void onRefreshRequested();

        /**
         * Takes two station codes together with their display names, in the same order.
         */
        void selectStations(StationCode station0, StationCode station1, String station0Name, String station1Name);

        void resetState();

        void queryFare();

        void openPayment();

        void refreshPrice();

        void loadMetroMap();

        /**
         * 清除已选择的起点、终点
         */
        void clearSelection();
    }

    /**
     * View for the ticket screen; it renders strings, fares and response models handed to it.
     */
    interface TicketView extends BaseView {

        void showMessage(String message);

        void showAlert(String message);

        void showWarning(String message);

        void showTitle(String title);

        void onCityClicked();

        void onRightClicked();

        void onRealMapClicked();

        /**
         * Shows the price, ticket count and amount as three separate ints.
         */
        void showFare(int price, int ticketCount, int amount);

        void showProgress();

        void dismissDialog();

        void hideKeyboard();

        View getPriceView();

        View getHeaderView();

        void showMatchCondition(MatchConditionRs data);

        void showPreferential(GetPreferentialRs data);

        void showStationName(String stationName);
    }
}
