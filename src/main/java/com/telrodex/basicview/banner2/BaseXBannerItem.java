package com.telrodex.basicview.banner2;

/**
 * This class:
 * < 1 > An empty implement class on {@link XBannerItem}  </br>
 * 作用：<br/>
 * <1>是一个空的实现，子类可以自己选择重写哪些方法
 */
public abstract class BaseXBannerItem implements XBannerItem {

    /**
     * Returns null by default, meaning no title. Subclasses override this to supply one.
     */
    @Override
    public String getXBannerTitle() {
        return null;
    }
}
