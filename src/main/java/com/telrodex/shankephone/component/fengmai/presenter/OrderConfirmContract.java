/*
 * Defines the order-confirmation contract. The presenter loads tastes, amounts and result sets and
 * creates orders, and the view receives each result. The view also has two dedicated outcomes,
 * coupon unavailable and stock shortage, which OrderConfirmPresenterImpl picks from response error
 * codes.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import android.app.Activity;

import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.ui.mvp.RequestCallback;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ResultSet;
import com.telrodex.shankephone.componentservice.order.model.M3AmountInfo;

import java.util.List;

public interface OrderConfirmContract {
    interface OrderConfirmView extends RequestCallback<OrderConfirmPresenter> {
        void showTastes(List<Taste> result);
        void showCouponUnavailable();

        void showStockShortage();

        void showOrderCreated(CreateOrderBean createOrderBean);

        /**
         * May receive null, because OrderConfirmPresenterImpl sends null when an amount load fails
         * or returns nothing.
         */
        void showAmounts(List<M3AmountInfo> amountInfoList);

        void showResultSets(List<ResultSet> resultSets);
    }

    interface OrderConfirmPresenter extends ValueCallback<OrderConfirmView> {
        void loadTastes(String skuId);
        void loadAmounts(Activity activity, String storeNo, String storeType, String goodsNo, String goodsType, String quantity);
        void loadResultSets(Activity activity, String storeNo, String storeType, String goodsNo);
        /**
         * Every value is a string, including number, and the implementation forwards each one
         * unconverted to StoreOrderApi.createOrder.
         */
        void createOrder(String skuId, String taste, String number, String userAddrId, String consignerPhone, String payType,
                         String deliveryTime, String memo, String goodsInfo, String enterpriseId, String couponId,
                         String storeId);
    }
}
