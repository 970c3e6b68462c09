/*
 * Adapts the framework loading dialog so that callers can pass a cancel callback that takes no
 * arguments.
 */
package com.telrodex.shankephone.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The framework loading dialog with a cancel callback that takes no arguments.
 */
public class LoadingDialog extends com.telrodex.framework.view.dialog.LoadingDialog {

    public interface OnCancelListener {
        void onCancel();
    }

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setOnCancelListener(final OnCancelListener listener) {
        // This call resolves to the DialogInterface overload, not to this method; a null listener
        // throws only when the dialog is cancelled.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
