/*
 * Shows a confirmation dialog that the back key cannot cancel, with either one button or a pair of
 * buttons, chosen once by the type passed to the constructor. Each button dismisses the dialog
 * first. Unless ClickUtils reports a fast repeat click, it then calls the NoticeListener: the left
 * and single buttons call onPositiveClick, and the right button calls onNegativeClick. Callers may
 * replace the title, body, button labels and body text size after construction.
 * setCoinDialogContent instead builds a fixed multi-line body with one tappable link routed to
 * onLinkClick, and shows the dialog itself. Showing is skipped while the owning Activity is
 * finishing.
 */
package com.telrodex.basicview.ticket;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telrodex.basicview.R;
import com.telrodex.framework.util.ClickUtils;

public class NoticeDialog extends Dialog {

    /**
     * Type values for the constructor: TYPE_SINGLE shows only oneButton, TYPE_DOUBLE shows the
     * left/right row, and any other value leaves both as the layout defines them.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_DOUBLE = 2;

    /**
     * The body text is shown in an EditText, and setContentText, setContent and
     * setCoinDialogContent all write into it.
     */
    private EditText contentView;
    private Button leftButton;
    private Button rightButton;
    private Button oneButton;
    private TextView titleView;

    /**
     * Fixed at construction; setButtonText reads it to decide which buttons receive the labels.
     */
    private int buttonType;
    private Resources resources; //资源文件
    /**
     * Used by show() and setCoinDialogContent to skip their work once this activity is finishing.
     */
    private Activity activity;

    /**
     * Row that wraps the not-remind check box; initViews hides it, and a tap anywhere on the row
     * flips the box through toggleNotRemind.
     */
    private View notRemindView;
    private CheckBox notRemindCheck;//不再提示的控件
    private View twoButtonView;
    /**
     * May be null; the button handlers check for that, but the coin-dialog link calls it directly,
     * so it must be set before that link can be tapped.
     */
    NoticeListener listener;

    public NoticeDialog(Activity context, int type) {
        super(context, R.style.basiclib_DialogTheme);
        initViews(context, type);
    }

    /**
     * Sets the listener before the text; a null or empty message leaves the body unchanged.
     */
    public NoticeDialog(Activity context, int type, String message, NoticeListener listener) {
        super(context, R.style.basiclib_DialogTheme);
        initViews(context, type);
        setListener(listener);
        setContentText(message);
    }

    private void initViews(Activity context, int type) {
        this.activity = context;
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.basicview_notice_two_dialog);

        // Stretches the window to the full screen width while its height follows the content;
        // FILL_PARENT is the older name of MATCH_PARENT.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        getWindow().setAttributes(params);

        resources = context.getResources();
        this.buttonType = type;
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        oneButton = (Button) findViewById(R.id.one_button);
        contentView = (EditText) findViewById(R.id.notice_content);
        twoButtonView = findViewById(R.id.two_button);
        titleView = (TextView) findViewById(R.id.notice_title);
        notRemindCheck = (CheckBox) findViewById(R.id.check_not_remind);
        notRemindView = findViewById(R.id.not_remind_view);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the repeat-click check, so a rapid second tap still closes
                // the dialog but never reaches the listener a second time.
                dismiss();
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (null != listener)
                    listener.onPositiveClick(v);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (null != listener)
                    listener.onNegativeClick(v);
            }
        });
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (null != listener)
                    listener.onPositiveClick(v);
            }
        });
        notRemindView.setOnClickListener(notRemindClickListener);

        Resources resources = context.getResources();
        // Default labels: the left button and the single button both start with the ok string, and
        // the right button with cancel.
        titleView.setText(resources.getString(R.string.basiclib_dialog_head));
        leftButton.setText(resources.getString(R.string.basiclib_ok));
        rightButton.setText(resources.getString(R.string.basiclib_cancel));
        oneButton.setText(resources.getString(R.string.basiclib_ok));
        notRemindView.setVisibility(View.GONE);

        switch (buttonType) {
            case TYPE_SINGLE:
                twoButtonView.setVisibility(View.GONE);
                oneButton.setVisibility(View.VISIBLE);
                break;
            case TYPE_DOUBLE:
                twoButtonView.setVisibility(View.VISIBLE);
                oneButton.setVisibility(View.GONE);
                break;
        }

        // The back key cannot close the dialog; only the buttons or an explicit dismiss() do.
        setCancelable(false);
    }

    private View.OnClickListener notRemindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleNotRemind();
        }
    };

    private void toggleNotRemind() {
        if(notRemindCheck.isChecked()) {
            notRemindCheck.setChecked(false);
        }else {
            notRemindCheck.setChecked(true);
        }
    }

    /**
     * size is in scaled pixels (sp), so the result also follows the user's font-size setting.
     */
    public void setContentTextSize(float size) {
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public boolean isNotRemindChecked() {
        return notRemindCheck.isChecked();
    }

    public void setListener(NoticeListener listener) {
        this.listener = listener;
    }

    public void setCoinDialogContent(String flags) {
        if (activity != null && !activity.isFinishing()) {
            SpannableString spanText = new SpannableString(activity.getString
                    (R.string.basicview_coin_dialog_content_one));
            // The whole content_one string becomes one clickable span, and tapping it calls
            // listener.onLinkClick().
            spanText.setSpan(new PlainLinkSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick();
                }
            }, 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Body order: title, line break, prefix text, the linked span, suffix text, then
            // content_two and content_three, each on its own line.
            contentView.setText(activity.getResources().getString(R.string.basicview_coin_dialog_title));
            contentView.append("\n");
            contentView.append(activity.getString(R.string.basicview_coin_dialog_content_one_append));
            contentView.append(spanText);
            contentView.append(activity.getResources().getString(R.string.basicview_coin_dialog_content_one_append_end));
            contentView.append("\n");
            contentView.append(activity.getResources().getString(R.string.basicview_coin_dialog_content_two));
            contentView.append("\n");
            contentView.append(activity.getResources().getString(R.string.basicview_coin_dialog_content_three));
            // Without LinkMovementMethod, taps on the span would not reach its onClick.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            show();
        }
    }

    /**
     * ClickableSpan drawn in the paint's link color without the default underline; its own onClick
     * is empty, so each instance overrides it.
     */
    public class PlainLinkSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void show() {
        // Skips showing once the activity is finishing, since adding a dialog window for a dying
        // activity can fail with a bad window token.
        if (activity != null && !activity.isFinishing())
            super.show();
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    @Override
    public void setTitle(int resouceID) {
        titleView.setText(resources.getString(resouceID));
    }

    public void setContentText(String text) {
        // Null or empty text is ignored, so this method cannot clear the body.
        if (TextUtils.isEmpty(text)) return;
        contentView.setText(text);
    }

    public void setContent(SpannableString span) {
        if (TextUtils.isEmpty(span)) return;
        contentView.setText(span);
    }

    /**
     * 设置按钮文字
     */
    public void setButtonText(String leftText, String rightText) {
        // In double mode, a non-empty leftText also sets the right button when rightText is not
        // empty. In single mode, leftText goes to the single button, and the right button is set
        // only by the block below.
        if (!TextUtils.isEmpty(leftText)) {
            if (buttonType == TYPE_DOUBLE) {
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

    public interface NoticeListener {
        void onLinkClick();

        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }
}
