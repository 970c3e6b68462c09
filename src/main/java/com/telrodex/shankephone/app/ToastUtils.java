/*
 * Static helpers that show short toasts for network errors, server connection failures, a Result's
 * message or plain text.
 */
package com.telrodex.shankephone.app;

import android.content.Context;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;

public class ToastUtils {

    public static void showNetworkError(Context context) {
        Toast.makeText(context, context.getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
    }

    public static void showResultError(Context context, Result result) {
        // A null result shows no toast.
        if (result != null) {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showConnectServerError(Context context) {
        Toast.makeText(context, context.getString(R.string.connect_server_failed), Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        // The given context is not passed on; the overload below supplies the context.
        showToast(message);
    }

    /**
     * Uses the BizApplication instance as the toast context.
     */
    public static void showToast(String message) {
        Toast.makeText(BizApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the result's message, or falls back to the connection-failed text when result is null.
     */
    public static void showResultOrConnectError(Context context, Result result) {
        if (result != null) {
            Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(R.string.connect_server_failed), Toast.LENGTH_SHORT).show();
        }
    }

}
