/*
 * Presents a dialog with a confirm button and a close image. Either tap dismisses it, and only the
 * confirm button then calls the ConfirmCallback. showCentered centers the window, sizes its height
 * to the content's measured height, and then shows it.
 */
package com.telrodex.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.R;

public class RedpackAnyDialog extends Dialog implements View.OnClickListener {

	public String firstDialogKey = "IS_FIRST_ANY_DIALOG";

	private final static String TAG = "Redpack_Any_Dialog";
	private final View contentView;
	private final Context context;
	private Button confirmButton;
	private ImageView closeButton;
	private ConfirmCallback callback;

	public RedpackAnyDialog(@NonNull final Context context, ConfirmCallback confirmCallback) {
		super(context, R.style.basiclib_DialogTheme);
		this.context = context;
		this.callback = confirmCallback;
		// The inflated root is cast to LinearLayout, so if the layout's root is any other view the
		// constructor throws ClassCastException.
		this.contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.basiclib_redpack_any_dialog, null);
		setContentView(contentView);
		confirmButton = (Button) contentView.findViewById(R.id.basiclib_redpack_dialog_btn);
		closeButton = (ImageView) contentView.findViewById(R.id.basiclib_redpack_dialog_close);

        confirmButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The close button, or a null callback, only dismisses the dialog.
		if (v.getId() == R.id.basiclib_redpack_dialog_btn && callback != null) {
			callback.onConfirm();
		}
	}

	/**
	 * 中间显示
	 */
	public void showCentered() {
		Window win = getWindow();

		if (win != null) {
			win.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams lp = win.getAttributes();
			// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's
			// natural height, and that height becomes the window height.
			contentView.measure(0, 0);
			lp.height = contentView.getMeasuredHeight();
			win.setAttributes(lp);
		}

		// The layout params are applied on every call, but show runs only when the dialog is not
		// already visible.
		if (!isShowing()) {
			show();
		}
	}

	public interface ConfirmCallback {
		void onConfirm();
	}

}
