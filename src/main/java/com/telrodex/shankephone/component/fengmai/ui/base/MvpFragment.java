/*
 * Gives BaseFragment the same presenter lifecycle as MvpActivity. The presenter is created and
 * attached in onCreate, ahead of initBeforeContentView and view creation, and detached in
 * onDestroy before the base teardown. A null presenter is allowed and is skipped.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

public abstract class MvpFragment<V, P extends ValueCallback<V>> extends BaseFragment {

    protected P presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract P createPresenter();
}
