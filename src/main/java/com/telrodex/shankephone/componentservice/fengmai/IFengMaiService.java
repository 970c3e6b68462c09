package com.telrodex.shankephone.componentservice.fengmai;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinDetailsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresGoodsCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BaoPinStoresListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.BooleanCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.CreateOrderCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.EventBuyTimesCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NearbyStoreListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.NewerFengMaiListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderBeansCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderDetailCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.OrderRefundListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.PlainObjectCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.ScareBuyingListCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayAreaCallback;
import com.telrodex.shankephone.componentservice.fengmai.callback.SubwayBaopinCallback;

public interface IFengMaiService extends IProvider {

    /**
     * 登录第三方
     * @param activity
     * @param callback
     */
    void login(Activity activity, ObjectCallback callback);

    /**
     * 第三方登录
     * @param activity
     * @param fengMaiUserId
     * @param callback
     */
    void loginWithPhone(Activity activity, String fengMaiUserId, ObjectCallback callback);

    /**
     * 验证访问权限
     * @param activity
     * @param url
     * @param callback
     */
    void verifyPermission(Activity activity, String url, BooleanCallback callback);

    /**
     * 启动第三方商城
     * @param activity
     */
    void startFengMai(Activity activity);

    /**
     * 获取次数
     * @param activity
     * @param thirdMemberInfoId
     * @param cookie
     * @param callback
     */
    void queryEventBuyTimes(Activity activity, String thirdMemberInfoId, String cookie, EventBuyTimesCallback callback);

    /**
     * 获取商店接口
     */
    void queryBaoPinStores(Activity activity, String thirdMemberInfoId, String cookie, String type, BaoPinStoresCallback callback);

    /**
     * 获取商店货品接口
     */
    void queryBaoPinStoresGoods(Activity activity, String thirdMemberInfoId, String cookie, String officeId, BaoPinStoresGoodsCallback callback);

    /**
     * 商店列表
     */
    void queryStoresList(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, BaoPinStoresListCallback callback);

    /**
     * 地铁站换乘可达区域
     */
    void querySubwayArea(Activity activity, String thirdMemberInfoId, String cookie, String metroStation, SubwayAreaCallback callback);

    /**
     * 抢购列表
     */
    void queryScareBuyingList(Activity activity, String thirdMemberInfoId, String cookie, String mallId, ScareBuyingListCallback callback);

    /**
     * 商店详情
     */
    void queryBaoPinDetails(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String officeId, BaoPinDetailsCallback callback);

    /**
     * 根据地区查询商店列表
     * @param thirdMemberInfoId
     * @param cookie
     * @param enterMallId
     * @param areaId
     * @param callback
     */
    void queryStoresListByArea(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String areaId, BaoPinStoresListCallback callback);

    /**
     * 根据换乘信息列表查询
     * @param thirdMemberInfoId
     * @param cookie
     * @param enterMallId
     * @param metroNo
     * @param stationCode
     * @param circleType
     * @param callback
     */
    void querySubwayBaopin(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String metroNo, String stationCode, String circleType, SubwayBaopinCallback callback);

    /**
     * 根据地铁站点（换乘信息列表）查询线路商店列表
     * @param thirdMemberInfoId
     * @param cookie
     * @param enterMallId
     * @param metroNo
     * @param stationNo
     * @param circleType
     * @param callback
     */
    void queryStoresListByFilter(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String metroNo, String stationNo, String circleType, BaoPinStoresListCallback callback);

    /**
     * 首发特权
     * @param thirdMemberInfoId
     * @param cookie
     * @param enterMallId
     * @param metroNo
     * @param stationNo
     * @param circleType
     * @param callback
     */
    void queryNewerFengMai(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String metroNo, String stationNo, String circleType, NewerFengMaiListCallback callback);

    /**
     * 就近查询商店列表
     * @param thirdMemberInfoId
     * @param cookie
     * @param enterMallId
     * @param lonNum
     * @param latNum
     * @param distance
     * @param circleType
     * @param callback
     */
    void queryStoresNearby(Activity activity, String thirdMemberInfoId, String cookie, String enterMallId, String lonNum, String latNum, String distance, String circleType, BaoPinStoresListCallback callback);

    /**
     * 第三方通过商店名称查询商店列表
     *
     * @param thirdMemberId
     * @param cookie
     * @param enterMallId
     * @param keyword
     * @param callback
     */
    void queryStoresListByKeyword(Activity activity, String thirdMemberId, String cookie, String enterMallId, String keyword, BaoPinStoresListCallback callback);

    /**
     * 登录后我交易的订单
     *
     * @param context
     * @param deviceType
     * @param pageNum
     * @param pageSize
     * @param thirdOrderId
     * @param thirdMemType
     * @param callback
     */
    void queryOrders(Context context, int deviceType, @NonNull int pageNum, @NonNull int pageSize, @NonNull String thirdOrderId, String thirdMemType, OrderBeansCallback callback);

    /**
     * 我的订单中"账户信息"数据
     *
     * @param context
     * @param thirdMemId
     * @param thirdOrderId
     * @param callback
     */
    void queryObjectData(Context context, String thirdMemId, @NonNull String thirdOrderId, PlainObjectCallback callback);

    /**
     * 我的订单中"退款记录"数据
     *
     * @param context
     * @param thirdMemId
     * @param thirdOrderId
     * @param callback
     */
    void queryOrderRefunds(Context context, String thirdMemId, @NonNull String thirdOrderId, OrderRefundListCallback callback);

    /**
     * 我的订单中"物流信息"数据
     *
     * @param context
     * @param thirdMemId
     * @param thirdOrderId
     * @param callback
     */
    void queryObjectResult(Context context, String thirdMemId, @NonNull String thirdOrderId, ObjectCallback callback);

    /**
     * 创建订单
     *
     * @param context
     * @param thirdMemId
     * @param thirdOrderId
     * @param callback
     */
    void createOrder(Context context, String thirdMemId, @NonNull String thirdOrderId, CreateOrderCallback callback);

    /**
     * 查询第三方附近商店
     *
     * @param context
     * @param thirdMemId
     * @param thirdOrderId
     * @param callback
     */
    void queryNearbyStores(Context context, String thirdMemId, String thirdOrderId, NearbyStoreListCallback callback);

    /**
     * 获取订单详情
     *
     * @param context
     * @param thirdOrderId  商城的会话id
     * @param thirdMemType  第三方的类型
     * @param orderSeq      订单编号
     * @param callback
     */
    void queryOrderDetail(Context context, @NonNull String thirdOrderId, String thirdMemType, String orderSeq, OrderDetailCallback callback);
}
