package com.telrodex.shankephone.home.bbs.view;

/**
 * Implemented by a pager adapter that gives TabPageIndicator a background and a text style per
 * tab.
 */
public interface TabStyleProvider {
    int getTabIcon(int position);

    int getTabStyle(int position);
}
