// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// albums the listener may like.
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class GussLikeAlbumList extends XimalayaResponse {

    private List<Album> albumList;

    public List<Album> getAlbumList() {
        return albumList;
    }
}
