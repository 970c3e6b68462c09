/*
 * Builds the wallet's message and action dialogs. The instance methods share the stored context:
 * the showMessage overloads fill in defaults and funnel into showDialog, which builds a one-button
 * CustomDialog and shows it at once. The static methods inflate their own layouts into a plain
 * Dialog with R.style.Dialog and wire each button to dismiss and, for some buttons, to start an
 * activity. createPayPwdDialog and createUnbindBankCardDialog return their dialog unshown, so the
 * caller must call show. showMessageInputDialog shows its dialog before returning it.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.bean.AppNavigation;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.recharge.WalletRedeemActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.safe.tradepwd.SecurityWaysSelectActivity;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

/**
 * 普通弹出框 := Dialog
 *
 * Dialog, popup window.
 */
public class DialogHelper {
    /**
     * Context for resource strings and for each CustomDialogBuilder in the instance methods; the
     * static methods take their own context instead.
     */
    private Context context;

    public DialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Plain notice: default title and OK label, a button that only dismisses, and cancelable true
     * by way of showDialog.
     */
    public void showMessage(String message) {
        showMessage(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The null label makes showDialog use the resource OK text.
     */
    public void showMessage(String message, DialogInterface.OnClickListener onClickOkListener) {
        showMessage(message, null, onClickOkListener);
    }

    public void showMessage(String message, String okBtnText, DialogInterface.OnClickListener onClickOkListener) {
        showDialog(null, message, okBtnText, onClickOkListener, true);
    }

    public void showMessage(String message, boolean cancelable) {
        showMessage(null, message, cancelable);
    }

    /**
     * A null or empty title becomes the resource title in showDialog, and the button only
     * dismisses; with cancelable false that button is the only way out.
     */
    public void showMessage(String title, String message, boolean cancelable) {
        showDialog(title, message, null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, cancelable);
    }

    /**
     * Central path for one-button dialogs: an empty title or label falls back to a resource
     * string, while the message and listener go to the builder as given.
     */
    public void showDialog(String title, String message, String okBtnText, DialogInterface.OnClickListener onClickOkListener, boolean cancelable) {
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.dialog_title);
        }

        if (TextUtils.isEmpty(okBtnText)) {
            okBtnText = context.getResources().getString(R.string.button_sure);
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setMessage(message).
                setPositiveButton(okBtnText, onClickOkListener).setTitle(title);

        Dialog dialog = builder.create();

        // False blocks both the back key and touches outside.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
    }

    /**
     * Returns the dialog without showing it. In its layout, zdjs_btn only closes the dialog,
     * zhmm_btn opens SecurityWaysSelectActivity, and bdrx_btn asks for confirmation before opening
     * the dialer. msg fills the message view.
     */
    public static Dialog createPayPwdDialog(final Context context, String msg){
        //自定义布局
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_change_paypwd, null);
        final Button zdjs_btn = (Button) layout.findViewById(R.id.change_paypwd_zdjs);
        final Button zhmm_btn = (Button) layout.findViewById(R.id.change_paypwd_zhmm);
        final Button bdrx_btn = (Button) layout.findViewById(R.id.change_paypwd_bdrx);
        TextView content_tv = (TextView) layout.findViewById(R.id.message);
        //定义dialog
        final Dialog setDialog = new Dialog(context, R.style.Dialog);
        // The layout goes in at full width and wrapped height, inside a window themed by
        // R.style.Dialog.
        setDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = setDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // An alpha of 1 keeps the dialog window fully opaque.
        lp.alpha = 1f;
        window.setAttributes(lp);
        //账单揭示
        zdjs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog.dismiss();
            }
        });

        //账户密码
        zhmm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecurityWaysSelectActivity.class);
                // Records the caller's class in the AppNavigation singleton and sets the from
                // extra to find_trade_password before starting the activity.
                AppNavigation.getInstance().setTargetActivity(context.getClass());
                intent.putExtra("from", "find_trade_password");
                context.startActivity(intent);
                setDialog.dismiss();
            }
        });

        //拨打热线
        bdrx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same service_phone string fills the dial_phoneOld format for the prompt and
                // builds the tel: URI, so the prompt shows the number that will be dialed.
                final String tel = context.getResources().getString(R.string.service_phone);
                String message = String.format(context.getResources().getString(R.string.dial_phoneOld), tel);
                // The dialer opens with the number only after a second confirmation. That confirm
                // dialog is passed cancelable false.
                new ConfirmDialog(context).showConfirm(message,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL only opens the dialer with the number filled in; it
                                // does not place the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                context.startActivity(intent);

                                dialog.dismiss();
                            }
                        }, false);
            }
        });

        //显示
        TextView msg_tv = content_tv;
        msg_tv.setText(msg);
        setDialog.setContentView(layout);
        return setDialog;
    }

    /**
     * Built the same way as createPayPwdDialog but with a different layout and actions. zdjs_btn
     * opens SecurityWaysSelectActivity with from set to unbind_bank_card, zhmm_btn opens
     * WalletRedeemActivity, and bdrx_btn only closes. No AppNavigation target is recorded here,
     * and the dialog is returned unshown.
     */
    public static Dialog createUnbindBankCardDialog(final Context context, String msg){
        //自定义布局
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_unbind_bank_card, null);
        final Button zdjs_btn = (Button) layout.findViewById(R.id.change_paypwd_zdjs);
        final Button zhmm_btn = (Button) layout.findViewById(R.id.change_paypwd_zhmm);
        final Button bdrx_btn = (Button) layout.findViewById(R.id.change_paypwd_bdrx);
        TextView content_tv = (TextView) layout.findViewById(R.id.message);
        //定义dialog
        final Dialog setDialog = new Dialog(context, R.style.Dialog);
        setDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = setDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
        zdjs_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SecurityWaysSelectActivity.class);
                intent.putExtra("from", "unbind_bank_card");
                context.startActivity(intent);
                setDialog.dismiss();
            }
        });

        zhmm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WalletRedeemActivity.class);
                context.startActivity(intent);
                setDialog.dismiss();
            }
        });

        bdrx_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog.dismiss();
            }
        });

        //显示
        TextView msg_tv = content_tv;
        msg_tv.setText(msg);
        setDialog.setContentView(layout);
        return setDialog;
    }

    /**
     * 显示消息输入对话框
     *
     * Show dialog for entering a message to send.
     * @param context
     * @param MessageCallback
     */
    @SuppressWarnings("deprecation")
    public static Dialog showMessageInputDialog(final Context context, @NonNull final MessageCallback MessageCallback) {
        LogUtils.info("Alert", "showMessageDialog");
        // 自定义布局
        View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog_message_sending, null);
        final EditText messageEditText = (EditText) layout.findViewById(R.id.et_message);
        final Button sureBtn = (Button) layout.findViewById(R.id.btnSure);
        final Button cancelBtn = (Button) layout.findViewById(R.id.btnCancel);
        // 定义dialog
        final Dialog setDialog = new Dialog(context, R.style.Dialog);
        // Neither the back key nor a touch outside closes this dialog, so its two buttons are the
        // only exits.
        setDialog.setCancelable(false);
        setDialog.setCanceledOnTouchOutside(false);
        setDialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = setDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);

        // 确定
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = messageEditText.getText().toString();
                // Empty input shows a hint toast and keeps the dialog open. The callback only ever
                // gets non-empty text, and the dialog closes right after it.
                if(TextUtils.isEmpty(message)){
                    Toast.makeText(context, context.getResources().getString(R.string.coupon_exhanging_message_input_hint), Toast.LENGTH_SHORT).show();
                }else {
                    MessageCallback.onSend(message);
                    setDialog.dismiss();
                }
            }
        });

        // 取消
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling onSend, so the callback fires only from the sure
                // button.
                setDialog.dismiss();
            }
        });
        // 显示
        setDialog.setContentView(layout);
        // Unlike the two factories above, this method shows the dialog before returning it, so the
        // caller gets a dialog that is already visible.
        setDialog.show();
        return setDialog;
    }

    /**
     * Receives the entered text from showMessageInputDialog when the sure button is tapped with
     * non-empty input; it is never called on cancel.
     */
    public interface MessageCallback{
        public void onSend(String message);
    }
}
