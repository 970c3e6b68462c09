/*
 * Groups the interfaces that connect the coffee shopping cart's screens with the code that drives
 * them. Row-level events, such as the map, event and taste clicks and login requests, flow up
 * through ShopCartItemListener. Loaded taste lists come back through TasteCallback, and each order
 * step reports through OrderCallback. ShopCartView lists the cart actions: adding goods, loading
 * the list, showing tastes, starting payment and driving dialogs. Cart results come back through
 * callback types nested in ShopCartPresenter rather than as return values.
 */
package com.telrodex.shankephone.coffee.shopcart;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.coffee.model.CssCoffeeGoods;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.coffee.order.CreateOrder;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeEvent;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.PayInfo;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.TasteCategory;

import java.util.List;

public interface ShopCartContract {
    /**
     * Receives clicks raised from cart rows; ShopCartDialog implements it, and of these methods
     * only requestLogin does work there, starting the login service.
     */
    interface ShopCartItemListener extends BaseView {
        void onMetroMapClicked();
        void onEventClicked(int type, CoffeeEvent coffeeEvent, TTasteGoodApp good, View view);
        void onTasteChanged(TTasteGoodApp good, List<TasteCategory> tasteCategoryList);
        void requestLogin();
    }

    interface TasteCallback extends BaseView {
        void onTastesLoaded(@NonNull TTasteGoodApp good, List<TasteCategory> tasteCategoryList);
    }

    /**
     * Cart actions are keyed by a good plus its taste list; the good is marked non-null while the
     * taste list is not.
     */
    interface ShopCartView extends BasePresenter {
        void dismissDialog();
        void showOrder(CreateOrder createOrder);
        void showOrderResult(CreateOrder createOrder);
        void onGetShopCartList(ShopCartPresenter.CartListCallback callback);
        /**
         * Takes the price explicitly; ShopCartDialog passes the price already stored on the cart
         * row when its plus button is pressed.
         */
        void addGoods(@NonNull CssCoffeeGoods goods, List<TTasteGoodApp> tastes, int price);
        void queryGoodsCount(@NonNull CssCoffeeGoods goods, List<TTasteGoodApp> tastes, ShopCartPresenter.CountCallback callback);
        /**
         * ShopCartDialog calls this with isAdd false when a row's minus button is pressed.
         */
        void addGoodsToCart(@NonNull CssCoffeeGoods goods, List<TTasteGoodApp> tastes, boolean isAdd);
        void removeItem(@NonNull TTasteGoodApp good);
        void showTastes(@NonNull TTasteGoodApp good, List<TasteCategory> tasteCategoryList);
        void startPayment(PayInfo payInfo, Activity activity, String orderId);
        void onLoadingStart(String phone);
        void showDialogMessage(String phone, String code);
        void setButtonsEnabled(boolean enabled, boolean selected);
        void showMessage(String data);
        void refreshView();
        void finishView();
        void showTasteAnimation(TTasteGoodApp tTasteGoodApp, View tasteView);
    }

    /**
     * Receives each order step's result: pre-commit, verification code send and check, and order
     * creation, plus cancel, retry and a raw error code string.
     */
    interface OrderCallback extends BaseView {
        void onPreCommitResult(PreCommitOrderRs result);
        void onCheckCodeResult(CheckCodeRs result);
        void onSendCodeResult(SendCodeRs result);
        void onCancel();
        void onError(String errorCode);
        void onOrderCreated(CreateCoffeeOrderRs result);
        void onRetry();
    }
}
