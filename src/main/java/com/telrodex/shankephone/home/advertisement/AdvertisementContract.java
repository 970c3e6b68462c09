/*
 * Defines both sides of the advertisement screen contract. A presenter loads one advertisement for
 * a page type and handles clicks on it. A view renders the result as a splash, bottom, centre, pay
 * or hot-sale block and reports back whether anything was shown.
 */
package com.telrodex.shankephone.home.advertisement;

import android.app.Activity;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.gateway.model.event.Advertisement;

import java.util.List;

public interface AdvertisementContract {

    /**
     * Callbacks that the presenter drives; notifyShown and notifyDismissed report the outcome of a
     * load to whoever hosts the view.
     */
    interface AdvertisementView extends BaseView {

        void notifyShown();

        void notifyDismissed();

        /** 隐藏对应界面广告*/
        void hideAdvertisement();

        /** 显示不同界面广告*/
        void showSplashAdvertisement(Advertisement advertisement);

        void showBottomAdvertisement(Advertisement advertisement);

        void showCenterAdvertisement(Advertisement advertisement);

        void showHotSaleGoods(Activity activity, List<TTasteGoodApp> goodsList);

        void showPayAdvertisement(Advertisement advertisement);
    }

    interface AdvertisementPresenter extends BasePresenter {

        Activity getActivity();

        /** 根据页面和城市, 获取广告数据*/
        void loadAdvertisement(int advertisementPage);

        /** 点击打开广告*/
        void openAdvertisement(Advertisement advertisement);

        /** 点击 前往 or 购买 */
        void buyHotSaleGoods(int clickType, TTasteGoodApp good);
    }
}
