/*
 * Exposes a set of wallet-side gateway calls as static methods, each returning an RxJava
 * Observable of a typed response. Every call takes the same path: the typed request is cast to the
 * framework Request type, turned into an HTTP body by the inherited toRequestBody, posted through
 * the Retrofit proxy in the static api field, and passed through the inherited base transformer
 * before being returned. The proxy is built once from the inherited retrofit instance when the
 * class is initialized and is shared by all methods. Endpoint paths are declared only in the
 * nested interface, and the static methods add no per-call logic of their own.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRq;
import com.telrodex.shankephone.component.ticket.gateway.model.JoinGarnonixCoinEventRs;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.coffeeaddress.AddSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.AddSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DeleteSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DeleteSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.EditSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.EditSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRs;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRq;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetGarnonixCurrencyHistoryRq;
import com.telrodex.shankephone.gateway.model.event.GetGarnonixCurrencyHistoryRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRq;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;
import com.telrodex.shankephone.gateway.model.wallet.CheckWalletUpdateRq;
import com.telrodex.shankephone.gateway.model.wallet.CheckWalletUpdateRs;
import com.telrodex.shankephone.gateway.model.wallet.EditUserInfoRq;
import com.telrodex.shankephone.gateway.model.wallet.EditUserInfoRs;
import com.telrodex.shankephone.gateway.model.wallet.GetInterestListRq;
import com.telrodex.shankephone.gateway.model.wallet.GetInterestListRs;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRq;
import com.telrodex.shankephone.gateway.model.wallet.GetGarnonixTokenRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRq;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRq;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRs;
import com.telrodex.shankephone.gateway.model.wallet.GetWalletFaqListRq;
import com.telrodex.shankephone.gateway.model.wallet.GetWalletFaqListRs;
import com.telrodex.shankephone.gateway.model.wallet.RegistertGarnonixUserRq;
import com.telrodex.shankephone.gateway.model.wallet.RegistertGarnonixUserRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestCommitFeedbackRq;
import com.telrodex.shankephone.gateway.model.wallet.RequestCommitFeedbackRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestLogoutClientRq;
import com.telrodex.shankephone.gateway.model.wallet.RequestLogoutClientRs;
import com.telrodex.shankephone.gateway.model.wallet.ResetUserLoginPwdRq;
import com.telrodex.shankephone.gateway.model.wallet.ResetUserLoginPwdRs;
import com.telrodex.shankephone.gateway.model.wallet.SendActiveSubAuthCodeRq;
import com.telrodex.shankephone.gateway.model.wallet.SendActiveSubAuthCodeRs;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRq;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Relies on MobileGatewayApi for the static retrofit instance, toRequestBody and
 * getBaseTransformer; every member here is static, so callers never need an instance of this
 * class.
 */
public class WalletGatewayService extends MobileGatewayApi {

    private static final String TAG = "WalletGatewayService";
    /**
     * Java initializes the superclass before this class, so whatever MobileGatewayApi sets up in
     * its own static initialization is done before this line runs; if retrofit is still null here,
     * this line throws and the class fails to load. The proxy is captured once, so replacing
     * retrofit afterwards does not change which instance these calls use.
     */
    private static WalletApi api = retrofit.create(WalletApi.class);


    /**
     * Retrofit binds each method to a POST on its path with a fixed JSON content-type header.
     * Because every path begins with a slash, Retrofit resolves it against the host of the base
     * URL and drops any path the base URL carries. Most endpoints sit under s6/corpay, but
     * requestLogoutClient and sendAuthCodeBySms post to m1/skpuser. Method names and path segments
     * are independent, so renaming one does not change the other.
     */
    public interface WalletApi {

        //升级检查
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/activate/checkWalletUpdate")
        Observable<CheckWalletUpdateRs> checkWalletUpdate(@Body RequestBody body);

        //注册钱包用户
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/registertPanchanUser")
        Observable<RegistertGarnonixUserRs> registertGarnonixUser(@Body RequestBody body);

        //激活获取短信验证码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/sendActiveSubAuthCode")
        Observable<SendActiveSubAuthCodeRs> sendActiveSubAuthCode(@Body RequestBody body);

        //设置用户登录密码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/forgetPassword/resetUserLoginPwd")
        Observable<ResetUserLoginPwdRs> resetUserLoginPwd(@Body RequestBody body);

        //退出登录
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestLogoutClient")
        Observable<RequestLogoutClientRs> requestLogoutClient(@Body RequestBody body);

        //获取短信验证码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/activate/sendAuthCodeBySms")
        Observable<SendAuthCodeBySmsRs> sendAuthCodeBySms(@Body RequestBody body);

        //获取攀撑平台token
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/getPanchanToken")
        Observable<GetGarnonixTokenRs> getGarnonixToken(@Body RequestBody body);

        //获取用户头像
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/getUserHeadPic")
        Observable<GetUserHeadPicRs> getUserHeadPic(@Body RequestBody body);

        //修改用户信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/editUserInfo")
        Observable<EditUserInfoRs> editUserInfo(@Body RequestBody body);

