/*
 * Unwraps Retrofit calls whose body is an ApiResponse envelope, handing back the data payload only
 * when the return code is "0". The blocking execute either returns that payload or logs the
 * problem and returns null. The two enqueue variants each build an anonymous ApiCallback whose
 * parseData converts the payload through a JSON round trip, to a Class in one case and to a
 * TypeToken in the other. ApiCallback.enqueue sends the outcome to onSuccess or onError:
 * ResponseException for other return codes, and NetworkConnectionException for null bodies, HTTP
 * errors and transport failures.
 */
package com.telrodex.shankephone.component.fengmai.io.http;

import com.telrodex.shankephone.component.fengmai.data.ApiResponse;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.io.http.exception.NetworkConnectionException;
import com.telrodex.shankephone.component.fengmai.io.http.exception.ResponseException;
import com.telrodex.shankephone.component.fengmai.io.json.gson.GsonUtil;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallHelper {

    private static final String TAG = ApiCallHelper.class.getSimpleName();
    /**
     * Static and shared by all three entry points, because GsonUtil only delegates to its own
     * static Gson.
     */
    private static GsonUtil gsonUtil = new GsonUtil();

    /**
     * call service synchronously method with request wrapper
     */
    public static <T> T execute(Call<ApiResponse<T>> call, Class<T> clazz) {
        try {
            // Blocks the calling thread. For a non-2xx status Retrofit leaves body() null, so that
            // case falls through to the final return null.
            Response<ApiResponse<T>> response = call.execute();
            ApiResponse<T> apiResponse = response.body();
            if (apiResponse != null) {
                if ("0".equals(apiResponse.getRetCode())) {
                    // The payload is serialized and then parsed again as clazz, so whatever object
                    // Gson first built for the data field comes out as an instance of the
                    // requested class.
                    return gsonUtil.fromJson(gsonUtil.toJson(apiResponse.getData()), clazz);
                } else {
                    // A non-"0" code logs the data field rather than a status message, and the
                    // method then returns null.
                    LogFacade.error(TAG, apiResponse.getData());
                }
            }
        } catch (IOException e) {
            LogFacade.error(TAG, e.getMessage());
        } catch (JsonSyntaxException e) {
            LogFacade.error(TAG, e.getMessage());
        } catch (Exception e) {
            // Any other runtime failure, including one thrown during the conversion, is logged and
            // swallowed too, so callers get null for every kind of failure.
            LogFacade.error(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * call service asynchronously method with request wrapper
     */
    public static <T> void enqueue(Call<ApiResponse<T>> call, final Class<T> clazz, final Callback2<T> callback) {
        // The subclass supplies only the payload conversion. Status checks and callback routing
        // live in ApiCallback.enqueue.
        new ApiCallback<T>(call, callback) {
            @Override
            public T parseData(ApiResponse<T> response) {
                return gsonUtil.fromJson(gsonUtil.toJson(response.getData()), clazz);
            }
        }.enqueue();
    }

    /**
     * call service asynchronously method with request wrapper
     */
    public static <T> void enqueueWithType(Call<ApiResponse<T>> call, final TypeToken<T> typeToken, final Callback2<T> callback) {
        new ApiCallback<T>(call, callback) {
            @Override
            public T parseData(ApiResponse<T> response) {
                // A TypeToken keeps generic arguments, such as the element type of a list, which
                // the Class overload cannot express.
                return gsonUtil.fromJson(gsonUtil.toJson(response.getData()), typeToken);
            }
        }.enqueue();
    }

    /**
     * A subclass defines parseData, and enqueue starts the wrapped call. A Retrofit Call can only
     * be run once, so each instance serves a single request.
     */
    public static abstract class ApiCallback<T> {

        private Call<ApiResponse<T>> call;
        Callback2<T> callback;

        public ApiCallback(Call<ApiResponse<T>> call, Callback2<T> callback) {
            this.call = call;
            this.callback = callback;
        }

        public abstract T parseData(ApiResponse<T> response);

        public void enqueue() {
            call.enqueue(new Callback<ApiResponse<T>>() {

                @Override
                public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                    if (response == null) {
                        LogFacade.error(TAG, "The response is null");
                        callback.onError(new NetworkConnectionException());
                        return;
                    }
                    if (response.isSuccessful()) {
                        ApiResponse<T> apiResponse = response.body();
                        // A 2xx reply can still produce a null body, for example a 204 or a
                        // converter that returned null. This is reported as a network error, not a
                        // success.
                        if (apiResponse == null) {
                            LogFacade.error(TAG, "The response data was parsed to Object is failed");
                            callback.onError(new NetworkConnectionException());
                            return;
                        }
                        if ("0".equals(apiResponse.getRetCode())) {
                            T object = parseData(apiResponse);
                            callback.onSuccess(object);
                        } else {
                            String code = apiResponse.getRetCode();
                            String message = apiResponse.getStatusMessage();
                            LogFacade.error(TAG, code + ":" + message);
                            // The return code and status message travel separately in
                            // ResponseException, so callers can tell a server-side rejection apart
                            // from a transport problem.
                            callback.onError(new ResponseException(code, message));
                        }
                    } else {
                        // An HTTP status outside 200-299, such as 404 with reason "Not Found",
                        // becomes the message "404:Not Found".
                        int code = response.code();
                        String message = response.message();
                        callback.onError(new NetworkConnectionException(code + ":" + message));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                    // Retrofit reports I/O errors and cancellation here. Each is wrapped, with its
                    // cause, in a NetworkConnectionException.
                    LogFacade.error(TAG, t, "");
                    callback.onError(new NetworkConnectionException(t));
                }
            });
        }

    }

}
