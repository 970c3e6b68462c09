/*
 * Declares the xmly provider that ServiceLocator fetches from /xmly/service: four loaders that
 * each take a string parameter map, plus activity binding and a playing flag.
 */
package com.telrodex.shankephone.component_route.xmly;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface IXmlyService extends IProvider{
    /**
     * The callback is a raw XmlyCallback, so these signatures do not fix which response type each
     * loader delivers.
     */
    void loadHotRecommend(Map<String, String> params, XmlyCallback callback);
    void loadAlbumList(Map<String, String> params, XmlyCallback callback);
    void loadAlbumDetail(Map<String, String> params, XmlyCallback callback);
    void loadTrackList(Map<String, String> params, XmlyCallback callback);

    void bindActivity(Activity activity);
    void unbindActivity(Activity activity);
    boolean isInitialized();

    void setPlaying(boolean playing);
    boolean isPlaying();
}
