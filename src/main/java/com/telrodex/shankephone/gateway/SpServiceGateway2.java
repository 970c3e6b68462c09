/*
 * Exposes remote operations as static methods, each of which turns a typed request into a body,
 * posts it through a Retrofit proxy, and returns the typed response as an RxJava Observable. The
 * proxy is built once from SpServiceApi using the retrofit instance inherited from
 * MobileGatewayApi, so every call shares its base URL, client and call adapters. Each wrapper
 * passes its request through toRequestBody and applies getBaseTransformer, so every endpoint gets
 * the same post-processing. The endpoints sit under /gateway/s6/corpay/ci and are grouped by the
 * path segments spservice, topup, hceService and order.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.hceservice.CheckPaymentAccountBindingRq;
import com.telrodex.shankephone.gateway.model.hceservice.CheckPaymentAccountBindingRs;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRq;
import com.telrodex.shankephone.gateway.model.hceservice.GetMyHceSjtServiceRs;
import com.telrodex.shankephone.gateway.model.hceservice.RequestHceSjtRq;
import com.telrodex.shankephone.gateway.model.hceservice.RequestHceSjtRs;
import com.telrodex.shankephone.gateway.model.hceservice.UpdateMyLastHecSjtServiceRq;
import com.telrodex.shankephone.gateway.model.hceservice.UpdateMyLastHecSjtServiceRs;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRq;
import com.telrodex.shankephone.gateway.model.order.GetNfcOrderDetailRs;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRq;
import com.telrodex.shankephone.gateway.model.spservice.CheckEligibilityRs;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRq;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRq;
import com.telrodex.shankephone.gateway.model.spservice.GenerateCustomerorderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetMyServiceListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetMyServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetTabServiceListRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRq;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiRapduRq;
import com.telrodex.shankephone.gateway.model.spservice.NotiRapduRs;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRq;
import com.telrodex.shankephone.gateway.model.spservice.NotiTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestAppMagrRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestAppMagrRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestRefundTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestSynTopupReslutRs;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRq;
import com.telrodex.shankephone.gateway.model.spservice.RequestTopupRs;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURq;
import com.telrodex.shankephone.gateway.model.spservice.SendRAPDURs;
import com.telrodex.shankephone.gateway.model.spservice.UpdateMyServiceRq;
import com.telrodex.shankephone.gateway.model.spservice.UpdateMyServiceRs;
import com.telrodex.shankephone.gateway.model.spservice.UpdateServiceStatusRq;
import com.telrodex.shankephone.gateway.model.spservice.UpdateServiceStatusRs;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRq;
import com.telrodex.shankephone.gateway.model.spservice.ViewServiceInfoRs;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every method here is static, so callers reach the operations through the class itself and never
 * need an instance.
 */
public class SpServiceGateway2 extends MobileGatewayApi {

    private static final String serviceName = "SpServiceGatewayService";

    /**
     * Created during class initialization. The inherited static retrofit must therefore already be
     * set up, with a call adapter that can produce Observable, by the time SpServiceGateway2 is
     * first used. Every wrapper below shares this one proxy, and nothing in this class reassigns
     * it.
     */
    private static SpServiceApi api = retrofit.create(SpServiceApi.class);

