/*
 * Base screen for the coffee pages that adds shared feedback helpers: toasts for a Result message,
 * a single reusable loading dialog, and a prompt to bind a phone number. handleErrorStatus turns a
 * 401 into a session-timeout dialog whose button clears the stored cookie and restarts at
 * SplashActivity to log in again. Any other status shows a generic connection-failed toast.
 */
package com.telrodex.shankephone.coffee.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.storage.SessionStore;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.dialog.LoadingDialog;
import com.telrodex.shankephone.login.SplashActivity;
import com.telrodex.shankephone.login.register.BindPhoneNumberActivity;

public class CoffeeBaseActivity extends FragmentActivity {

	public void showResult(Result result) {
		// A null result shows nothing.
		if(result != null) {
			Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void handleErrorStatus(final int status) {
		switch (status) {
			case 401:
				// A new dialog is built on each 401. Only its left button acts, and the inner
				// switch repeats the 401 check.
				commonDialog = new NoticeDialog(this, NoticeDialog.TYPE_ONE_BUTTON);
				commonDialog.setButtonTexts(getString(R.string.basiclib_ok), "");
				commonDialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
					@Override
					public void onLeftButtonClicked(View v) {
						switch (status) {
							case 401:
								SessionStore.clearCookie(CoffeeBaseActivity.this);
								Intent intent = new Intent(CoffeeBaseActivity.this, SplashActivity.class);
								intent.setAction("com.telrodex.shankephone.ACTION_RELOGIN_APP");
								// CLEAR_TOP with SINGLE_TOP reuses an existing SplashActivity and
								// removes the activities above it, and EXCLUDE_FROM_RECENTS keeps
								// it out of the recents list. finish then closes this screen as
								// well.
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);
								finish();
								break;
							default:

								break;
						}

					}

					@Override
					public void onRightButtonClicked(View v) {
					}
				});
				commonDialog.showWithContent(getString(R.string.login_state_timeout));
				break;
			default:

				Toast.makeText(getApplicationContext(), getString(R.string.connect_server_failed), Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private NoticeDialog commonDialog;

	private LoadingDialog loadingDialog;

	public void showLoading(String message) {
		onLoadingDialogShow(message, false);
	}

	public void showDefaultLoading() {
		onLoadingDialogShow("", false);
	}

	public void showLoadingWithCancelable(String message, boolean cancelable) {
		onLoadingDialogShow(message, cancelable);
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards, resetting the message and
	 * cancelable flag on every call. The default variants pass an empty message and block
	 * cancelling.
	 */
	private void onLoadingDialogShow(String message, boolean cancelable) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		if(cancelable){
			loadingDialog.setCancelable(true);
		}else {
			loadingDialog.setCancelable(false);
		}
		loadingDialog.show();
	}

	public void dismissLoading() {
		// Does nothing if no loading dialog was ever created.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * The dialog and the launched BindPhoneNumberActivity use the given activity, while the texts
	 * come from this one. Cancel has no action of its own.
	 */
	public void showBindPhoneDialog(final Activity activity){

		NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
		dialog.setButtonTexts(getString(R.string.bind), getString(R.string.basiclib_cancel));
		dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
			@Override
			public void onLeftButtonClicked(View v) {

				Intent intent = new Intent(activity, BindPhoneNumberActivity.class);
				activity.startActivity(intent);
			}

			@Override
			public void onRightButtonClicked(View v) {

			}
		});
		dialog.showWithContent(getString(R.string.need_register_phone));

	}



}
