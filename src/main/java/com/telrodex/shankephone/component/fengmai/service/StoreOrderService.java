/*
 * Implements StoreOrderApi as a single shared service that delegates every operation, one to one,
 * to a FengMaiRemoteDataSource fixed when getInstance first runs. No method checks, converts or
 * caches anything: arguments and the caller's Callback2 are handed on, so results and errors reach
 * the caller only through whatever the remote does with that callback. The remote passed to the
 * first getInstance call serves every later call, whichever remote those later calls pass.
 */
package com.telrodex.shankephone.component.fengmai.service;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.remote.datasource.FengMaiRemoteDataSource;
import com.telrodex.shankephone.component.fengmai.remote.datasource.StoreOrderApi;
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

public class StoreOrderService implements StoreOrderApi {
    /**
     * Monitor held inside getInstance while the instance is constructed.
     */
    private static final Object lock = new Object();
    /**
     * Created lazily by the first getInstance call and never cleared by this class.
     */
    private static StoreOrderService instance;

    /**
     * Target of every delegated call; final, so it cannot be swapped after construction.
     */
    private final FengMaiRemoteDataSource remote;

    /**
     * Private, so getInstance is the only way to obtain the service.
     */
    private StoreOrderService(FengMaiRemoteDataSource remote) {
        this.remote = remote;
    }

    /**
     * A non-null instance is returned as is, so the remote argument matters only on the first
     * call; synchronizing the static method on the class keeps concurrent first calls from
     * creating two services.
     */
    public static synchronized StoreOrderService getInstance(FengMaiRemoteDataSource remote) {
        if (instance == null) {
            synchronized (lock) {
                instance = new StoreOrderService(remote);
            }
        }
        return instance;
    }

    /**
     * Forwards type and storeId; the list of categories reaches the caller through the same
     * callback object.
     */
    @Override
    public void getStoreCategories(@NonNull String type, @NonNull String storeId, Callback2<List<StoreCategroy>> callback) {
        remote.getStoreCategories(type, storeId, callback);
    }

    @Override
    public void getStoreDetail(@NonNull String storeId, Callback2<StoreDetail> callback) {
        remote.getStoreDetail(storeId, callback);
    }

    @Override
    public void getGoods(@NonNull String goodsId, Callback2<Goods> callback) {
        remote.getGoods(goodsId, callback);
    }

    @Override
    public void createOrder(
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
            Callback2<CreateOrderBean> callback) {
        remote.createOrder(
                isDaiYongQuan,
                cardNo,
                city,
                couponId,
                deviceId,
                orderIndex,
                goodsId,
                payMethod,
                phone,
                quantity,
                tasteIds,
                usedVchNO,
                callback);
    }

    @Override
    public void getTastes(@NonNull String storeId, Callback2<List<Taste>> callback) {
        remote.getTastes(storeId, callback);
    }

    /**
     * pageNo and pageSize are forwarded as given; no bounds are applied, so a zero or negative
     * page reaches the remote unchanged.
     */
    @Override
    public void queryOrders(@NonNull String state, @NonNull int pageNo, @NonNull int pageSize, @NonNull String deviceId, String quantity, Callback2<OrderBeans> callback) {
        remote.queryOrders(state, pageNo, pageSize, deviceId, quantity, callback);
    }

    @Override
    public void queryOrderRefunds(@NonNull String orderId, @NonNull String deviceId, Callback2<List<OrderRefundBean>> callback) {
        remote.queryOrderRefunds(orderId, deviceId, callback);
    }

    /**
     * backAmount is not parsed or range-checked here; any amount format has to be met by the
     * caller or enforced by the remote.
     */
    @Override
    public void applyRefund(@NonNull String orderId, @NonNull String backAmount, Callback2<Object> callback) {
        remote.applyRefund(orderId, backAmount, callback);
    }

    @Override
    public void submitFeedback(@NonNull String orderId, @NonNull String feedBackType, Callback2<Object> callback) {
        remote.submitFeedback(orderId, feedBackType, callback);
    }

    /**
     * Keeps the longitude-first order of the interface when forwarding.
     */
    @Override
    public void queryNearbyStores(@NonNull String longitude, @NonNull String latitude, Callback2<List<NearbyStoreBean>> callback) {
        remote.queryNearbyStores(longitude, latitude, callback);
    }

    /**
     * chargeFee is forwarded as a string, with no check that it is a positive amount.
     */
    @Override
    public void createPrepaidOrder(@NonNull String chargeFee, @NonNull String deviceId, Callback2<CreateOrderBean> callback) {
        remote.createPrepaidOrder(chargeFee, deviceId, callback);
    }

