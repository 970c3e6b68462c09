/*
 * Declares the store, goods, order, refund and BaoPin/subway listing operations the component
 * requests as an asynchronous contract: every method returns void and hands its typed result to
 * the Callback2 given as its last parameter. StoreOrderService implements it by forwarding each
 * call to a remote data source, so callers can depend on this interface alone. Most values,
 * including quantities, amounts and coordinates, travel as strings; only the paging values of
 * queryOrders are ints.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStoresGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.CreateOrderBean;
import com.telrodex.shankephone.componentservice.fengmai.model.EventBuyTimes;
import com.telrodex.shankephone.componentservice.fengmai.model.FirstOrderVerifyByPhone;
import com.telrodex.shankephone.componentservice.fengmai.model.NearbyStoreBean;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBeans;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderDetailResult;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;
import com.telrodex.shankephone.componentservice.fengmai.model.ResultSet;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayBaopin;
import com.telrodex.shankephone.componentservice.order.model.M3AmountInfo;

import java.util.List;

public interface StoreOrderApi {
    /**
     * Categories of one store are filtered by type; both values are required and the result
     * arrives as a list.
     */
    void getStoreCategories(@NonNull String type, @NonNull String storeId, Callback2<List<StoreCategroy>> callback);

    void getStoreDetail(@NonNull String storeId, Callback2<StoreDetail> callback);

    void getGoods(@NonNull String goodsId, Callback2<Goods> callback);

    /**
     * 创建订单
     */
    void createOrder(
            String isDaiYongQuan,
            @NonNull String cardNo,
            @NonNull String city,
            @NonNull String couponId,
            String deviceId,
            @NonNull String goodsId,
            String orderIndex,
            String payMethod,
            String phone,
            String quantity,
            String tasteIds,
            String usedVchNO,
            Callback2<CreateOrderBean> callback);

    /**
     * Taste options are keyed by goods id and come back as a list.
     */
    void getTastes(@NonNull String goodsId, Callback2<List<Taste>> callback);

    /**
     * The page number and size are the only int parameters in the interface; the page of orders
     * arrives as one OrderBeans object rather than a list.
     */
    void queryOrders(@NonNull String state, @NonNull int pageNo, @NonNull int pageSize, @NonNull String deviceId, String quantity, Callback2<OrderBeans> callback);

    void queryOrderRefunds(@NonNull String orderId, @NonNull String deviceId, Callback2<List<OrderRefundBean>> callback);

    /**
     * Reports through Callback2<Object>, so the caller receives no typed result; backAmount is a
     * string, not a number.
     */
    void applyRefund(@NonNull String orderId, @NonNull String backAmount, Callback2<Object> callback);

    /**
     * Also untyped on success, like applyRefund.
     */
    void submitFeedback(@NonNull String orderId, @NonNull String feedBackType, Callback2<Object> callback);

    /**
     * Takes longitude before latitude, the reverse of queryBaoPinStores, queryBaoPinStoresByType
     * and queryBaoPinStoresNearby, so argument order has to be checked at each call site.
     */
    void queryNearbyStores(@NonNull String longitude, @NonNull String latitude, Callback2<List<NearbyStoreBean>> callback);

    /**
     * Yields the same CreateOrderBean type as createOrder, with only a charge fee and a device id
     * as input.
     */
    void createPrepaidOrder(@NonNull String chargeFee, @NonNull String deviceId, Callback2<CreateOrderBean> callback);

    void queryBaoPinStores(String latitude, String line, String longitude, String station, Callback2<List<BaoPinStores>> callback);

    void getBaoPinDetails(String bannerName, String bannerSrc, String bannerType, String physicsUrl, String token, Callback2<BaoPinDetails> callback);

    void getBaoPinStore(String deviceId, String storeId, String token, Callback2<BaoPinStores> callback);

    void getBaoPinStoresGoods(String deviceId, String goodsId, String storeId, Callback2<BaoPinStoresGoods> callback);

    /**
     * Methods that need an Activity take it as their first parameter; the others take only strings
     * and the callback.
     */
    void getEventBuyTimes(Activity context, String token, String city, Callback2<EventBuyTimes> callback);

    void queryBaoPinStoresByType(String latitude, String longitude, String type, String city, Callback2<List<BaoPinStores>> callback);

    void queryScareBuying(String city, String startDate, String endDate, Callback2<List<ScareBuyingBean>> callback);

    void queryBaoPinStoresByLocation(String city, String latitude, String line, String longitude, String searchText, String searchType, String station, Callback2<List<BaoPinStores>> callback);

    void queryAnnouncement(String description, Callback2<Object> callback);

    void getSubwayArea(String token, String urlPhysics, String version, Callback2<SubwayArea> callback);

    void getSubwayBaopin(String bannerName, String bannerSrc, String bannerType, String physicalId, String token, String version, Callback2<SubwayBaopin> callback);

    void getResultSets(Activity context, String frequency, String quantity, String token, String type, String version, Callback2<List<ResultSet>> callback);

    void getM3AmountInfos(Activity context, String cityCode, String cityName, String deviceId, String goodsId, String platform, String token, String type, Callback2<List<M3AmountInfo>> callback);

    /**
     * Only deviceId is marked required; orderId and orderIndex are left unannotated.
     */
    void getOrderDetail(@NonNull String deviceId, String orderId, String orderIndex, Callback2<OrderDetailResult> callback);

    void queryBaoPinStoresNearby(Activity context, String city, String latitude, String name, String type, String longitude, String radius, Callback2<List<BaoPinStores>> callback);

    void queryNewerFengMai(Activity context, String city, String currentState, String goodsId, String token, String type, String version, Callback2<List<NewerFengMai>> callback);

    void getFirstOrderVerify(Activity context, String phone, Callback2<FirstOrderVerifyByPhone> callback);

    /**
     * Needs nothing but the callback and delivers an untyped Object.
     */
    void fetchAppConfig(Callback2<Object> callback);
}
