/*
 * Declares the two sides of the discovery page contract as nested interfaces. FindCallback, which
 * extends BaseView, receives each loaded result list or failure, along with notices such as
 * refresh done and load end. FindView, which extends BasePresenter, holds the page-state commands,
 * loading stores by area and showing offices.
 */
package com.telrodex.shankephone.find;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.coffee.model.OfficeApp;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.gateway.model.find.DiscoveryBanner;
import com.telrodex.shankephone.gateway.model.find.DiscoveryService;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;

import java.util.List;

public class FindContract {

    public interface FindCallback extends BaseView {
        /**
         * Events, banners, services, offices and stores each have a matching failure callback that
         * takes the Throwable. Several other result kinds, such as newer, subway and scare-buying
         * lists, have only a success callback.
         */
        void onEventLoaded(GetEventByTypeIdRs rs);

        void onEventFailed(Throwable e);

        void onBannersLoaded(List<DiscoveryBanner> data);

        void onBannerFailed(Throwable e);

        void onServicesLoaded(List<DiscoveryService> data);

        void onServicesFailed(Throwable e);

        void onHotServicesLoaded(List<DiscoveryService> data);

        void onOfficesLoaded(List<OfficeApp> data);

        void onOfficesFailed(Throwable e);

        void onRefreshDone();

        void onBannerFailedNoop();

        void onLoadEnd();

        void onStoresLoaded(List<BaoPinStores> data);

        void onHotStoresLoaded(List<BaoPinStores> data);

        void onStoresFailed(Throwable e);

        void onNewerLoaded(List<NewerFengMai> data);

        void onBaoPinLoaded(List<BaoPinStores> data);

        void onScareBuyingLoaded(List<ScareBuyingBean> data);

        void onSubwayLoaded(List<SubwayArea> data);

        /**
         * onMessage and onResult carry a String and an untyped Object, so the caller and the
         * implementer must agree on their content without help from the types.
         */
        void onMessage(String i);

        void onResult(Object obj);

        void onCustomLoaded(List<OfficeApp> data);
    }

    /**
     * Extends BasePresenter and covers page state: refresh, loading, empty, error, content and
     * showPage with an int code, and showOffices.
     */
    public interface FindView extends BasePresenter {
        void refreshStart();
        void refreshEnd();
        void reload();
        void showLoading();
        void showEmpty();
        void showError();
        void loadStoresByArea();
        void showContent();
        void showPage(int code);

        void showOffices(List<OfficeApp> data);
    }
}
