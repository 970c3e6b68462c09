/*
 * Shows a notice dialog with a title, an editable text area, an optional "do not remind" checkbox
 * row, and either one or two buttons chosen by buttonType. initView inflates the layout, stretches
 * the window to full width, wires every button to onClick and sets default texts. Button taps
 * dismiss the dialog and then report positive or negative to a ButtonClickListener, if one is set.
 * show and showWithContent do nothing once the owning activity is finishing.
 */
package com.telrodex.shankephone.coffee.dialog;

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
    public static final int BUTTON_ONE = 1;
    public static final int BUTTON_TWO = 2;
    private Activity activity;
    private Button leftButton;
    private Button rightButton;
    private Button oneButton;
    private View twoButtonLayout;
    private TextView titleView;
    private View remindView;
    private CheckBox remindCheck;
    private EditText contentEdit;
    private ImageView titleLine;

    private Resources resources;
    private ButtonClickListener listener;
    /**
     * Holds BUTTON_ONE or BUTTON_TWO; setButtonTexts reads it to decide which buttons get text.
     */
    private int buttonType;


    private View.OnClickListener remindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleRemind();
        }
    };

    public interface ButtonClickListener {
        void onPositiveClick(View view);
        void onNegativeClick(View view);
    }

    public NoticeDialog(Activity context, int buttonType) {
        super(context, R.style.DialogTheme);
        initView(context, buttonType);
    }

    /**
     * The listener and content are set after initView, since both touch views that initView looks
     * up; empty content leaves the layout's text as it is.
     */
    public NoticeDialog(Activity context, int buttonType, String content, ButtonClickListener buttonClickListener) {
        super(context, R.style.DialogTheme);
        initView(context, buttonType);
        setButtonListener(buttonClickListener);
        setContentIfNotEmpty(content);
    }

    private void initView(Activity context, int buttonType) {
        activity = context;
        setContentView(R.layout.coffee_notice_dialog);

        // The window attributes are changed after setContentView so the dialog spans the full
        // screen width and is only as tall as its content.
        WindowManager.LayoutParams lp = getWindow().getAttributes(); //获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
        getWindow().setAttributes(lp);

        resources = context.getResources();
        this.buttonType = buttonType;

        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        oneButton = (Button) findViewById(R.id.one_button);
        twoButtonLayout = findViewById(R.id.two_button);
        titleView = (TextView) findViewById(R.id.notice_title);
        remindCheck = (CheckBox) findViewById(R.id.check_not_remind);
        remindView = findViewById(R.id.not_remind_view);
        contentEdit = (EditText) findViewById(R.id.notice_content);
        titleLine = (ImageView) findViewById(R.id.title_line);


        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        oneButton.setOnClickListener(this);
        remindView.setOnClickListener(remindClickListener);

        Resources resources = context.getResources();
        titleView.setText(resources.getString(R.string.coffee_dialog_head));
        leftButton.setText(resources.getString(R.string.coffee_ok));
        rightButton.setText(resources.getString(R.string.coffee_cancel));
        oneButton.setText(resources.getString(R.string.coffee_ok));
        // The remind row starts hidden; setRemindVisible shows it.
        remindView.setVisibility(View.GONE);

        // Any other buttonType matches no case, so both button areas keep the visibility set in
        // the layout.
        switch (buttonType) {
            case BUTTON_ONE:
                twoButtonLayout.setVisibility(View.GONE);
                oneButton.setVisibility(View.VISIBLE);
                break;
            case BUTTON_TWO:
                twoButtonLayout.setVisibility(View.VISIBLE);
                oneButton.setVisibility(View.GONE);
                break;
        }
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.isFastClick reports a fast click, the tap is ignored and the dialog
        // stays open.
        if (ClickUtils.isFastClick())
            return;
        // The dialog closes on every accepted tap, even with no listener set; the left button and
        // the single button both count as positive, and the right button counts as negative.
        dismiss();
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.left) {
                listener.onPositiveClick(v);
            } else if (id == R.id.right) {
                listener.onNegativeClick(v);
            } else if (id == R.id.one_button) {
                listener.onPositiveClick(v);
            }
        }
    }

    /**
     * A click anywhere on the remind row flips the checkbox, so isRemindChecked reflects taps on
     * the row.
     */
    private void toggleRemind() {
        if (remindCheck.isChecked()) {
            remindCheck.setChecked(false);
        } else {
            remindCheck.setChecked(true);
        }
    }

    /**
     * 设置公告内容的大小
     */
    public void setContentTextSize(float size) {
        // The size is in sp, so it scales with the user's font setting.
        contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRemindVisible(boolean isShow) {
        if (isShow) {
            remindView.setVisibility(View.VISIBLE);
        } else {
            remindView.setVisibility(View.GONE);
        }
    }

    public boolean isRemindChecked() {
        return remindCheck.isChecked();
    }

    public void setButtonListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    public void showWithContent(String content) {
        // The content is set only when the dialog can be shown; for a finishing activity nothing
        // changes.
        if (activity == null || activity.isFinishing())
            return;
        contentEdit.setText(content);
        show();
    }

    @Override
    public void show() {
        // Skipping show for a missing or finishing activity avoids adding a window to an activity
        // that is going away.
        if (activity == null || activity.isFinishing())
            return;
        super.show();
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        // Uses the resources field, so titleId must be a string resource that the activity passed
        // in can resolve.
        titleView.setText(resources.getString(titleId));
    }

    public void setContentIfNotEmpty(String content) {
        // Null or empty content leaves the previous text in place, as it also does in
        // setSpannableContent.
        if (!TextUtils.isEmpty(content))
            contentEdit.setText(content);
    }

    public void setSpannableContent(SpannableString content) {
        if (!TextUtils.isEmpty(content))
            contentEdit.setText(content);
    }

    public void setTitleVisible(boolean isShow) {
        // The divider under the title is shown or hidden together with it.
        if (isShow) {
            titleView.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * In two-button mode a non-empty leftStr sets the left button. A non-empty rightStr is set on
     * the right button in either mode. In one-button mode only leftStr reaches oneButton. Example:
     * ("OK", "") on BUTTON_TWO keeps the right button's default text.
     */
    public void setButtonTexts(String leftStr, String rightStr) {
        if (!TextUtils.isEmpty(leftStr)) {
            if (buttonType == BUTTON_TWO) {
                leftButton.setText(leftStr);
                if (!TextUtils.isEmpty(rightStr)) rightButton.setText(rightStr);
            } else {
                oneButton.setText(leftStr);
            }
        }

        if (!TextUtils.isEmpty(rightStr)) {
            rightButton.setText(rightStr);
        }
    }

}
