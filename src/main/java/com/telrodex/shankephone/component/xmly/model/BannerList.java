/*
 * Wraps the banner list as a XimalayaResponse; getBanners returns the stored list, which is null
 * if none was set.
 */
package com.telrodex.shankephone.component.xmly.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

/**
 * The operation banners.
 */
public class BannerList extends XimalayaResponse {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }
}
