/*
 * Wraps a drawable resource id as a banner item and hands the id back, boxed as an Integer,
 * wherever a banner URL object is asked for.
 */
package com.telrodex.basicview.banner;

import android.support.annotation.DrawableRes;

import com.telrodex.basicview.banner2.BaseXBannerItem;

public class DrawableBannerItem extends BaseXBannerItem {

    @DrawableRes
    private int resId;

    public DrawableBannerItem(@DrawableRes int resId) {
        this.resId = resId;
    }

    public Integer getResId() {
        return resId;
    }

    @Override
    public Object getXBannerUrl() {
        return getResId();
    }
}
