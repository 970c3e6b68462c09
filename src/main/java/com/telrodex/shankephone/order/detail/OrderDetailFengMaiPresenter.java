/*
 * Drives the FengMai order detail screen. Each public method first gets a service asynchronously
 * from ServiceLocator, calls it with the Activity given to the constructor, and routes the
 * callback to the OrderDetailFengMaiView or to a toast. Detail and store loading report both
 * success and failure to the view. Pay, cancel and refund show a loading state before the service
 * lookup, hide it on every callback path, and toast errors instead of passing them to the view. No
 * result is stored in the presenter.
 */
package com.telrodex.shankephone.order.detail;

import android.app.Activity;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.MoneyFormatter;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.PlainObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.pay.IPayService;
import com.telrodex.shankephone.componentservice.pay.callback.PayStringCallback;
import com.telrodex.shankephone.gateway.CoffeeGateway;

import java.util.List;

/**
 * 蜂麦订单详情presenter
 *
 */

public class OrderDetailFengMaiPresenter extends BaseBizPresenter {

    /**
     * Used as the context argument of every service call and error toast.
     */
    private Activity activity;
    /**
     * Holds the constructor's view cast to the FengMai view type, so a view that does not
     * implement OrderDetailFengMaiView fails with ClassCastException at construction.
     */
    private OrderDetailFengMaiView view;
    private CoffeeGateway gatewayApi;
    private final String tag = "OrderDetailFengMaiPresenter";
   public OrderDetailFengMaiPresenter(Activity context, BaseView view){
        super(context, view);
        activity = context;
        this.view = (OrderDetailFengMaiView)view;
    }

    /**
     * A null or empty orderId returns without any call, so the view gets neither showOrderDetail
     * nor showOrderDetailError. Longitude and latitude are read from MApplication only once the
     * service is ready, and are converted with String.valueOf.
     */
    public void loadOrderDetail(final String orderId){
       if(!TextUtils.isEmpty(orderId)) {
           ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
               @Override
               public void onServiceReady(IFengMaiService service) {
                   service.queryOrderDetail(activity,orderId,  String.valueOf(MApplication.getInstance().getLongitude()), String.valueOf(MApplication.getInstance().getLatitude()), new OrderDetailCallback() {
                       @Override
                       public void onSuccess(OrderDetailResult data) {
                           LogUtils.debug(tag, "OrderDetailResult:" + data);
                           view.showOrderDetail(data);
                       }

                       @Override
                       public void onError(Throwable e) {
                           LogUtils.debug(tag, "getOrdeDetailFail:" + e);

                           view.showOrderDetailError(e);
                       }
                   });
               }
           });
       }
    }

    //查询提货门店
    public void loadBaoPinStores(final String cityCode,final String stationCode,final String station,final String longitude,final String latitude) {
        // Unlike loadOrderDetail, this method has no guard on empty input and shows no loading
        // state; failures go to onBaoPinError.
        LogUtils.debug(tag, "getBaoPinByStationName-----------" + station);

        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // longitude and latitude are already Strings, so String.valueOf only turns a null
                // into the text "null". The user id is read from the login service when the
                // service becomes ready, not when loadBaoPinStores was called.
                service.queryStoresListByFilter(activity, cityCode, String.valueOf(longitude), String.valueOf(latitude), stationCode, station, ServiceLocator.getLoginService().getUserId(activity), new BaoPinStoresListCallback() {
                    @Override
                    public void onSuccess(List<BaoPinStores> data) {
                        LogUtils.debug(tag, "GetAroundBaoPinList success:" + data.size());
                        view.showBaoPinStores(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onBaoPinError(e);
                    }
                });
            }
        });

    }
    //调用支付
    public void pay(final String orderId,final String extParam,final String price, final String channelId) {
        // Starts a loading state with an empty message; each of the three callbacks below calls
        // hideLoading, so it is cleared whichever way the payment ends.
        showLoadingMessage("");
        ServiceLocator.getPayService(new ServiceLocator.ServiceCallback<IPayService>() {
            @Override
            public void onServiceReady(IPayService service) {
                // The price in fen is shown in yuan through MoneyFormatter.formatPrice, and the other pay
                // arguments are passed through unchanged.
                service.openPayWays(activity, orderId, extParam, MoneyFormatter.formatPrice(price), "1003", channelId, new PayStringCallback() {
                    @Override
                    public void onResult(String resultStatus,String orderNum) {
                        // The status and order number go to the view unchanged; the view decides
                        // what resultStatus means.
                        LogUtils.debug(tag, "PaySuccess=" + resultStatus+" orderNum = "+orderNum);
                        hideLoading();
                        view.onPaySuccess(resultStatus,orderNum);
                    }

                    @Override
                    public void onSuccess(String data) {
                        hideLoading();
                        // On this path the pay service itself presents the result string, and the
                        // view is not notified.
                        service.showPayResult(activity, data);
                    }

                    @Override
                    public void onError(String error) {
                        hideLoading();
                        // A payment error only produces a toast; the view has no pay-failure
                        // callback.
                        ToastUtils.showToast(error);
                    }
                });
            }
        });
    }
    //蜂麦订单取消
    public void cancelOrder(final String orderId) {
        showLoadingMessage("");
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                // Cancellation goes through queryObjectData with an empty second argument, while
                // refundOrder uses queryObjectResult in the same way.
                service.queryObjectData(activity, orderId, "", new PlainObjectCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        hideLoading();
                        view.onCancelSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        // Appending an empty string turns a null message into the text "null"
                        // rather than passing null to the toast.
                        ToastUtils.showToast(activity, e.getMessage()+"");
                        LogUtils.debug(tag, "refundOrderFail取消蜂麦订单失败");
                    }
                });
            }
        });
    }
    //蜂麦订单退款
    public void refundOrder(final String orderId) {
        showLoadingMessage("");
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.queryObjectResult(activity, orderId, "", new ObjectCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LogUtils.debug(tag, "refundOrderSuccess:");

                        hideLoading();
                        // The untyped result object is passed to the view as it is.
                        view.onRefundSuccess(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(tag, "refundOrderFail:");
                        ToastUtils.showToast(activity, e.getMessage()+"");
                        hideLoading();
                    }
                });
            }
        });
    }
}
