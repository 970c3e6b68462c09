/*
 * Runs gateway calls for one Android context and reports each outcome through an HttpCallback.
 * uploadPicture builds a multipart form from a file path and fields and sends it through
 * MobileGatewayApi. It routes a parsed response to notifyCallback and an error to
 * exceptionConsumer. Each subscription goes into a lazily created CompositeDisposable, so dispose
 * cancels every call still pending. Static helpers turn a Request model into a JSON body and
 * supply a transformer that moves work to the IO scheduler and results to the main thread.
 */
package com.telrodex.shankephone.componentservice.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Request;
import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;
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

import java.io.File;
import java.io.UnsupportedEncodingException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GatewayClient {

    public static final String RESULT_CODE_10002 = "10002";
    public static final String RESULT_CODE_10004 = "10004";
    public static final String RESULT_CODE_10005 = "10005";
    public static final String RESULT_CODE_10008 = "10008";
    public MApplication app;
    public Context context;
    private CompositeDisposable disposables;
    public static final String EMPTY_MESSAGE = "";
    private static final String EMPTY_VALUE = "";
    private static Gson gson = new Gson();

    public GatewayClient(Context context) {
        this.context = context;
        // The application context is cast to MApplication, so constructing this client throws
        // ClassCastException unless the app's Application class is MApplication or a subclass of
        // it.
        this.app = (MApplication) this.context.getApplicationContext();
    }

    public void uploadPicture(int imageType, String isThirdPartyLogin, String thirdPartyType, String userName, String filePath, final HttpCallback<UpLoadPictureRs> callback) {
        // A null or empty path sends nothing, and the callback is never invoked.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            // OkHttp reads the file when the request body is written, so the file must still exist
            // at send time; its name becomes the filename of the photo part.
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);

            // FORM produces a multipart/form-data body whose own content type, boundary included,
            // is sent, because the upload endpoint declares no Content-Type header.
            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("imageType", String.valueOf(imageType))
                    .addFormDataPart("isThirdPartyLogin", isThirdPartyLogin)
                    .addFormDataPart("thirdPartyType", thirdPartyType)
                    .addFormDataPart("userName", userName)
                    .addFormDataPart("photo", file.getName(), fileBody)
                    .build();


            Observable<UpLoadPictureRs> observable = MobileGatewayApi.uploadPicture(body);
            // retryWhen with retryHandler never resubscribes: each error is logged and re-emitted,
            // so the first failure goes straight to exceptionConsumer.
            Disposable disposable = observable.retryWhen(retryHandler)
                    .subscribe(new Consumer<UpLoadPictureRs>() {
                        @Override
                        public void accept(UpLoadPictureRs response) throws Exception {
                            notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback));
            // Tracked so that dispose can cancel the upload and stop the callback from being
            // reached afterwards.
            addDisposable(disposable);
        }
    }

    public static RequestBody toRequestBody(Request request) {
        // Sends the Gson output of toJson with the application/json media type; this path does not
        // go through MainHttpGateway.toRequestBody, which the API classes use.
        return RequestBody.create(MediaType.parse("application/json"), toJson(request));
    }

    private static String toJson(Request request) {
        String tmpInStr = "";
        try {
            String tmpReq = gson.toJson(request);
            LogUtils.debug("MobileGateway", "sendRequest::request :: " + tmpReq);
            // Rebuilds the string from its bytes read back as UTF-8; if that charset is
            // unsupported, the exception is printed and the initial value is returned. The full
            // JSON, request fields included, is also written to the debug log.
            tmpInStr = new String(tmpReq.toString().getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return tmpInStr;
    }

    private static ObservableTransformer responseTransformer = new ObservableTransformer<Response, Object>() {

        @Override
        public Observable<Object> apply(Observable<Response> upstream) {
            // Moves subscription to IO and delivery to the main thread, then re-emits each
            // Response unchanged through a fresh Observable.
            return upstream.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<Response, ObservableSource<?>>() {

                        @Override
                        public ObservableSource<?> apply(final Response response) throws Exception {
                            return Observable.create(new ObservableOnSubscribe<Response>() {
                                @Override
                                public void subscribe(ObservableEmitter<Response> e) throws Exception {
                                    e.onNext(response);
                                }
                            });
                        }
                    });
        }
    };

    public static ObservableTransformer getTransformer() {
        return responseTransformer;
    }

    public void dispose() {
        // clear, unlike dispose, leaves the container usable, so addDisposable keeps tracking new
        // work after this client has been disposed.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        // Created on first use, so a client that never subscribes to anything allocates no
        // container.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected Function retryHandler = new Function<Observable<Throwable>, ObservableSource<?>>() {
        @Override
        public ObservableSource<?> apply(Observable<Throwable> observable) throws Exception {
            return observable
                    .flatMap(new Function<Throwable, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Throwable throwable) throws Exception {
                            LogUtils.debug("MobileGateway", "retry mAutoLoginFunc-----------" + throwable.getMessage());
                            // Returning Observable.error instead of a value makes retryWhen end
                            // the stream with this same throwable.
                            return Observable.error(throwable);
                        }
                    });
        }
    };

    protected Consumer<Throwable> exceptionConsumer(final HttpCallback callback) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) throws Exception {
                LogUtils.debug("MobileGateway","getExceptionConsumer-----" + ClickUtils.getDebugInfo());
                // Error reporting is left to ExceptionManager, which receives this client's
                // context and the callback to report the failure through.
                ExceptionManager.handleExceptionForResult(context, t, callback);
            }
        };
    }

    public void notifyCallback(HttpCallback callback, Response response) {
        if (callback == null) {
            // With no callback, the response is only logged and then dropped.
            LogUtils.debug("MobileGateway", "callback is null");
        } else {
            // Result.isSuccess picks the branch; on failure the response's result is wrapped in an
            // HttpResult for onFailed, so one response reaches either onSuccess or onFailed, never
            // both.
            if (Result.isSuccess(response)) {
                callback.onSuccess(response);
            } else {
                callback.onFailed(new HttpResult(response.getResult()));
            }
        }
    }
}
