/*
 * Declares the contract between the home screen's presenter and its views. Presenter receives
 * lifecycle callbacks and user actions such as map toggling, station selection and ticket
 * purchase. The view side is split in two: HomeEventView covers events, station inputs and ticket
 * display, and View2 adds the shell's title, bottom bar, red-pack and map controls. Because View2
 * extends HomeEventView, one view object can serve a presenter and also HomeTicketManager, which
 * sees only the narrower HomeEventView.
 */
package com.telrodex.shankephone.home.main.mvp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.gateway.model.home.GetEventByIdRs;

public interface HomeContract {
    /**
     * Mixes Activity-style callbacks (onCreate with saved state, onNewIntent, onBackPressed) with
     * click handlers for the home screen's buttons and cards.
     */
    interface Presenter extends BasePresenter {
        void onCreate(Bundle savedInstanceState);

        void onNewIntent(Intent intent);

        void toggleMapMode();

        void onStartStationShare();

        void onEndStationShare();

        void onSelectStation();

        void onBackPressed();

        void onCustomerService();

        void onJourneyClicked();

        void onTicketHistoryClick(Object data);

        void onBuyTicket();

        void onMemberCardClick();

        void setMetroMapMode(boolean flag);
    }

    /**
     * The home shell (HomeActivity), driven by HomePresenter, HomeEventManager and, through
     * HomeEventView, HomeTicketManager.
     */
    interface View2 extends HomeEventView {
        void setCityHint(String hint);

        void setCommonFragmentVisibility(int visibility);

        void checkRedPackCity();

        void setSwitchMapIcon(int iconResId);

        void hideSwitchMap(int visibility);

        void clearRedPackState();

        void updateTabState(int tab);

        void onOpenMap();

        View getLeftView();

        View getRightView();

        void onCityChanged(String cityName);

        void onSearchResult(String searchContent);

        void onScrollChanged(int lastScrollY, int scrollY, boolean isAutoScroll);

        void onTicketInfoShown();

        void onTicketInfoHidden();

        void setStatusBarHeight(int height);

        void showRedPackEvent(Event event);

        void setRedPackVisibility(int visible);

        void showRedPackFromEvent(GetEventByIdRs data);

        void hideRedPackForCity(String currentCityCode, String serviceCityCode);

        void setRedPackSize(int width, int height);

        void selectRoadExpenses();

        void selectBuyTicket();

        void selectMy();

        void selectHome();

        void selectDiscovery();

        void toggleBottomBar();

        void onSetBottomUnClicked();

        void onSetBottomClicked();

        void setRightVisible(int visible);

        void updateCityTitle(boolean happen);

        void setTitleVisible(int visibility);

        void setBottomBarVisible(int visibility);

        void selectService(String serviceId);

        void hideMapPopup();
    }

    /**
     * HomeTicketManager works only through this interface. It sets station names and visibility,
     * clears the inputs, and casts getStartStationInput and getEndStationInput to EditText, so
     * those two must return EditText instances.
     */
    interface HomeEventView extends BaseView {
        void hideLoading();

        void setPosition(int startY, int endY);

        /**
         * HomeTicketManager passes View.VISIBLE or View.GONE for the first two arguments and asks
         * for animation only when the station layouts are shown.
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
         * This view is also moved by a translationY animation when the stations are swapped, so it
         * must be the input actually laid out on screen.
         */
        View getStartStationInput();

        View getEndStationInput();

        /**
         * Called on cancel, clear-all and reset, each time together with nulling the matching
         * StationCode field in HomeTicketManager.
         */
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
