/*
 * Signs form-encoded requests. It passes all current form fields to RequestSigner.sign and
 * rebuilds the body from the map it returns; other requests go on unchanged.
 */
package com.telrodex.shankephone.component.fengmai.io.http.interceptor;

import java.io.IOException;
import java.util.Map;

import com.telrodex.shankephone.component.fengmai.io.http.HttpClientManager;
import com.telrodex.shankephone.component.fengmai.secure.signature.RequestSigner;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AddSignatureInterceptor implements Interceptor {
    private static final String TAG = "AddSignatureInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        // Only FormBody requests are signed; bodiless, JSON or multipart requests skip this step.
        if (request.body() instanceof FormBody) {

            Map<String, String> formData = HttpClientManager.extractFormFields(request);

            FormBody.Builder builder = new FormBody.Builder();
            // The signer sees every form field, so the signature covers the whole form. The new
            // form takes its fields in the iteration order of the returned map.
            Map<String, String> formDataWithSign = RequestSigner.sign(formData);
            for (String key : formDataWithSign.keySet()) {
                builder.add(key, formDataWithSign.get(key));
            }
            FormBody formBody = builder.build();
            // The rebuilt request is always sent as POST, whatever method it had.
            request = request.newBuilder().post(formBody).build();
            return chain.proceed(request);

        }

        return chain.proceed(request);
    }
}
