/*
 * Builds an upgrade prompt with a title, a content box, version text, left and right buttons, and
 * an optional "don't remind" checkbox row. Each constructor inflates and wires the views through
 * initView, so the setters work at any point after construction. The four-argument constructor
 * also installs the listener and the content. A button click closes the dialog first and then
 * forwards to the NoticeDialog.ButtonClickListener, chosen by view id. Both ways of showing it do
 * nothing once the owning activity is null or finishing.
 */
package com.telrodex.shankephone.dialog;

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
import android.widget.TextView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;

public class UpgradeDialog extends Dialog implements View.OnClickListener {
	public static final int MODE_TWO_BUTTON = 2;

	/**
	 * The mode is only compared against MODE_TWO_BUTTON, in setButtonTexts, where it decides
	 * whether the left text may change.
	 */
	private int mode;
	private Resources resources;
	private Activity activity;

	private TextView titleText;
	private EditText contentText;
	private Button leftButton;
	private Button rightButton;
	private View twoButtonLayout;
	private CheckBox remindCheckBox;
	private View remindView;

	private TextView versionText;

	private NoticeDialog.ButtonClickListener listener;

	/**
	 * This is attached to the whole remind row, so a tap anywhere on the row flips the checkbox.
	 */
	private View.OnClickListener remindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			toggleRemind();
		}
	};

	public UpgradeDialog(Activity activity, int mode) {
		super(activity, R.style.DialogTheme);
		initView(activity, mode);
	}

	public UpgradeDialog(Activity activity, int mode,
			String content, NoticeDialog.ButtonClickListener listener) {
		super(activity, R.style.DialogTheme);
		initView(activity, mode);
		setButtonListener(listener);
		setContentText(content);
	}

	private void initView(Activity activity, int mode) {
		this.activity = activity;
		setContentView(R.layout.upgrade_dialog);
		// The window stretches to the full screen width, while its height follows the content.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		resources = activity.getResources();
		this.mode = mode;

		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		contentText = (EditText) findViewById(R.id.notice_content);
		twoButtonLayout = findViewById(R.id.two_button);
		titleText = (TextView) findViewById(R.id.notice_title);
		remindCheckBox = (CheckBox) findViewById(R.id.check_not_remind);
		remindView = findViewById(R.id.not_remind_view);
		versionText = (TextView)findViewById(R.id.tv_version);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		remindView.setOnClickListener(remindClickListener);

		activity.getResources();
		// The remind row starts hidden, and setRemindVisible(true) shows it.
		remindView.setVisibility(View.GONE);
		// The back key and taps outside the dialog do not close it, so the user has to press a
		// button.
		setCancelable(false);
	}

	@Override
	public void onClick(View view) {
		// Ignore repeated clicks in quick succession
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		// Any handled click closes the dialog, even when no listener is set. The listener then
		// runs with the dialog already dismissed.
		dismiss();
		if (listener != null) {
			switch (view.getId()) {
				case R.id.left:
					listener.onLeftButtonClicked(view);
					break;
				case R.id.right:
					listener.onRightButtonClicked(view);
					break;
				// A view with this id is reported through the left-button callback.
				case R.id.one_button:
					listener.onLeftButtonClicked(view);
					break;
			}
		}
	}

	private void toggleRemind() {
		if (remindCheckBox.isChecked()) {
			remindCheckBox.setChecked(false);
		} else {
			remindCheckBox.setChecked(true);
		}
	}

	public void setContentTextSize(float size) {
		// The size is in scaled pixels, so 14 gives 14sp text that follows the user's font scale.
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setRemindVisible(boolean bool) {
		if (bool) {
			remindView.setVisibility(View.VISIBLE);
		} else {
			remindView.setVisibility(View.GONE);
		}
	}

	/**
	 * After a button click, callers can read this to learn whether the user ticked "don't remind".
	 */
	public boolean isRemindChecked() {
		return remindCheckBox.isChecked();
	}

	public void setButtonListener(NoticeDialog.ButtonClickListener listener) {
		this.listener = listener;
	}

	public void showWithContent(String content) {
		// The content is only replaced when the dialog can actually be shown.
		if (activity != null && !activity.isFinishing()) {
			contentText.setText(content);
			show();
		}
	}

	@Override
	public void show() {
		// Showing a dialog over a finishing activity can fail with a bad window token, so show is
		// skipped in that case.
		if (activity != null && !activity.isFinishing()) {
			super.show();
		}
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	@Override
	public void setTitle(int title) {
		// The argument is a string resource id, resolved through the activity's resources.
		titleText.setText(resources.getString(title));
	}

	public void setContentText(String content) {
		// Null or empty content leaves the current text, such as the layout default, in place.
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		}
	}

	public void setContentSpannable(SpannableString content) {
		if (!TextUtils.isEmpty(content)) {
			contentText.setText(content);
		}
	}

	public void setVersionText(String content){
		// Null or empty input keeps the existing version text.
		if(!TextUtils.isEmpty(content)){
			versionText.setText(content);
		}
	}

	/**
	 * In MODE_TWO_BUTTON with a non-empty left, the left text is set. A non-empty right is applied
	 * in either case. For example, ("Later", "") keeps the right button's default text.
	 */
	public void setButtonTexts(String left, String right) {
		if (!TextUtils.isEmpty(left) && mode == MODE_TWO_BUTTON) {
			leftButton.setText(left);
		}
		if (!TextUtils.isEmpty(right)) {
			rightButton.setText(right);
		}
	}

}
