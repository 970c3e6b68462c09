package com.telrodex.framework.app.base.biz;

import com.telrodex.framework.http.model.Result;

/**
 * 功能描述：View基类，MVP模式里的V
 */

public interface BaseView {

    /**
     * 处理-登陆状态异常-显示-通知用户
     */
    @Deprecated
    void onLoginRequired();

    /**
     * Called by BaseBizPresenter.handleRequestError. The result is null when the error code is
     * ExceptionManager.FAILED_CODE.
     */
    @Deprecated
    void onRequestError(Result result);

    @Deprecated
    void onRequestComplete(final Result result);

    /**
     * 加载对话框显示
     *
     * @param msg
     */
    void onLoadingStart(String msg);

    /**
     *  加载对话框显示
     * @param msg
     * @param isCancleable
     */
    void onLoadingDialogShow(String msg, boolean isCancleable);

    /**
     * 异常错误信息显示
     * @param errorMessage
     */
    void onErrorMessage(String errorMessage);

    /**
     * 加载对话框隐藏
     */
    void onLoadingFinished();


}
