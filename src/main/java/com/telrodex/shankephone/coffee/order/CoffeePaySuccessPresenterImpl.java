/*
 * Fetches one coffee order through CoffeeGateway and passes its detail to the payment-success
 * view. A successful answer is shown only while the view is attached; failures go to the shared
 * handleHttpError with the stored activity and view. onDestroy drops the view and releases the
 * gateway, so the presenter is not meant for use after that.
 */
package com.telrodex.shankephone.coffee.order;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.gateway.CoffeeGateway;
import com.telrodex.shankephone.gateway.model.coffee.GetCoffeeOrderDetailRs;

/**
 * 支付成功界面的 Presenter
 */
public class CoffeePaySuccessPresenterImpl extends BaseBizPresenter implements CoffeePaySuccessContract.CoffeePaySuccessPresenter {
    private CoffeePaySuccessContract.CoffeePaySuccessView view;
    private CoffeeGateway orderGateway;
    private Activity activity;

    public CoffeePaySuccessPresenterImpl(Activity activity, CoffeePaySuccessContract.CoffeePaySuccessView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        // One gateway per presenter; it is released in onDestroy.
        orderGateway = new CoffeeGateway(activity);
    }

    @Override
    public void loadOrderDetail(@NonNull String orderId) {
        // The answer arrives later and is shown only while isViewAttached() holds. onDestroy also
        // clears view.
        orderGateway.getCoffeeOrderDetail(orderId, new HttpCallback<GetCoffeeOrderDetailRs>() {
            @Override
            public void onSuccess(GetCoffeeOrderDetailRs rs) {
                if (isViewAttached()) {
                    // showOrder ignores a null orderDetail, leaving the amount text unchanged.
                    view.showOrder(rs.orderDetail);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                handleHttpError(activity, view, result);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
        if (orderGateway != null) {
            // Releases the gateway that the constructor created.
            orderGateway.release();
        }
    }
}
