/*
 * Shared base for the app's screens. On create it installs a crash handler on the current thread
 * and builds a gateway and a one-button notice dialog. On destroy it dismisses that notice and any
 * loading dialog. Resume and pause set the application's foreground flag. Subclasses use the
 * helpers to show or hide one lazily built loading dialog, report results as toasts, react to
 * error codes, log out, exit, or go back to the home screen, and may override the empty
 * onRequestDone and onDataEmpty hooks.
 */
package com.telrodex.shankephone.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.telrodex.framework.auth.AuthUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.shankephone.gateway.ActivityGateway;
import com.telrodex.shankephone.gateway.LogoutGateway;
import com.telrodex.shankephone.home.ticket.STHomeActivity;
import com.telrodex.shankephone.login.SplashActivity;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;
import com.telrodex.framework.storage.SessionStore;
import com.telrodex.framework.view.dialog.LoadingDialog;

import java.util.concurrent.ExecutorService;

public class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";

    private ActivityGateway gateway;
    private LoadingDialog loadingDialog;
    private NoticeDialog alertDialog;

    public Handler handler = new Handler();

    /**
     * Read when the activity object is constructed, so the application instance and its executor
     * must already exist before any subclass is created.
     */
    public ExecutorService executor = BizApplication.getInstance().getExecutor();

    NoticeDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        // Runs on the thread that calls onCreate, and each new activity replaces the handler set
        // by the one before it.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashHandler(this));
        gateway = new ActivityGateway(this);
        // handleErrorCode reuses this dialog, so it must not be called before onCreate has run.
        alertDialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When one activity opens another, the old one's onPause runs before the new one's
        // onResume, so the flag ends up true while any of these screens is visible.
        BizApplication.getInstance().setForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BizApplication.getInstance().setForeground(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This activity owns the confirm and loading dialogs and dismisses them here so their
        // windows do not outlive it.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When closeProcess is true, the gateway state is cleared first. In every case the session is
     * reset, the application is asked to exit, and this activity finishes.
     */
    public void exitApp(boolean closeProcess) {
        if (closeProcess) {
            resetState();
        }
        SessionStore.resetSession(this);
        BizApplication.getInstance().exit((Context) this);
        finish();
    }

    /**
     * logout the current session
     */
    public void logout() {
        // notify local receivers that the client logged out
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.telrodex.shankephone.ACTION_LOGOUT_CLIENT"));
        // Local receivers are told first, then the stored session, logged-in flag and token are
        // cleared, and only after that is the gateway's logout request made.
        SessionStore.resetSession(getApplicationContext());
        BizApplication.getInstance().setLoggedIn(false);
        BizApplication.getInstance().setToken("");
        LogoutGateway logoutGateway = new LogoutGateway(this);
        logoutGateway.logout();

    }

    public void onRequestDone() {
    }

    public void resetState() {
        // The gateway is created in onCreate, so calling this earlier throws NullPointerException.
        gateway.setState(0, 0);
        gateway.setSession(null);
    }

    public void handleResult(Result result) {
        // A null result gives no toast, but onRequestDone is still called so subclasses can end
        // their loading state.
        if (result != null) {
            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
        onRequestDone();
    }

    public void onDataEmpty() {
    }

    /**
     * Any code except 401 only shows the connect-failed toast.
     */
    public void handleErrorCode(int code) {
        switch (code) {
            // Unauthorized
            case 401:
                // Only the first label is given, which matches the one-button dialog. Because the
                // dialog is shared, each call replaces the earlier listener.
                alertDialog.setButtonTexts(getString(R.string.ok), "");
                alertDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
                    @Override
                    public void onRightButtonClicked(View v) {
                    }

                    @Override
                    public void onLeftButtonClicked(View v) {
                        switch (code) {
                            case 401:
                                AuthUtils.clearLogin(BaseActivity.this);
                                // app登录失效
                                Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
                                intent.setAction("com.telrodex.shankephone.ACTION_RELOGIN_APP");
                                // CLEAR_TOP with SINGLE_TOP removes the activities above an
                                // existing splash instance and hands it this intent instead of
                                // stacking a new one. The screen is also kept out of the recents
                                // list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                                finish();
                                break;
                        }
                    }
                });
                alertDialog.showWithContent(getString(R.string.login_state_timeout));
                break;
            default:
                Toast.makeText(getApplicationContext(), getString(R.string.connect_server_failed),
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 显示绑定对话框
     */
    public void showBindDialog(final Activity activity) {
        // A new two-button dialog is built on the given activity for every call, but its texts
        // come from this activity's resources. Only the bind button acts, opening
        // BindPhoneNumberActivity from the given activity.
        final NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(getString(R.string.bind), getString(R.string.cancel));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onRightButtonClicked(View v) {
            }

            @Override
            public void onLeftButtonClicked(View v) {
                Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
                activity.startActivity(intent);
            }
        });
        dialog.showWithContent(getString(R.string.need_register_phone));
    }

    public void showLoadingDialog(String message) {
        showProgress(message, false);
    }

    public void showDefaultLoading() {
        showProgress("", false);
    }

    public void showLoading(String msg, boolean cancelable) {
        showProgress(msg, cancelable);
    }

    /**
     * One loading dialog is created on first use and then reused, and each call replaces its
     * message and cancelable setting.
     */
    private void showProgress(String msg, boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        if (cancelable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void goHome() {
        Intent homeIntent = new Intent(this, STHomeActivity.class);
        // Flags are added to the intent. With standard launch mode, CLEAR_TOP finishes an existing
        // home screen and everything above it, and then starts a new instance.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void goHomeWithAction(String action) {
        Intent homeIntent = new Intent(this, STHomeActivity.class);
        homeIntent.setAction(action);
        // Flags are replaced, and SINGLE_TOP with CLEAR_TOP makes an existing home instance
        // receive the action as a new intent rather than being recreated.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

}
