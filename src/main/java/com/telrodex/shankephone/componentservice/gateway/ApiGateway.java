/*
 * Exposes gateway HTTP endpoints as RxJava Observables built on one shared Retrofit instance. A
 * static initializer builds the ApiService proxy once. The public static methods turn request
 * models into JSON bodies, call the proxy and attach thread handling. The base transformer used by
 * wallet login and picture upload subscribes on the IO scheduler and delivers results on the
 * Android main thread. Third-party login sets those schedulers itself, so its raw
 * retrofit2.Response wrapper passes through unchanged.
 */
package com.telrodex.shankephone.componentservice.gateway;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.MainHttpGateway;
import com.telrodex.framework.http.model.BaseRequest;
import com.telrodex.framework.http.model.BaseResponse;
import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRq;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRq;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ApiGateway {

    /**
     * Public and shared; it is the Retrofit taken from MainHttpGateway, so every path in
     * ApiService resolves against that instance's base URL and client.
     */
    public static Retrofit retrofit;
    private static ApiService apiService;
    private static final String serviceName = "ApiGatewayService";

    static {
        // Runs once, on first use of the class, and reads MApplication.getInstance() at that
        // moment; if this throws, the class fails to initialize and every later call fails too.
        retrofit = MainHttpGateway.getInstance(MApplication.getInstance()).getRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 定义网关api的函数
     */
    public interface ApiService {
        /**
         * The two login calls declare a JSON content type to match bodies built by toRequestBody;
         * the upload call declares none, so the passed body's own type, such as multipart form
         * data, is used.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/requestWalletLoginByToken")
        Observable<RequestWalletLoginByTokenRs> walletLoginByToken(@Body RequestBody rq);

        /**
         * Typed as retrofit2.Response so the caller sees the HTTP status and headers along with
         * the parsed body, not only the body.
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestThirdpartyLogin")
        Observable<retrofit2.Response<RequestThirdpartyLoginRs>> thirdpartyLogin(@Body RequestBody rq);

        @POST("/gateway/s6/corpay/ci/svlt/uploadUserHeadPic")
        Observable<UpLoadPictureRs> uploadPicture(@Body RequestBody params);
    }

    //////////////////////////////////////////////////////////////////////////////
    //  以下是定义Observable的transfomer;
    ////////////////////////////////////////////////////////////////////////////////
    private static ObservableTransformer baseTransformer = new ObservableTransformer<BaseResponse, Object>() {
        @Override
        public Observable<Object> apply(Observable<BaseResponse> upstream) {
            // Subscribes upstream on the IO scheduler and switches to the main thread before
            // flatMap, which re-emits each response through a new Observable, so subscribers
            // receive items on the main thread.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<BaseResponse, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(final BaseResponse response) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<BaseResponse>() {
                                @Override
                                public void subscribe(ObservableEmitter<BaseResponse> e) throws Exception {
                                    e.onNext(response);
                                }
                            });
                        }
                    });
        }
    };

    private static ObservableTransformer responseTransformer = new ObservableTransformer<Response, Object>() {

        @Override
        public Observable<Object> apply(Observable<Response> upstream) {
            // Same threading and re-emission as baseTransformer, but accepts any item and writes
            // one debug log line per item before re-emitting it.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<Object, ObservableSource<?>>() {

                        @Override
                        public ObservableSource<?> apply(final Object value) throws Exception {
                            return toObservable(value);
                        }

                        public ObservableSource<?> toObservable(final Object value) throws Exception {
                            LogUtils.debug(serviceName, "in ObservableTransformer");
                            return Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                    e.onNext(value);
                                }
                            });
                        }
                    });
        }
    };

    ////////////////////////////////////////////////////////////////////////////////
    //   以下是对外的接口
    /////////////////////////////////////////////////////////////////////////////////
    public static RequestBody toRequestBody(com.telrodex.framework.http.model.Request rq) {
        // Serialization is delegated to MainHttpGateway, so request models sent through this class
        // use that gateway's conversion.
        return MainHttpGateway.toRequestBody(rq);
    }

    public static ObservableTransformer getBaseTransformer() {
        return baseTransformer;
    }

    public static ObservableTransformer getResponseTransformer() {
        return responseTransformer;
    }

    /**
     * 钱包登录
     */
    public static Observable<RequestWalletLoginByTokenRs> walletLoginByToken(RequestWalletLoginByTokenRq rq) {
        // The model is serialized to a JSON body when this method is called, but nothing is posted
        // until the returned Observable is subscribed; the result arrives on the main thread.
        return apiService.walletLoginByToken(toRequestBody(rq))
                .compose(getBaseTransformer());
    }

    /**
     * 第三方登录
     */
    public static Observable<retrofit2.Response<RequestThirdpartyLoginRs>> thirdpartyLogin(RequestThirdpartyLoginRq rq) {
        // Schedulers are applied directly instead of through a transformer, which keeps the
        // Observable typed as the retrofit2.Response wrapper.
        return apiService.thirdpartyLogin(toRequestBody(rq))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传图片
     */
    public static Observable<UpLoadPictureRs> uploadPicture(RequestBody params) {
        // Takes an already built body, so the caller decides its form fields and content type;
        // results are delivered on the main thread.
        return apiService.uploadPicture(params)
                .compose(getBaseTransformer());
    }
}
