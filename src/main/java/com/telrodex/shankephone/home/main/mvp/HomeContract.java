package com.telrodex.shankephone.home.main.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;

public interface HomeContract {
    interface Presenter extends BasePresenter {
        void handleIntent(Intent intent);

        void restoreState(Bundle savedInstanceState);

        void handleData(Object o);

        void setVisible(boolean visible);

        void loadData();

        void refresh();

        void onEventClick();

        @Override
        void onResume();

        void onRefresh();

        void checkStatus();

        void loadEvent();

        void dismissDialog();

        void onStop();

        void onClose();
    }

    /**
     * HomeTicketManager casts both station inputs to EditText, so implementations must return
     * EditText views.
     */
    interface HomeEventView extends BaseView {
        void hideLoading();

        void setPosition(int startY, int endY);

        /**
         * The first argument controls the station layouts and the second the share view.
         * HomeTicketManager passes animation true only when the layouts are visible.
         */
        void setStationViewVisibility(int stationLayoutsVisibility, int shareVisibility, boolean animation);

        void showEvent(Event event);

        void showEventDetail(GetEventByIdRs result);

        void setTitle(String title);

        void setEventTexts(String title, String content);

        void setButtonEnabled(boolean enabled);

        void setTicketCount(int ticketCount);

        void setUnitPrice(int unitPrice);

        void setCityName(String toUseCellName);

        void setMaxCount(int betDtlMaxLimit);

        void setStartStationVisibility(int gone);

        void setStartStationName(String stationNameZH);

        void setEndVisibility(int visibility);

        void setEndStationVisibility(int visibility);

        void setEndStationName(String stationNameZH);

        void setTicketVisibility(int visibility);

        /**
         * Also moved through translationY animations by the manager, so any layout here must leave
         * translationY free.
         */
        View getStartStationInput();

        View getEndStationInput();

        void clearEndStation();

        void clearStartStation();

        void showConfirmButton();

        void hideConfirmButton();

        void showTicketInfo();

        void hideTicketInfo();

        void showTicketTip();

        void hideTicketTip();

        void showCountDown();

        void hideCountDown();

        void showEmptyView();

        void hideEmptyView();
    }
}
