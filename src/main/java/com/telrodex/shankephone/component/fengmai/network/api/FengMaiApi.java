/*
 * Declares the Retrofit contract for the store, goods, coupon, order and subway-area endpoints
 * this module calls. Every method is a form-encoded POST to a relative path, resolved against the
 * base URL of the Retrofit instance that builds the proxy. Each parameter becomes one form field
 * named by its @Field annotation, which can differ from the Java name: in getSubwayAreaList,
 * pageNo goes out as pageNumber. Nothing is sent until the returned Call is executed or enqueued,
 * and a Call runs only once, so a retry needs clone(). Ids, coordinates and paging values travel
 * as strings the caller formats, except in getOrderList, whose int page values Retrofit converts
 * to their string form.
 */
package com.telrodex.shankephone.component.fengmai.network.api;

import com.telrodex.shankephone.component.fengmai.data.ApiResponse;
import com.telrodex.shankephone.component.fengmai.data.Goods;
import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;
import com.telrodex.shankephone.component.fengmai.data.StoreDetail;
import com.telrodex.shankephone.component.fengmai.data.Taste;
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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FengMaiApi {

    /**
     * 获取店铺商品详情
     *
     * @param storeId 店铺ID
     * @return
     */
    @FormUrlEncoded
    @POST("good/getGoodsByStoreId.do")
    Call<ApiResponse<StoreDetail>> getGoodsByStoreId(
            @Field("storeId") String storeId
    );


    /**
     * 获取店铺列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("store/getStores.do")
    Call<ApiResponse<List<StoreCategroy>>> getStores(
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    /**
     * 获取店铺列表
     *
     * @return
     */
    @FormUrlEncoded
    @POST("store/getStoreList.do")
    Call<ApiResponse<List<NearbyStoreBean>>> getStoreList(
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    /**
     * 获取店铺商品详情
     *
     * @param longitude
     * @param latitude
     * @return
     */
    @FormUrlEncoded
    @POST("store/getStoresByStoreId.do")
    Call<ApiResponse<BaoPinStores>> getStoreById(
            @Field("storeId") String id,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );                


    /**
     * 最近和常去店铺
     *
     * @param cityCode
     * @param longitude
     * @param latitude
     * @param type
     * @return
     */
    @FormUrlEncoded
    @POST("newGoods/getGoodsList.do")
    Call<ApiResponse<List<BaoPinStores>>> getNewGoodsList(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("type") String type
    );

    /**
     * 获取地铁蜂唛优惠券列表
     *
     * @param phone
     * @param cityCode
     * @param token
     * @param orderAmount
     * @param subGoods
     * @return
     */
    @FormUrlEncoded
    @POST("coupon/getCouponCoinByPhone.do")
    Call<ApiResponse<List<ResultSet>>> getCouponCoinByPhone(
            @Field("phone") String phone,
            @Field("cityCode") String cityCode,
            @Field("token") String token,
            @Field("orderAmount") String orderAmount,
            @Field("subGoods") String subGoods
    );

    /**
     * 地铁蜂唛主页地区列表
     */
    @FormUrlEncoded
    @POST("subwayArea/getSubwayAreaList.do")
    Call<ApiResponse<SubwayBaopin>> getSubwayAreaList(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("type") String type,
            @Field("pageNumber") String pageNo,
            @Field("pageSize") String pageSize
    );

    /**
     * 地铁蜂唛主页商品列表
     */
    @FormUrlEncoded
    @POST("newGoods/getHotSaleGoodsList.do")
    Call<ApiResponse<List<BaoPinStores>>> getHotSaleGoodsList(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("type") String type,
            @Field("metroStation") String metroStation,
            @Field("pageNo") String pageNo,
            @Field("pageSize") String pageSize
    );

    /**
     * 提交订单
     *
     * @param priceFlag
     * @param mobile
     * @param storeId
     * @param subGoods
     * @param customerTime
     * @param bz
     * @param token
     * @param currencyNum
     * @param couponId
     * @param cityCode
     * @return
     */
    @FormUrlEncoded
    @POST("order/createOrder.do")
    Call<ApiResponse<CreateOrderBean>> createOrder(
            @Field("priceFlag") String priceFlag,
            @Field("mobile") String mobile,
            @Field("storeId") String storeId,
            @Field("subGoods") String subGoods,
            @Field("customerTime") String customerTime,
            @Field("bz") String bz,
            @Field("token") String token,
            @Field("currencyNum") String currencyNum,
            @Field("couponId") String couponId,
            @Field("cityCode") String cityCode
    );

    /**
     * 获取商品详情
     *
     * @param goodId
     * @return
     */
    @FormUrlEncoded
    @POST("good/getGoodById.do")
    Call<ApiResponse<Goods>> getGoodById(
            @Field("goodId") String goodId
    );

    /**
     * 退款订单列表
     *
     * @param orderNo
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("order/getRefundOrderList.do")
    Call<ApiResponse<List<OrderRefundBean>>> getRefundOrderList(
            @Field("orderNo") String orderNo,
            @Field("token") String token
    );

    /**
     * 新地铁蜂唛-店铺商品
     *
     * @param storeId
     * @param longitude
     * @param latitude
     * @return
     */
    @FormUrlEncoded
    @POST("newGoods/getGoodsByStoreId.do")
    Call<ApiResponse<BaoPinStoresGoods>> getNewGoodsByStoreId(
            @Field("storeId") String storeId,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );


    /**
     * 新地铁蜂唛-商品详情
     *
     * @param goodsId
     * @param longitude
     * @param latitude
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("newGoods/getGoods.do")
    Call<ApiResponse<BaoPinDetails>> getGoods(
            @Field("goodsId") String goodsId,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("phone") String phone
    );

    /**
     * 地铁蜂唛 地铁站常去商家
     *
     * @param cityCode
     * @param longitude
     * @param latitude
     * @param metroStation
     * @param metroStationCode
     * @param phone
     * @return
     */
    @FormUrlEncoded
    @POST("newGoods/getGoodsListByMetroStation.do")
    Call<ApiResponse<List<BaoPinStores>>> getGoodsListByMetroStation(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("metroStation") String metroStation,
            @Field("metroStationCode") String metroStationCode,
            @Field("phone") String phone
    );

    /**
     * 获取优惠券价格
     *
     * @param phone
     * @param cityCode
     * @param coinNum
     * @param couponId
     * @param orderAmount
     * @param token
     * @param subGoods
     * @return
     */
    @FormUrlEncoded
    @POST("coupon/getSalePrice.do")
    Call<ApiResponse<List<M3AmountInfo>>> getSalePrice(
            @Field("phone") String phone,
            @Field("cityCode") String cityCode,
            @Field("coinNum") String coinNum,
            @Field("couponId") String couponId,
            @Field("orderAmount") String orderAmount,
            @Field("token") String token,
            @Field("subGoods") String subGoods
    );

    /**
     * 获取口味数据
     *
     * @param storeId
     * @return
     */
    @FormUrlEncoded
    @POST("store/getMallTasteList.do")
    Call<ApiResponse<List<Taste>>> getMallTasteList(
            @Field("storeId") String storeId
    );

    /**
     * 申请退款
     *
     * @param orderNo
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("order/refundOrder.do")
    Call<ApiResponse<Object>> refundOrder(
            @Field("orderNo") String orderNo,
            @Field("token") String token
    );

    /**
     * 获取订单数据
     *
     * @param orderState
     * @param pageNumber
     * @param pageSize
     * @param token
     * @param mobile
     * @return
     */
    @FormUrlEncoded
    @POST("order/getOrderList.do")
    Call<ApiResponse<OrderBeans>> getOrderList(
            @Field("orderState") String orderState,
            @Field("pageNumber") int pageNumber,
            @Field("pageSize") int pageSize,
            @Field("token") String token,
            @Field("mobile") String mobile
    );

    /**
     * Lists activity goods for the list page from cityCode and the two coordinates. It parses them
     * as BaoPinStores, like getNewGoodsList, getHotSaleGoodsList and getGoodsListByMetroStation.
     * getActivityGoodsListByDiscoverPage takes the same three fields but parses ScareBuyingBean,
     * so the two activity lists use different models. Unlike the paged lists, this call sends no
     * pageNo or pageSize field.
     */
    @FormUrlEncoded
    @POST("activityGoods/getActivityGoodsListByListPage.do")
    Call<ApiResponse<List<BaoPinStores>>> getActivityGoodsList(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );


    /**
     * 首单活动商品列表
     */
    @FormUrlEncoded
    @POST("newGoods/getFirstGoodsListByPhone.do")
    Call<ApiResponse<List<NewerFengMai>>> getFirstGoodsListByPhone(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude,
            @Field("pageNo") String pageNo,
            @Field("pageSize") String pageSize,
            @Field("phone") String phone
    );

    /**
     * 活动商品标题
     */
    @FormUrlEncoded
    @POST("activityGoods/getActivityTitle.do")
    Call<ApiResponse<Object>> getActivityTitle(
            @Field("cityCode") String cityCode
    );

    /**
     * 取消订单
     *
     * @param orderNo
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("order/cancelOrder.do")
    Call<ApiResponse<Object>> cancelOrder(
            @Field("orderNo") String orderNo,
            @Field("token") String token
    );

    /**
     * 发现页活动商品列表
     *
     * @param cityCode
     * @param longitude
     * @param latitude
     * @return
     */
    @FormUrlEncoded
    @POST("activityGoods/getActivityGoodsListByDiscoverPage.do")
    Call<ApiResponse<List<ScareBuyingBean>>> getActivityGoodsListByDiscoverPage(
            @Field("cityCode") String cityCode,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    /**
     * 判断用户是否用过首单商品 地铁蜂唛专享接口
     */
    @FormUrlEncoded
    @POST("order/firstOrderVerifyByPhone.do")
    Call<ApiResponse<FirstOrderVerifyByPhone>> firstOrderVerifyByPhone(
            @Field("phone") String phone
    );

    /**
     * 获取地铁区域详情
     */
    @FormUrlEncoded
    @POST("subwayArea/getSubwayArea.do")
    Call<ApiResponse<SubwayArea>> getSubwayArea(
            @Field("subwayAreaID") String subwayAreaID,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    /**
     * 首单活动商品标题
     */
    @FormUrlEncoded
    @POST("activityGoods/getFirstGoodsTitle.do")
    Call<ApiResponse<Object>> getFirstGoodsTitle(
            @Field("phone") String phone
    );

    /**
     * 订单重新支付
     *
     * @param orderNo
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("order/rePay.do")
    Call<ApiResponse<CreateOrderBean>> rePay(
            @Field("orderNo") String orderNo,
            @Field("token") String token
    );

    /**
     * 根据订单号获取订单详情
     */
    @FormUrlEncoded
    @POST("order/getMallOrderByOrderNo.do")
    Call<ApiResponse<OrderDetailResult>> getMallOrderByOrderNo(
            @Field("orderNo") String orderNo,
            @Field("longitude") String longitude,
            @Field("latitude") String latitude
    );

    /**
     * 根据手机号和商品id获取限时活动商品购买次数
     */
    @FormUrlEncoded
    @POST("order/getUserStockByGoodsId.do")
    Call<ApiResponse<EventBuyTimes>> getUserStockByGoodsId(
            @Field("mobile") String mobile,
            @Field("goodsId") String goodsId
    );

}
