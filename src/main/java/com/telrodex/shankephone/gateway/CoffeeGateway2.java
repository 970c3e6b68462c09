/*
 * Exposes the coffee-ordering backend as static RxJava calls. CoffeeApi declares one JSON POST
 * endpoint per operation under /gateway/m6/coffe/2.0. Each static wrapper converts its typed
 * request into a RequestBody, calls the matching api method and composes the base class
 * transformer onto the result. The only shared state is the static api proxy, built once from the
 * Retrofit instance that CoffeeHttpGateway supplies. Nothing is sent until a caller subscribes to
 * a returned Observable, and the wrappers impose no call order among themselves.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.CoffeeHttpGateway;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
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
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.PreCommitOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.RefundOrderRq;
import com.telrodex.shankephone.gateway.model.coffee.RefundOrderRs;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRq;
import com.telrodex.shankephone.gateway.model.coffee.SendCodeRs;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Coffee服务网关类
 */
public class CoffeeGateway2 extends MobileGatewayApi {

    private static final String serviceName = "CoffeeGatewayService";
    /**
     * Built once in the static initializer from CoffeeHttpGateway's Retrofit, not from the
     * inherited retrofit field that EventService uses, so coffee calls follow that instance's base
     * URL and client setup. MApplication.getInstance() must be ready before this class is first
     * touched; an exception here surfaces as ExceptionInInitializerError and leaves the class
     * unusable. Every CoffeeApi path starts with a slash, so Retrofit resolves it against the host
     * of the base URL and drops any path the base URL carries.
     */
    private static CoffeeApi api = CoffeeHttpGateway.getInstance(MApplication.getInstance()).getRetrofit().create(CoffeeApi.class);

    /**
     * 咖啡服务API
     */
    public interface CoffeeApi {
        //获取banner图片
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getBanerPic")
        io.reactivex.Observable<GetBanerPicRs> getBanerPic(@Body RequestBody body);

        //获取门店列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getOffice")
        io.reactivex.Observable<GetOfficeRs> getOffice(@Body RequestBody body);

        //获取Kw
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getKw")
        io.reactivex.Observable<GetKwRs> getKw(@Body RequestBody body);

        //创建咖啡订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/serviceInteractive/createCoffeeOrder")
        io.reactivex.Observable<CreateCoffeeOrderRs> createCoffeeOrder(@Body RequestBody body);

        //申请退款
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/refundOrder")
        io.reactivex.Observable<RefundOrderRs> refundOrder(@Body RequestBody body);

        //获取热门商品
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getHotSaleGoods")
        io.reactivex.Observable<GetHotSaleGoodsRs> getHotSaleGoods(@Body RequestBody body);

        //获取门店banner
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getOfficeBanner")
        io.reactivex.Observable<GetOfficeBannerRs> getOfficeBanner(@Body RequestBody body);

        //检查商品门店
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/checkGoodsOffice")
        io.reactivex.Observable<CheckGoodsOfficeRs> checkGoodsOffice(@Body RequestBody body);

        //获取咖啡订单详情
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getCoffeeOrderDetail")
        io.reactivex.Observable<GetCoffeeOrderDetailRs> getCoffeeOrderDetail(@Body RequestBody body);

        //获取订单详情
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getOrderDetail")
        io.reactivex.Observable<GetOrderDetailRs> getOrderDetail(@Body RequestBody body);

        //获取订单列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getOrders")
        io.reactivex.Observable<GetOrdersRs> getOrders(@Body RequestBody body);

        //检查订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/checkOrder")
        io.reactivex.Observable<CheckOrderRs> checkOrder(@Body RequestBody body);

        //取消订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/cancelOrder")
        io.reactivex.Observable<CancelOrderRs> cancelOrder(@Body RequestBody body);

        //获取全部商品
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getAllgoods")
        io.reactivex.Observable<GetAllgoodsRs> getAllGoods(@Body RequestBody body);

        //获取商品详情
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getGoodsDetail")
        io.reactivex.Observable<GetGoodsDetailRs> getGoodsDetail(@Body RequestBody body);

        //预提交订单
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/preCommitOrder")
        io.reactivex.Observable<PreCommitOrderRs> preCommitOrder(@Body RequestBody body);

        //根据门店编号获取门店
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getOfficeByCode")
        io.reactivex.Observable<GetOfficeByCodeRs> getOfficeByCode(@Body RequestBody body);

        //获取用户身份
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/getUserIdentity")
        io.reactivex.Observable<GetUserIdentityRs> getUserIdentity(@Body RequestBody body);

        //发送验证码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/sendCode")
        io.reactivex.Observable<SendCodeRs> sendCode(@Body RequestBody body);

        //校验验证码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m6/coffe/2.0/fgAppCoffe/checkCode")
        io.reactivex.Observable<CheckCodeRs> checkCode(@Body RequestBody body);

    }


