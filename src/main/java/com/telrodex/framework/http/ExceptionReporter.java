/*
 * Sends a client exception report to the server. reportException fills a request with the app
 * version, wallet ID, the given content, IMEI and device model. It wraps the request as JSON
 * through MainHttpGateway.toRequestBody and posts it through ExceptionApi on the application's
 * gateway. The call runs on the RxJava io scheduler and is observed on the Android main thread,
 * and both success and failure only log.
 */
package com.telrodex.framework.http;

import android.content.Context;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.model.RequestCommitClientExceptionRq;
import com.telrodex.shankephone.gateway.model.wallet.RequestCommitClientExceptionRs;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class ExceptionReporter {
	private Context context;
	
	public ExceptionReporter(Context context) {
		this.context = context;
	}
	
	public void reportException(String exceptionContent, String imei) {
		RequestCommitClientExceptionRq params = new RequestCommitClientExceptionRq();

		params.setAppVersionName(AppUtils2.getAppVersionName(context));
		params.setDeviceAppId(MApplication.getInstance().getWalletId());
		params.setExceptionContent(exceptionContent);
		params.setImei(imei);
		params.setModelName(AppUtils2.getModelName());
		
		// The body is {"RequestCommitClientExceptionRq":{...}}, wrapped under the simple class
		// name by BaseHttpGateway.toJson.
		MApplication.getInstance().getHttpGateway().getRetrofit().create(ExceptionApi.class).commitException(MainHttpGateway.toRequestBody(params)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RequestCommitClientExceptionRs>() {

			@Override
			public void accept(RequestCommitClientExceptionRs rs) throws Exception {
				LogUtils.debug("CARSH", "");
			}
		}, new Consumer<Throwable>() {
			
			// Errors, including network failures, are only logged, so a failed report is not
			// passed on to the caller.
			@Override
			public void accept(Throwable t) throws Exception {
				LogUtils.debug("CARSH", "");
			}
		});
	}
	
    /**
     * Its path starts with CORPAY_PATH, whose second segment is s6.
     */
    public interface ExceptionApi {
		/**
		 * 提交客户端异常信息
		 */
		@Headers({MainHttpGateway.JSON_CONTENT_TYPE})
		@POST(MainHttpGateway.CORPAY_PATH + "/activate/requestCommitClientException")
		Observable<RequestCommitClientExceptionRs> commitException(@Body RequestBody body);
    }
}
