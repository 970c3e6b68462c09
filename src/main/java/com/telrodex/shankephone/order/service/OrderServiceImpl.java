/*
 * Routes order requests from other modules, found through the ARouter path /order/service, to
 * OrderManager. Each method creates a new OrderManager bound to the given activity and hands it
 * the arguments and the caller's callback, so results arrive only through that callback. Methods
 * that look up the pay service through ServiceLocator return without calling OrderManager when it
 * is absent, so the callback is never invoked. Two of them build a FengMai request body with fixed
 * source and system fields, an empty token and a fresh timestamp.
 */
package com.telrodex.shankephone.order.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.fengmai.io.http.HttpParams;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.common.HttpResultCallback;
import com.telrodex.shankephone.componentservice.order.IOrderService;
import com.telrodex.shankephone.componentservice.order.model.CssLatLong;
import com.telrodex.shankephone.componentservice.order.model.FengMai;
import com.telrodex.shankephone.componentservice.order.model.GetNearbyShopListRs;
import com.telrodex.shankephone.componentservice.order.model.GetQrCodeSjtRs;
import com.telrodex.shankephone.componentservice.order.model.GetTicketOrderInfoRs;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.order.OrderManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/order/service")
public class OrderServiceImpl implements IOrderService {

    private static final String TAG = "OrderServiceImpl";

    @Override
    public void init(Context context) {

    }

    @Override
    public void queryOrderCount(Activity activity, String serviceCode, String userName, final HttpResultCallback<Integer> callback) {
        OrderManager orderManager = new OrderManager(activity);
        // The pay service supplies the device id; without it no request is made and the callback
        // is never called.
        IPayService payService = ServiceLocator.getPayService(null);
        if (payService != null) {
            FengMai fengMai = new FengMai();
            fengMai.appVersion = HttpParams.getAppVersion();
            // Counts only orders in states 2 and 3.
            fengMai.orderState = "2,3";
            fengMai.source = "4";
            fengMai.sysUID = "01";
            fengMai.timestamp = String.valueOf(HttpParams.getTimestamp());
            fengMai.token = "";
            fengMai.udid = payService.getDeviceId(activity);
            orderManager.countOrders(fengMai, serviceCode, userName, callback);
        }
    }

    @Override
    public void queryCoupons(Activity activity, String serviceCode, String phoneNo,final HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        OrderManager orderManager = new OrderManager(activity);
        // The pay service is only checked for presence here. serviceCode is not used, and the
        // search is made with the fixed first argument 1 and the phone number.
        IPayService payService = ServiceLocator.getPayService(null);
        if (payService != null) {
            orderManager.loadSearchOrders(1,phoneNo, callback);
        }
    }

    @Override
    public void getTicketOrderInfo(Activity activity, String serviceCode, String orderNo,HttpResultCallback<GetTicketOrderInfoRs> callback) {
        OrderManager orderManager = new OrderManager(activity);
        orderManager.loadTicketOrderInfo(serviceCode,orderNo,callback);
    }

    @Override
    public void isOrderPaid(Activity activity, String serviceCode, String orderNo, HttpResultCallback<Boolean> callback) {
        OrderManager orderManager = new OrderManager(activity);
        // The Boolean result comes from OrderManager.refundTicket called with the same service
        // code, order number and callback.
        orderManager.refundTicket(serviceCode, orderNo, callback);
    }

    @Override
    public void getQrCode(Activity activity, String serviceCode, String orderNo, String token, HttpResultCallback<GetQrCodeSjtRs> callback) {
        OrderManager orderManager = new OrderManager(activity);
        orderManager.loadQrCode(serviceCode, orderNo, token, callback);
    }

    @Override
    public void queryOrders(Activity activity, String serviceCode, HttpResultCallback<List<UniversalOrder>> callback) {
        OrderManager orderManager = new OrderManager(activity);
        orderManager.loadProductOrderList(serviceCode, callback);
    }

    @Override
    public void getNearbyShops(Activity activity, List<CssLatLong> coordinates, String serviceCode, HttpResultCallback<GetNearbyShopListRs> callback) {
        OrderManager orderManager = new OrderManager(activity);
        orderManager.loadNearbyShops(coordinates, serviceCode, callback);
    }

    @Override
    public void queryCouponsByScene(Activity activity, String serviceCode, String orderStatus, String phoneNo, HttpResultCallback<ArrayList<MultiItemEntity>> callback) {
        OrderManager orderManager = new OrderManager(activity);
        IPayService payService = ServiceLocator.getPayService(null);
        if (payService != null) {
            FengMai fengMai = new FengMai();
            fengMai.appVersion = HttpParams.getAppVersion();
            // Stays empty when orderStatus is none of 0 to 3, including null, since
            // TextUtils.equals accepts null.
            String orderState = "";
            LogUtils.debug(TAG, "orderStatus:" + orderStatus);
            // Map the requested status to the order states sent to the server
            if (TextUtils.equals("0", orderStatus)){
                orderState = "0";
            }
            else if (TextUtils.equals("1", orderStatus)) {
                orderState = "1";
            }
            else if (TextUtils.equals("2", orderStatus)) {
                // Status 2 widens to three server states; for example, orderStatus "2" sends
                // "2,3,7".
                orderState = "2,3,7";
            }
            else if (TextUtils.equals("3", orderStatus)) {
                // Status 3 maps to the server states "4,6".
                orderState = "4,6";
            }
            fengMai.orderState = orderState;
            fengMai.source = "4";
            fengMai.sysUID = "01";
            fengMai.timestamp = String.valueOf(HttpParams.getTimestamp());
            fengMai.token = "";
            fengMai.udid = payService.getDeviceId(activity);
            LogUtils.debug(TAG, "fengMai.toString" + fengMai.toString());
            // Both the raw orderStatus and the mapped orderState reach findOrders, the latter
            // inside the FengMai body.
            orderManager.findOrders(fengMai, orderStatus, serviceCode, phoneNo, callback);
        }
    }
}
