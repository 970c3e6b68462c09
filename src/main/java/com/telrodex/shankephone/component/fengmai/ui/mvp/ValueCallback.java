/*
 * Attaches a view to, and detaches it from, a presenter.
 */
package com.telrodex.shankephone.component.fengmai.ui.mvp;

/**
 * 生命周期回调接口
 *
 */

public interface ValueCallback<V> {

    void detachView();

    void attachView(V view);

}
