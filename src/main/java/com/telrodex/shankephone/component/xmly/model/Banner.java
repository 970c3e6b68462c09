/*
 * Carries one banner's id, cover URL and content fields behind getters with no setters. The
 * getXBannerUrl override returns the cover URL as an Object, so any code working through
 * SimpleBannerInfo gets this banner's cover through that method.
 */
package com.telrodex.shankephone.component.xmly.model;

import com.telrodex.shankephone.componentservice.fengmai.model.SimpleBannerInfo;

/**
 * One operation banner. banner_content_type 2 means its content is an album.
 */
public class Banner extends SimpleBannerInfo {
    private long id;
    private String banner_cover_url;
    private int banner_content_type;
    /**
     * Id of the content the banner points to; which kind of item it names depends on
     * banner_content_type.
     */
    private long banner_content_id;
    private String banner_content_title;

    public long getId() {
        return id;
    }

    public int getBanner_content_type() {
        return banner_content_type;
    }

    public long getBanner_content_id() {
        return banner_content_id;
    }

    public String getBanner_content_title() {
        return banner_content_title;
    }

    @Override
    public Object getXBannerUrl() {
        return banner_cover_url;
    }
}
