/*
 * Builds a non-cancellable confirm dialog with either one button or a left/right pair, chosen by
 * the type passed in, plus a title, an EditText content area and a hidden not-remind checkbox row.
 * initDialog does all setup and sets default texts; callers then override title, content, button
 * texts and visibility through setters before calling show. A button tap dismisses the dialog
 * first and then calls the listener, with the single button and the left button both counting as
 * confirm. Both show paths refuse to display once the owning activity is finishing.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.R;

public class NoticeDialog extends Dialog implements View.OnClickListener {
	/** 有一个按钮 */
	public static final int TYPE_ONE_BUTTON = 1;
	/** 有两个按钮 */
	public static final int TYPE_TWO_BUTTON = 2;

	private Activity activity;
	private Resources resources;

	private OnNoticeButtonClickListener listener;
	private Button leftButton;
	private Button rightButton;
	private Button oneButton;
	private EditText contentView;
	private View twoButtonLayout;
	/**
	 * TYPE_ONE_BUTTON or TYPE_TWO_BUTTON; setButtonTexts uses it to decide which button gets the
	 * left text.
	 */
	private int type;
	private TextView titleView;
	private CheckBox notRemindCheckBox;
	private View notRemindView;
	private ImageView titleLine;
	
	private View.OnClickListener notRemindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toggleNotRemind();
		}
	};
	
	public NoticeDialog(Activity activity, int type) {
		super(activity, R.style.DialogTheme);
		initDialog(activity, type);
	}
	
	public NoticeDialog(Activity activity, int type, String content, OnNoticeButtonClickListener listener) {
		super(activity, R.style.DialogTheme);
		initDialog(activity, type);
		setOnButtonClickListener(listener);
		// Runs after initDialog, so an empty or null content keeps whatever text the layout gives
		// notice_content.
		setContentText(content);
	}

	private void initDialog(Activity activity, int type) {
		this.activity = activity;
		
		setContentView(R.layout.notice_dialog);
		
		// Full screen width, height sized to the content.
		WindowManager.LayoutParams wl = getWindow().getAttributes();  
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = WindowManager.LayoutParams.MATCH_PARENT; 
		getWindow().setAttributes(wl); 

		resources = activity.getResources();
		this.type = type;
		leftButton = (Button) findViewById(R.id.left);
		rightButton = (Button) findViewById(R.id.right);
		oneButton = (Button) findViewById(R.id.one_button);
		contentView = (EditText) findViewById(R.id.notice_content);
		twoButtonLayout = findViewById(R.id.two_button);
		titleView = (TextView) findViewById(R.id.notice_title);
		notRemindCheckBox = (CheckBox)findViewById(R.id.check_not_remind);
		notRemindView = findViewById(R.id.not_remind_view);
		titleLine=(ImageView) findViewById(R.id.title_line);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		oneButton.setOnClickListener(this);
		notRemindView.setOnClickListener(notRemindClickListener);

		Resources resources = activity.getResources();
		titleView.setText(resources.getString(R.string.basiclib_dialog_head));
		leftButton.setText(resources.getString(R.string.basiclib_ok));
		rightButton.setText(resources.getString(R.string.basiclib_cancel));
		oneButton.setText(resources.getString(R.string.basiclib_ok));

		notRemindView.setVisibility(View.GONE);
		
		// Any other type value matches neither case and leaves both button areas as the layout
		// defines them.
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

		// Back presses do not close the dialog, so it closes through its buttons.
		setCancelable(false);
	}


	@Override
	public void onClick(View v) {
		// A tap that ClickUtils flags as too fast is ignored entirely and the dialog stays open.
		if (!ClickUtils.isFastClick()) {
			// Dismissal happens before the listener runs, and also when no listener is set.
			dismiss();
			if (listener != null) {
				switch (v.getId()) {
				case R.id.left:
					listener.onConfirm(v);
					break;
				case R.id.one_button:
					listener.onConfirm(v);
					break;
				case R.id.right:
					listener.onCancel(v);
					break;
				}
			}
		}
	}
	
	private void toggleNotRemind() {
		if (notRemindCheckBox.isChecked()) {
			notRemindCheckBox.setChecked(false);
		}
		else {
			notRemindCheckBox.setChecked(true);
		}
	}
	
	public void setContentTextSize(float sizeSp) {
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}
	
	public void setNotRemindVisible(boolean visible) {
		if (visible) notRemindView.setVisibility(View.VISIBLE);
		else notRemindView.setVisibility(View.GONE);
	}
	
	public boolean isNotRemindChecked() {
		return notRemindCheckBox.isChecked();
	}

	public void setOnButtonClickListener(OnNoticeButtonClickListener listener) {
		this.listener = listener;
	}
	
    public void showWithContent(String content) {
    	// Checked before touching the content, so nothing changes for a finishing activity.
    	if (activity == null || activity.isFinishing()) return;
    	contentView.setText(content);
    	show();
    }
    
    @Override
    public void show() {
    	// Skips showing once the activity is finishing or was never set, so no window is added for
    	// it.
    	if (activity == null || activity.isFinishing()) return;
    	super.show();
    }

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	@Override
	public void setTitle(int resId) {
		titleView.setText(resources.getString(resId));
	}

	public void setContentText(String text) {
		// Null or empty text is ignored and the current content stays.
		if (!TextUtils.isEmpty(text)) contentView.setText(text);
	}

	public void setSpannableContent(SpannableString spannableString) {
		if(!TextUtils.isEmpty(spannableString)){
			contentView.setText(spannableString);
		}
	}
	
	public void setTitleVisible(boolean visiable){
		if(visiable){
			titleView.setVisibility(View.VISIBLE);
		titleLine.setVisibility(View.VISIBLE);
		}
		else{
			titleView.setVisibility(View.GONE);
		titleLine.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * 设置按钮的文本值
	 */
	public void setButtonTexts(String leftButtonText, String rightButtonText) {
		// Example: in one-button mode ("Yes", "No") puts "Yes" on the single button and still
		// writes "No" to the hidden right button; an empty left text skips the left or single
		// button, but the right text is still applied.
		if (!TextUtils.isEmpty(leftButtonText)) {
			if (type == TYPE_TWO_BUTTON) {
				leftButton.setText(leftButtonText);
				if (!TextUtils.isEmpty(rightButtonText)) rightButton.setText(rightButtonText);
			} else {
				oneButton.setText(leftButtonText);
			}
		}
		if (!TextUtils.isEmpty(rightButtonText)) {
			rightButton.setText(rightButtonText);
		}
	}

	public interface OnNoticeButtonClickListener {
		public void onConfirm(View view);

		public void onCancel(View view);
	}
}
