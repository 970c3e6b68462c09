/*
 * Pairs the view and presenter interfaces of the payment-success screen. The presenter's
 * loadOrderDetail fetches an order by id, and the view receives it through showOrder.
 */
package com.telrodex.shankephone.coffee.order;

import android.support.annotation.NonNull;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;

public interface CoffeePaySuccessContract {
    public interface CoffeePaySuccessView extends BaseView {
        void showOrder(TTasteOrder order);    // 显示订单
    }

    public interface CoffeePaySuccessPresenter extends BasePresenter {
        /**
         * 加载订单详情
         */
        void loadOrderDetail(@NonNull String orderId);
    }
}
