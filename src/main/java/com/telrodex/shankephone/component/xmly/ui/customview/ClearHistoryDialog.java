/*
 * Confirmation dialog with a title and two buttons, shown full width at content height. Each
 * button closes the dialog, then passes the tap to an optional DialogClickListener unless
 * ClickUtils reports a fast repeated click.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.component.xmly.R;

public class ClearHistoryDialog extends Dialog {
	private Button leftButton;
	private Button rightButton;
	private TextView titleText;
	private Activity activity;
	private DialogClickListener callback;
	public ClearHistoryDialog(@NonNull Activity activity) {
		super(activity, R.style.basiclib_DialogTheme);
		initView(activity);
	}

	public ClearHistoryDialog(@NonNull Activity activity, DialogClickListener callback){
		super(activity, R.style.basiclib_DialogTheme);
		initView(activity);
		this.setListener(callback);
	}

	/**
	 * Window attributes are set after setContentView so the window spans the screen width. The
	 * layout must hold views left, right and notice_title, or the listener setup below fails.
	 */
	private void initView(@NonNull Activity activity) {
		this.activity = activity;
		setContentView(R.layout.dialog_clear_history);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		titleText = (TextView) findViewById(R.id.notice_title);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal happens first and unconditionally, so a debounced click still closes
				// the dialog but skips the callback.
				dismiss();
				if (!ClickUtils.isFastClick() && callback != null) {
					callback.onLeftClick(v);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (!ClickUtils.isFastClick() && callback != null) {
					callback.onRightClick(v);
				}
			}
		});
	}

	public interface DialogClickListener {
		void onLeftClick(View v);

		void onRightClick(View v);
	}

	public void setListener(DialogClickListener listener) {
		callback = listener;
	}

	@Override
	public void show() {
		// Skips showing when the owning activity is finishing, so no dialog is attached to a
		// window that is going away.
		if (activity != null && !activity.isFinishing()) {
			super.show();
		}
	}

	/**
	 * Overloads rather than overrides Dialog.setTitle(CharSequence): it fills the layout's title
	 * text, not the window title.
	 */
	public void setTitle(String title){
		titleText.setText(title);
	}
}
