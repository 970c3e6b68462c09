/*
 * Static helpers that show short toasts for network errors, server results and plain messages.
 * Helpers that take a Context show the toast on it. showConnectNetworkFailed is the exception: it
 * only reads the string from that context and shows the toast on the application instance, as
 * showAppMessage does.
 */
package com.telrodex.framework.app;

import android.content.Context;
import android.widget.Toast;

import com.telrodex.framework.R;
import com.telrodex.framework.http.model.Result;

public class ToastUtils {

	/**
	 * 显示网络异常的提示
	 * @param context
	 */
	public static void showNetworkException(Context context) {
		Toast.makeText(context, context.getString(R.string.basiclib_network_exception), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示返回结果的提示
	 * @param context
	 * @param result
	 */
	public static void showResultMessage(Context context, Result result) {
		// A null result shows nothing, while showResultOrConnectFailed falls back to the
		// connect-failed text.
		if(result != null) {
			Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示连接失败的提示
	 * @param context
	 */
	public static void showConnectServerFailed(Context context) {
		Toast.makeText(context, context.getString(R.string.basiclib_connect_server_failed), Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showAppMessage(String msg) {
		// Needs no Activity, but depends on MApplication.onCreate having set the instance.
		Toast.makeText(MApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showResultOrConnectFailed(Context context, Result result) {
		if(result != null) {
			Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, context.getString(R.string.basiclib_connect_server_failed), Toast.LENGTH_SHORT).show();
		}
	}

	public static void showConnectNetworkFailed(Context context) {
		Toast.makeText(MApplication.getInstance(), context.getString(R.string.basiclib_connect_network), Toast.LENGTH_SHORT).show();
	}
}
