/*
 * Forwards each StoreOrderApi request to one FengMaiApi call, then hands that call, the expected
 * response type and the caller's Callback2 to ApiCallHelper; nothing is parsed, cached or stored
 * here. Responses shaped as a List or another generic type are described by a Gson TypeToken, and
 * plain models by a Class. One shared instance serves the whole process and keeps the FengMaiApi
 * given to the first getInstance call. Every method returns void, so results and failures reach
 * the caller only through the callback.
 */
package com.telrodex.shankephone.component.fengmai.remote.datasource;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.data.Taste;
import com.telrodex.shankephone.component.fengmai.io.http.ApiCallHelper;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.network.api.FengMaiApi;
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
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class FengMaiRemoteDataSource implements StoreOrderApi {

    /**
     * Volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed object and its api field.
     */
    private static volatile FengMaiRemoteDataSource instance;
    /**
     * A private monitor for the creation block in getInstance, so outside code cannot hold it and
     * stall creation.
     */
    private static final Object lock = new Object();
    /**
     * Set once in the constructor; every request method builds its call from it.
     */
    private final FengMaiApi api;

    private FengMaiRemoteDataSource(FengMaiApi api) {
        this.api = api;
    }

    /**
     * Double-checked locking. The first check without the lock keeps later calls lock-free. The
     * second check inside the lock stops two threads that both saw null from creating two
     * instances. Only the api passed on the very first call is used; later calls get the existing
     * instance and their api argument is ignored.
     */
    public static FengMaiRemoteDataSource getInstance(FengMaiApi api) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FengMaiRemoteDataSource(api);
                }
            }
        }
        return instance;
    }

    @Override
    public void getStoreCategories (@NonNull String userId, @NonNull String city, Callback2<List<StoreCategroy>> callback) {
        // The anonymous TypeToken subclass keeps the full List<StoreCategroy> type at runtime,
        // which a Class object cannot express because of erasure; the other list-returning methods
        // rely on the same pattern.
        ApiCallHelper.enqueueWithType(api.getStores(userId, city), new TypeToken<List<StoreCategroy>>() {}, callback);
    }

    @Override
    public void getStoreDetail(@NonNull String id, Callback2<StoreDetail> callback) {
        // Single-object responses pass a Class, which is enough when the model type has no type
        // arguments.
        ApiCallHelper.enqueue(api.getGoodsByStoreId(id), StoreDetail.class, callback);
    }

    @Override
    public void getGoods(@NonNull String id, Callback2<Goods> callback) {
        ApiCallHelper.enqueue(api.getGoodById(id), Goods.class, callback);
    }

    @Override
    public void createOrder(String goodsInfo, @NonNull String userId, @NonNull String telephone, @NonNull String orderType, String couponCode, @NonNull String payType,
                            String addressId, String addressInfo, String linkman, String linkPhone, String remark, String payChannel, Callback2<CreateOrderBean> callback) {
        // FengMaiApi.createOrder takes its arguments in a different order from this method, with
        // addressId placed before payType, so a change to either signature must keep this
        // positional mapping aligned.
        ApiCallHelper.enqueue(api.createOrder(goodsInfo, userId, telephone, orderType, couponCode, addressId, payType, linkPhone, remark, payChannel),
                CreateOrderBean.class, callback);
    }

    @Override
    public void getTastes(@NonNull String id, Callback2<List<Taste>> callback) {
        ApiCallHelper.enqueueWithType(api.getMallTasteList(id), new TypeToken<List<Taste>>() {}, callback);
    }

    @Override
    public void queryOrders(@NonNull String userId, @NonNull int page, @NonNull int pageSize, String orderStatus, String queryType, Callback2<OrderBeans> callback) {
        // The paging values and filters pass through unchanged; no range is checked here.
        ApiCallHelper.enqueue(api.getOrderList(userId, page, pageSize, orderStatus, queryType), OrderBeans.class, callback);
    }

    @Override
    public void queryOrderRefunds(@NonNull String userId, @NonNull String orderId, Callback2<List<OrderRefundBean>> callback) {
        ApiCallHelper.enqueueWithType(api.getRefundOrderList(userId, orderId), new TypeToken<List<OrderRefundBean>>() {}, callback);
    }

    @Override
    public void applyRefund(@NonNull String refundReason, @NonNull String id, Callback2<Object> callback) {
        // The result type is Object, so no model type is imposed on the response and the callback
        // mainly signals success or failure.
        ApiCallHelper.enqueue(api.refundOrder(refundReason, id), Object.class, callback);
    }

    @Override
    public void submitFeedback(@NonNull String reason, @NonNull String id, Callback2<Object> callback) {
        // Sends the reason and id to FengMaiApi.cancelOrder.
        ApiCallHelper.enqueue(api.cancelOrder(reason, id), Object.class, callback);
    }

    @Override
    public void queryNearbyStores(@NonNull String cityCode, @NonNull String fromStationName, Callback2<List<NearbyStoreBean>> callback) {
        ApiCallHelper.enqueueWithType(api.getStoreList(cityCode, fromStationName), new TypeToken<List<NearbyStoreBean>>() {}, callback);
    }

    @Override
    public void createPrepaidOrder(@NonNull String orderNo, @NonNull String memberId, Callback2<CreateOrderBean> callback) {
        // Re-payment of an existing order uses CreateOrderBean as its response type, so callers
        // can handle it the same way as a createOrder result.
        ApiCallHelper.enqueue(api.rePay(orderNo, memberId), CreateOrderBean.class, callback);
    }

    @Override
    public void queryBaoPinStores(String cityCode, String baidulng, String baidulat, String fromStationName, Callback2<List<BaoPinStores>> callback) {
        // Coordinates travel as strings in longitude-then-latitude order, matching this method's
        // parameter order.
        ApiCallHelper.enqueueWithType(api.getNewGoodsList(cityCode, baidulng, baidulat, fromStationName),
                new TypeToken<List<BaoPinStores>>() {}, callback);
    }

    @Override
    public void getBaoPinDetails(String goodsId, String fromStationName, String baidulat, String baidulng, String cityCode, Callback2<BaoPinDetails> callback) {
        // The API call takes fromStationName, baidulat and baidulng first and goodsId last, unlike
        // this method's parameter order, so the mapping is by position and must be kept aligned
        // when either side changes.
        ApiCallHelper.enqueue(api.getGoods(fromStationName, baidulat, baidulng, goodsId), BaoPinDetails.class, callback);
    }

    @Override
    public void getBaoPinStore(String cityCode, String id, String fromStationName, Callback2<BaoPinStores> callback) {
        ApiCallHelper.enqueue(api.getStoreById(cityCode, id, fromStationName), BaoPinStores.class, callback);
    }

    @Override
    public void getBaoPinStoresGoods(String cityCode, String id, String fromStationName, Callback2<BaoPinStoresGoods> callback) {
        ApiCallHelper.enqueue(api.getNewGoodsByStoreId(cityCode, id, fromStationName), BaoPinStoresGoods.class, callback);
    }

    @Override
    public void getEventBuyTimes(Activity activity, String cityCode, String phone, Callback2<EventBuyTimes> callback) {
        ApiCallHelper.enqueue(api.getUserStockByGoodsId(cityCode, phone), EventBuyTimes.class, callback);
    }

    @Override
    public void queryBaoPinStoresByType(String userId, String cityCode, String fromStationName, String userId1, Callback2<List<BaoPinStores>> callback) {
        ApiCallHelper.enqueueWithType(api.getActivityGoodsList(userId, cityCode, fromStationName),
                new TypeToken<List<BaoPinStores>>() {}, callback);
    }

    @Override
    public void queryScareBuying(String cityCode, String latitude, String longitude, Callback2<List<ScareBuyingBean>> callback) {
        ApiCallHelper.enqueueWithType(api.getActivityGoodsListByDiscoverPage(cityCode, latitude, longitude),
                new TypeToken<List<ScareBuyingBean>>() {}, callback);
    }

    @Override
    public void queryBaoPinStoresByLocation(String fromStationName, String baidulng, String baidulat, String cityCode, String splstoreno, String validity, String terminal_type, Callback2<List<BaoPinStores>> callback) {
        ApiCallHelper.enqueueWithType(api.getHotSaleGoodsList(fromStationName, baidulng, baidulat, cityCode, splstoreno, validity, terminal_type),
                new TypeToken<List<BaoPinStores>>() {}, callback);
    }

    @Override
    public void queryAnnouncement(String type, Callback2<Object> callback) {
        ApiCallHelper.enqueue(api.getActivityTitle(type), Object.class, callback);
    }

    @Override
    public void getSubwayArea(String userId, String cityCode, String fromStationName, Callback2<SubwayArea> callback) {
        ApiCallHelper.enqueue(api.getSubwayArea(userId, cityCode, fromStationName), SubwayArea.class, callback);
    }

    @Override
    public void getSubwayBaopin(String userId, String areaId, String cityCode, String fromStationName, String baidulng, String baidulat, Callback2<SubwayBaopin> callback) {
        // SubwayBaopin has no type arguments, yet it goes through enqueueWithType; a TypeToken of
        // a plain class describes the same type a Class would, as also in getFirstOrderVerify and
        // fetchAppConfig.
        ApiCallHelper.enqueueWithType(api.getSubwayAreaList(userId, areaId, cityCode, fromStationName, baidulng, baidulat),
                new TypeToken<SubwayBaopin>() {}, callback);
    }

    @Override
    public void getResultSets(Activity activity, String cityCode, String phone, String fromStationName, String baidulat, String baidulng, Callback2<List<ResultSet>> callback) {
        ApiCallHelper.enqueueWithType(api.getCouponCoinByPhone(cityCode, phone, fromStationName, baidulat, baidulng),
                new TypeToken<List<ResultSet>>() {}, callback);
    }

    @Override
    public void getM3AmountInfos(Activity activity, String cityCode, String fromStationName, String baidulng, String baidulat, String phone, String cityCode1, String terminal_type, Callback2<List<M3AmountInfo>> callback) {
        // Arguments are forwarded in the same order as this method's parameters, with cityCode
        // first and cityCode1 sixth as two separate values.
        ApiCallHelper.enqueueWithType(api.getSalePrice(cityCode, fromStationName, baidulng, baidulat, phone, cityCode1, terminal_type),
                new TypeToken<List<M3AmountInfo>>() {}, callback);
    }

    @Override
    public void getOrderDetail(@NonNull String orderId, String orderNo, String userId, Callback2<OrderDetailResult> callback) {
        ApiCallHelper.enqueue(api.getMallOrderByOrderNo(orderId, orderNo, userId), OrderDetailResult.class, callback);
    }

    @Override
    public void queryBaoPinStoresNearby(Activity activity, String distance, String cityCode, String userId, String baidulng, String baidulat, String cityCode1, Callback2<List<BaoPinStores>> callback) {
        // Forwarded in parameter order: distance first, cityCode second and cityCode1 last, each
        // as its own value.
        ApiCallHelper.enqueueWithType(api.getGoodsListByMetroStation(distance, cityCode, userId, baidulng, baidulat, cityCode1),
                new TypeToken<List<BaoPinStores>>() {}, callback);
    }

    @Override
    public void queryNewerFengMai(Activity activity, String cityCode, String phone, String userId, String baidulat, String baidulng, String terminal_type, Callback2<List<NewerFengMai>> callback) {
        // The API call puts phone first and cityCode last, so its argument order differs from this
        // method's parameters.
        ApiCallHelper.enqueueWithType(api.getFirstGoodsListByPhone(phone, userId, baidulat, baidulng, terminal_type, cityCode),
                new TypeToken<List<NewerFengMai>>() {}, callback);
    }

    @Override
    public void getFirstOrderVerify(Activity activity, String cityCode, Callback2<FirstOrderVerifyByPhone> callback) {
        ApiCallHelper.enqueueWithType(api.firstOrderVerifyByPhone(cityCode), new TypeToken<FirstOrderVerifyByPhone>() {}, callback);
    }

    @Override
    public void fetchAppConfig(Callback2<Object> callback) {
        // The response is requested as plain Object, so callers must inspect its shape themselves.
        ApiCallHelper.enqueueWithType(api.getFirstGoodsTitle(""), new TypeToken<Object>() {}, callback);
    }

}
