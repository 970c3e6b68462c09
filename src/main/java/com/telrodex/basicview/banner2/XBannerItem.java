package com.telrodex.basicview.banner2;

/**
 * This is a external banner item interface to unite external operations methods,
 * it could get resource id or string type image path from external
 */

public interface XBannerItem {
    /** get image path */
    Object getXBannerUrl();

    /** get image title */
    String getXBannerTitle();
}
