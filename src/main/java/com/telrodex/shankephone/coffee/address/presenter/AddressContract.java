/*
 * Defines the contract between the coffee address screen and its presenter. The presenter side
 * lists the requests the screen can start: loading, adding, editing and deleting addresses,
 * loading offices, checking a goods office, and map and input-tip searches. The view side lists
 * the callbacks through which the presenter hands results back, each request answering
 * asynchronously through one of them.
 */
package com.telrodex.shankephone.coffee.address.presenter;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SearchBeen;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;

import java.util.List;

public interface AddressContract {
    interface ViewInterface extends BaseView {
        void onMetroMapClicked();
        void onRealMapClicked();
        void onCityClicked();
        void showSendAddresses(List<SendAddress> sendAddresses);
        void showSearchResults(List<SearchBeen> searchResult);
        void showTipResults(List<SearchBeen> tipResult);
        void showOffices(List<OfficeApp> offices);
        /**
         * Receives the outcome of checkGoodsOffice, where isInsideRange carries the server's check
         * result that the implementing screen branches on.
         */
        void handleEventClick(CoffeeEvent coffeeEvent, String officeName, int isInsideRange);
    }
    interface PresenterInterface extends BasePresenter {
        void loadAddresses(String userId);
        void editAddress(SendAddress sendAddress);
        void loadOfficeList(String userId);
        void checkGoodsOffice(TTasteGoodApp tasteGoodApp, String officeCode, String officeName);
        void deleteAddress(String addressId);
        void searchNearbyOffices(float mLatitude, float mLongitude, String key);
        void searchInputTips(String name, String city);
        void addAddress(SendAddress sendAddress);
    }
}
