/*
 * Shows two-button confirm dialogs built with CustomDialog.CustomDialogBuilder from the context
 * given at construction. The shorter showConfirm overloads fill in the resource title. Where the
 * caller passes none, they also fill in the resource button labels and a cancel listener that only
 * dismisses. They then delegate to the seven-argument overload, which replaces any empty title or
 * label with its resource default, builds the dialog and shows it at once. A separate
 * four-argument overload shows a dialog with a single button that only dismisses.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.R;

/**
 * 带确认和取消按钮的弹出框 := Dialog
 *
 * Dialog, popup window
 */
public class ConfirmDialog {
    /**
     * Source of every default string, and the context handed to each builder; every call reads
     * from it.
     */
    private Context context;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    /**
     * Message-only form: default title and labels, a cancel button that only dismisses, and
     * cancelable true.
     */
    public void showConfirm(String message, OnClickListener onClickOkListener) {
        showConfirm(message, onClickOkListener, true);
    }

    public void showConfirm(String message, OnClickListener onClickOkListener, boolean cancelable) {
        showConfirm(context.getResources().getString(R.string.dialog_title),
                message,
                context.getResources().getString(R.string.button_sure),
                context.getResources().getString(R.string.button_cancel),
                onClickOkListener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, cancelable);
    }

    /**
     * Custom labels with cancelable fixed at true; null or empty labels still fall back to the
     * resource text in the seven-argument overload.
     */
    public void showConfirm(String message, String okBtnText, String cancelBtnText, OnClickListener onClickOkListener) {
        showConfirm(context.getResources().getString(R.string.dialog_title),
                message,
                okBtnText,
                cancelBtnText,
                onClickOkListener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, true);
    }

    public void showConfirm(String message, String okBtnText, String cancelBtnText, OnClickListener onClickOkListener, boolean cancelable) {
        showConfirm(context.getResources().getString(R.string.dialog_title),
                message,
                okBtnText,
                cancelBtnText,
                onClickOkListener,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, cancelable);
    }

    /**
     * An empty or null title or label is replaced by a resource string, so passing null keeps a
     * default; the message and both listeners go to the builder as given.
     */
    public void showConfirm(String title, String message, String okBtnText, String cancelBtnText, OnClickListener onClickOkListener, OnClickListener onClickCancelListener, boolean cancelable) {

        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.dialog_title);
        }

        if (TextUtils.isEmpty(okBtnText)) {
            okBtnText = context.getResources().getString(R.string.button_sure);
        }

        if (TextUtils.isEmpty(cancelBtnText)) {
            cancelBtnText = context.getResources().getString(R.string.button_cancel);
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setMessage(message)
                .setPositiveButton(okBtnText, onClickOkListener)
                .setNegativeButton(cancelBtnText, onClickCancelListener)
                .setTitle(title);
        Dialog dialog = builder.create();

        // A false cancelable only turns off closing by a touch outside the dialog; setCancelable
        // is not called on this path.
        if (!cancelable) {
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
    }

    /**
     * Single-button variant: the only button dismisses, and no listener can be supplied, so the
     * caller is not told when the button is tapped.
     */
    public void showConfirm(String title, String message, String okBtnText, boolean cancelable) {
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.dialog_title);
        }

        if (TextUtils.isEmpty(okBtnText)) {
            okBtnText = context.getResources().getString(R.string.button_sure);
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(context);
        builder.setMessage(message)
                .setPositiveButton(okBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(title);

        Dialog dialog = builder.create();

        // Here false blocks both the back key and touches outside, which leaves the button as the
        // only way to close.
        if (!cancelable) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.show();
    }
}
