/*
 * Implementers supply an image source typed Object, not String, plus a title string.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

public interface BaseBannerInfo {
    //返回URL，例如轮播图片
    Object getXBannerUrl();

    //返回标题，底部标题，表达意思类似于ViewPager的PageTitle
    String getXBannerTitle();
}
