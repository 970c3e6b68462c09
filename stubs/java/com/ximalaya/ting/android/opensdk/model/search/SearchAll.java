// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// what a search found: albums and tracks.
package com.ximalaya.ting.android.opensdk.model.search;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;

public class SearchAll extends XimalayaResponse {

    private SearchAlbumList albumList;
    private SearchTrackList trackList;

    public SearchAlbumList getAlbumList() {
        return albumList;
    }

    public SearchTrackList getTrackList() {
        return trackList;
    }
}
