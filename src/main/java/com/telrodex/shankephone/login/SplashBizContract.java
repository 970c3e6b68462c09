/*
 * Declares empty splash view and presenter contracts that only extend the framework's base types.
 */
package com.telrodex.shankephone.login;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;

/**
 *
 * 首次启动页
 */
public interface SplashBizContract {

    interface SplashViewBiz extends BaseView {

    }

    interface SplashPresenterBiz extends BasePresenter {

    }
}
