/*
 * Non-cancelable notice dialog whose layout holds both a one-button bar and a two-button bar; the
 * type given at construction decides which is shown. init sets the content view, stretches the
 * window to full width, caches the views, wires the buttons and sets default title and button
 * texts. Each button dismisses the dialog, then calls the listener unless ClickUtils reports a
 * fast click; the lone button reports as a left click. show and showWithContent do nothing when
 * the activity is null or finishing. An optional not-remind check box row is hidden until
 * setNotRemindVisible(true).
 */
package com.telrodex.basicview.notice;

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

import com.telrodex.basicview.R;
import com.telrodex.framework.util.ClickUtils;

/**
 * 提示框
 */
public class NoticeDialog extends Dialog {
    /**
     * Values for the type argument. Any other value matches no case in init, so both button areas
     * keep the visibility the layout gives them.
     */
    public final static int TYPE_ONE_BUTTON = 1;
    public final static int TYPE_TWO_BUTTON = 2;
    private EditText content;
    private TextView title;
    private ButtonClickListener buttonListener;
    private Button leftButton, rightButton, oneButton;

    /**
     * Kept so setButtonTexts knows whether the left text belongs on the left button or on the
     * single button.
     */
    private int type;
    private View twoButtonLayout;
    private Activity activity;

    private Resources resources;
    private View notRemindView;
    private CheckBox notRemindCheckBox;

    public NoticeDialog(Activity activity, int type) {
        super(activity, R.style.basiclib_DialogTheme);
        init(activity, type);
    }

    /**
     * The listener is set before the text. Null or empty contentText leaves the layout's own
     * content text in place.
     */
    public NoticeDialog(Activity activity, int type, String contentText, ButtonClickListener listener) {
        super(activity, R.style.basiclib_DialogTheme);
        init(activity, type);
        setButtonClickListener(listener);
        setContentText(contentText);
    }

    private void init(Activity activity, int type) {
        this.activity = activity;

        // Must run before the findViewById calls below, which would otherwise find no views.
        this.setContentView(R.layout.basicview_notice_two_dialog);

        // Stretches the window across the full width while its height follows the content.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(lp);

        resources = activity.getResources();

        this.type = type;
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        oneButton = (Button) findViewById(R.id.one_button);
        content = (EditText) findViewById(R.id.notice_content);
        twoButtonLayout = findViewById(R.id.two_button);
        title = (TextView) findViewById(R.id.notice_title);
        notRemindCheckBox = (CheckBox) findViewById(R.id.check_not_remind);
        notRemindView = findViewById(R.id.not_remind_view);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss runs before the fast-click check, so even a throttled click closes the
                // dialog; only the callback is skipped.
                dismiss();

                if (!ClickUtils.isFastClick()) {
                    if (buttonListener != null) {
                        buttonListener.onLeftButtonClicked(v);
                    }
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                if (!ClickUtils.isFastClick()) {
                    if (buttonListener != null) {
                        buttonListener.onRightButtonClicked(v);
                    }
                }
            }
        });

        oneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

                if (!ClickUtils.isFastClick()) {
                    if (buttonListener != null) {
                        // The single button reports through onLeftButtonClicked, so one-button
                        // users only need to handle that method.
                        buttonListener.onLeftButtonClicked(v);
                    }
                }
            }
        });

        // Field initializers run before the constructor body, so notRemindToggleListener is
        // already set when init uses it here. Tapping anywhere in the row toggles the check box.
        notRemindView.setOnClickListener(notRemindToggleListener);
        Resources resources = activity.getResources();
        title.setText(resources.getString(R.string.basiclib_dialog_head));
        leftButton.setText(resources.getString(R.string.basiclib_ok));
        rightButton.setText(resources.getString(R.string.basiclib_cancel));
        oneButton.setText(resources.getString(R.string.basiclib_ok));
        // The not-remind row starts hidden in every type.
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

        // The back key and touches outside the dialog won't close it, so only the buttons dismiss
        // it.
        setCancelable(false);
    }

    private View.OnClickListener notRemindToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleNotRemind();
        }
    };

    private void toggleNotRemind() {
        if (notRemindCheckBox.isChecked()) {
            notRemindCheckBox.setChecked(false);
        } else {
            notRemindCheckBox.setChecked(true);
        }
    }

    /**
     * 设置内容区域文字的大小
     *
     * @param size
     */
    public void setContentTextSize(float size) {
        // The size is in sp, so it scales with the user's font size setting.
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setNotRemindVisible(boolean visible) {
        if (visible) {
            notRemindView.setVisibility(View.VISIBLE);
        } else {
            notRemindView.setVisibility(View.GONE);
        }
    }

    public boolean isNotRemindChecked() {
        // Callers read this, usually inside a button callback, to learn whether the box was
        // ticked; the dialog itself does nothing with the value.
        return notRemindCheckBox.isChecked();
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        buttonListener = listener;
    }

    /**
     * 用在会变换显示内容的对话框, contentText: content text.
     */
    public void showWithContent(String contentText) {
        // The content is only replaced when the dialog can show. Unlike setContentText, an empty
        // string here clears the content.
        if (activity != null && !activity.isFinishing()) {
            content.setText(contentText);
            show();
        }
    }

    @Override
    public void show() {
        // When the activity is null or finishing the call is silently ignored, since its window
        // can no longer host a dialog.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    @Override
    public void setTitle(int titleResId) {
        // Overrides Dialog.setTitle so the resource text goes into the custom title view rather
        // than the window title.
        title.setText(resources.getString(titleResId));
    }

    public void setContentText(String text) {
        // Null or empty text is ignored, keeping the previous content.
        if (!TextUtils.isEmpty(text)) {
            content.setText(text);
        }
    }

    public void setContentSpannable(SpannableString spannableText) {
        if (!TextUtils.isEmpty(spannableText)) {
            content.setText(spannableText);
        }
    }

    public void setTitleVisible(boolean visible) {
        if (visible) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
    }

    /**
     * 设置将底部按钮文字
     * 两个按钮的时候leftText会被左侧按钮显示,rightText会被右侧按钮显示
     * 一个按钮的时候leftText会被显示,rightText不会被显示
     */
    public void setButtonTexts(String leftText, String rightText) {
        // When leftText is empty, only the right button is touched in either mode; ("", "No") just
        // relabels the right button.
        if (!TextUtils.isEmpty(leftText)) {
            // Two-button mode sets a non-empty right text and returns. One-button mode
            // then also writes a non-empty rightText to the hidden right button.
            if (type == TYPE_TWO_BUTTON) {
                leftButton.setText(leftText);
                if (!TextUtils.isEmpty(rightText)) {
                    rightButton.setText(rightText);
                }
                return;
            } else {
                oneButton.setText(leftText);
            }
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
    }

    /**
     * Button click listener interface
     */
    public interface ButtonClickListener {
        /**
         * Both methods receive the clicked button. In one-button mode only onLeftButtonClicked is
         * ever called.
         */
        public void onLeftButtonClicked(View v);

        public void onRightButtonClicked(View v);
    }
}
