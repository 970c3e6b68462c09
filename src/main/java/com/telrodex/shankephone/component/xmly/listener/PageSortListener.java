package com.telrodex.shankephone.component.xmly.listener;

/**
 * Callback pair reporting a change of page index or of sort value.
 */
public interface PageSortListener {
    void onPageChanged(int pageIndex);
    void onSortChanged(int sort);
}
