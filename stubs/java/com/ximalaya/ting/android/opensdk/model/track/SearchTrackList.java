// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// one page of tracks found by a search.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class SearchTrackList extends XimalayaResponse {

    private List<Track> tracks;
    private int totalPage;
    private int totalCount;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
