/*
 * Holds one process-wide OkHttpClient behind a lazily created singleton manager. Builder collects
 * interceptors and timeouts, but build creates the client only on its first run; later builds
 * return the same manager and ignore their own settings. The client keeps cookies in memory per
 * host and, in debug builds, uses a socket factory built from the platform's default trust
 * managers. The instance methods run or enqueue requests on that shared client, so some
 * Builder.build call must come before them, or client is still null.
 */
package com.telrodex.shankephone.component.fengmai.io.http;

import android.util.Log;

import com.telrodex.framework.app.MApplication;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class HttpClientManager {

    private static final String TAG = HttpClientManager.class.getSimpleName();

    private static HttpClientManager instance;
    /**
     * Static and assigned only inside Builder.build, so every caller of getClient shares the same
     * client.
     */
    private static OkHttpClient client;

    private HttpClientManager() {
        // empty
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            instance = new HttpClientManager();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        // Returns null until a Builder.build call has run.
        return client;
    }

    public Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    public void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    /**
     * Fire-and-forget: failures are ignored, and a successful response is only closed.
     */
    public void enqueueIgnoringResult(Request request) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // do nothing
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Closing the response releases its connection back to OkHttp's pool. Without it,
                // an unread body would hold the connection.
                response.close();
            }
        });
    }

    /**
     * Reads fields only from a FormBody. A null request, a missing body or any other body type
     * gives an empty map. A repeated name keeps its last value, so a=1&a=2 yields {a=2}.
     */
    public static Map<String, String> extractFormFields(Request request) {
        Map<String, String> fields = new HashMap<>();
        if (request != null) {
            RequestBody requestBody = request.body();
            if (requestBody instanceof FormBody) {
                FormBody formBody = (FormBody) requestBody;
                for (int i = 0; i < formBody.size(); i++) {
                    fields.put(formBody.name(i), formBody.value(i));
                }
            }
        }
        return fields;
    }

    public static final class Builder {

        private List<Interceptor> interceptors = new ArrayList<>();
        private List<Interceptor> networkInterceptors = new ArrayList<>();
        /**
         * Both timeouts are in seconds; build applies them with TimeUnit.SECONDS.
         */
        private int connectTimeout = 10;
        private int readTimeout = 10;

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            this.networkInterceptors.add(interceptor);
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public HttpClientManager build() {
            HttpClientManager instance = getInstance();
            // Only the first build configures anything. A later Builder with other interceptors or
            // timeouts gets back the existing client unchanged.
            if (client == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // OkHttp runs application interceptors once per call, in the order listed. Network
                // interceptors run for each network request, including redirects.
                for (Interceptor interceptor : interceptors) {
                    builder.addInterceptor(interceptor);
                }
                for (Interceptor interceptor : networkInterceptors) {
                    builder.addNetworkInterceptor(interceptor);
                }
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                        .readTimeout(readTimeout, TimeUnit.SECONDS)
                        .cookieJar(new CookieJar() {

                            // cookies kept per host
                            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<String, List<Cookie>>();

                            // For the host, a stored cookie is dropped when an incoming one has
                            // the same name, domain and path; all incoming cookies are then
                            // appended. For example, stored [sid, lang] plus incoming [sid] gives
                            // [lang, new sid].
                            @Override public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                List<Cookie> stored = cookieStore.get(url.host());
                                List<Cookie> merged = new ArrayList<Cookie>();
                                if (stored != null) {
                                    for (Cookie old : stored) {
                                        boolean replaced = false;
                                        for (Cookie c : cookies) {
                                            if (c.name().equals(old.name()) && c.domain().equals(old.domain())
                                                    && c.path().equals(old.path())) {
                                                replaced = true;
                                                break;
                                            }
                                        }
                                        if (!replaced) {
                                            merged.add(old);
                                        }
                                    }
                                }
                                merged.addAll(cookies);
                                cookieStore.put(url.host(), merged);
                            }

                            // Returns every cookie stored for the request host, or an empty list.
                            // Both methods are synchronized because OkHttp may call them from
                            // several threads at once.
                            @Override public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookies = cookieStore.get(url.host());
                                return cookies != null ? cookies : Collections.<Cookie>emptyList();
                            }
                        });
                if (MApplication.getInstance().isDebug()) {
                    builder.sslSocketFactory(createSslSocketFactory())
                            .hostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    // Hands off to OkHttp's standard hostname check.
                                    return OkHostnameVerifier.INSTANCE.verify(hostname, session);
                                }
                            });
                }
                client = builder.build();
            }
            return instance;
        }

        /**
         * Builds an SSLContext from the default trust managers and returns its socket factory. If
         * any step throws, it logs the message and returns null.
         */
        private SSLSocketFactory createSslSocketFactory() {
            SSLSocketFactory factory = null;
            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore tells the factory to use the system's default trust store.
                trustManagerFactory.init((KeyStore) null);

                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                factory = sslContext.getSocketFactory();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
            return factory;
        }

    }

}
