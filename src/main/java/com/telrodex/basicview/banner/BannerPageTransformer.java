/*
 * Dispatches each ViewPager page transform to one of three hooks by the page's offset from the
 * current page, and builds a concrete transformer from a Transformer value. Subclasses fill in the
 * hooks; create is the usual way to get one.
 */
package com.telrodex.basicview.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract  class BannerPageTransformer implements ViewPager.PageTransformer {
    /**
     * 在滑动过程中会不断调用，按position分发到对应的方法
     *
     * @param page     当前变换的View
     * @param position page相对于当前位置的偏移
     */
    @Override
    public void transformPage(View page, float position) {
        // Both out-of-range branches share one hook, so -1.5 and 2.0 both reach
        // transformOutOfRange and only the sign tells them apart. Position 0, the current page,
        // goes to the left hook; exactly 1 goes to the right.
        if (position < -1) { // [-Infinity,-1)
            transformOutOfRange(page, position);

        } else if (position <= 0) { // [-1,0]
            transformPageLeft(page, position);

        } else if (position <= 1) { // (0,1]
            transformPageRight(page, position);

        } else { // (1,+Infinity]
            transformOutOfRange(page, position);
        }
    }

    /**
     * 当page位于[-Infinity,-1)或(1,+Infinity]时
     *
     * @param page
     * @param position [-Infinity,-1)或(1,+Infinity]
     */
    public abstract void transformOutOfRange(View page, float position);

    /**
     * 当page位于左侧时
     *
     * @param page
     * @param position [-1,0]
     */
    public abstract void transformPageLeft(View page, float position);

    /**
     * 当page位于右侧时
     *
     * @param page
     * @param position (0,1]
     */
    public abstract void transformPageRight(View page, float position);

    /**
     * @param transformer 页面切换动画效果
     */
    public static BannerPageTransformer create( Transformer transformer) {
        BannerPageTransformer transformerTmp;
        switch (transformer) {
            case Scale:
                transformerTmp = new ScalePageTransformer();
                break;

            // Every value other than Scale, such as Alpha or Cube, falls through to the default
            // transformer, whose hooks do nothing.
            case Default:
            default:
                transformerTmp = new DefaultPageTransformer();
                break;
        }
        return transformerTmp;
    }
}
