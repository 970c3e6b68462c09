/*
 * Supplies the icon resource for each page index and the page count that IconPageIndicator loops
 * over.
 */
package com.telrodex.basicview.viewpager;

/**
 * 页面指示器每页的图标
 */
public interface IconProvider {
    int getIconResId(int index);

    int getCount();
}
