/*
 * Defines the two sides of the shop screen. Presenter issues the loads and the product check, and
 * View2 receives the office list, the banner pictures and the check result. ShopActivity
 * implements View2 and StorePresenter implements Presenter.
 */
package com.telrodex.shankephone.coffee.store;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.model.coffee.Banner;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;

import java.util.List;

/**
 * 店铺的Contract
 */
public interface StoreContract {

    interface View2 extends BaseView {

        void showOfficeList(List<OfficeApp> appOffices);

        void showBanners(List<Banner> picList);

        /**
         * checkResult comes straight from the server. ShopActivity treats 0 and 3 specially and
         * any other value as available.
         */
        void onOfficeEventResult(int checkResult, OfficeApp item, CoffeeEvent eventInfo);
    }

    public interface Presenter extends BasePresenter {

        void loadBanners(int place);

        void checkGoodsOffice(TTasteGoodApp goodApp, com.telrodex.shankephone.componentservice.coffee.model.OfficeApp officeApp);

        void loadOffices(String cityCode);
    }
}
