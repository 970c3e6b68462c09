/*
 * Shows short toasts for a network error, a failed server connection, a result's message or any
 * given text, all with Toast.LENGTH_SHORT.
 */
package com.telrodex.shankephone.coffee.utils;

import android.content.Context;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;

/**
 * 吐丝工具类
 */
public class ToastUtils {

	public static void showNetworkError(Context context) {
		// The text comes from string resources, so it follows the device's locale.
		Toast.makeText(context, context.getString(R.string.coffee_network_exception), Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null result shows nothing; a non-null one shows whatever getMessage returns.
	 */
	public static void showResultMessage(Context context, Result result) {
		if (result != null) {
			Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public static void showConnectFailed(Context context) {
		Toast.makeText(context, context.getString(R.string.coffee_connect_server_failed), Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
