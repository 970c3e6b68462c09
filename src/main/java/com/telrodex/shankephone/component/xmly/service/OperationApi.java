/*
 * Static wrappers that each send one GET request through the shared CommonRequest and parse the
 * raw response string into a typed list model for the caller's IDataCallBack. Every method follows
 * the same path. First it passes the caller's query map to setPageSize on the shared instance.
 * Then it issues baseGetRequest against the gateway base joined with a fixed path. Finally an
 * anonymous IRequestCallBack turns the body into the target type with a Gson TypeToken.
 */
package com.telrodex.shankephone.component.xmly.service;

import com.telrodex.shankephone.component.xmly.model.BannerList;
import com.telrodex.shankephone.component.xmly.model.ColumnAlbumList;
import com.telrodex.shankephone.component.xmly.model.ColumnList;
import com.telrodex.shankephone.component.xmly.model.ColumnTrackList;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbumList;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.httputil.BaseResponse;

import java.util.Map;

/**
 * 描述：网络请求层
 */
public class OperationApi {
    /**
     * Paths are joined to this base by plain string concatenation, so each path constant must
     * begin with a slash and the base must not end with one.
     */
    private static final String BASE_URL = "http://api.ximalaya.com/openapi-gateway-app";
    private static final String DEVELOPER_ALBUMS_PATH = "/operation/developer_collected_albums";
    private static final String COLUMNS_PATH = "/operation/columns";
    /**
     * Shared by fetchColumnAlbums and fetchColumnTracks. The only difference between those two
     * methods is the type the body is parsed into.
     */
    private static final String COLUMN_CONTENT_PATH = "/operation/browse_column_content";
    private static final String BANNERS_PATH = "/operation/banners";

    public static void fetchDeveloperCollectedAlbums(Map<String, String> queries, IDataCallBack<DeveloperCollectedAlbumList> callback) {
        // Runs before the request is built, and receives the same map object that is then sent as
        // the query parameters.
        CommonRequest.getInstanse().setPageSize(queries);
        CommonRequest.baseGetRequest(BASE_URL + DEVELOPER_ALBUMS_PATH, queries, callback, new CommonRequest.IRequestCallBack(){
            @Override
            public Object success(String s) throws Exception {
                // success just delegates to parse. Any exception parse throws leaves through
                // success, because success declares throws Exception.
                return parse(s);
            }
            public DeveloperCollectedAlbumList parse(String s) throws Exception{
                // The anonymous TypeToken subclass captures the target type so BaseResponse can
                // deserialize the string into it. The cast relies on that call returning an
                // instance of the requested type.
                DeveloperCollectedAlbumList datas = (DeveloperCollectedAlbumList)BaseResponse.getResponseBodyStringToObject(new TypeToken<DeveloperCollectedAlbumList>() {
                }.getType(), s);
                return datas;
            }
        });
    }

    public static void fetchColumns(Map<String, String> queries, IDataCallBack<ColumnList> callback) {
        CommonRequest.getInstanse().setPageSize(queries);
        CommonRequest.baseGetRequest(BASE_URL + COLUMNS_PATH, queries, callback, new CommonRequest.IRequestCallBack(){
            @Override
            public Object success(String s) throws Exception {
                return parse(s);
            }
            public ColumnList parse(String s) throws Exception{
                ColumnList datas = (ColumnList)BaseResponse.getResponseBodyStringToObject(new TypeToken<ColumnList>() {
                }.getType(), s);
                return datas;
            }
        });
    }

    /**
     * Same endpoint as fetchColumnTracks. Whether the body actually matches ColumnAlbumList
     * depends on the queries the caller supplies.
     */
    public static void fetchColumnAlbums(Map<String, String> queries, IDataCallBack<ColumnAlbumList> callback) {
        CommonRequest.getInstanse().setPageSize(queries);
        CommonRequest.baseGetRequest(BASE_URL + COLUMN_CONTENT_PATH, queries, callback, new CommonRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parse(s);
            }

            public ColumnAlbumList parse(String s) throws Exception {
                ColumnAlbumList datas = (ColumnAlbumList) BaseResponse.getResponseBodyStringToObject(new TypeToken<ColumnAlbumList>() {
                }.getType(), s);
                return datas;
            }
        });
    }

    /**
     * Same path and request as fetchColumnAlbums, but the body is parsed as ColumnTrackList
     * instead.
     */
    public static void fetchColumnTracks(Map<String, String> queries, IDataCallBack<ColumnTrackList> callback) {
        CommonRequest.getInstanse().setPageSize(queries);
        CommonRequest.baseGetRequest(BASE_URL + COLUMN_CONTENT_PATH, queries, callback, new CommonRequest.IRequestCallBack() {
            @Override
            public Object success(String s) throws Exception {
                return parse(s);
            }

            public ColumnTrackList parse(String s) throws Exception {
                ColumnTrackList datas = (ColumnTrackList) BaseResponse.getResponseBodyStringToObject(new TypeToken<ColumnTrackList>() {
                }.getType(), s);
                return datas;
            }
        });
    }

    public static void fetchBanners(Map<String, String> queries, IDataCallBack<BannerList> callback) {
        CommonRequest.getInstanse().setPageSize(queries);
        CommonRequest.baseGetRequest(BASE_URL + BANNERS_PATH, queries, callback, new CommonRequest.IRequestCallBack(){
            @Override
            public Object success(String s) throws Exception {
                return parse(s);
            }
            public BannerList parse(String s) throws Exception{
                BannerList datas = (BannerList)BaseResponse.getResponseBodyStringToObject(new TypeToken<BannerList>() {
                }.getType(), s);
                return datas;
            }
        });
    }

}
