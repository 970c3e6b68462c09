/*
 * Shrinks pages vertically as they move away from the centre, with the height never dropping below
 * 0.9 of full size.
 */
package com.telrodex.basicview.banner;

import android.view.View;

/**
 * ViewPager翻页时Y方向缩放效果
 */
public class ScalePageTransformer extends BannerPageTransformer {
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPageLeft(View page, float position) {
        // The scale is 1 at position 0 and falls linearly: -0.05 gives 0.95, but anything more
        // than 0.1 away clamps to 0.9.
        page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
    }

    @Override
    public void transformPageRight(View page, float position) {
        page.setScaleY(Math.max(MIN_SCALE, 1 - Math.abs(position)));
    }

    @Override
    public void transformOutOfRange(View page, float position) {
        page.setScaleY(MIN_SCALE);
    }
}
