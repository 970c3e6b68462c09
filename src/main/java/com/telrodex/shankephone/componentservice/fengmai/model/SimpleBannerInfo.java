/*
 * Base for banner items without a title: subclasses such as ScareBuyingBean supply the URL and
 * inherit a null title.
 */
package com.telrodex.shankephone.componentservice.fengmai.model;

/**
 * 简单地<code>BaseBannerInfo</code>接口实现不包含title信息
 *
 */

public abstract class SimpleBannerInfo implements BaseBannerInfo{

    /**
     *返回null作为title，需要时可重写该方法
     *
     * @return null
     */
    @Override
    public String getXBannerTitle() {
        return null;
    }

}
