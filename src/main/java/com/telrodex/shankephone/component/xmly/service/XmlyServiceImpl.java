/*
 * Service exposed through an ARouter route that connects other components to the audio SDK and to
 * the floating player control. The four load methods each start one async request and forward
 * either onSuccess or onError unchanged to the caller's XmlyCallback. Two of them call
 * CommonRequest directly, and two go through OperationApi. The remaining methods work on the
 * shared static XmlyMusicControl.instance, and each checks that instance for null first, so they
 * do nothing or return false before a player exists.
 */
package com.telrodex.shankephone.component.xmly.service;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.shankephone.component.xmly.model.ColumnList;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbumList;
import com.telrodex.shankephone.component.xmly.player.XmlyMusicControl;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;
import com.telrodex.shankephone.component_route.xmly.XmlyCallback;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;

import java.util.Map;

/**
 * Registered under this path so other components can look the service up through the router
 * without depending on this class directly.
 */
@Route(path = "/xmly/service")
public class XmlyServiceImpl implements IXmlyService {


    @Override
    public void init(Context context) {
        // Configures the shared CommonRequest with a context and app secret. The request methods
        // below go through that shared instance, so this must run before them.
        CommonRequest.getInstanse().init(context, "YOUR_APP_SECRET");
    }

    @Override
    public void loadAlbumList(Map<String, String> map, final XmlyCallback callback) {
        // Fetches ranked albums, then passes the result object to the generic callback as is, with
        // no unwrapping.
        CommonRequest.getRankAlbumListNew(map, new IDataCallBack<RankAlbumList>() {
            @Override
            public void onSuccess(@Nullable RankAlbumList rankAlbumList) {
                callback.onSuccess(rankAlbumList);
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    @Override
    public void loadAlbumDetail(Map<String, String> map, final XmlyCallback callback) {
        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(@Nullable AlbumList albumList) {

                callback.onSuccess(albumList);

            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    @Override
    public void loadTrackList(Map<String, String> map, final XmlyCallback callback) {
        // Despite the method's name, this fetches developer-collected albums through OperationApi,
        // and the callback receives a DeveloperCollectedAlbumList.
        OperationApi.fetchDeveloperCollectedAlbums(map, new IDataCallBack<DeveloperCollectedAlbumList>(){
            @Override
            public void onSuccess(@Nullable DeveloperCollectedAlbumList developerCollectedAlbumList) {
                callback.onSuccess(developerCollectedAlbumList);
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });
    }

    @Override
    public void loadHotRecommend(Map<String, String> map, final XmlyCallback callback) {
        // Fetches the operation column list, and the caller receives the raw ColumnList.
        OperationApi.fetchColumns(map, new IDataCallBack<ColumnList>() {
            @Override
            public void onSuccess(@Nullable ColumnList columnList) {
                callback.onSuccess(columnList);
            }

            @Override
            public void onError(int i, String s) {
                callback.onError(i, s);
            }
        });

    }

    @Override
    public void bindActivity(Activity activity) {
        if (XmlyMusicControl.instance != null){
            XmlyMusicControl.instance.showFloatingView(activity);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        if (XmlyMusicControl.instance != null){
            XmlyMusicControl.instance.setFloatingVisible(playing);
        }
    }

    @Override
    public boolean isPlaying() {
        // Besides isPlaying() on the control, a bufferMode of exactly 1 also counts as playing.
        // With no control instance, the result is false.
        return XmlyMusicControl.instance != null && (XmlyMusicControl.instance.bufferMode == 1 || XmlyMusicControl.instance.isPlaying());
    }

    @Override
    public boolean isInitialized() {
        // Reports whether the floating view is shown, not whether the SDK was initialized, and
        // gives false when no control instance exists.
        return XmlyMusicControl.instance != null ? XmlyMusicControl.instance.isFloatingShown() : false;
    }

    @Override
    public void unbindActivity(Activity activity) {
        if (XmlyMusicControl.instance != null){
            XmlyMusicControl.instance.hideFloatingView(activity);
        }
    }

}
