package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrodex.framework.view.dialog.LoadingDialog;

/**
 * The wallet's loading indicator. Screens create it as a field, before onCreate, and WalletTask
 * uses it from its worker thread, so the dialog is built on the first show and always handled on
 * the main thread.
 */
public class LoadingWidget {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoadingDialog dialog;

    public LoadingWidget(Context context) {
        this.context = context;
    }

    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    dialog = new LoadingDialog(context);
                }
                dialog.show();
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