        //获取用户信息
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/getUserInfo")
        Observable<GetUserInfoRs> getUserInfo(@Body RequestBody body);

        //获取兴趣标签列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/getInterestList")
        Observable<GetInterestListRs> getInterestList(@Body RequestBody body);

        //获取配送地址列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/getSendAddressList")
        Observable<GetSendAddressListRs> getSendAddressList(@Body RequestBody body);

        //添加配送地址
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/addSendAddress")
        Observable<AddSendAddressRs> addSendAddress(@Body RequestBody body);

        //修改配送地址
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/editSendAddress")
        Observable<EditSendAddressRs> editSendAddress(@Body RequestBody body);

        //删除配送地址
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/deleteSendAddress")
        Observable<DeleteSendAddressRs> deleteSendAddress(@Body RequestBody body);

        //参加攀币活动
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/joinPanchanCoinEvent")
        Observable<JoinGarnonixCoinEventRs> joinGarnonixCoinEvent(@Body RequestBody body);

        //获取攀币变更历史
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/event/getPanchanCurrencyHistory")
        Observable<GetGarnonixCurrencyHistoryRs> getGarnonixCurrencyHistory(@Body RequestBody body);

        //检查优惠券个数
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchan/getCouponCount")
        Observable<GetCouponCountRs> getCouponCount(@Body RequestBody body);

        //提交意见反馈
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/requestCommitFeedback")
        Observable<RequestCommitFeedbackRs> requestCommitFeedback(@Body RequestBody body);

        //获取钱包FAQ列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/getWalletFaqList")
        Observable<GetWalletFaqListRs> getWalletFaqList(@Body RequestBody body);

        //获取钱包首页活动列表
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/panchanM3/getPublicizeList")
        Observable<GetPublicizeListRs> getPublicizeList(@Body RequestBody body);
    }

    //升级检查
    public static Observable<CheckWalletUpdateRs> checkWalletUpdate(CheckWalletUpdateRq rq) {
        // This is the shape of every wrapper below. The cast makes rq usable by toRequestBody; if
        // rq is not a Request at runtime, a ClassCastException is thrown here, before any
        // Observable is returned. The explicit type witness on getBaseTransformer pins the
        // transformer to this response type so that compose yields Observable<CheckWalletUpdateRs>
        // rather than a raw or inferred type.
        return api.checkWalletUpdate(toRequestBody((Request) rq)).compose(MobileGatewayApi.<CheckWalletUpdateRs>getBaseTransformer());
    }

    //注册钱包用户
    public static Observable<RegistertGarnonixUserRs> registertGarnonixUser(RegistertGarnonixUserRq rq) {
        // The Java method is registertGarnonixUser, but the path it posts to ends in
        // registertPanchanUser; the server matches on the path string, so keep that spelling when
        // editing the annotation.
        return api.registertGarnonixUser(toRequestBody((Request) rq)).compose(MobileGatewayApi.<RegistertGarnonixUserRs>getBaseTransformer());
    }

    //激活获取短信验证码
    public static Observable<SendActiveSubAuthCodeRs> sendActiveSubAuthCode(SendActiveSubAuthCodeRq rq) {
        // Posts to ci/client, the same segment as the profile and address calls, not ci/activate
        // like checkWalletUpdate, even though both relate to activation.
        return api.sendActiveSubAuthCode(toRequestBody((Request) rq)).compose(MobileGatewayApi.<SendActiveSubAuthCodeRs>getBaseTransformer());
    }

    //设置用户登录密码
    public static Observable<ResetUserLoginPwdRs> resetUserLoginPwd(ResetUserLoginPwdRq rq) {
        // The path includes a forgetPassword segment before resetUserLoginPwd; dropping it would
        // send the request to a different route.
        return api.resetUserLoginPwd(toRequestBody((Request) rq)).compose(MobileGatewayApi.<ResetUserLoginPwdRs>getBaseTransformer());
    }

    //退出登录
    public static Observable<RequestLogoutClientRs> requestLogoutClient(RequestLogoutClientRq rq) {
        // One of the two calls routed to m1/skpuser instead of s6/corpay, so it reaches a
        // different gateway service from the other wallet calls.
        return api.requestLogoutClient(toRequestBody((Request) rq)).compose(MobileGatewayApi.<RequestLogoutClientRs>getBaseTransformer());
    }

    //获取短信验证码
    public static Observable<SendAuthCodeBySmsRs> sendAuthCodeBySms(SendAuthCodeBySmsRq rq) {
        // Also routed to m1/skpuser, under ci/activate; this is a separate endpoint from
        // sendActiveSubAuthCode, which goes through s6/corpay/ci/client.
        return api.sendAuthCodeBySms(toRequestBody((Request) rq)).compose(MobileGatewayApi.<SendAuthCodeBySmsRs>getBaseTransformer());
    }

    //获取攀撑平台token
    public static Observable<GetGarnonixTokenRs> getGarnonixToken(GetGarnonixTokenRq rq) {
        // The request goes to ci/panchan/getPanchanToken; the Garnonix spelling exists only in the
        // Java names.
        return api.getGarnonixToken(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetGarnonixTokenRs>getBaseTransformer());
    }

