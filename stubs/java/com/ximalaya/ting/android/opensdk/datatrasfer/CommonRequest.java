// Stand-in for the Ximalaya open SDK's CommonRequest (com.ximalaya.ting.android.opensdk, not served on
// Maven Central). Each call is a GET of the content server with the caller's parameters as the query;
// the JSON answer is read into the SDK's model with Gson (keys are the model's field names) and handed to
// the callback on the main thread. Requests are not signed. The server is the one the system property
// "xmly.server" names, else "xmly" under the app's own server setting (MApplication.getBaseUrl(), e.g.
// http://127.0.0.1:8818/xmly), else the SDK's own; URLs that callers build on the SDK's server are
// re-pointed the same way.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.GussLikeAlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.opensdk.model.search.SearchAll;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonRequest {

    private static final String SDK_SERVER = "http://api.ximalaya.com/openapi-gateway-app";

    private static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * Error code for a request that got no answer or an answer that could not be read.
     */
    private static final int ERROR_NO_ANSWER = 604;

    private static final CommonRequest INSTANCE = new CommonRequest();

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static final Gson GSON = new Gson();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Reads an answer's body into the object handed to the callback.
     */
    public interface IRequestCallBack<T> {
        T success(String response) throws Exception;
    }

    private CommonRequest() {
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /**
     * No key is needed: the requests are not signed.
     */
    public void init(Context context, String appSecret) {
    }

    /**
     * Asks for a page of the default size when the caller names none.
     */
    public void setPageSize(Map<String, String> params) {
        if (!params.containsKey("count")) {
            params.put("count", String.valueOf(DEFAULT_PAGE_SIZE));
        }
    }

    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        get("/albums/list", params, callback, AlbumList.class);
    }

    public static void getGuessLikeAlbum(Map<String, String> params, IDataCallBack<GussLikeAlbumList> callback) {
        get("/albums/guess_like", params, callback, GussLikeAlbumList.class);
    }

    public static void getRankAlbumListNew(Map<String, String> params, IDataCallBack<RankAlbumList> callback) {
        get("/ranks/albums", params, callback, RankAlbumList.class);
    }

    public static void searchAlbumV2(Map<String, String> params, IDataCallBack<SearchAlbumList> callback) {
        get("/search/albums", params, callback, SearchAlbumList.class);
    }

    public static void getSearchAll(Map<String, String> params, IDataCallBack<SearchAll> callback) {
        get("/search/all", params, callback, SearchAll.class);
    }

    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        get("/tags/list", params, callback, TagList.class);
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        get("/tracks/list", params, callback, TrackList.class);
    }

    public static void getLastPlayTracks(Map<String, String> params, IDataCallBack<LastPlayTrackList> callback) {
        get("/tracks/last_play", params, callback, LastPlayTrackList.class);
    }

    public static <T> void baseGetRequest(String url, Map<String, String> params, final IDataCallBack<T> callback,
            final IRequestCallBack<T> successCallBack) {
        if (url.startsWith(SDK_SERVER)) {
            url = server() + url.substring(SDK_SERVER.length());
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            httpUrl.addQueryParameter(param.getKey(), param.getValue());
        }
        CLIENT.newCall(new Request.Builder().url(httpUrl.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, ERROR_NO_ANSWER, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    deliverError(callback, response.code(), body);
                    return;
                }
                final T result;
                try {
                    result = successCallBack.success(body);
                } catch (Exception e) {
                    deliverError(callback, ERROR_NO_ANSWER, String.valueOf(e.getMessage()));
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static <T> void get(String path, Map<String, String> params, IDataCallBack<T> callback,
            final Class<T> resultClass) {
        baseGetRequest(server() + path, params, callback, new IRequestCallBack<T>() {
            @Override
            public T success(String response) {
                return GSON.fromJson(response, resultClass);
            }
        });
    }

    private static String server() {
        String server = System.getProperty("xmly.server");
        if (server == null) {
            try {
                Object app = Class.forName("com.telrodex.framework.app.MApplication").getMethod("getInstance").invoke(null);
                Object base = app.getClass().getMethod("getBaseUrl").invoke(app);
                server = base == null ? SDK_SERVER : base + "xmly";
            } catch (ReflectiveOperationException | RuntimeException e) {
                server = SDK_SERVER;
            }
        }
        return server;
    }

    private static void deliverError(final IDataCallBack<?> callback, final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
