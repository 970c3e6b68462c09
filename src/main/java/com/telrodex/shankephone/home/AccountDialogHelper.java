/*
 * Shows account-related prompts on a given Activity: a two-button dialog asking the user to bind a
 * phone number, and an error prompt chosen by a numeric code. Code 401 gets a one-button dialog
 * that clears the stored cookies and opens login when confirmed, and every other code shows a
 * connection-error toast. Each dialog is built, wired with its click listener and shown in one
 * call, so callers only pass the Activity.
 */
package com.telrodex.shankephone.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.storage.SessionStore;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;

/**
 * @desc 对话框帮助类
 */
public class AccountDialogHelper {

    private static final String TAG = "AppManager";

    private Context context;

    public AccountDialogHelper(Context context) {
        this.context = context;
    }
    /**
     * 未绑定手机号
     */
    public void showBindPhoneDialog(final Activity activity) {
        // The left button is the bind action and opens the phone binding screen; the right
        // button's handler does nothing.
        NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.bind), activity.getString(R.string.basiclib_cancel));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                //绑定
                Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onRightButtonClicked(View view) {
                //取消
            }
        });
        dialog.showWithContent(activity.getString(R.string.need_register_phone));
    }

    /**
     * 错误提示框
     */
    public void showErrorDialog(final Activity activity, final int errorCode) {
        // Only 401 builds a dialog; any other value, such as 500 or 0, falls to the toast in the
        // default branch.
        switch (errorCode) {
            //session过期
            case 401:
                NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_ONE_BUTTON);
                dialog.setButtonTexts(activity.getString(R.string.basiclib_ok), "");
                dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClicked(View view) {
                        // This listener is only created under case 401, so errorCode is always 401
                        // here and the default branch is never taken.
                        switch (errorCode) {
                            case 401:
                                //清除cookies
                                SessionStore.clearCookie(activity);
                                //跳转到登陆页面
                                ActivityNavigator.navigateToLogin();
                                break;
                            default:
                                break;
                        }

                    }

                    @Override
                    public void onRightButtonClicked(View view) {

                    }
                });
                // The click handling is registered before the dialog is shown, so the OK button
                // already carries the logout steps when it appears.
                dialog.showWithContent(activity.getString(R.string.login_state_timeout));
                break;

            default:
                ToastUtils.showConnectServerError(activity);
                break;
        }
    }
}
