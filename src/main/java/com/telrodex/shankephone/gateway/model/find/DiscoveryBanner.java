/*
 * Banner entry that extends SimpleBannerInfo and supplies its image URL as the banner source.
 */
package com.telrodex.shankephone.gateway.model.find;

import com.telrodex.shankephone.componentservice.fengmai.model.SimpleBannerInfo;

public class DiscoveryBanner extends SimpleBannerInfo {

    public String bannerId;
    public String name;
    public String bannerImgUrl;
    public int type;
    /**
     * Kept as a String rather than a boolean; its accepted values are not checked here.
     */
    public String checkLogin;
    public String bannerData;

    @Override
    public String toString() {
        return "DiscoveryBanner{" +
                "bannerId='" + bannerId + '\'' +
                ", name='" + name + '\'' +
                ", bannerImgUrl='" + bannerImgUrl + '\'' +
                ", type=" + type +
                ", checkLogin='" + checkLogin + '\'' +
                ", bannerData='" + bannerData + '\'' +
                '}';
    }

    /**
     * Returns the bannerImgUrl String unchanged, so a banner with no image URL yields null.
     */
    @Override
    public Object getXBannerUrl() {
        return bannerImgUrl;
    }
}