    /**
     * Every wrapper below follows this pattern: toRequestBody builds the body, the proxy builds
     * the POST, and getBaseTransformer is composed onto the result. With Retrofit's RxJava adapter
     * the HTTP call is made on subscription. Returning the Observable sends nothing by itself, and
     * each new subscriber sends the request again.
     */
    public static Observable<ViewServiceInfoRs> viewServiceInfo(ViewServiceInfoRq request) {
        return api.viewServiceInfo(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * Uses the topup segment, not spservice. The same holds for every call from here through
     * sendRAPDU except updateServiceStatus.
     */
    public static Observable<GenerateCustomerorderRs> generateCustomerorder(GenerateCustomerorderRq request) {
        return api.generateCustomerorder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetTopupRecordListRs> getTopupRecordList(GetTopupRecordListRq request) {
        return api.getTopupRecordList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<DeleteCustomerOrderRs> deleteCustomerOrder(DeleteCustomerOrderRq request) {
        return api.deleteCustomerOrder(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<RequestRefundTopupRs> requestRefundTopup(RequestRefundTopupRq request) {
        return api.requestRefundTopup(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * This call sits among the topup calls but posts to the spservice segment.
     */
    public static Observable<UpdateServiceStatusRs> updateServiceStatus(UpdateServiceStatusRq request) {
        return api.updateServiceStatus(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<RequestTopupRs> requestTopup(RequestTopupRq request) {
        return api.requestTopup(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * Goes to topup/sendRAPDU, while notiRapdu further down goes to spservice; the two are
     * separate endpoints with different request types.
     */
    public static Observable<SendRAPDURs> sendRAPDU(SendRAPDURq request) {
        return api.sendRAPDU(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<RequestAppMagrRs> requestAppMagr(RequestAppMagrRq request) {
        return api.requestAppMagr(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<NotiRapduRs> notiRapdu(NotiRapduRq request) {
        return api.notiRapdu(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<RequestSynTopupReslutRs> requestSynTopupReslut(RequestSynTopupReslutRq request) {
        return api.requestSynTopupReslut(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<NotiTopupReslutRs> notiTopupReslut(NotiTopupReslutRq request) {
        return api.notiTopupReslut(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<UpdateMyServiceRs> updateMyService(UpdateMyServiceRq request) {
        return api.updateMyService(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<CheckEligibilityRs> checkEligibility(CheckEligibilityRq request) {
        return api.checkEligibility(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * This operation, getMyHceSjtService, checkPaymentAccountBinding and updateMyLastHecSjtService
     * all post to the hceService segment.
     */
    public static Observable<RequestHceSjtRs> requestHceSjt(RequestHceSjtRq request) {
        return api.requestHceSjt(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetMyHceSjtServiceRs> getMyHceSjtService(GetMyHceSjtServiceRq request) {
        return api.getMyHceSjtService(toRequestBody(request)).compose(getBaseTransformer());
    }

    public static Observable<CheckPaymentAccountBindingRs> checkPaymentAccountBinding(CheckPaymentAccountBindingRq request) {
        return api.checkPaymentAccountBinding(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * The method, the model classes and the route path all spell this Hec, unlike the Hce of its
     * neighbours. Only the path string decides which endpoint is hit.
     */
    public static Observable<UpdateMyLastHecSjtServiceRs> updateMyLastHecSjtService(UpdateMyLastHecSjtServiceRq request) {
        return api.updateMyLastHecSjtService(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    public static Observable<GetTabServiceListRs> getTabServiceList(GetTabServiceListRq request) {
        return api.getTabServiceList(toRequestBody(request))
                .compose(getBaseTransformer());
    }

    /**
     * This is the only call under the order segment, and its models come from the order package
     * rather than spservice or hceservice.
     */
    public static Observable<GetNfcOrderDetailRs> getNfcOrderDetail(GetNfcOrderDetailRq request) {
        return api.getNfcOrderDetail(toRequestBody(request))
                .compose(getBaseTransformer());
    }


    /**
     * Declared last, but it posts to spservice like viewServiceInfo.
     */
    public static Observable<GetMyServiceListRs> getMyServiceList(GetMyServiceListRq request) {
        return api.getMyServiceList(toRequestBody(request))
                .compose(getBaseTransformer());
    }


    public interface SpServiceApi {

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/viewServiceInfo")
        Observable<ViewServiceInfoRs> viewServiceInfo(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/generateCustomerorder")
        Observable<GenerateCustomerorderRs> generateCustomerorder(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/getTopupRecordList")
        Observable<GetTopupRecordListRs> getTopupRecordList(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/deleteCustomerOrder")
        Observable<DeleteCustomerOrderRs> deleteCustomerOrder(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/requestRefundTopup")
        Observable<RequestRefundTopupRs> requestRefundTopup(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/updateServiceStatus")
        Observable<UpdateServiceStatusRs> updateServiceStatus(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/requestTopup")
        Observable<RequestTopupRs> requestTopup(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/sendRAPDU")
        Observable<SendRAPDURs> sendRAPDU(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/requestAppMagr")
        Observable<RequestAppMagrRs> requestAppMagr(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/notiRapdu")
        Observable<NotiRapduRs> notiRapdu(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/requestSynTopupReslut")
        Observable<RequestSynTopupReslutRs> requestSynTopupReslut(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/topup/notiTopupReslut")
        Observable<NotiTopupReslutRs> notiTopupReslut(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/updateMyService")
        Observable<UpdateMyServiceRs> updateMyService(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/checkEligibility")
        Observable<CheckEligibilityRs> checkEligibility(@Body RequestBody requestBody);

        /**
         * The path segment is camel-case hceService, while the model package is lower-case
         * hceservice. The path string, not the package name, is what the request targets.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/hceService/requestHceSjt")
        Observable<RequestHceSjtRs> requestHceSjt(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/hceService/getMyHceSjtService")
        Observable<GetMyHceSjtServiceRs> getMyHceSjtService(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/hceService/checkPaymentAccountBinding")
        Observable<CheckPaymentAccountBindingRs> checkPaymentAccountBinding(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/hceService/updateMyLastHecSjtService")
        Observable<UpdateMyLastHecSjtServiceRs> updateMyLastHecSjtService(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/getTabServiceList")
        Observable<GetTabServiceListRs> getTabServiceList(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/order/getNfcOrderDetail")
        Observable<GetNfcOrderDetailRs> getNfcOrderDetail(@Body RequestBody requestBody);


        /**
         * The api field is private, so a new endpoint needs both a method here and a static
         * wrapper in the outer class.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/spservice/getMyServiceList")
        Observable<GetMyServiceListRs> getMyServiceList(@Body RequestBody requestBody);
    }


}
