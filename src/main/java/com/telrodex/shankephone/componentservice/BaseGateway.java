/*
 * Supplies shared plumbing for network gateways: a JSON request body, an RxJava transformer that
 * subscribes on the io scheduler and delivers on the Android main thread, a retry function, an
 * error consumer and a container for subscriptions. Each instance keeps the context and
 * application captured at construction. Subscriptions go through addDisposable so that dispose can
 * clear them together. Results go through handleCallback, which treats retCode 0 or 0000 as
 * success.
 */
package com.telrodex.shankephone.componentservice;

import android.content.Context;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.model.BaseResponse;
import com.telrodex.framework.http.model.Request;
import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseGateway {
    private static final String TAG = "ApiGateway";

    public static final String CHANNEL_APP = "10001";
    public static final String CHANNEL_WEB = "10002";
    public static final String CHANNEL_WECHAT = "10004";
    public static final String CHANNEL_ALIPAY = "10008";
    public static final String CHANNEL_TERMINAL = "10005";
    public Context mContext;
    public MApplication mApplication;
    private static Gson gson = new Gson();

    private CompositeDisposable mCompositeDisposable;

    /**
     * The context's application context must be an MApplication, or the cast throws
     * ClassCastException.
     */
    public BaseGateway(Context context) {
        mContext = context;
        mApplication = (MApplication)mContext.getApplicationContext();
    }

    public static RequestBody buildRequestBody(Request request) {
        // The body is the Gson JSON of the request, or an empty string when serializeRequest hits
        // its catch.
        return RequestBody.create(MediaType.parse("application/json"), serializeRequest(request));
    }

    private static String serializeRequest(Request request) {
        String strRequest = "";
        try {
            strRequest = gson.toJson(request);

            LogUtils.debug(TAG, "sendRequest::request :: " + strRequest);
            // Encodes with the platform default charset and decodes as UTF-8, so the text comes
            // back unchanged when the default is UTF-8, as it is on Android.
            strRequest = new String(strRequest.toString().getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            strRequest = "";
        }
        return strRequest;
    }

    /**
     * Subscribes upstream on Schedulers.io and switches to the main thread. It then wraps each
     * Response in a new Observable that emits it once and completes, so downstream gets the same
     * items on the main thread.
     */
    private static ObservableTransformer commonTransformer = new ObservableTransformer<Response, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<Response> upstream){
            return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Function<Response, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(final Response response) throws Exception {
                    return Observable.create(new ObservableOnSubscribe<Response>() {
                        @Override
                        public void subscribe(ObservableEmitter<Response> e) throws Exception {
                            e.onNext(response);
                            e.onComplete();
                        }
                    });
                }
            });
        }
    };

    /**
     * Shaped for retryWhen, since it maps the stream of errors: each error is logged and
     * re-emitted through Observable.error, which ends the retry stream so the source is not
     * resubscribed.
     */
    protected Function retryHandler = new Function<Observable<Throwable>, ObservableSource<?>>() {

        @Override
        public ObservableSource<?> apply(Observable<Throwable> upstream) throws Exception {
            return upstream.flatMap(new Function<Throwable, ObservableSource<?>>() {

                @Override
                public ObservableSource<?> apply(final Throwable error) throws Exception {
                    LogUtils.debug(TAG, "retry mAutoLoginFunc-----------" + error.getMessage());

                    return Observable.error(error);
                }
            });
        }
    };

    public static ObservableTransformer getTransformer() {
        // Every caller gets the same static instance.
        return commonTransformer;
    }

    /**
     * Does nothing if nothing was ever added. The composite is cleared rather than disposed, so a
     * later addDisposable reuses it and its request runs.
     */
    public void dispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // clear disposes every added Disposable and empties the set, leaving the composite
            // open for later adds.
            mCompositeDisposable.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        // Created on first add, so a gateway that never subscribes allocates none.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    protected Consumer<Throwable> createErrorConsumer(final ErrorCallback callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Logs where the error came from, then passes the throwable, mContext and callback
                // to ExceptionManager.handleExceptionForCode.
                LogUtils.debug(TAG, "getExceptionConsumer-----" + ClickUtils.getCallerInfo());

                ExceptionManager.handleExceptionForCode(mContext, throwable, callback);
            }
        };
    }


    public void handleCallback(ErrorCallback callback, BaseResponse response) {
        // If callback or response is null, the method only logs and calls nothing.
        if (callback == null) {
            LogUtils.debug(TAG, "callback is null");
        } else {
            if (response == null) {
                LogUtils.error(TAG, "Response is null");
            } else {
                // A null retCode fails both comparisons, so it reaches onError with null as the
                // code.
                if ("0".equals(response.getRetCode()) || "0000".equals(response.getRetCode())) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getRetCode(), response.getRetMsg());
                }
            }
        }
    }
}
