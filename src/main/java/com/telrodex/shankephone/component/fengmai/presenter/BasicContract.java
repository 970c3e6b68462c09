/*
 * Pairs a loadable view that shows data with a presenter that loads it, each typed against the
 * other through RequestCallback and ValueCallback.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.ui.mvp.RequestCallback;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

public interface BasicContract {
    interface LoadableView extends RequestCallback<LoadablePresenter>{
        void showData();
    }

    interface LoadablePresenter extends ValueCallback <LoadableView>{
        void loadData();
    }
}
