/*
 * Gives empty implementations of each view callback declared by the address contract. A screen
 * built on it then overrides only the callbacks it actually handles.
 */
package com.telrodex.shankephone.coffee.address.view;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.coffee.address.presenter.AddressContract;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SearchBeen;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;

import java.util.List;

public class BaseCoffeeAddActivity extends BaseBizActivity implements AddressContract.ViewInterface{
    @Override
    public void onMetroMapClicked() {

    }

    @Override
    public void onRealMapClicked() {

    }

    @Override
    public void showSendAddresses(List<SendAddress> sendAddresses) {

    }

    @Override
    public void onCityClicked() {

    }

    @Override
    public void showOffices(List<OfficeApp> officeApps) {

    }

    /**
     * CoffeeAddressActivity does not override the search or tip callbacks, so those results are
     * discarded on that screen.
     */
    @Override
    public void showSearchResults(List<SearchBeen> beens) {

    }

    @Override
    public void showTipResults(List<SearchBeen> beens) {

    }

    @Override
    public void handleEventClick(CoffeeEvent coffeeEvent, String officeName, int isInsideRange) {

    }
}
