/*
 * Base fragment that implements BaseView with its own LoadingDialog and ToastUtils messages, using
 * the activity captured in onAttach as the context. Loading started through onLoadingStart cannot
 * be cancelled here, unlike in BaseBizActivity. onDestroy hides the dialog and drops it, so a
 * later show builds a new one.
 */
package com.telrodex.framework.app.base.biz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.view.dialog.LoadingDialog;

public class BaseFragment extends Fragment implements BaseView {

    private Activity activity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        hideLoading();
        // Dropping the reference makes the next showDialog create a fresh dialog.
        loadingDialog = null;
        super.onDestroy();
    }

    public void showLoading(String msg) {
        // Not cancellable, so the user cannot dismiss it with back.
        showDialog(msg, false);
    }

    public void showDefaultLoading() {
        showDialog("", false);
    }

    public void showLoadingDialog(String msg, boolean isCancleable) {
        showDialog(msg, isCancleable);
    }

    private void showDialog(String msg, boolean isCancleable) {
        // Built with the captured activity; calling this before onAttach would pass a null
        // activity.
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(msg);
        // 设置是否能取消
        if (isCancleable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    /**
     *  显示http请求返回结果
     *
     *  @param result
     */
    public void showResultToast(Result result) {
        // A null Result shows nothing.
        if (null != result) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginRequired() {
        hideLoading();
        ToastUtils.showNetworkException(activity);
    }

    @Override
    public void onRequestError(Result result) {
        hideLoading();
        ToastUtils.showResultOrConnectFailed(activity, result);
    }

    @Override
    public void onRequestComplete(Result result) {
        hideLoading();
    }

    @Override
    public void onLoadingStart(String msg) {
        showLoading(msg);
    }

    @Override
    public void onLoadingFinished() {
        hideLoading();
    }

    @Override
    public void onLoadingDialogShow(String msg, boolean isCancleable) {
        showLoadingDialog(msg, isCancleable);
    }

    @Override
    public void onErrorMessage(String errorMessage) {
        ToastUtils.showMessage(activity, errorMessage);
    }

}
