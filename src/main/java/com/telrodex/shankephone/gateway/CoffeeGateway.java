/*
 * Wraps each coffee-ordering backend call in one method of its own. Each method builds the
 * matching request object from its arguments and subscribes to the reactive source that
 * CoffeeGateway2 returns for that request. The response goes to the caller's HttpCallback through
 * notifyCallback, and failures go to the consumer that exceptionConsumer builds from the same
 * callback. Every subscription is handed to addDisposable, and release() calls dispose(), so a
 * screen that owns an instance should call release() when it is torn down. The stored context is
 * read only by createOrder, for saved pickup details, and by refundOrder, for the logged-in phone
 * number; the other calls depend only on their arguments.
 */
package com.telrodex.shankephone.gateway;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRq;
import com.telrodex.shankephone.componentservice.coffee.model.GetOfficeRs;
import com.telrodex.shankephone.gateway.model.coffee.CancelOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.CancelOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRq;
import com.telrodex.shankephone.gateway.model.coffee.CheckCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.CheckGoodsOfficeRq;
import com.telrodex.shankephone.gateway.model.coffee.CheckGoodsOfficeRs;
import com.telrodex.shankephone.gateway.model.coffee.CheckOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.CheckOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.CreateCoffeeOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.GetAllgoodsRq;
import com.telrodex.shankephone.gateway.model.coffee.GetAllgoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.GetBanerPicRq;
import com.telrodex.shankephone.gateway.model.coffee.GetBanerPicRs;
import com.telrodex.shankephone.gateway.model.coffee.GetCoffeeOrderDetailRq;
import com.telrodex.shankephone.gateway.model.coffee.GetCoffeeOrderDetailRs;
import com.telrodex.shankephone.gateway.model.coffee.GetGoodsDetailRq;
import com.telrodex.shankephone.gateway.model.coffee.GetGoodsDetailRs;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRq;
import com.telrodex.shankephone.gateway.model.coffee.GetHotSaleGoodsRs;
import com.telrodex.shankephone.gateway.model.coffee.GetKwRq;
import com.telrodex.shankephone.gateway.model.coffee.GetKwRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeBannerRq;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeBannerRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeByCodeRq;
import com.telrodex.shankephone.gateway.model.coffee.GetOfficeByCodeRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOrderDetailRq;
import com.telrodex.shankephone.gateway.model.coffee.GetOrderDetailRs;
import com.telrodex.shankephone.gateway.model.coffee.GetOrdersRq;
import com.telrodex.shankephone.gateway.model.coffee.GetOrdersRs;
import com.telrodex.shankephone.gateway.model.coffee.GetUserIdentityRq;
import com.telrodex.shankephone.gateway.model.coffee.GetUserIdentityRs;
import com.telrodex.shankephone.gateway.model.coffee.OrderGoods;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.RefundOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRq;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 咖啡相关接口类
 * @ClassName: CoffeeGateway
 */
public class CoffeeGateway extends GatewayClient
{

    private static final String TAG = CoffeeGateway.class.getSimpleName();

    public MApplication application;

    /**
     * 保存上下文
     */
    public Context context;

    public CoffeeGateway(Context context)
    {
        // The same context goes to GatewayClient and is also kept in the field below, so the base
        // class and this class's preference and login lookups share one context.
        super(context);
        this.context = context;
    }

