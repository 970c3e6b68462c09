package com.telrodex.shankephone.component.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

/**
 * One page of the developer collected albums response. Field names keep the response's keys.
 */
public class DeveloperCollectedAlbumList extends XimalayaResponse {
    private int total_page;
    private List<DeveloperCollectedAlbum> albums;

    public int getTotalPage() {
        return total_page;
    }

    public List<DeveloperCollectedAlbum> getAlbums() {
        return albums;
    }
}
