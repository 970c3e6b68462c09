package com.telrodex.shankephone.component.pay.garnonix.wallet.http;

import android.content.Context;
import android.os.Looper;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * AsyncHttpClient "restful风格" 代理
 */
public class RestfulClient {

    private static final String TAG = "RestfulClient";

    // Each request runs in its own context over the client's one: in a single shared context a request
    // reads the connection of another one running at the same time, which may be released by then
    // ("Connection has been shut down").

    //Sync实例
    private static AsyncHttpClient SYNC_CLIENT = new SyncHttpClient(false, 80, 443) {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    //Async实例
    private static AsyncHttpClient ASYNC_CLIENT = new AsyncHttpClient(false, 80, 443) {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    //http实例初始化
    static {
        // setTimeout also resets the response timeout, so setResponseTimeout must come after it.
        // Otherwise the 30 s limit falls back to 5 s.
        SYNC_CLIENT.setTimeout(HttpConstants.TIMEOUT);
        SYNC_CLIENT.setResponseTimeout(HttpConstants.RESPONSE_TIMEOUT);
        // Zero retries: a failed request reaches the handler's failure callback once and is never
        // resent.
        SYNC_CLIENT.setMaxRetriesAndTimeout(0, 0);

        ASYNC_CLIENT.setTimeout(HttpConstants.TIMEOUT);
        ASYNC_CLIENT.setResponseTimeout(HttpConstants.RESPONSE_TIMEOUT);
        ASYNC_CLIENT.setMaxRetriesAndTimeout(0, 0);
    }

    public static void setCookieStore(PersistentCookieStore cookieStore) {
    }

    /**
     * On a thread without a Looper this blocks until the response arrives and runs the handler on
     * the calling thread.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        LogUtils.e(TAG, "get method, client:" + getClient());
        LogUtils.e(TAG, "get method, url:" + buildUrl(url));
        getClient().get(buildUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        LogUtils.e(TAG, "post method, client:" + getClient());
        LogUtils.e(TAG, "post method, url:" + buildUrl(url));
        getClient().post(buildUrl(url), params, responseHandler);
    }

    /**
     * BASE_URL ends with '/', so paths are passed without a leading slash, e.g.
     * "account/getToken.do".
     */
    private static String buildUrl(String url) {
        return HttpConstants.BASE_URL + url;
    }

    private static AsyncHttpClient getClient() {
        // 没有 Looper 的线程无法接收异步回调，使用同步客户端
        return Looper.myLooper() == null ? SYNC_CLIENT : ASYNC_CLIENT;
    }

    /**
     * Unlike post, this returns the handle so the request can be cancelled. The context is not
     * passed on to the client.
     */
    public static RequestHandle postWithContext(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return getClient().post(buildUrl(url), params, responseHandler);
    }

}
