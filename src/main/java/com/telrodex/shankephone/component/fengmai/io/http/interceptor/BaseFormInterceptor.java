/*
 * Abstract OkHttp interceptor that merges parameters supplied by a subclass into every form body.
 * It rebuilds the body as POST; requests without a FormBody pass through untouched.
 */
package com.telrodex.shankephone.component.fengmai.io.http.interceptor;

import java.io.IOException;
import java.util.Map;

import com.telrodex.shankephone.component.fengmai.io.http.HttpClientManager;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseFormInterceptor implements Interceptor {

    public abstract Map<String,String> getExtraParams();

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();

        if (request.body() instanceof FormBody) {

            Map<String, String> formData = HttpClientManager.extractFormFields(request);

            FormBody.Builder builder = new FormBody.Builder();
            Map<String, String> extraParams = getExtraParams();
            // Form fields are added after the extras, so a request field overrides an extra with
            // the same key. The map from getExtraParams is changed in place, so it must be mutable
            // and not shared between calls.
            extraParams.putAll(formData);

            if (extraParams != null && extraParams.size() > 0) {
                for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                    // Null values are sent as empty fields.
                    if (entry.getValue() == null) {
                        entry.setValue("");
                    }
                    // addEncoded sends key and value as given, without percent-encoding them
                    // again, so they must already be form-encoded.
                    builder.addEncoded(entry.getKey(), entry.getValue());
                }
            }
            FormBody formBody = builder.build();
            // Like the signing interceptor, this always turns the request into a POST.
            request = request.newBuilder().post(formBody).build();
            return chain.proceed(request);
        }

        return chain.proceed(request);
    }
}
