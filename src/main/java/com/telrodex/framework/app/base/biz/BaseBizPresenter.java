/*
 * Base presenter holding an Activity and a BaseView. Each call to the view is guarded by
 * isViewAttached, and onDestroy nulls the view, so callbacks that arrive after destruction are
 * ignored. Error helpers hide loading first and then notify the view, or pass to
 * ExceptionManager's display methods. Permission requests all use request code 100, and
 * handlePermissionResult reacts only to that code.
 */
package com.telrodex.framework.app.base.biz;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.util.PermissionUtils;

public class BaseBizPresenter implements BasePresenter {
    private static final String TAG = "BaseBizPresenter";

    private io.reactivex.disposables.CompositeDisposable disposable;
    private Activity activity;
    private BaseView view;

    /**
     * The activity is used for permission requests and dialogs; the view is the callback target
     * until detachView clears it.
     */
    public BaseBizPresenter(Activity activity, BaseView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * 请求登录状态异常，通知页面处理
     */
    @Deprecated
    public void handleLoginRequired() {
        // Loading is hidden before the view is told, so the dialog never stays over the error.
        hideLoading();
        if (isViewAttached()) {
            view.onLoginRequired();
        }
    }

    /**
     * http请求异常或业务异常，通知页面提示错误
     * @param result
     */
    @Deprecated
    public void handleRequestError(Result result) {
        hideLoading();
        if (isViewAttached()) {
            view.onRequestError(result);
        }
    }

    /**
     * 请求结束，通知页面
     *
     * @param result
     */
    @Deprecated
    public void onRequestError(Result result) {
        // Despite its name, this reports completion through view.onRequestComplete.
        hideLoading();
        if (isViewAttached()) {
            view.onRequestComplete(result);
        }
    }

    @Deprecated
    public void showErrorMessage(String errorMessage) {
        hideLoading();
        if (isViewAttached()) {
            view.onErrorMessage(errorMessage);
        }
    }

    /**
     * 显示加载对话框，不带提示语
     */
    public void showLoading() {
        if (isViewAttached()) {
            view.onLoadingStart("");
        }
    }

    /**
     * 显示加载对话框
     * @param msg
     */
    public void showLoadingMessage(String msg) {
        if (isViewAttached()) {
            view.onLoadingStart(msg);
        }
    }

    public void hideLoading() {
        if (isViewAttached()) {
            view.onLoadingFinished();
        }
    }

    @Deprecated
    public void handleErrorCode(int code, @Nullable String message) {
        // Example: code 2 (FAILED_CODE) sends a null Result to handleRequestError, code 1 asks for
        // login, and any other code shows the message only if it is non-empty. hideLoading also
        // runs again inside each helper.
        hideLoading();
        switch (code) {
            case ExceptionManager.FAILED_CODE:
                handleRequestError((Result) null);
                break;
            case 1:
                // 需要登录
                handleLoginRequired();
                break;
            default:
                if (!TextUtils.isEmpty(message)) {
                    showErrorMessage(message);
                }
                break;
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // After this, every guarded view call becomes a no-op.
        detachView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        handlePermissionResult(requestCode, permissions, grantResults);
    }

    public void handleHttpError(@NonNull Activity activity, @NonNull BaseView view, @NonNull HttpResult result) {
        // Passes this method's own activity and view arguments on, not the presenter's fields.
        ExceptionManager.showHttpError(activity, view, result);
    }

    public void handleErrorMessage(@NonNull Activity activity,@NonNull BaseView view,@NonNull String errorCode, String errorMessage) {
        ExceptionManager.showErrorMessage(activity,view, errorCode, errorMessage);
    }

    private void handlePermissionResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        LogUtils.debug(TAG, "code = " + requestCode);

        // 100 is the code used by every request method in this class; results for other codes are
        // only logged.
        if (requestCode == 100) {
            PermissionUtils.handleRequestResults(activity, permissions, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    LogUtils.debug(TAG, "onHasPermission  " + (ClickUtils.getState()));
                }

                @Override
                public void onShowRationale(String... permissions) {
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDown");
                }

                @Override
                public void onDenied(String... permissions) {
                    // Denied permissions produce a dialog explaining them, built from
                    // PermissionUtils' message lookup.
                    LogUtils.debug(TAG, "onUserHasAlreadyTurnedDownAndDontAsk=" + permissions[0]);

                    // 获取权限说明，并提示用户
                    PermissionUtils.showPermissionDialog(activity,
                            PermissionUtils.getPermissionMessage(activity, permissions));
                }
            });
        }

    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        this.view = null;
    }

    public void requestPermission(String permission) {
        // Requests from the activity use code 100, so the result reaches
        // onRequestPermissionsResult and this presenter's handler only if forwarded there.
        PermissionUtils.requestPermissions(activity, new String[]{permission}, 100);
    }

    public void requestPermissions(String[] permissions){
        PermissionUtils.requestPermissions(activity, permissions, 100);
    }

    public void requestFragmentPermission(String permission){
        doRequestFragmentPermissions(new String[]{permission});
    }

    public void requestFragmentPermissions(String[] permissions) {
        doRequestFragmentPermissions(permissions);
    }

    /**
     * Works only when the attached view is also a Fragment, such as a BaseFragment subclass;
     * otherwise, or after detach, it only logs.
     */
    private void doRequestFragmentPermissions(String[] permissions) {
        if (view ==null){
            LogUtils.debug(TAG,"fragmentRequestPermission View is null");
            return;
        }
        if (view instanceof Fragment){
            Fragment fragment = (Fragment) this.view;
            fragment.requestPermissions(permissions, 100);
        }else {
            LogUtils.debug(TAG,"fragmentRequestPermission view is not fragment");
        }
    }

}