    @Override
    public void queryBaoPinStores(String latitude, String line, String longitude, String station, Callback2<List<BaoPinStores>> callback) {
        remote.queryBaoPinStores(latitude, line, longitude, station, callback);
    }

    @Override
    public void getBaoPinDetails(String bannerName, String bannerSrc, String bannerType, String physicsUrl, String token, Callback2<BaoPinDetails> callback) {
        remote.getBaoPinDetails(bannerName, bannerSrc, bannerType, physicsUrl, token, callback);
    }

    @Override
    public void getBaoPinStore(String deviceId, String storeId, String token, Callback2<BaoPinStores> callback) {
        remote.getBaoPinStore(deviceId, storeId, token, callback);
    }

    @Override
    public void getBaoPinStoresGoods(String deviceId, String goodsId, String storeId, Callback2<BaoPinStoresGoods> callback) {
        remote.getBaoPinStoresGoods(deviceId, goodsId, storeId, callback);
    }

    /**
     * The Activity is passed through for the remote's use; this service stores no reference to it
     * after the call returns.
     */
    @Override
    public void getEventBuyTimes(Activity context, String token, String city, Callback2<EventBuyTimes> callback) {
        remote.getEventBuyTimes(context, token, city, callback);
    }

    @Override
    public void queryBaoPinStoresByType(String latitude, String longitude, String type, String city, Callback2<List<BaoPinStores>> callback) {
        remote.queryBaoPinStoresByType(latitude, longitude, type, city, callback);
    }

    @Override
    public void queryScareBuying(String city, String startDate, String endDate, Callback2<List<ScareBuyingBean>> callback) {
        remote.queryScareBuying(city, startDate, endDate, callback);
    }

    /**
     * None of the seven filters is annotated, so null values reach the remote unchanged; they are
     * forwarded in their declared order.
     */
    @Override
    public void queryBaoPinStoresByLocation(String city, String latitude, String line, String longitude, String searchText, String searchType, String station, Callback2<List<BaoPinStores>> callback) {
        remote.queryBaoPinStoresByLocation(city, latitude, line, longitude, searchText, searchType, station, callback);
    }

    @Override
    public void queryAnnouncement(String description, Callback2<Object> callback) {
        remote.queryAnnouncement(description, callback);
    }

    /**
     * token, urlPhysics and version are forwarded as strings with no defaults substituted when
     * they are null or empty.
     */
    @Override
    public void getSubwayArea(String token, String urlPhysics, String version, Callback2<SubwayArea> callback) {
        remote.getSubwayArea(token, urlPhysics, version, callback);
    }

    @Override
    public void getSubwayBaopin(String bannerName, String bannerSrc, String bannerType, String physicalId, String token, String version, Callback2<SubwayBaopin> callback) {
        remote.getSubwayBaopin(bannerName, bannerSrc, bannerType, physicalId, token, version, callback);
    }

    /**
     * Like the other Activity-taking methods, the context goes straight through and is not
     * retained.
     */
    @Override
    public void getResultSets(Activity context, String frequency, String quantity, String token, String type, String version, Callback2<List<ResultSet>> callback) {
        remote.getResultSets(context, frequency, quantity, token, type, version, callback);
    }

    @Override
    public void getM3AmountInfos(Activity context, String cityCode, String cityName, String deviceId, String goodsId, String platform, String token, String type, Callback2<List<M3AmountInfo>> callback) {
        remote.getM3AmountInfos(context, cityCode, cityName, deviceId, goodsId, platform, token, type, callback);
    }

    @Override
    public void getOrderDetail(@NonNull String deviceId, String orderId, String orderIndex, Callback2<OrderDetailResult> callback) {
        remote.getOrderDetail(deviceId, orderId, orderIndex, callback);
    }

    @Override
    public void queryBaoPinStoresNearby(Activity context, String city, String latitude, String name, String type, String longitude, String radius, Callback2<List<BaoPinStores>> callback) {
        remote.queryBaoPinStoresNearby(context, city, latitude, name, type, longitude, radius, callback);
    }

    @Override
    public void queryNewerFengMai(Activity context, String city, String currentState, String goodsId, String token, String type, String version, Callback2<List<NewerFengMai>> callback) {
        remote.queryNewerFengMai(context, city, currentState, goodsId, token, type, version, callback);
    }

    @Override
    public void getFirstOrderVerify(Activity context, String phone, Callback2<FirstOrderVerifyByPhone> callback) {
        remote.getFirstOrderVerify(context, phone, callback);
    }

    /**
     * The config comes back as an untyped Object, so any interpretation is left to the caller.
     */
    @Override
    public void fetchAppConfig(Callback2<Object> callback) {
        remote.fetchAppConfig(callback);
    }
}
