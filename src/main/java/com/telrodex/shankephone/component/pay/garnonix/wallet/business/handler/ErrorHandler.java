/*
 * Turns a failed request's Throwable into user feedback on the given Activity. Each of the four
 * public methods checks the exception type in the same order. A BusinessException gets
 * code-specific handling, NetworkException and HttpServerException get fixed toasts from string
 * resources, and anything else is logged and shown as a generic system error. The methods differ
 * only in which business codes get a dialog instead of a toast of the message: the plain variant,
 * the SMS-limit variant with a dial option, the security-question reset variant, and one that
 * always uses a dialog.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.BusinessException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.HttpServerException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.business.handler.exception.NetworkException;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.ConfirmDialog;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget.DialogHelper;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.mywallet.MyWalletMainActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.securutyqustions.ResetWaysSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

/**
 * ================================================
 * Http 请求响应处理帮助类
 * ================================================
 */
public class ErrorHandler {

    private static final String TAG = "HandlerHelper";

    public static void showError(Throwable throwable, final Activity activity) {
        // The only method with a null guard: a null throwable shows nothing.
        if (throwable == null) {
            return;
        }
        // 业务异常
        if (throwable instanceof BusinessException) {

            BusinessException ex = (BusinessException) throwable;
            int code = ex.getCode();
            // For errors built by BaseJsonResponseHandler this is the resMsg text, or empty when
            // the response had none.
            String message = ex.getErrMsg();

            // Code 2 opens the pay-password dialog carrying the server message.
            if (code == 2) {
                DialogHelper.createPayPwdDialog(activity, message).show();
            } else if (code == 21100) {
                // Code 21100: the dialog's button dismisses it and opens MyWalletMainActivity;
                // activity is final so the anonymous listener can capture it.
                new DialogHelper(activity).showMessage(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, MyWalletMainActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
            else if (code == 100100) { //限额错误
                // Code 100100 ignores the server message and shows the fixed limit tip from
                // resources instead.
                new DialogHelper(activity).showMessage(  activity.getResources().getString(R.string.redeem_limit_tips));
            }
            else {
                // Any other business code is shown as a long toast of the message, including the
                // locally made -2 and -3.
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

        }
        // 网络异常
        else if (throwable instanceof NetworkException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_net_error), Toast.LENGTH_LONG).show();
        }
        // Http 返回异常
        else if (throwable instanceof HttpServerException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_server_response_error), Toast.LENGTH_LONG).show();
        }
        else {
            // Only unexpected exception types are logged; the typed branches above only show UI.
            LogUtils.error(TAG, throwable.getMessage());
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * throwable must not be null here: with no guard, every instanceof test fails and the last
     * branch calls getMessage on it.
     */
    public static void showErrorWithCall(Throwable throwable, final Activity activity) {
        // 业务异常
        if (throwable instanceof BusinessException) {

            BusinessException ex = (BusinessException) throwable;
            String message = ex.getErrMsg();
            final int code = ex.getCode();
            if (code == 4) {
                // Read before the listeners are built and kept final so the dial button's
                // anonymous listener can use it.
                final String servicePhone = activity.getResources().getString(R.string.service_phone);
                new ConfirmDialog(activity).showConfirm(null, activity.getResources().getString(R.string.phone_number_sms_max_tips), activity.getResources().getString(R.string.try_tomorrow),
                        activity.getResources().getString(R.string.dia_btn_bdkfrx), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // First listener only closes the dialog.
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the number filled in; the user
                                // still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + servicePhone));
                                activity.startActivity(intent);
                                dialog.dismiss();
                            }
                        }, true);
            }
            else if (code == 5) {
                // Code 5 shows a single-text confirm with the try-tomorrow label and no dial
                // option.
                new ConfirmDialog(activity).showConfirm(null, activity.getResources().getString(R.string.phone_sms_max_tips), activity.getResources().getString(R.string.try_tomorrow), true);
            }

            else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }

        }
        // 网络异常
        else if (throwable instanceof NetworkException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_net_error), Toast.LENGTH_LONG).show();
        }
        // Http 返回异常
        else if (throwable instanceof HttpServerException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_server_response_error), Toast.LENGTH_LONG).show();
        }
        else {
            LogUtils.error(TAG, throwable.getMessage());
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
        }
    }


    public static void showErrorWithReset(Throwable throwable, final Activity activity) {

        // 业务异常
        if (throwable instanceof BusinessException) {
            BusinessException ex = (BusinessException) throwable;
            int code = ex.getCode();
            String message = ex.getErrMsg();
            // Code 3 shows the server message in a confirm whose button opens
            // ResetWaysSelectActivity; every other code falls back to a toast.
            if (code == 3) {
                new ConfirmDialog(activity)
                        .showConfirm(message , activity.getString(R.string.reset_question ) , activity.getString(R.string.tomorrow_open) ,  new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(activity, ResetWaysSelectActivity.class);
                                activity.startActivity(intent);
                            }
                        }, false);

            }

            else {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        }
        // 网络异常
        else if (throwable instanceof NetworkException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_net_error), Toast.LENGTH_LONG).show();
        }
        // Http 返回异常
        else if (throwable instanceof HttpServerException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_server_response_error), Toast.LENGTH_LONG).show();
        }
        else {
            LogUtils.error(TAG, throwable.getMessage());
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示错误弹出框形式
     */
    public static void showErrorDialog(Throwable throwable, final Activity activity) {

        // 业务异常
        if (throwable instanceof BusinessException) {
            BusinessException ex = (BusinessException) throwable;
            int code = ex.getCode();
            String message = ex.getErrMsg();
            // Every business code, 2, 21100 and 100100 included, gets a plain message dialog with
            // the server text; no code branching happens in this variant.
            new DialogHelper(activity).showMessage(message);

        }
        // 网络异常
        else if (throwable instanceof NetworkException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_net_error), Toast.LENGTH_LONG).show();
        }
        // Http 返回异常
        else if (throwable instanceof HttpServerException) {
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_server_response_error), Toast.LENGTH_LONG).show();
        }
        else {
            LogUtils.error(TAG, throwable.getMessage());
            Toast.makeText(activity, activity.getResources().getString(R.string.tips_sys_error), Toast.LENGTH_LONG).show();
        }
    }
}
