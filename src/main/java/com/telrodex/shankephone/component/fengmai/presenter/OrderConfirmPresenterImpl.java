/*
 * Drives the order-confirmation screen: each method starts one StoreOrderApi request, and its
 * callback reports to the OrderConfirmView held in the view field. attachView and detachView set
 * and clear that field, and every callback checks it when the reply lands, so replies arriving
 * after detach are dropped. Only createOrder shows the loading indicator, while loadAmounts hides
 * it. createOrder also maps server error codes to dedicated view outcomes.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import android.app.Activity;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ResponseException;
import com.telrodex.shankephone.component.fengmai.presenter.OrderConfirmContract.OrderConfirmPresenter;
import com.telrodex.shankephone.component.fengmai.presenter.OrderConfirmContract.OrderConfirmView;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ResultSet;
import com.telrodex.shankephone.componentservice.order.model.M3AmountInfo;

import java.util.List;

public class OrderConfirmPresenterImpl implements OrderConfirmPresenter {

    /**
     * Tag for this class's LogUtils.debug calls.
     */
    public static final String TAG = "OrderConfirmPresenter";

    private StoreOrderApi api;
    /**
     * Null while detached, and read by each callback at the moment its reply arrives.
     */
    private OrderConfirmView view;

    public OrderConfirmPresenterImpl(StoreOrderApi api) {
        this.api = api;
    }

    @Override
    public void attachView(OrderConfirmView view) {

        this.view = view;
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void loadTastes(String skuId) {
        // No loading indicator here; success and failure each make a single view call.
        api.getTastes(skuId, new Callback2<List<Taste>>() {

            @Override
            public void onSuccess(List<Taste> result) {
                if (view != null) {
                    view.showTastes(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view != null) {
                    view.showError(throwable);
                }
            }
        });
    }

    @Override
    public void createOrder(String skuId, String taste, String number, String userAddrId, String consignerPhone,
                            String payType, String deliveryTime, String memo, String goodsInfo, String enterpriseId,
                            String couponId, String storeId) {
        if(view != null) {
            view.showLoading();
        }
        LogUtils.debug(TAG, "couponId:" + couponId);
        // The argument order here puts deliveryTime before payType, the reverse of this method's
        // parameters. Reordering either side changes which value the api receives as which.
        api.createOrder(skuId, taste, number, userAddrId, consignerPhone, deliveryTime, payType,
                memo, goodsInfo, enterpriseId, couponId, storeId, new Callback2<CreateOrderBean>() {

            @Override
            public void onSuccess(CreateOrderBean result) {
                if (view != null) {
                    view.hideLoading();
                    view.showOrderCreated(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view != null) {
                    view.hideLoading();
                    // A null throwable only hides the loading indicator and shows nothing else.
                    if (throwable != null) {
                        // The server code picks the outcome. M51000017 goes to
                        // showCouponUnavailable, M51000018 to showStockShortage, and M51000024
                        // shows nothing. Any other code, and any throwable that is not a
                        // ResponseException, goes to showError. For example, a ResponseException
                        // with code M51000018 yields showStockShortage and no error.
                        if (throwable instanceof ResponseException) {
                            ResponseException resEx = (ResponseException) throwable;
                            String code = resEx.getCode();
                            if (code.equals("M51000017")) {
                                view.showCouponUnavailable();
                            } else if (code.equals("M51000018")) {
                                view.showStockShortage();
                            } else if (!code.equals("M51000024")) {// M51000024 is not reported to the view
                                view.showError(throwable);
                            }
                        } else {
                            view.showError(throwable);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadResultSets(Activity activity, String storeNo, String storeType, String goodsNo) {
        // The login token and city code are read on every call, not cached, so each request uses
        // the current values.
        api.getResultSets(activity, ServiceLocator.getLoginService().getToken(activity), MApplication.getInstance().getCityCode(), storeNo,
                storeType, goodsNo, new Callback2<List<ResultSet>>() {
            @Override
            public void onSuccess(List<ResultSet> result) {
                LogUtils.debug(TAG,"onSuccess:" + (result != null ? result.size() : 0));
                // A null list is logged as size 0, and nothing reaches the view, not even an
                // error.
                if (view != null && result != null) {
                    view.showResultSets(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.debug(TAG,"onFailure");
                if (view != null) {
                    view.showError(throwable);
                }
            }
        });
    }

    @Override
    public void loadAmounts(Activity activity, String storeNo, String storeType, String goodsNo, String goodsType, String quantity) {
        api.getM3AmountInfos(activity, ServiceLocator.getLoginService().getToken(activity), MApplication.getInstance().getCityCode(), storeNo,
                storeType, goodsNo, goodsType, quantity, new Callback2<List<M3AmountInfo>>() {
            @Override
            public void onSuccess(List<M3AmountInfo> result) {
                // Hides the loading indicator, which this method never shows itself.
                if (view != null) {
                    view.hideLoading();
                    if (result != null) {
                        LogUtils.debug(TAG,"onSuccess:" + result.toString());
                        view.showAmounts(result);
                    } else {
                        // A null result is passed on as null, the same value the error path sends,
                        // so the view sees both cases alike.
                        view.showAmounts(null);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.debug(TAG,"onFailure:" + throwable.getMessage());
                if(view != null){
                    // Clears the amounts with null before hiding the indicator and showing the
                    // error.
                    view.showAmounts(null);
                    view.hideLoading();
                    view.showError(throwable);
                }
            }
        });
    }

}
