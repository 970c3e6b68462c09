/*
 * Wraps the wallet backend calls: each request method builds a fresh request object, fills it from
 * its arguments, from fixed values and from device data read through the base client, then
 * subscribes to the matching WalletGatewayService observable. Every subscription is handed to
 * addDisposable, with responses routed to notifyCallback and errors to exceptionConsumer, so the
 * caller's HttpCallback sees both outcomes. Most calls pass through retryWhen(retryHandler);
 * checkWalletUpdate, requestLogoutClient and sendAuthCodeBySms do not. getGarnonixToken alone has
 * a side effect, storing the token on app before its callback runs. The shown code enforces no
 * order between calls.
 */
package com.telrodex.shankephone.gateway;

import android.app.Activity;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.coffeeaddress.AddSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.AddSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DeleteSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.DeleteSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.EditSendAddressRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.EditSendAddressRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRq;
import com.telrodex.shankephone.gateway.model.coffeeaddress.GetSendAddressListRs;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SendAddress;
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
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRq;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRs;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Relies on GatewayClient for context, app, retryHandler, addDisposable, notifyCallback and
 * exceptionConsumer. No request data is kept between calls, since each method builds its own
 * request object, so two calls in flight at once do not share fields.
 */
public class WalletGateway extends GatewayClient {

    private static final String TAG = "WalletGateway";

    /**
     * Set once in the constructor; the request methods shown read context and app from the base
     * client rather than this field.
     */
    private Activity activity;

    public WalletGateway(Activity activity) {
        // Java requires the base client to be built first, before the activity is stored here.
        super(activity);
        this.activity = activity;
    }

