/*
 * Marked deprecated, yet it still serves the picture upload that GatewayClient calls. Its static
 * initializer takes Retrofit from the application's HTTP gateway and builds the
 * MobileGatewayService proxy once. uploadPicture posts a body built by the caller and applies the
 * base transformer, so results arrive on the main thread. The request-body helpers delegate to
 * MainHttpGateway, and both transformers use the same IO-to-main-thread threading as ApiGateway's,
 * without its logging.
 */
package com.telrodex.shankephone.componentservice.gateway;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.MainHttpGateway;
import com.telrodex.framework.http.model.Request;
import com.telrodex.framework.http.model.Response;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;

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
import retrofit2.http.POST;

@Deprecated
public class MobileGatewayApi {

    public static Retrofit retrofit;
    private static final String serviceName = "MobileGatewayService";
    private static MobileGatewayService service;

    static {
        // Unlike ApiGateway, the Retrofit here comes from
        // MApplication.getInstance().getHttpGateway(), so that gateway must be available when this
        // class is first used.
        retrofit = MApplication.getInstance().getHttpGateway().getRetrofit();
        service = retrofit.create(MobileGatewayService.class);
    }

    /**
     * 定义MobileGatewayService的接口
     */
    public interface MobileGatewayService {
        /**
         * No Content-Type header is declared, so the multipart body's own type is what gets sent.
         */
        @POST("/gateway/s6/corpay/ci/svlt/uploadUserHeadPic")
        Observable<UpLoadPictureRs> uploadPicture(@Body RequestBody params);
    }

    //////////////////////////////////////////////////////////////////////////////
    //  以下是定义Observable的transfomer;
    ////////////////////////////////////////////////////////////////////////////////
    private static ObservableTransformer baseTransformer = new ObservableTransformer<Response, Object>() {
        @Override
        public Observable<Object> apply(Observable<Response> upstream) {
            // Upstream work runs on IO and results switch to the main thread; flatMap then
            // re-emits each item through a new Observable.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<Object, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(final Object response) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> e) throws Exception {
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
            // Same threading and re-emission as baseTransformer, with the inner Observable built
            // by a toObservable helper.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<Object, ObservableSource<?>>() {

                        @Override
                        public ObservableSource<?> apply(final Object value) throws Exception {
                            return toObservable(value);
                        }

                        public ObservableSource<?> toObservable(final Object value) throws Exception {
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
    public static RequestBody toRequestBody(Request rq) {
        return MainHttpGateway.toRequestBody(rq);
    }

    public static RequestBody createRequestBody(Request rq) {
        // Alias that returns exactly what toRequestBody returns.
        return toRequestBody(rq);
    }

    public static ObservableTransformer getBaseTransformer() {
        return baseTransformer;
    }

    public static ObservableTransformer getResponseTransformer() {
        return responseTransformer;
    }

    public static Observable<UpLoadPictureRs> uploadPicture(RequestBody params) {
        // The returned Observable is cold: nothing is posted until a caller such as GatewayClient
        // subscribes.
        return service.uploadPicture(params)
                .compose(getBaseTransformer());
    }
}
