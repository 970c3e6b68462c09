/*
 * A builder collects a title, a message, button texts and listeners, and create() turns them into
 * a new instance of this AlertDialog subclass. create() does not show the dialog; the caller still
 * calls show(). Each create() reads the builder's current fields, so one builder can produce
 * several dialogs.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.telrodex.shankephone.component.pay.R;

/**
 * The wallet's message dialog: a title, a message and up to two buttons.
 */
public class CustomDialog extends AlertDialog {

    /**
     * The constructor is protected, so code outside this package and its subclasses gets instances
     * only through CustomDialogBuilder.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    public static class CustomDialogBuilder {
        private final Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A positive button without text reads "OK"; the negative button shows only when set.
         */
        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // A null title leaves the title unset, while an empty string is still passed on.
            if (title != null) {
                dialog.setTitle(title);
            }
            // The message is set even when it is null.
            dialog.setMessage(message);
            // The positive button is always added. With a null listener, clicking it just closes
            // the dialog, as AlertDialog buttons do.
            dialog.setButton(BUTTON_POSITIVE,
                    TextUtils.isEmpty(positiveText) ? context.getString(R.string.ok) : positiveText, positiveListener);
            // Either a text or a listener is enough to add the negative button. With only a
            // listener, the button reads the cancel string.
            if (negativeText != null || negativeListener != null) {
                dialog.setButton(BUTTON_NEGATIVE,
                        TextUtils.isEmpty(negativeText) ? context.getString(R.string.cancel) : negativeText, negativeListener);
            }
            return dialog;
        }
    }
}