    /**
     * 检查更新
     * @param callback
     */
    public void checkWalletUpdate(final HttpCallback<CheckWalletUpdateRs> callback) {
        // Has no retryWhen, so a single failure from the service goes straight to
        // exceptionConsumer and then to the callback.
        CheckWalletUpdateRq rq = new CheckWalletUpdateRq();
        // The version name is read through context here and in requestCommitFeedback, but through
        // app in registerGarnonixUser and getGarnonixToken. Both come from the base client.
        rq.setCurrentVersion(AppUtils2.getVersionName(context));
        // "ANDROID" is the OS name sent here and in registerGarnonixUser and getGarnonixToken.
        rq.setOsName("ANDROID");
        // The same fixed "000001" goes out as the wallet id in sendAuthCodeBySms, both
        // getWalletFaqList overloads and getPublicizeList, and as the device app id in
        // requestCommitFeedback. Changing it in one place leaves the others sending the old value.
        rq.setWalletId("000001");

        // subscribe takes two consumers: the first gets the response, the second is the error path
        // built by exceptionConsumer. The resulting Disposable goes to addDisposable rather than
        // being dropped.
        addDisposable(WalletGatewayService.checkWalletUpdate(rq)
                .subscribe(new Consumer<CheckWalletUpdateRs>() {
                    @Override
                    public void accept(CheckWalletUpdateRs response) throws Exception {
                        // This method does no result-code check of its own; whatever response
                        // arrives is passed to notifyCallback as is.
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 注册或登录
     * @param msisdn
     * @param authCode
     * @param udid
     * @param seId
     * @param callback
     */
    public void registerGarnonixUser(String msisdn, String authCode, String udid, String seId, final HttpCallback<RegistertGarnonixUserRs>callback) {
        // Arguments are copied into the request without any null or format check, so what the
        // caller passes is what is sent.
        RegistertGarnonixUserRq rq = new RegistertGarnonixUserRq();
        rq.setMsisdn(msisdn);
        rq.setAuthCode(authCode);
        rq.setOsName("ANDROID");
        rq.setUdid(udid);
        // Reads the version name through app, where checkWalletUpdate and requestCommitFeedback
        // read it through context; both come from the base client.
        rq.setAppVersion(AppUtils2.getVersionName(app));
        rq.setSeId(seId);

        // Under RxJava's retryWhen, an error from the service observable is handed to
        // retryHandler, which decides whether to subscribe again. A resubscription sends the same
        // rq object, so the same auth code is resent. Only when the handler stops retrying does
        // the error reach exceptionConsumer.
        addDisposable(WalletGatewayService.registertGarnonixUser(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<RegistertGarnonixUserRs>() {
                    @Override
                    public void accept(RegistertGarnonixUserRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 重置登录密码
     * @param msisdn
     * @param seId
     * @param callback
     */
    public void resetUserLoginPwd(String msisdn, String seId, final HttpCallback<ResetUserLoginPwdRs> callback) {
        // Only the seId and msisdn are sent. Their setter order does not matter, since both are
        // set before the service call takes rq.
        ResetUserLoginPwdRq rq = new ResetUserLoginPwdRq();
        rq.setSeId(seId);
        rq.setMsisdn(msisdn);
        addDisposable(WalletGatewayService.resetUserLoginPwd(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<ResetUserLoginPwdRs>() {
                    @Override
                    public void accept(ResetUserLoginPwdRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 登出客戶端
     * @param msisdn
     * @param callback
     */
    public void requestLogoutClient(String msisdn, final HttpCallback<RequestLogoutClientRs> callback) {
        // Like checkWalletUpdate, there is no retryWhen here, so a failed logout request is
        // reported once to the callback.
        RequestLogoutClientRq rq = new RequestLogoutClientRq();
        rq.setMsisdn(msisdn);
        addDisposable(WalletGatewayService.requestLogoutClient(rq)
                .subscribe(new Consumer<RequestLogoutClientRs>() {
                    @Override
                    public void accept(RequestLogoutClientRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 功能概述：获取短信验证码
     * @param msisdn
     * @param sign
     * @param seId
     * @param callback
     */
    public void sendAuthCodeBySms(String msisdn, String sign, String seId, final HttpCallback<SendAuthCodeBySmsRs> callback) {

        // With no retryWhen, a failed send is not resubscribed. Another SMS request leaves this
        // client only when the caller invokes the method again.
        SendAuthCodeBySmsRq rq = new SendAuthCodeBySmsRq();
        rq.setMsisdn(msisdn);
        rq.setSeId(seId);
        rq.setWalletId("000001");
        // The sign is taken from the caller as given; nothing here computes or checks it.
        rq.setSign(sign);
        addDisposable(WalletGatewayService.sendAuthCodeBySms(rq)
                .subscribe(new Consumer<SendAuthCodeBySmsRs>() {
                    @Override
                    public void accept(SendAuthCodeBySmsRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 功能概述：获取Panchan令牌
     * @param udid
     * @param callback
     */
    public void getGarnonixToken(String udid, final HttpCallback<GetGarnonixTokenRs> callback) {
        // Builds a request from the fixed OS name, the version name read through app, and the
        // caller's udid.
        GetGarnonixTokenRq rq = new GetGarnonixTokenRq();
        rq.setOsName("ANDROID");
        rq.setAppVersion(AppUtils2.getVersionName(app));
        rq.setUdid(udid);
        // Retries follow retryHandler. The token is stored only when a response finally arrives,
        // not on each failed attempt.
        addDisposable(WalletGatewayService.getGarnonixToken(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetGarnonixTokenRs>() {
                    @Override
                    public void accept(GetGarnonixTokenRs response) throws Exception {
                        // kept where the pay screens and the pay provider read the wallet token,
                        // only when the result code is 0
                        if (Result.isSuccess(response)) {
                            // The token is stored before notifyCallback runs, so a callback
                            // reading the token from app already sees the new value. A response
                            // that fails the check leaves the earlier token untouched.
                            app.setGarnonixToken(response.getToken());
                        }
                        // Runs on both successful and unsuccessful responses, so the callback must
                        // check the result itself.
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }
    /**
     * 用户获取用户头像
     * @param callback
     */
    public void getUserHeadPic(final HttpCallback<GetUserHeadPicRs> callback) {
        // No request fields are set here; the request is sent as constructed.
        GetUserHeadPicRq rq = new GetUserHeadPicRq();
        addDisposable(WalletGatewayService.getUserHeadPic(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetUserHeadPicRs>() {
                    @Override
                    public void accept(GetUserHeadPicRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 编辑用户信息
     * @param editType 修改类型
     * @param editValue 修改的值
     * @param callback
     */
    public void editUserInfo(int editType, String editValue, List<String> interestCodeList, final HttpCallback<EditUserInfoRs> callback) {
        // editType, editValue and interestCodeList are all set on every call, whatever editType
        // is. This method does not choose fields by type.
        EditUserInfoRq rq = new EditUserInfoRq();
        rq.setEditType(editType);
        rq.setEditValue(editValue);
        rq.setInterestCodeList(interestCodeList);
        addDisposable(WalletGatewayService.editUserInfo(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<EditUserInfoRs>() {
                    @Override
                    public void accept(EditUserInfoRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取用户信息
     * @param callback
     */
    public void getUserInfo(final HttpCallback<GetUserInfoRs> callback) {
        // Like getUserHeadPic, the request carries no fields set in this method.
        GetUserInfoRq rq = new GetUserInfoRq();
        addDisposable(WalletGatewayService.getUserInfo(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetUserInfoRs>() {
                    @Override
                    public void accept(GetUserInfoRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取钱包FAQ列表 (first page, 50 entries)
     * @param callback
     */
    public void getWalletFaqList(final HttpCallback<GetWalletFaqListRs> callback) {
        // Gives the same request as getWalletFaqList(1, 50, callback): the wallet id, page 1 and
        // 50 entries per page. Page numbering here starts at 1.
        GetWalletFaqListRq rq = new GetWalletFaqListRq();
        rq.setWalletId("000001");
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(1);
        pageInfo.setPageSize(50);
        rq.setPageInfo(pageInfo);
        addDisposable(WalletGatewayService.getWalletFaqList(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetWalletFaqListRs>() {
                    @Override
                    public void accept(GetWalletFaqListRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取爱好列表
     * @param callback
     */
    public void getInterestList(final HttpCallback<GetInterestListRs> callback) {
        // Sends an empty request; the interest codes returned are the kind editUserInfo accepts in
        // its interestCodeList.
        GetInterestListRq rq = new GetInterestListRq();
        addDisposable(WalletGatewayService.getInterestList(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetInterestListRs>() {
                    @Override
                    public void accept(GetInterestListRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 获取收货地址列表
     * @param msisdn 钱包账号
     * @param callback
     */
    public void getSendAddressList(String msisdn, final HttpCallback<GetSendAddressListRs> callback) {
        // The address, address-change, currency-history and publicize requests are filled through
        // public fields rather than setters.
        GetSendAddressListRq rq = new GetSendAddressListRq();
        // The msisdn is passed through unchecked, so a null reaches the request unchanged.
        rq.msisdn = msisdn;
        addDisposable(WalletGatewayService.getSendAddressList(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetSendAddressListRs>() {
                    @Override
                    public void accept(GetSendAddressListRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 添加收货地址
     * @param sendAddress
     * @param callback
     */
    public void addSendAddress(SendAddress sendAddress, final HttpCallback<AddSendAddressRs> callback) {
        // Add and edit build requests of the same shape, a single sendAddress field, and differ
        // only in the service endpoint they call.
        AddSendAddressRq rq = new AddSendAddressRq();
        // The caller's SendAddress reference is attached as given; this method builds no copy.
        rq.sendAddress = sendAddress;
        addDisposable(WalletGatewayService.addSendAddress(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<AddSendAddressRs>() {
                    @Override
                    public void accept(AddSendAddressRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 编辑收货地址
     * @param sendAddress
     * @param callback
     */
    public void editSendAddress(SendAddress sendAddress, final HttpCallback<EditSendAddressRs> callback) {
        // Same request shape as addSendAddress.
        EditSendAddressRq rq = new EditSendAddressRq();
        rq.sendAddress = sendAddress;
        addDisposable(WalletGatewayService.editSendAddress(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<EditSendAddressRs>() {
                    @Override
                    public void accept(EditSendAddressRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 删除收货地址
     * @param expressId 收货地址id
     * @param callback
     */
    public void deleteSendAddress(String expressId, final HttpCallback<DeleteSendAddressRs> callback) {
        // Deletion is keyed only by expressId; no msisdn is sent with it.
        DeleteSendAddressRq rq = new DeleteSendAddressRq();
        rq.expressId = expressId;
        addDisposable(WalletGatewayService.deleteSendAddress(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<DeleteSendAddressRs>() {
                    @Override
                    public void accept(DeleteSendAddressRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 充值点数历史记录
     * @param msisdn 钱包账号
     * @param callback
     */
    public void getGarnonixCurrencyHistory(String msisdn, String inOut, PageInfo pageInfo, final HttpCallback<GetGarnonixCurrencyHistoryRs> callback) {
        // Unlike the FAQ calls, the page info comes from the caller, so its page number and size
        // are set by the caller, and a null is sent as null.
        GetGarnonixCurrencyHistoryRq rq = new GetGarnonixCurrencyHistoryRq();
        rq.msisdn = msisdn;
        // inOut is a free string passed through unchanged; this method does not restrict its
        // values.
        rq.inOut = inOut;
        rq.pageInfo = pageInfo;
        addDisposable(WalletGatewayService.getGarnonixCurrencyHistory(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetGarnonixCurrencyHistoryRs>() {
                    @Override
                    public void accept(GetGarnonixCurrencyHistoryRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }
    /**
     * 功能概述：获取优惠券数量
     * @param msisdn 钱包账号
     * @param callback
     */
    public void getCouponCount(String msisdn, final HttpCallback<GetCouponCountRs> callback) {
        // Sends only the msisdn; the count comes back in the response passed to notifyCallback.
        GetCouponCountRq rq = new GetCouponCountRq();
        rq.setMsisdn(msisdn);
        addDisposable(WalletGatewayService.getCouponCount(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetCouponCountRs>() {
                    @Override
                    public void accept(GetCouponCountRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 功能概述：上传用户反馈
     * @param appUserName 用户钱包账号
     * @param feedbackContent 反馈内容
     * @param imei
     * @param callback
     */
    public void requestCommitFeedback(String appUserName, String feedbackContent, String imei, final HttpCallback<RequestCommitFeedbackRs> callback) {
        // Mixes caller values (user name, content, imei) with values taken here: the fixed device
        // app id, the version name through context, and the model name from AppUtils2.
        RequestCommitFeedbackRq rq = new RequestCommitFeedbackRq();
        rq.setAppUserName(appUserName);
        rq.setDeviceAppId("000001");
        rq.setAppVersionName(AppUtils2.getVersionName(context));
        rq.setFeedbackContent(feedbackContent);
        // getModelName takes no context, unlike getVersionName, so it needs nothing from the base
        // client.
        rq.setModelName(AppUtils2.getModelName());
        rq.setImei(imei);
        addDisposable(WalletGatewayService.requestCommitFeedback(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<RequestCommitFeedbackRs>() {
                    @Override
                    public void accept(RequestCommitFeedbackRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 功能概述：获取FAQ列表
     * @param pageNumber 页数
     * @param pageSize 每页大小
     * @param callback
     */
    public void getWalletFaqList(int pageNumber, int pageSize, final HttpCallback<GetWalletFaqListRs> callback) {
        // Overload of the no-argument getWalletFaqList. The caller chooses the page; for example,
        // pageNumber 2 with pageSize 20 asks for the second block of 20 entries, given that
        // numbering starts at 1 as in the other overload.
        GetWalletFaqListRq rq = new GetWalletFaqListRq();
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(pageSize);
        // The wallet id and page info may be set in either order, as long as both are set before
        // the service call takes rq.
        rq.setWalletId("000001");
        rq.setPageInfo(pageInfo);
        addDisposable(WalletGatewayService.getWalletFaqList(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetWalletFaqListRs>() {
                    @Override
                    public void accept(GetWalletFaqListRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

    /**
     * 查询消息公告列表
     * @param cityCode
     * @param callback
     */
    public void getPublicizeList(String cityCode, final HttpCallback<GetPublicizeListRs> callback) {
        // Combines the fixed wallet id with the caller's cityCode.
        GetPublicizeListRq rq = new GetPublicizeListRq();
        rq.walletId = "000001";
        rq.cityCode = cityCode;
        // Retries follow retryHandler like the other list calls, and the final response or error
        // reaches the callback once.
        addDisposable(WalletGatewayService.getPublicizeList(rq)
                .retryWhen(retryHandler)
                .subscribe(new Consumer<GetPublicizeListRs>() {
                    @Override
                    public void accept(GetPublicizeListRs response) throws Exception {
                        notifyCallback(callback, response);
                    }
                }, exceptionConsumer(callback)));
    }

}
