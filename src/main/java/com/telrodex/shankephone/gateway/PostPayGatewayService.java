/*
 * Turns post-pay QR code request objects into HTTP calls and returns them as Observables. A single
 * Retrofit proxy of the PostPayApi interface is made from the inherited retrofit instance when the
 * class loads; each static method serializes its request with toRequestBody, posts it through that
 * proxy and applies getBaseTransformer. Nothing is sent until the returned Observable is
 * subscribed, which PostPayGateway does.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.framework.http.model.Request;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;
import com.telrodex.shankephone.gateway.model.postpay.GetBindingResultRq;
import com.telrodex.shankephone.gateway.model.postpay.GetBindingResultRs;
import com.telrodex.shankephone.gateway.model.postpay.MbCardStatusNoticeRq;
import com.telrodex.shankephone.gateway.model.postpay.MbCardStatusNoticeRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestApplicationRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestFinishTripRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestFinishTripRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestGetQRCodeRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestGetQRCodeRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestKeySynRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestKeySynRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestQueryTransRs;
import com.telrodex.shankephone.gateway.model.postpay.RequestTerminationRq;
import com.telrodex.shankephone.gateway.model.postpay.RequestTerminationRs;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 *       二维码后付费过闸服务
 */
public class PostPayGatewayService extends MobileGatewayApi {

     /**
      * Created once at class initialization from the retrofit instance inherited from
      * MobileGatewayApi, so every call here uses the configuration that instance had at that
      * moment; a later change to that field does not reach this proxy.
      */
     private static PostPayApi api = retrofit.create(PostPayApi.class);
     private static final String serviceTag = "PostPayGatewayService";

     /**
      * Each wrapper has the same two steps: serialize the request into a body, then compose the
      * base transformer onto the proxy's Observable, so any shared response handling lives in that
      * transformer.
      */
     public static Observable<GetBindingResultRs> getBindingResult(GetBindingResultRq rq){
          return api.getBindingResult(toRequestBody(rq)).compose(getBaseTransformer());
     }
     public static Observable<RequestApplicationRs> requestApplication(RequestApplicationRq rq){
          return api.requestApplication(toRequestBody(rq)).compose(getBaseTransformer());
     }
     public static Observable<RequestGetQRCodeRs> requestGetQRCode(RequestGetQRCodeRq rq){
          return api.requestGetQRCode(toRequestBody(rq)).compose(getBaseTransformer());
     }
     public static Observable<RequestKeySynRs> requestKeySyn(RequestKeySynRq rq){
          return api.requestKeySyn(toRequestBody(rq)).compose(getBaseTransformer());
     }
     public static Observable<RequestQueryTransRs> requestQueryTrans(RequestQueryTransRq rq){
          return api.requestQueryTrans(toRequestBody(rq)).compose(getBaseTransformer());
     }
     /**
      * The finish-trip request is posted as one whole body like the rest; no field is sent as a
      * query or path value.
      */
     public static Observable<RequestFinishTripRs> requestFinishTrip(RequestFinishTripRq rq){
          return api.requestFinishTrip(toRequestBody(rq)).compose(getBaseTransformer());
     }
     public static Observable<RequestTerminationRs> requestTermination(RequestTerminationRq rq){
          return api.requestTermination(toRequestBody(rq)).compose(getBaseTransformer());
     }
     /**
      * Adding an endpoint takes a method in PostPayApi and a wrapper of this same shape.
      */
     public static Observable<MbCardStatusNoticeRs> mbCardStatusNotice(MbCardStatusNoticeRq rq){
          return api.mbCardStatusNotice(toRequestBody(rq)).compose(getBaseTransformer());
     }
    
    /**
     * Every endpoint is a POST with a fixed JSON content type header; because each path starts
     * with a slash, Retrofit resolves it against the host of the base URL and drops any path the
     * base URL has.
     */
    public interface PostPayApi{
        //激活二维码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/getBindingResult")
        Observable<GetBindingResultRs> getBindingResult(@Body RequestBody body);

        //绑定手机号开通后付费
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestApplication")
        Observable<RequestApplicationRs> requestApplication(@Body RequestBody body);

        //请求二维码
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestGetQRCode")
        Observable<RequestGetQRCodeRs> requestGetQRCode(@Body RequestBody body);

        //获取安全秘钥
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestKeySyn")
        Observable<RequestKeySynRs> requestKeySyn(@Body RequestBody body);

        //请求交易明细
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestQueryTrans")
        Observable<RequestQueryTransRs> requestQueryTrans(@Body RequestBody body);

        //请求结束行程
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestFinishTrip")
        Observable<RequestFinishTripRs> requestFinishTrip(@Body RequestBody body);

        //请求解约
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/requestTermination")
        Observable<RequestTerminationRs> requestTermination(@Body RequestBody body);

        //卡状态通知
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/qrcode/mbCardStatusNotice")
        Observable<MbCardStatusNoticeRs> mbCardStatusNotice(@Body RequestBody body);
    }
}
