/*
 * A base fragment that implements the BaseView callbacks by showing and hiding one shared
 * LoadingDialog and by toasting messages. Every show variant goes through showDialog with a prompt
 * and a cancelable flag, and every dismiss variant goes through dismissLoading. The request
 * lifecycle callbacks (loading start, completion, error, login required) map onto those two paths.
 * The AccountDialogHelper is created in onCreate, so attachActivity and requestPermission depend
 * on onCreate having run first.
 */
package com.telrodex.shankephone.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.home.AccountDialogHelper;
import com.telrodex.framework.view.dialog.LoadingDialog;

public class BaseFragment extends Fragment implements BaseView {

    /**
     * Created in onCreate; attachActivity and requestPermission use it without a null check.
     */
    private AccountDialogHelper permissionHelper;
    /**
     * Created on the first showDialog call and reused by every later show, so at most one loading
     * dialog exists per fragment.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new AccountDialogHelper(getActivity());
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before super.onDestroy so that it does not stay on screen after the
        // fragment is gone.
        dismissLoading();
        super.onDestroy();
    }

    public void attachActivity(Activity activity) {
        permissionHelper.showBindPhoneDialog(activity);
    }

    public void showLoading(String promptText) {
        showDialog(promptText, false);
    }

    public void showCancellableLoading() {
        showDialog("", true);
    }

    public void showLoadingWithCancel(String promptText, boolean isCancel) {
        showDialog(promptText, isCancel);
    }

    /**
     * The dialog is built once, with the activity present at the first call; later calls only
     * change its message and cancelable flag. While the fragment has no activity, nothing is
     * shown.
     */
    private void showDialog(String promptText, boolean isCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (getActivity() != null) {
            loadingDialog.setMessage(promptText);
            if (isCancel) {
                loadingDialog.setCancelable(true);
            } else {
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if no dialog was ever shown, so the lifecycle callbacks can call it
     * unconditionally.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showProgress() {
        showDialog("", false);
    }

    public void showProgressMessage(String message) {
        showDialog(message, false);
    }

    public void showLoadingDialog(String message) {
        showDialog(message, false);
    }

    public void showProgressDialog(String message) {
        showDialog(message, false);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        showDialog(message, cancelable);
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void dismissLoadingDialog() {
        dismissLoading();
    }

    public void requestPermission(Activity activity, int requestCode) {
        permissionHelper.showErrorDialog(activity, requestCode);
    }

    /**
     * 请求错误信息的showToast
     * @param result
     */
    public void showToast(Result result) {
        // A null result is ignored; otherwise the result's message is shown as a short toast.
        if (result != null) {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /* 中间的loading在onRequestComplete中dismissLoading()*/
    @Override
    public void onLoginRequired() {
        // Any open loading dialog is closed first, so the network error toast is not hidden behind
        // it.
        dismissLoading();

        ToastUtils.showNetworkError(getActivity());
    }

    @Override
    public void onRequestError(Result result) {
        dismissLoading();

        ToastUtils.showResultOrConnectError(getActivity(), result);
    }

    @Override
    public void onRequestComplete(Result result) {
        dismissLoading();
    }

    /* 中间开始的loading在onLoadingStart中showLoading()*/
    @Override
    public void onLoadingStart(String message) {
        showLoading(message);
    }

    @Override
    public void onLoadingFinished() {
        dismissLoading();
    }

    @Override
    public void onLoadingDialogShow(String message, boolean cancelable) {
        // The cancelable flag is passed straight through, whereas onLoadingStart always shows a
        // non-cancelable dialog.
        showLoadingWithCancel(message, cancelable);
    }

    /* ※ 有错误时显示的toast在onErrorMessage处。 */
    @Override
    public void onErrorMessage(String message) {
        ToastUtils.showToast(getActivity(), message);
    }
}
