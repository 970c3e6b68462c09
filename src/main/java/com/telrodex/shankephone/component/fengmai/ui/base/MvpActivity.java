/*
 * Adds a presenter to BaseActivity. The subclass creates it, and it is attached to this activity,
 * cast as the view type, before BaseActivity.onCreate runs, so initViews can already use it. It is
 * detached before the base teardown.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.os.Bundle;

import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

public abstract class MvpActivity<V, P extends ValueCallback<V>> extends BaseActivity {

    protected P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogFacade.debug(tag, "onCreate");
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass itself must implement V.
            presenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    protected abstract P createPresenter();
}
