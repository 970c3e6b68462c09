/*
 * Leaves all three hooks empty, so pages move with the plain ViewPager slide and no view property
 * is changed or reset.
 */
package com.telrodex.basicview.banner;

import android.view.View;

/**
 * 默认的ViewPager翻页效果
 */
public class DefaultPageTransformer extends BannerPageTransformer {

    @Override
    public void transformPageLeft(View page, float position) {

    }

    @Override
    public void transformPageRight(View page, float position) {

    }

    @Override
    public void transformOutOfRange(View page, float position) {

    }
}
