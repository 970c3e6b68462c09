/*
 * Interface for view setup, data loading, listener binding and resource release steps.
 */
package com.telrodex.framework.app.base.biz;

public interface BaseLifecycle {
    void initView();

    void loadData();

    void bindListener();
    void releaseResources();

}
