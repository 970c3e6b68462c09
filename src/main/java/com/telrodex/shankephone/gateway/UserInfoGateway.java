/*
 * Uploads a user picture as a multipart form when given a non-empty local file path, and reports
 * either the parsed response or the failure to an HttpCallback. The form is built here and sent
 * through UserInfoGatewayService.uploadUserHeadPic. The request is retried according to the
 * inherited retryHandler, and its subscription is passed to addDisposable.
 */
package com.telrodex.shankephone.gateway;

import android.app.Activity;
import android.text.TextUtils;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;
import com.telrodex.shankephone.componentservice.gateway.GatewayClient;

import java.io.File;

import io.reactivex.functions.Consumer;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoGateway extends GatewayClient {

    private final static String tag = "UserInfoGateway";

    private Activity activity;

    public UserInfoGateway(Activity activity) {
        super(activity);
        this.activity = activity;
    }


    @Override
    public void uploadPicture(int imageType, String isThirdPartyLogin, String thirdPartyType, String userName, String url, final HttpCallback<UpLoadPictureRs> callback) {
        // A null or empty path returns without sending anything, so the callback is never invoked
        // in that case.
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            // The file is not read here; OkHttp reads it when the body is written. A missing or
            // unreadable file therefore shows up as an error on the upload stream rather than at
            // this line.
            final RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("imageType", String.valueOf(imageType))
                    .addFormDataPart("isThirdPartyLogin", isThirdPartyLogin)
                    .addFormDataPart("thirdPartyType", thirdPartyType)
                    .addFormDataPart("userName", userName)
                    .addFormDataPart("photo", file.getName(), fileBody)
                    .build();

            // retryWhen resubscribes upstream, so each retry re-sends the whole multipart request
            // and rereads the file.
            addDisposable(UserInfoGatewayService.uploadUserHeadPic(requestBody)
                    .retryWhen(retryHandler)
                    .subscribe(new Consumer<UpLoadPictureRs>() {
                        @Override
                        public void accept(UpLoadPictureRs response) throws Exception {
                            UserInfoGateway.this.notifyCallback(callback, response);
                        }
                    }, exceptionConsumer(callback)));
        }
    }


}
