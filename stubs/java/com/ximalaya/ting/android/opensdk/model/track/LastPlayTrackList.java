// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// the page of an album's tracks that holds a given track.
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class LastPlayTrackList extends XimalayaResponse {

    private List<Track> tracks;
    private int pageid;
    private int totalPage;
    private int totalCount;

    public List<Track> getTracks() {
        return tracks;
    }

    public int getPageid() {
        return pageid;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
