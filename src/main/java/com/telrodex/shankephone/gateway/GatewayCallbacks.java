package com.telrodex.shankephone.gateway;

import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.http.model.Result;

import org.apache.http.Header;

/**
 * Callbacks of the screens' gateway calls, and their adapters onto the HttpCallback that the
 * gateway clients answer. A failed HttpResult is told apart by its code: 70001 no network,
 * 70002 or an HTTP 401 an expired session, 70003 and the other local codes an HTTP failure,
 * anything else a server result that is not a success.
 */
public class GatewayCallbacks {
    private static final Header[] NO_HEADERS = new Header[0];

    /**
     * Untyped callback: the response comes as the Response the caller casts.
     */
    public interface GatewayCallback {
        void onSuccess(Response response);

        void onNoNetwork();

        void onHttpFailed(int httpStatusCode, Header[] headers);

        void onFailed(Result result);

        void onAutoLoginSuccess();

        void onAutoLoginFailed(Result result);
    }

    /**
     * Typed callback. Only onSuccess must be written. Each kind of outcome has one hook the
     * gateway calls (onStart, onFailed, onSessionExpired, onNoNetwork, onHttpFailed, onFinish);
     * the other names of a kind are reached through it, so a screen may override whichever name
     * it uses.
     */
    public abstract static class ApiCallback<T> {

        public abstract void onSuccess(T response);

        public void onStart() {
        }

        public void onRetry() {
        }

        public void onTokenRefreshed() {
        }

        /** A server result that is not a success. */
        public void onFailed(Result result) {
            onServiceError(result);
        }

        public void onServiceError(Result result) {
            onError(result);
        }

        public void onError(Result result) {
            onBusinessError(result);
        }

        public void onBusinessError(Result result) {
            onResultError(result);
        }

        public void onResultError(Result result) {
            onUnexpectedResult(result);
        }

        public void onUnexpectedResult(Result result) {
        }

        /** The login is no longer valid. */
        public void onSessionExpired(Result result) {
            onAuthFailed(result);
        }

        public void onAuthFailed(Result result) {
            onLoginRequired(result);
        }

        public void onLoginRequired(Result result) {
            onSessionInvalid(result);
        }

        public void onSessionInvalid(Result result) {
            onSessionExpired();
        }

        public void onSessionExpired() {
            onLoginExpired();
        }

        public void onLoginExpired() {
            onLogout();
        }

        public void onLogout() {
        }

        /** The phone has no network. */
        public void onNoNetwork() {
            onNetworkError();
        }

        public void onNetworkError() {
            onNetworkUnavailable();
        }

        public void onNetworkUnavailable() {
        }

        /** The exchange with the server failed (HTTP status, time-out, unreadable answer). */
        public void onHttpFailed(int statusCode, Header[] headers) {
            onHttpError(statusCode, headers);
        }

        public void onHttpError(int statusCode, Header[] headers) {
            onHttpFailure(statusCode, headers);
        }

        public void onHttpFailure(int statusCode, Header[] headers) {
            onTimeout();
        }

        public void onTimeout() {
            onError();
        }

        public void onError() {
        }

        /** Last call of every request. */
        public void onFinish() {
            onComplete();
        }

        public void onComplete() {
        }
    }

    public static <T> HttpCallback<T> wrap(final ApiCallback<T> callback) {
        callback.onStart();
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
                callback.onFinish();
            }

            @Override
            public void onFailed(HttpResult result) {
                switch (kindOf(result)) {
                    case NO_NETWORK:
                        callback.onNoNetwork();
                        break;
                    case SESSION:
                        callback.onSessionExpired(result.getResult());
                        break;
                    case HTTP:
                        callback.onHttpFailed(statusOf(result), NO_HEADERS);
                        break;
                    default:
                        callback.onFailed(result.getResult());
                        break;
                }
                callback.onFinish();
            }
        };
    }

    public static <T extends Response> HttpCallback<T> wrap(final GatewayCallback callback) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(T data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(HttpResult result) {
                switch (kindOf(result)) {
                    case NO_NETWORK:
                        callback.onNoNetwork();
                        break;
                    case SESSION:
                        callback.onAutoLoginFailed(result.getResult());
                        break;
                    case HTTP:
                        callback.onHttpFailed(statusOf(result), NO_HEADERS);
                        break;
                    default:
                        callback.onFailed(result.getResult());
                        break;
                }
            }
        };
    }

    private static final int NO_NETWORK = 1;
    private static final int SESSION = 2;
    private static final int HTTP = 3;
    private static final int SERVER = 4;

    private static int kindOf(HttpResult result) {
        int code = result.getCode();
        if (code == 70001) {
            return NO_NETWORK;
        }
        if (code == 70002 || (code == 70003 && statusOf(result) == 401)) {
            return SESSION;
        }
        if (HttpResult.isLocalFailed(code)) {
            return HTTP;
        }
        return SERVER;
    }

    /**
     * The HTTP status the inner result holds for 70003, else the local code itself.
     */
    private static int statusOf(HttpResult result) {
        if (result.getCode() == 70003 && result.getResult() != null) {
            return result.getResult().getCode();
        }
        return result.getCode();
    }
}
