/*
 * Callback reporting a new track list together with the current track and a sort string.
 */
package com.telrodex.shankephone.component.xmly.listener;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public interface TrackListChangeListener {
    /**
     * 节目列表改变
     */
    void onTrackChanged(List<Track> trackList, Track currentTrack, String sortInfo);
}
