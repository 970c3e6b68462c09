/*
 * Callbacks for request errors, loading start and loading end.
 */
package com.telrodex.shankephone.component.fengmai.ui.mvp;

/**
 * 请求生命周期回调接口
 *
 */

public interface RequestCallback<P> {

    void showError(Throwable e);

    void showLoading();

    void hideLoading();

}
