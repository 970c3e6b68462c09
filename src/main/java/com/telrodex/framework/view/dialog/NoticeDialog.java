/*
 * Builds a confirm-style dialog with a title, a message field, an optional not-remind checkbox,
 * and either one button or a left/right pair, chosen by the type given at construction. initView
 * sets the layout, widens the window to full width, wires each button, fills default texts and
 * makes the dialog non-cancelable. Each button first dismisses the dialog and then forwards the
 * click to the ButtonListener, unless the click is a fast double click. show and showMessage do
 * nothing when the owning Activity is null or finishing.
 */
package com.telrodex.framework.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.R;
import com.telrodex.framework.util.ClickUtils;

/**
 * 公用Dialog
 */
public class NoticeDialog extends Dialog {
	/**
	 * These are the accepted type values; any other value leaves the one-button view and the
	 * two-button row as the layout sets them.
	 */
	public static final int TYPE_ONE_BUTTON = 1;
	public static final int TYPE_TWO_BUTTON = 2;

	private Button leftButton, rightButton, oneButton;
	private EditText contentText;
	private TextView titleView;
	private ButtonListener listener;
	private int buttonType;
	private Resources resources;
	private Activity activity;
	private View twoButtonLayout;
	private CheckBox notRemindCheck;
	private View notRemindView;
	private ImageView titleLine;

	/**
	 * Tapping anywhere on the not-remind row flips the checkbox, not only the box itself.
	 */
	private View.OnClickListener notRemindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleNotRemind();
		}
	};

	/**
	 * The single button reports through onLeftClick, so a one-button dialog only needs that
	 * method.
	 */
	public interface ButtonListener {
		void onRightClick(View v);

		void onLeftClick(View v);
	}

	/**
	 * The message is set last; an empty message leaves the layout's own text in place.
	 */
	public NoticeDialog(Activity context, int type, String message, ButtonListener listener) {
		super(context, R.style.basiclib_DialogTheme);
		initView(context, type);
		setListener(listener);
		setContentText(message);
	}

	public NoticeDialog(Activity context, int type) {
		super(context, R.style.basiclib_DialogTheme);
		initView(context, type);
	}

	private void initView(Activity context, int type) {
		this.activity = context;
		setContentView(R.layout.basiclib_notice_dialog);
		// MATCH_PARENT width makes the dialog span the window width, while the height follows the
		// content.
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().setAttributes(lp);
		resources = context.getResources();
		buttonType = type;
		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		oneButton = (Button) findViewById(R.id.one_button);
		contentText = (EditText) findViewById(R.id.notice_content);
		twoButtonLayout = findViewById(R.id.two_button);
		titleView = (TextView) findViewById(R.id.notice_title);
		notRemindCheck = (CheckBox) findViewById(R.id.check_not_remind);
		notRemindView = findViewById(R.id.not_remind_view);
		titleLine = (ImageView) findViewById(R.id.title_line);

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss runs before the double-click check, so a click rejected as too fast
				// still closes the dialog but never reaches the listener.
				dismiss();
				if (ClickUtils.isFastDoubleClick())
					return;

				// listener is null when the two-argument constructor is used and setListener is
				// never called.
				if (listener != null) {
					listener.onLeftClick(v);
				}
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (ClickUtils.isFastDoubleClick())
					return;

				if (listener != null) {
					listener.onRightClick(v);
				}
			}
		});
		oneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (ClickUtils.isFastDoubleClick())
					return;

				if (listener != null) {
					listener.onLeftClick(v);
				}
			}
		});
		notRemindView.setOnClickListener(notRemindClickListener);
		resources = context.getResources();
		titleView.setText(resources.getString(R.string.basiclib_dialog_head));
		leftButton.setText(resources.getString(R.string.basiclib_ok));
		rightButton.setText(resources.getString(R.string.basiclib_cancel));
		oneButton.setText(resources.getString(R.string.basiclib_ok));
		// The not-remind row starts hidden and appears only through setNotRemindVisible(true).
		notRemindView.setVisibility(View.GONE);
		switch (type) {
		case TYPE_ONE_BUTTON:
			twoButtonLayout.setVisibility(View.GONE);
			oneButton.setVisibility(View.VISIBLE);
			break;
		case TYPE_TWO_BUTTON:
			twoButtonLayout.setVisibility(View.VISIBLE);
			oneButton.setVisibility(View.GONE);
			break;
		}
		// Back and outside touches do not close the dialog; only a button or a dismiss call in
		// code does.
		setCancelable(false);
	}

	private void toggleNotRemind() {
		if (notRemindCheck.isChecked()) {
			notRemindCheck.setChecked(false);
		} else {
			notRemindCheck.setChecked(true);
		}
	}

	public void setContentTextSize(float textSize) {
		// The size is read as sp, so 16 means 16 scaled pixels on any screen density.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}

	public void setNotRemindVisible(boolean isVisible) {
		if (isVisible) {
			notRemindView.setVisibility(View.VISIBLE);
		} else {
			notRemindView.setVisibility(View.GONE);
		}
	}

	public boolean isNotRemindChecked() {
		return notRemindCheck.isChecked();
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void showMessage(String message) {
		// When the Activity is null or finishing, neither the text nor the dialog is updated.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		contentText.setText(message);
		show();
	}
	
	@Override
	public void show() {
		if (activity ==null || activity.isFinishing()) {
			return;
		}
		super.show();
	}
	public void setTitleText(String titlestr) {
		titleView.setText(titlestr);
	}

	@Override
	public void setTitle(int strid) {
		// Overrides Dialog's title so that it fills the custom titleView; strid must be a string
		// resource id.
		titleView.setText(resources.getString(strid));
	}

	public void setContentText(String value) {
		// Null or empty text is ignored, so the previous message stays.
		if(!TextUtils.isEmpty(value)){
			contentText.setText(value);
		}
	}

	public void setSpannableContent(SpannableString spannableString) {
		if(!TextUtils.isEmpty(spannableString)){
			contentText.setText(spannableString);
		}
	}

	public void setTitleVisible(boolean isVisible) {
		if (isVisible) {
			titleView.setVisibility(View.VISIBLE);
			titleLine.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
			titleLine.setVisibility(View.GONE);
		}
	}

	/**
	 * In two-button mode leftText goes to the left button and rightText to the right one. In
	 * one-button mode leftText goes to oneButton, and rightText still goes to the hidden right
	 * button. Example: one-button with ("Got it", "") sets oneButton only. An empty leftText skips
	 * the first block, but a non-empty rightText is still applied.
	 */
	public void setButtonTexts(String leftText, String rightText) {
		if (!TextUtils.isEmpty(leftText)) {
			if (buttonType == TYPE_TWO_BUTTON) {
				leftButton.setText(leftText);
				if (!TextUtils.isEmpty(rightText)) rightButton.setText(rightText);
			} else {
				oneButton.setText(leftText);
			}
		}
		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(rightText);
		}
	}
}
