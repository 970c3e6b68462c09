/*
 * Base activity that the business screens extend; it implements BaseView, so presenters and
 * ExceptionManager can drive its loading dialog and error toasts. onCreate adds the activity to
 * MApplication's activity list and registers a local broadcast receiver, and onDestroy undoes
 * both. When the red-packet broadcast arrives, each registered activity checks whether it is the
 * last entry in that list. The home screen forwards a check broadcast, the listed red-packet
 * screens do nothing, and any other top activity shows a RedpackAnyDialog. onPause and focus
 * changes also update the audio service looked up through ARouter.
 */
package com.telrodex.framework.app.base.biz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.R;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.ToastUtils;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.security.SignatureChecker;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.framework.view.dialog.NoticeDialog;
import com.telrodex.framework.view.dialog.RedpackAnyDialog;
import com.telrodex.shankephone.component_route.xmly.IXmlyService;

import java.util.List;

public class BaseBizActivity extends FragmentActivity implements BaseView {

    /**
     * getClass() gives the runtime subclass, so log lines carry the concrete activity's name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Created during construction on the main thread, so posted work runs on the main looper.
     */
    public Handler handler = new Handler();

    /**
     * Dialogs are created lazily, reused afterwards, and dismissed in onDestroy.
     */
    private LoadingDialog loadingDialog;
    private NoticeDialog alertDialog;
    private RedpackAnyDialog pclxDialog;

    /**
     * Local broadcast action that asks the frontmost activity to show the red-packet dialog.
     */
    private String redPackShowDialogAction = "com.telrodex.shankephone.red_pack_show_every_where_dialog";        // 红包弹出弹框
    /**
     * Sent when the red-packet dialog is confirmed.
     */
    private String redPackLoginDialogAction = "com.telrodex.shankephone.red_pack_show_every__dialog_login";    // 红包弹窗登陆状态
    /**
     * Sent on to the home screen so it runs its own dialog check instead of this base dialog.
     */
    private String pclxCheckAction = "com.telrodex.shankephone.ACTION_HOME_ACTIVITY_CHECK_PCLXDIALOG_LOGIC";    // 评测邀请弹窗