    /**
     * 获取banner图片
     */
    public static io.reactivex.Observable<GetBanerPicRs> getBanerPic(GetBanerPicRq request) {
        // Each wrapper below takes the same two steps: the inherited toRequestBody turns the typed
        // request into the RequestBody the endpoint declares, then getBaseTransformer is composed
        // onto the Retrofit Observable. The returned stream is not subscribed here, so the POST
        // goes out only when a caller subscribes.
        return api.getBanerPic(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取门店列表
     */
    public static io.reactivex.Observable<GetOfficeRs> getOffice(GetOfficeRq request) {
        // Unlike the other wrappers, this one takes its request and response types from the
        // componentservice coffee model package rather than gateway.model.coffee. Changes to this
        // endpoint's model belong there.
        return api.getOffice(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取Kw
     */
    public static io.reactivex.Observable<GetKwRs> getKw(GetKwRq request) {
        // Mirrors the CoffeeApi method of the same name one to one. The api field is private, so
        // adding an endpoint means declaring it in CoffeeApi and adding a static wrapper like this
        // one.
        return api.getKw(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 创建咖啡订单
     */
    public static io.reactivex.Observable<CreateCoffeeOrderRs> createCoffeeOrder(CreateCoffeeOrderRq request) {
        // This is the only endpoint posted under serviceInteractive instead of fgAppCoffe. The
        // path lives only in the CoffeeApi annotation, so moving it needs no change here.
        return api.createCoffeeOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 申请退款接口
     */
    public static io.reactivex.Observable<RefundOrderRs> refundOrder(RefundOrderRq request) {
        // This call changes server state, and the wrapper adds no retry or deduplication of its
        // own. How often the refund is posted depends on how callers subscribe and on what
        // getBaseTransformer composes in.
        return api.refundOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 查询热门商品列表
     */
    public static io.reactivex.Observable<GetHotSaleGoodsRs> getHotSaleGoods(GetHotSaleGoodsRq request) {
        // The typed parameter is the only compile-time check on the payload, because the CoffeeApi
        // method accepts any RequestBody.
        return api.getHotSaleGoods(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取门店banner
     */
    public static io.reactivex.Observable<GetOfficeBannerRs> getOfficeBanner(GetOfficeBannerRq request) {
        // The compose step is shared with every other wrapper, so a change to getBaseTransformer
        // in the base class changes all of these coffee calls at once.
        return api.getOfficeBanner(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 检查商品门店
     */
    public static io.reactivex.Observable<CheckGoodsOfficeRs> checkGoodsOffice(CheckGoodsOfficeRq request) {
        // Returns at once without any network activity. Where the request runs is set by the
        // caller's subscription and by whatever schedulers the transformer or the caller apply.
        return api.checkGoodsOffice(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取咖啡订单详情
     */
    public static io.reactivex.Observable<GetCoffeeOrderDetailRs> getCoffeeOrderDetail(GetCoffeeOrderDetailRq request) {
        // Posts to getCoffeeOrderDetail, a different path from getOrderDetail below. The two
        // differ only in endpoint and model types and pass through the same conversion and
        // transformer.
        return api.getCoffeeOrderDetail(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取订单详情
     */
    public static io.reactivex.Observable<GetOrderDetailRs> getOrderDetail(GetOrderDetailRq request) {
        // Nothing here validates the request fields, so an incomplete request is still sent as is
        // once subscribed.
        return api.getOrderDetail(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取订单列表
     */
    public static io.reactivex.Observable<GetOrdersRs> getOrders(GetOrdersRq request) {
        // Any paging or filtering is whatever GetOrdersRq carries; the wrapper passes it through
        // without adding defaults.
        return api.getOrders(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 检查订单
     */
    public static io.reactivex.Observable<CheckOrderRs> checkOrder(CheckOrderRq request) {
        return api.checkOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 取消订单
     */
    public static io.reactivex.Observable<CancelOrderRs> cancelOrder(CancelOrderRq request) {
        // Like refundOrder, this changes server state with no deduplication here, so each
        // subscription a caller makes can post another cancellation.
        return api.cancelOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取全部商品
     */
    public static io.reactivex.Observable<GetAllgoodsRs> getAllGoods(GetAllgoodsRq request) {
        // The Java method is getAllGoods, while the path and model classes keep getAllgoods. The
        // server sees only the path string in CoffeeApi, so renaming the method is harmless but
        // editing the path is not.
        return api.getAllGoods(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取商品详情
     */
    public static io.reactivex.Observable<GetGoodsDetailRs> getGoodsDetail(GetGoodsDetailRq request) {
        return api.getGoodsDetail(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 预提交订单
     */
    public static io.reactivex.Observable<PreCommitOrderRs> preCommitOrder(PreCommitOrderRq request) {
        // Separate endpoint from createCoffeeOrder. This class does not chain the two, so any
        // pre-commit-then-create sequence is up to the caller.
        return api.preCommitOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 根据门店编号获取门店
     */
    public static io.reactivex.Observable<GetOfficeByCodeRs> getOfficeByCode(GetOfficeByCodeRq request) {
        return api.getOfficeByCode(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 获取用户身份
     */
    public static io.reactivex.Observable<GetUserIdentityRs> getUserIdentity(GetUserIdentityRq request) {
        return api.getUserIdentity(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 发送验证码
     */
    public static io.reactivex.Observable<SendCodeRs> sendCode(SendCodeRq request) {
        // Each subscription can trigger another send, since nothing here limits repeats.
        return api.sendCode(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * 校验验证码
     */
    public static io.reactivex.Observable<CheckCodeRs> checkCode(CheckCodeRq request) {
        // Independent of sendCode at this level: no state links the two calls in this class, so
        // any pairing of a sent code with its check is up to the caller and the server.
        return api.checkCode(toRequestBody(request))
                .compose(getBaseTransformer());
    }

}
