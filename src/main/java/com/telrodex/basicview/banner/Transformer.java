/*
 * Names the page animation styles; BannerPageTransformer.create builds a distinct transformer only
 * for Scale.
 */
package com.telrodex.basicview.banner;

/**
 * 动画效果
 */
public enum Transformer {
    Default,//Default for ViewPager
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    Scale
}
