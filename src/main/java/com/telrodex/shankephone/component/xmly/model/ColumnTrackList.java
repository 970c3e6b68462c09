/*
 * Mirrors ColumnAlbumList but holds Track items: one page of values plus total_page and
 * total_count, read through camelCase getters. getValues returns null if no list was set.
 */
package com.telrodex.shankephone.component.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * One page of a column's content when the column holds tracks.
 */
public class ColumnTrackList extends XimalayaResponse {
    private int total_page;
    private int total_count;
    private List<Track> values;

    public int getTotalPage() {
        return total_page;
    }

    public int getTotalCount() {
        return total_count;
    }

    public List<Track> getValues() {
        return values;
    }
}
