/*
 * Defines the contract between the splash screen and its presenter. The view displays one ad
 * event, and the presenter handles launch intents and ad taps and routes to home, the indicator or
 * city selection.
 */
package com.telrodex.shankephone.login;

import android.content.Intent;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.event.model.Event;

public interface SplashContract {
    interface SplashViewApi extends BaseView {

        void showAdvertisement(Event advertisement);
    }

    interface SplashPresenterApi extends BasePresenter {

        /**
         * 进入首页或引导页
         */
        void launchHomePage();

        void onAdvertisementClick(Event advertisement);

        void handleIntent(Intent intent);

        /**
         * 定位，解析，选择城市，进入首页
         */
        void checkCityAndRoute();
    }
}