    public String firstAnyDialogKey = "IS_FIRST_ANY_DIALOG";
    /**
     * Each live activity registers its own receiver, so every one of them gets the broadcast; the
     * top-of-list comparison below makes only one of them act.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.debug(tag, "action  = " + action);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals(redPackShowDialogAction)) {

                    try {
                        List<Activity> list = MApplication.getInstance().getActivityList();

                        //获得当前任务栈最上面的Activity
                        String lastActivityName = list.get(list.size() - 1).getComponentName().getClassName();

                        String currentActivityName = getComponentName().getClassName();


                        LogUtils.debug(tag, "lastActivityName = " + lastActivityName + " currentActivityName ="
                                + currentActivityName);

                        // The match is by class name, ignoring case, against the current activity.
                        if (lastActivityName.equalsIgnoreCase(currentActivityName)) {
                            // 表示界面在前面
                            // 对Activity进行判断
                            if (getComponentName().getClassName().equalsIgnoreCase("com.telrodex.shankephone" +
                                    ".home.main.mvp.view.HomeActivity")) {
                                // 表示当前是主界面
                                LocalBroadcastManager.getInstance(BaseBizActivity.this).sendBroadcast(new Intent
                                        (pclxCheckAction));

                            } else if (getComponentName().getClassName().equalsIgnoreCase("com.telrodex.shankephone" +
                                    ".component_redpack.view.RedpackDetailActivity")) {
                                // 红包页面不弹框

                            } else if (getComponentName().getClassName().equalsIgnoreCase("com.telrodex.shankephone" +
                                    ".component_redpack.view.RedpackAwardOverActivity")) {
                                // 红包页面不弹框

                            } else if (getComponentName().getClassName().equalsIgnoreCase("com.telrodex.shankephone" +
                                    ".component_redpack.view.RedpackActivity")) {
                                // 红包页面不弹框

                            } else if (getComponentName().getClassName().equalsIgnoreCase("com.telrodex.shankephone" +
                                    ".home.main.mvp.view" +
                                    ".HomeActivity")) {
                                // 主界面不弹框

                            } else {
                                // Any top activity other than the home screen and the red-packet
                                // screens shows the dialog.
                                onCityClicked();
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in the check is only logged and the broadcast is dropped.
                        LogUtils.debug(tag, " handle PCLX dialog occur error ");

                    }

                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Empty in this class; a subclass can override it to apply the colour.
        setWindowBackground(R.color.basiclib_transparent);
        // Added before the receiver is registered, so this activity is already in the list the
        // receiver inspects.
        MApplication.getInstance().addActivity(this);
        SignatureChecker.verifySignature(this);

        // Registers the receiver; onDestroy unregisters it.
        onMetroMapClicked();
    }

    public void setWindowBackground(int p) {
    }

    /**
     * 注册红包弹框广播
     */
    private void onMetroMapClicked() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(redPackShowDialogAction);

        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
    }
    /**
     * 获取状态栏高度
     */
    private int onRealMapClicked() {
        // Looks up the system "status_bar_height" dimension by name; if the resource id is 0 (not
        // found) the height stays 0.
        int statusbarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusbarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        return statusbarHeight;
    }

    /**
     * 显示红包弹框
     */
    private void onCityClicked() {
        // No dialog is shown on an activity that is already finishing.
        if (!isFinishing()) {
            // Built once per activity; confirming sends the red-packet login broadcast.
            if (pclxDialog == null) {
                pclxDialog = new RedpackAnyDialog(BaseBizActivity.this, new RedpackAnyDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        onRightClicked();
                    }
                });
            }
            // Repeated broadcasts while the dialog is open do not show it again.
            if (!pclxDialog.isShowing()) {
                pclxDialog.showCentered();
            }

        }

    }

    /**
     * 发送红包登录广播
     */
    private void onRightClicked() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(redPackLoginDialogAction));
    }

    @Override
    protected void onPause() {
        LogUtils.debug(tag, "onPause");
        super.onPause();
        //XMLY
        IXmlyService xmlyService = (IXmlyService) ARouter.getInstance().build("/xmly/service")
                .navigation();
        if (xmlyService != null) {
            xmlyService.setPlaying(false);
        }
    }

    @Override
    protected void onStop() {
        LogUtils.debug(tag, "onStop");
        super.onStop();

        // Only logs when the app is no longer in the foreground.
        if (!AppUtils2.isForeground(this)) {
            LogUtils.debug(tag, "应用退到后台");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate so the receiver no longer points at this
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        // Removes the activity from the list the receiver uses to find the top activity.
        MApplication.getInstance().removeActivity(this);
        // Open dialogs are dismissed so none stays tied to this destroyed window.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (pclxDialog != null) {
            pclxDialog.dismiss();
        }
    }

    // 模板方法
    public void onReload() {
    }

    // 模板方法
    public void onResult(Result result) {
    }

    // 模板方法
    public void onLoadFinished() {
    }

    // loading
    public void showLoading(String msg) {
        // Loading started through BaseView can be cancelled by the user, unlike in BaseFragment.
        showLoadingDialog(msg, true);
    }

    // 隐藏loading
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingDialog(String msg, boolean isCancleable) {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        // 设置是否能取消
        if (isCancleable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }
        // Activity.isDestroyed exists only from API 17, so older devices fall back to isFinishing.
        int version = Build.VERSION.SDK_INT;
        if (version >= 17) {
            if (!this.isDestroyed()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } else {
            if (!this.isFinishing()) {
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }

    }

    // 显示状态异常信息
    public void showStatusError(int code) {
        switch (code) {
            case 401:
                // Any earlier notice is dismissed first, so at most one 401 notice is on screen.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                alertDialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
                alertDialog.setButtonTexts(getString(R.string.basiclib_ok), "");
                // Both button callbacks are empty; the dialog only shows the login-timeout text.
                alertDialog.setListener(new NoticeDialog.ButtonListener() {
                    @Override
                    public void onRightClick(View v) {
                    }

                    @Override
                    public void onLeftClick(View v) {

                    }
                });
                alertDialog.showMessage(getString(R.string.basiclib_login_state_timeout));

                break;
            default:
                // Every code other than 401 gets the same connection-failed toast.
                Toast.makeText(getApplicationContext(), getString(R.string
                                .basiclib_connect_server_failed),
                        Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Hides loading, then shows a network-exception toast; it does not start any login flow here.
     */
    @Override
    public void onLoginRequired() {
        hideLoading();
        ToastUtils.showNetworkException(this);
    }

    /**
     * Hides loading and passes the Result to ToastUtils, which chooses between its message and the
     * connection-failed text.
     */
    @Override
    public void onRequestError(Result result) {
        hideLoading();
        ToastUtils.showResultOrConnectFailed(this, result);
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
        ToastUtils.showMessage(this, errorMessage);
    }

    /**
     * 设置沉浸式(透明)状态栏
     */
    public void setTranslucentStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older versions are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtils.debug(tag,"onWindowFocusChanged:" + hasFocus);
        handleWindowFocus(hasFocus);
    }

    /**
     * Public so a subclass can override it. Gaining focus binds this activity when the service
     * reports playing, and otherwise sets playing to true; losing focus does nothing.
     */
    public void handleWindowFocus(boolean hasFocus) {
        if (hasFocus){
            IXmlyService xmlyService = (IXmlyService) ARouter.getInstance().build("/xmly/service")
                    .navigation();
            if (xmlyService != null) {
                if (xmlyService.isPlaying()) {
                    xmlyService.bindActivity(this);
                } else {
                    xmlyService.setPlaying(true);
                }
            }
        }
    }

}