    /**
     * 获取轮播图片信息
     *
     * @param callback
     */
    public void getBanerPics(final HttpCallback<GetBanerPicRs> callback)
    {
        // The request is sent with no fields filled in, so the response depends only on the server
        // and not on the caller.
        GetBanerPicRq rq = new GetBanerPicRq();
        // The subscription is registered with addDisposable so that release() can dispose of it;
        // the response object is passed to the callback as received, through notifyCallback.
        addDisposable(
                CoffeeGateway2.getBanerPic(rq).subscribe(new Consumer<GetBanerPicRs>(){
                    @Override
                    public void accept(GetBanerPicRs getBanerPicRs) throws Exception{
                        notifyCallback(callback, getBanerPicRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 通过用户手机号和城市编码获取咖啡门店
     *
     * @param phoneNumber
     * @param callback
     */
    public void getOffices(String phoneNumber, String cityCode,
                           final HttpCallback<GetOfficeRs> callback)
    {
        // Both values are copied straight from the arguments with no checks here, so a null or
        // blank phone number or city code reaches the request unchanged.
        GetOfficeRq rq = new GetOfficeRq();
        rq.cityCode = cityCode;
        rq.phoneNumber = phoneNumber;
        addDisposable(
                CoffeeGateway2.getOffice(rq).subscribe(new Consumer<GetOfficeRs>(){
                    @Override
                    public void accept(GetOfficeRs getOfficeRs) throws Exception{
                        notifyCallback(callback, getOfficeRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取商品可用库位
     *
     * @param goodsId
     * @param callback
     */
    public void getKwByGoods(String goodsId, String officeCode,
                             final HttpCallback<GetKwRs> callback)
    {
        // Uses setters rather than public fields, unlike most requests in this class; the office
        // code and goods id are copied without validation.
        GetKwRq rq = new GetKwRq();
        rq.setOfficeCode(officeCode);
        rq.setGoodsId(goodsId);
        addDisposable(
                CoffeeGateway2.getKw(rq).subscribe(new Consumer<GetKwRs>(){
                    @Override
                    public void accept(GetKwRs getKwRs) throws Exception{
                        notifyCallback(callback, getKwRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 创建订单
     *
     * @param phoneNumber
     * @param officeCode
     * @param takeTime
     * @param remark
     * @param callback
     */
    public void createOrder(String phoneNumber, String officeCode, long takeTime, String remark,
                            List<OrderGoods> goodsList, String couponId, String couponCode,
                            String giveCouponId, int giveCouponNum, int type, String address,
                            String longitude, String latitude, int orderKind,
                            String isOnaccount, final HttpCallback<CreateCoffeeOrderRs> callback)
    {
        // Almost every argument is copied one to one into the request; the coupon fields
        // (couponId, couponCode, giveCouponId, giveCouponNum) get no defaulting here, so callers
        // must pass whatever the server expects for an order without a coupon.
        CreateCoffeeOrderRq rq = new CreateCoffeeOrderRq();
        rq.setPhoneNumber(phoneNumber);
        rq.setOfficeCode(officeCode);
        rq.setTakeTime(takeTime);
        rq.setRemark(remark);
        rq.setGoodsList(goodsList);
        rq.setCouponId(couponId);
        rq.setCouponCode(couponCode);
        rq.setGiveCouponId(giveCouponId);
        rq.setGiveCouponNum(giveCouponNum);
        rq.setType(type);
        // The receipt name, telephone and gender come from preferences saved under the take_*
        // keys, not from the arguments, so the values stored at call time decide who the order is
        // for; the take_address value written on this line is replaced two lines further down.
        rq.setAddress(PreferenceUtil.getString(context, "take_address"));
        rq.setReceiptName(PreferenceUtil.getString(context, "take_name"));
        rq.setTelephoneNumber(PreferenceUtil.getString(context, "take_phone"));
        rq.setGender(PreferenceUtil.getString(context, "take_gender"));
        // Set after the stored take_address, so the request carries the caller's address; this
        // method never falls back to the saved address when the argument is null or empty.
        rq.setAddress(address);
        rq.setLongitude(longitude);
        rq.setLatitude(latitude);
        rq.setOrderKind(orderKind);
        rq.setIsOnaccount(isOnaccount);
        // The order is created by this single request; preCommitOrder is a separate call, and this
        // method neither invokes it nor checks that it ran first.
        addDisposable(
                CoffeeGateway2.createCoffeeOrder(rq).subscribe(new Consumer<CreateCoffeeOrderRs>(){
                    @Override
                    public void accept(CreateCoffeeOrderRs createCoffeeOrderRs) throws Exception{
                        notifyCallback(callback, createCoffeeOrderRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 退款
     *
     * @param orderId
     * @param callback
     */
    public void refundOrder(String orderId, final HttpCallback<RefundOrderRs> callback)
    {
        // Only the order id comes from the caller; the reason is a fixed value, and the phone
        // number is looked up below.
        RefundOrderRq rq = new RefundOrderRq();
        rq.setOrderId(orderId);
        rq.setReason("");
        // The phone number is read from the login service at the moment of the call, so a refund
        // is always requested under the currently logged-in account, whatever account placed the
        // order.
        rq.setPhoneNo(ServiceLocator.getLoginService().getPhoneNo(context));
        addDisposable(
                CoffeeGateway2.refundOrder(rq).subscribe(new Consumer<RefundOrderRs>(){
                    @Override
                    public void accept(RefundOrderRs refundOrderRs) throws Exception{
                        notifyCallback(callback, refundOrderRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取热销商品列表
     *
     * @param cityCode
     * @param officeCode
     * @param callback
     */
    public void getHotSaleGoods(String cityCode, String officeCode,
                                final HttpCallback<GetHotSaleGoodsRs> callback)
    {
        // Both codes are assigned to public request fields with no checks; a null office code
        // reaches the request unchanged.
        GetHotSaleGoodsRq rq = new GetHotSaleGoodsRq();
        rq.officeCode = officeCode;
        rq.cityCode = cityCode;
        addDisposable(
                CoffeeGateway2.getHotSaleGoods(rq).subscribe(new Consumer<GetHotSaleGoodsRs>(){
                    @Override
                    public void accept(GetHotSaleGoodsRs getHotSaleGoodsRs) throws Exception{
                        notifyCallback(callback, getHotSaleGoodsRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取门店banner
     *
     * @param officeCode
     * @param callback
     */
    public void getOfficeBanner(String officeCode, final HttpCallback<GetOfficeBannerRs> callback)
    {
        // Takes only an office code; unlike getBanerPics, which sends an empty request, this call
        // is scoped to one office.
        GetOfficeBannerRq rq = new GetOfficeBannerRq();
        rq.officeCode = officeCode;
        addDisposable(
                CoffeeGateway2.getOfficeBanner(rq).subscribe(new Consumer<GetOfficeBannerRs>(){
                    @Override
                    public void accept(GetOfficeBannerRs getOfficeBannerRs) throws Exception{
                        notifyCallback(callback, getOfficeBannerRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 检查门店商品是否可用
     *
     * @param officeCode
     * @param callback
     */
    public void checkGoodsOffice(String officeCode, String goodId, int goodsType, String eventId,
                                 final HttpCallback<CheckGoodsOfficeRs> callback)
    {
        // All four values are copied directly; eventId and goodsType go through unchanged, so the
        // same check serves plain and event goods, depending on what the caller passes.
        CheckGoodsOfficeRq rq = new CheckGoodsOfficeRq();
        rq.officeCode = officeCode;
        rq.goodId = goodId;
        rq.goodsType = goodsType;
        rq.eventId = eventId;
        addDisposable(
                CoffeeGateway2.checkGoodsOffice(rq).subscribe(new Consumer<CheckGoodsOfficeRs>(){
                    @Override
                    public void accept(CheckGoodsOfficeRs checkGoodsOfficeRs) throws Exception{
                        notifyCallback(callback, checkGoodsOfficeRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取订单详情
     *
     * @param orderId
     * @param callback
     */
    public void getOrderDetail(String orderId, final HttpCallback<GetOrderDetailRs> callback)
    {
        // The order id is the only input; this call and getCoffeeOrderDetail differ only in their
        // request and response types and in which CoffeeGateway2 method they call.
        GetOrderDetailRq rq = new GetOrderDetailRq();
        rq.orderId = orderId;
        addDisposable(
                CoffeeGateway2.getOrderDetail(rq).subscribe(new Consumer<GetOrderDetailRs>(){
                    @Override
                    public void accept(GetOrderDetailRs getOrderDetailRs) throws Exception{
                        notifyCallback(callback, getOrderDetailRs);
                    }
                }, exceptionConsumer(callback)));
    }

    public void getCoffeeOrderDetail(String orderId, final HttpCallback<GetCoffeeOrderDetailRs> callback)
    {
        // Same pattern as getOrderDetail, but it uses the GetCoffeeOrderDetail request and
        // response pair, so callers choose the method by the response shape they need.
        GetCoffeeOrderDetailRq rq = new GetCoffeeOrderDetailRq();
        rq.orderId = orderId;
        addDisposable(
                CoffeeGateway2.getCoffeeOrderDetail(rq).subscribe(new Consumer<GetCoffeeOrderDetailRs>(){
                    @Override
                    public void accept(GetCoffeeOrderDetailRs getCoffeeOrderDetailRs) throws Exception{
                        notifyCallback(callback, getCoffeeOrderDetailRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 分页获取订单列表
     *
     * @param callback
     */
    public void getOrders(String phoneNumber, int flag, int pageNumber, int pageSize,
                          final HttpCallback<GetOrdersRs> callback)
    {
        // The phone number and flag are copied as given, and the paging values are wrapped in a
        // new PageInfo for each call.
        GetOrdersRq rq = new GetOrdersRq();
        rq.phoneNumber = phoneNumber;
        rq.flag = flag;
        // The page values are passed through unchanged; for example, pageNumber 2 with pageSize 10
        // sends a PageInfo holding 2 and 10, and no range check rejects zero or negative values
        // before the request is sent.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(pageSize);
        rq.pageInfo = pageInfo;
        addDisposable(
                CoffeeGateway2.getOrders(rq).subscribe(new Consumer<GetOrdersRs>(){
                    @Override
                    public void accept(GetOrdersRs getOrdersRs) throws Exception{
                        notifyCallback(callback, getOrdersRs);
                    }
                }, exceptionConsumer(callback)));
    }


    /**
     * 查询订单状态
     *
     * @param orderId
     * @param callback
     */
    public void checkOrder(String orderId, final HttpCallback<CheckOrderRs> callback)
    {
        // Each call makes exactly one request and delivers one result to the callback; any
        // repeated status checking has to be driven by the caller.
        CheckOrderRq rq = new CheckOrderRq();
        rq.orderId = orderId;
        addDisposable(
                CoffeeGateway2.checkOrder(rq).subscribe(new Consumer<CheckOrderRs>(){
                    @Override
                    public void accept(CheckOrderRs checkOrderRs) throws Exception{
                        notifyCallback(callback, checkOrderRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param callback
     */
    public void cancelOrder(String orderId, final HttpCallback<CancelOrderRs> callback)
    {
        // Only the order id is sent; no phone number is attached here, unlike refundOrder, which
        // adds the logged-in account.
        CancelOrderRq rq = new CancelOrderRq();
        rq.orderId = orderId;
        addDisposable(
                CoffeeGateway2.cancelOrder(rq).subscribe(new Consumer<CancelOrderRs>(){
                    @Override
                    public void accept(CancelOrderRs cancelOrderRs) throws Exception{
                        notifyCallback(callback, cancelOrderRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 一次获取所有商品信息
     *
     * @param officeCode 门店编码
     * @param callback
     */
    public void getAllGoods(String officeCode, final HttpCallback<GetAllgoodsRs> callback)
    {
        // The whole goods list of one office is requested in a single call, with no PageInfo,
        // unlike getOrders.
        GetAllgoodsRq rq = new GetAllgoodsRq();
        rq.officeCode = officeCode;
        addDisposable(
                CoffeeGateway2.getAllGoods(rq).subscribe(new Consumer<GetAllgoodsRs>(){
                    @Override
                    public void accept(GetAllgoodsRs getAllgoodsRs) throws Exception{
                        notifyCallback(callback, getAllgoodsRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取商品详情
     *
     * @param officeCode 门店编码
     * @param goodsId    商品ID
     * @param goodsType  商品类型
     * @param callback
     */
    public void getGoodsDetail(String officeCode, String goodsId, int goodsType, String eventId,
                               final HttpCallback<GetGoodsDetailRs> callback)
    {
        // Office code, goods id, type and event id are copied straight into the request with no
        // validation.
        GetGoodsDetailRq rq = new GetGoodsDetailRq();
        rq.officeCode = officeCode;
        rq.goodsId = goodsId;
        rq.goodsType = goodsType;
        rq.eventId = eventId;
        addDisposable(
                CoffeeGateway2.getGoodsDetail(rq).subscribe(new Consumer<GetGoodsDetailRs>(){
                    @Override
                    public void accept(GetGoodsDetailRs getGoodsDetailRs) throws Exception{
                        notifyCallback(callback, getGoodsDetailRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 预提交订单
     *
     * @param address
     * @param callback
     */
    public void preCommitOrder(String officeCode, String phoneNumber, List<OrderGoods> list, String address,
                               final HttpCallback<PreCommitOrderRs> callback)
    {
        // The goods list is assigned by reference, not copied, so changes the caller makes to the
        // same list before the request is serialized also change what is sent.
        PreCommitOrderRq rq = new PreCommitOrderRq();
        rq.officeCode = officeCode;
        rq.phoneNumber = phoneNumber;
        rq.goodsList = list;
        rq.address = address;
        addDisposable(
                CoffeeGateway2.preCommitOrder(rq).subscribe(new Consumer<PreCommitOrderRs>(){
                    @Override
                    public void accept(PreCommitOrderRs preCommitOrderRs) throws Exception{
                        notifyCallback(callback, preCommitOrderRs);
                    }
                }, exceptionConsumer(callback)));
    }

    public void getOfficeByCode(String officeCode, final HttpCallback<GetOfficeByCodeRs> callback)
    {
        // Looks up one office by its code alone, with no phone number or city code, unlike
        // getOffices.
        GetOfficeByCodeRq rq = new GetOfficeByCodeRq();
        rq.officeCode = officeCode;
        addDisposable(
                CoffeeGateway2.getOfficeByCode(rq).subscribe(new Consumer<GetOfficeByCodeRs>(){
                    @Override
                    public void accept(GetOfficeByCodeRs getOfficeByCodeRs) throws Exception{
                        notifyCallback(callback, getOfficeByCodeRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取用户身份
     *
     * @param phoneNumber 手机号
     */
    public void getUserIdentity(String phoneNumber, final HttpCallback<GetUserIdentityRs> callback) {
        // The phone number is taken from the argument rather than from the login service, so
        // callers may query an identity other than the logged-in user's.
        GetUserIdentityRq rq = new GetUserIdentityRq();
        rq.setPhoneNumber(phoneNumber);
        addDisposable(
                CoffeeGateway2.getUserIdentity(rq).subscribe(new Consumer<GetUserIdentityRs>(){
                    @Override
                    public void accept(GetUserIdentityRs getUserIdentityRs) throws Exception{
                        notifyCallback(callback, getUserIdentityRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 下发订单验证码
     */
    public void sendCode(String orderId, final HttpCallback<SendCodeRs> callback)
    {
        // Only the order id goes into the request; the code itself is not produced or seen on the
        // client side by this method.
        SendCodeRq rq = new SendCodeRq();
        rq.orderId = orderId;
        addDisposable(
                CoffeeGateway2.sendCode(rq).subscribe(new Consumer<SendCodeRs>(){
                    @Override
                    public void accept(SendCodeRs sendCodeRs) throws Exception{
                        notifyCallback(callback, sendCodeRs);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 校验订单验证码
     *
     * @param orderId
     * @param callback
     */
    public void checkCode(final String orderId, String code, final HttpCallback<CheckCodeRs> callback)
    {
        // orderId is declared final but is only copied into the request; the code is copied as
        // given, with no trimming or length check.
        CheckCodeRq rq = new CheckCodeRq();
        rq.orderId = orderId;
        rq.code = code;
        addDisposable(
                CoffeeGateway2.checkCode(rq).subscribe(new Consumer<CheckCodeRs>(){
                    @Override
                    public void accept(CheckCodeRs checkCodeRs) throws Exception{
                        notifyCallback(callback, checkCodeRs);
                    }
                }, exceptionConsumer(callback)));
    }


    /**
     * 页面销毁时取消未完成的请求
     */
    public void release()
    {
        // Disposes through the base class, which covers the subscriptions that this class's
        // methods handed to addDisposable; callbacks for requests still pending at that point may
        // not run.
        dispose();
    }

    public static final String KIND_A = "10001";

    public static final String KIND_B = "10002";

    public static final String KIND_C = "10004";

    public static final String KIND_D = "10008";

    public static final String KIND_E = "10005";
}
