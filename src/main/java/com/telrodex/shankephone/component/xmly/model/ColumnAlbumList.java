/*
 * Holds one page of album results with page and item totals. The getters expose the snake_case
 * fields under camelCase names, and getValues returns null if no list was set.
 */
package com.telrodex.shankephone.component.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * One page of a column's content when the column holds albums.
 */
public class ColumnAlbumList extends XimalayaResponse {
    private int total_page;
    private int total_count;
    private List<Album> values;

    public int getTotalPage() {
        return total_page;
    }

    public int getTotalCount() {
        return total_count;
    }

    public List<Album> getValues() {
        return values;
    }
}