    //获取用户头像
    public static Observable<GetUserHeadPicRs> getUserHeadPic(GetUserHeadPicRq rq) {
        // Returns the same kind of Observable as the other calls; whatever form the picture takes
        // is decided by GetUserHeadPicRs and the base transformer, not here.
        return api.getUserHeadPic(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetUserHeadPicRs>getBaseTransformer());
    }

    //修改用户信息
    public static Observable<EditUserInfoRs> editUserInfo(EditUserInfoRq rq) {
        // Writes user data through ci/client/editUserInfo; getUserInfo reads from the matching
        // path, so a change to one path usually means checking the other.
        return api.editUserInfo(toRequestBody((Request) rq)).compose(MobileGatewayApi.<EditUserInfoRs>getBaseTransformer());
    }

    //获取用户信息
    public static Observable<GetUserInfoRs> getUserInfo(GetUserInfoRq rq) {
        // Reads the user record from ci/client/getUserInfo, the counterpart of editUserInfo above.
        return api.getUserInfo(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetUserInfoRs>getBaseTransformer());
    }


    //获取兴趣标签列表
    public static Observable<GetInterestListRs> getInterestList(GetInterestListRq rq) {
        // Posts to ci/client/getInterestList under s6/corpay.
        return api.getInterestList(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetInterestListRs>getBaseTransformer());
    }

    //获取配送地址列表
    public static Observable<GetSendAddressListRs> getSendAddressList(GetSendAddressListRq rq) {
        return api.getSendAddressList(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetSendAddressListRs>getBaseTransformer());
    }

    //添加配送地址
    public static Observable<AddSendAddressRs> addSendAddress(AddSendAddressRq rq) {
        // Adds an entry through ci/client/addSendAddress.
        return api.addSendAddress(toRequestBody((Request) rq)).compose(MobileGatewayApi.<AddSendAddressRs>getBaseTransformer());
    }

    //修改配送地址
    public static Observable<EditSendAddressRs> editSendAddress(EditSendAddressRq rq) {
        // Edits an entry through ci/client/editSendAddress.
        return api.editSendAddress(toRequestBody((Request) rq)).compose(MobileGatewayApi.<EditSendAddressRs>getBaseTransformer());
    }

    //删除配送地址
    public static Observable<DeleteSendAddressRs> deleteSendAddress(DeleteSendAddressRq rq) {
        // Deletes an entry through ci/client/deleteSendAddress.
        return api.deleteSendAddress(toRequestBody((Request) rq)).compose(MobileGatewayApi.<DeleteSendAddressRs>getBaseTransformer());
    }

    //参加攀币活动
    public static Observable<JoinGarnonixCoinEventRs> joinGarnonixCoinEvent(JoinGarnonixCoinEventRq rq) {
        // JoinGarnonixCoinEventRq/Rs are imported from the ticket component's gateway model package
        // rather than this gateway's own model packages, so edit those types there.
        return api.joinGarnonixCoinEvent(toRequestBody((Request) rq)).compose(MobileGatewayApi.<JoinGarnonixCoinEventRs>getBaseTransformer());
    }

    //获取攀币变更历史
    public static Observable<GetGarnonixCurrencyHistoryRs> getGarnonixCurrencyHistory(GetGarnonixCurrencyHistoryRq rq) {
        // This history endpoint sits under ci/event, not ci/garnonix like the other coin calls.
        return api.getGarnonixCurrencyHistory(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetGarnonixCurrencyHistoryRs>getBaseTransformer());
    }

    //检查优惠券个数
    public static Observable<GetCouponCountRs> getCouponCount(GetCouponCountRq rq) {
        // The getCouponCount endpoint sits under ci/panchan even though its model types come from
        // the event package.
        return api.getCouponCount(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetCouponCountRs>getBaseTransformer());
    }

    //提交意见反馈
    public static Observable<RequestCommitFeedbackRs> requestCommitFeedback(RequestCommitFeedbackRq rq) {
        // Feedback goes through ci/client like the profile calls; the response type only reflects
        // what the server returns after the base transformer.
        return api.requestCommitFeedback(toRequestBody((Request) rq)).compose(MobileGatewayApi.<RequestCommitFeedbackRs>getBaseTransformer());
    }

    //获取钱包FAQ列表
    public static Observable<GetWalletFaqListRs> getWalletFaqList(GetWalletFaqListRq rq) {
        // The FAQ list comes from ci/client/getWalletFaqList.
        return api.getWalletFaqList(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetWalletFaqListRs>getBaseTransformer());
    }

    //获取钱包首页活动列表
    public static Observable<GetPublicizeListRs> getPublicizeList(GetPublicizeListRq rq) {
        // The path segment here is garnonixM3, not garnonix; keep it when editing or copying this
        // endpoint.
        return api.getPublicizeList(toRequestBody((Request) rq)).compose(MobileGatewayApi.<GetPublicizeListRs>getBaseTransformer());
    }
}
