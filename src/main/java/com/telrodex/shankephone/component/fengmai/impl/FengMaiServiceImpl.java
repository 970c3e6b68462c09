/*
 * Exposes the FengMai order and store operations as a service registered under the ARouter path
 * "/fengmai/service". Every operation follows one pattern: it casts the given Context to an
 * Activity and takes that Activity's Application to get the FengMaiComponent. It then asks the
 * component for the FengMaiApi and issues one request, whose HttpCallback passes onSuccess data or
 * onError throwables unchanged to the caller's own callback. No state is kept between calls, so
 * each call fetches the component again, and init does nothing, so no call order is required.
 */
package com.telrodex.shankephone.component.fengmai.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.component.fengmai.core.FengMaiComponent;
import com.telrodex.shankephone.component.fengmai.data.api.FengMaiApi;
import com.telrodex.shankephone.component.fengmai.io.http.callback.HttpCallback;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.CancelOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ConfirmOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.CreateOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NearbyStoresCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderRefundsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrdersCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;

import java.util.List;

/**
 * 蜂麦相关接口
 */

@Route(path = "/fengmai/service")
public class FengMaiServiceImpl implements IFengMaiService {

    /**
     * Order tabs accepted by getOrders; each selects a fixed status filter string, and any other
     * value falls through to an empty filter.
     */
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;

    /**
     * Nothing is prepared here; every method gets what it needs at call time.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void getOrders(Context context, int type, @NonNull int page,@NonNull int pageSize,@NonNull String token, final OrdersCallback callback) {

        // The Context must be an Activity: any other Context, such as an Application or Service,
        // makes this cast throw ClassCastException before any request is made. The same holds for
        // every method below.
        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        // Map the order type to the status filter sent to the server
        String types = "";
        // Types two and three each send a comma-separated pair in a single request, so type 2
        // sends "2,3". A type outside 0 to 3 leaves types empty and the request is still sent.
        if(TYPE_ZERO == type) {
            types = "0";
        }else if(TYPE_ONE == type) {
            types = "1";
        }else if(TYPE_TWO == type){
            types = "2,3";
        }else if(TYPE_THREE == type){
            types = "4,6";
        }

        // page, pageSize and token are passed through without checks, and the OrderBeans result is
        // handed to the caller as received.
        service.fetchOrders(types, page,pageSize,token, new HttpCallback<OrderBeans>() {
            @Override
            public void onSuccess(OrderBeans data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }

    /**
     * Fetches the refund list for productId and passes the list from the API to the callback as
     * received.
     */
    @Override
    public void getOrderRefunds(Context context, String productId, @NonNull String token, final OrderRefundsCallback callback) {

        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        service.fetchOrderRefunds(productId,token, new HttpCallback<List<OrderRefundBean>>() {
            @Override
            public void onSuccess(List<OrderRefundBean> data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }

    /**
     * Cancel and confirm (below) have the same shape: the orderDetailId and token go to the API,
     * and the untyped Object response is passed straight through.
     */
    @Override
    public void cancelOrder(Context context, String orderDetailId, @NonNull String token, final CancelOrderCallback callback) {

        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        service.cancelOrder(orderDetailId, token, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }

    @Override
    public void confirmOrder(Context context, String orderDetailId, @NonNull String token, final ConfirmOrderCallback callback) {

        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        service.confirmOrder(orderDetailId, token, new HttpCallback<Object>() {
            @Override
            public void onSuccess(Object data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }

    /**
     * Unlike the order methods, no token is sent, and longitude and latitude are passed on as
     * strings without parsing or range checks.
     */
    @Override
    public void getNearbyStores(Context context, String longitude, String latitude, final NearbyStoresCallback callback) {
        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        service.fetchNearbyStores(longitude, latitude, new HttpCallback<List<NearbyStoreBean>>() {
            @Override
            public void onSuccess(List<NearbyStoreBean> data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }

    /**
     * Submits an order for productId; the created order's details arrive as a CreateOrderBean.
     */
    @Override
    public void createOrder(Context context, String productId, @NonNull String token, final CreateOrderCallback callback) {

        FengMaiComponent component = FengMaiComponent.getInstance(((Activity) context).getApplication());
        FengMaiApi service = component.getApi();

        service.submitOrder(productId,token, new HttpCallback<CreateOrderBean>() {
            @Override
            public void onSuccess(CreateOrderBean data) {

                callback.onSuccess(data);
            }

            @Override
            public void onError(Throwable throwable) {

                callback.onError(throwable);
            }
        });
    }
}
