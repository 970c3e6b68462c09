package com.telrodex.shankephone.view;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows a ViewPager's pages: it is attached to the pager and moved along
 * with it.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void populateTabs();
}
