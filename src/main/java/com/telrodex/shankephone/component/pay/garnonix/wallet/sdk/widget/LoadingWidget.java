package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;

import com.telrodex.framework.view.dialog.LoadingDialog;

/**
 * The wallet's loading indicator. Screens create it as a field, before onCreate, so the dialog
 * itself is built on the first show.
 */
public class LoadingWidget {
    private final Context context;
    private LoadingDialog dialog;

    public LoadingWidget(Context context) {
        this.context = context;
    }

    public void show() {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
