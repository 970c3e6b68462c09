/*
 * Modal confirm dialog asking whether to change city, with cancel and change buttons, an editable
 * content field, an optional not-remind checkbox row and a city name and icon. Both constructors
 * run initView first, which sets the layout and sizes the window to full width and wrap-content
 * height. It also finds every view and sets the default title and button texts; the city name,
 * listener or content can only be set after that. Each button click dismisses and then notifies
 * the ChangeCityListener unless ClickUtils reports a fast repeat. show and showMessage do nothing
 * once the owning activity is finishing.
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

public class ChangeCityDialog extends Dialog {
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private EditText contentEdit;
    private View notRemindView;
    private CheckBox notRemindCheck;
    private ChangeCityListener listener;
    private Activity activity;
    private Resources resources;
    private TextView cityName;
    private ImageView cityIcon;
    private View buttonBar;

    /**
     * Sets only the city name; no listener is attached, so the buttons just dismiss unless
     * setListener is called later.
     */
    public ChangeCityDialog(Activity context, String label, String cityNameTxt) {
        super(context, R.style.basiclib_DialogTheme);
        initView(context);
        cityName.setText(cityNameTxt);
    }

    /**
     * The label becomes the content text only when non-empty; otherwise the layout's own text
     * stays.
     */
    public ChangeCityDialog(Activity context, String label, ChangeCityListener changeCityListener) {
        super(context, R.style.basiclib_DialogTheme);
        initView(context);
        setListener(changeCityListener);
        setContentText(label);
    }

    private void initView(Activity context) {
        activity = context;
        setContentView(R.layout.dialog_change_city);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        resources = context.getResources();
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        contentEdit = (EditText) findViewById(R.id.notice_content);
        buttonBar = findViewById(R.id.two_button);
        titleText = (TextView) findViewById(R.id.notice_title);
        notRemindCheck = (CheckBox) findViewById(R.id.check_not_remind);
        notRemindView = findViewById(R.id.not_remind_view);
        cityIcon = (ImageView) findViewById(R.id.iv_city_icon);
        cityName = (TextView) findViewById(R.id.tv_city_name);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the fast-click check, so the dialog closes even when the
                // check suppresses the listener call.
                dismiss();
                if(!ClickUtils.isFastClick()){
                    if (listener != null)
                        listener.onLeftClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(!ClickUtils.isFastClick()){
                    if (listener != null)
                        listener.onRightClick(v);
                }
            }
        });

        // Tapping anywhere in the row toggles the checkbox; the row starts hidden and appears only
        // after setNotRemindVisible(true).
        notRemindView.setOnClickListener(notRemindClick);
        Resources resources = context.getResources();
        titleText.setText(resources.getString(R.string.basiclib_ischange_title));
        leftButton.setText(resources.getString(R.string.basiclib_cancel));
        rightButton.setText(resources.getString(R.string.basiclib_change));
        notRemindView.setVisibility(View.GONE);

        // Back key and outside taps are ignored, leaving the two buttons as the only way to close
        // the dialog.
        setCancelable(false);
    }

    private View.OnClickListener notRemindClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleNotRemind();
        }
    };

    private void toggleNotRemind() {
        if (notRemindCheck.isChecked()) {
            notRemindCheck.setChecked(false);
        } else {
            notRemindCheck.setChecked(true);
        }
    }

    public void setContentTextSize(float textSize) {
        this.contentEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        public void setNotRemindVisible(boolean visible) {
            if (visible) {
                notRemindView.setVisibility(View.VISIBLE);
            } else {
                notRemindView.setVisibility(View.GONE);
            }
        }

    /**
     * Reads the checkbox even while its row is hidden, so callers should only rely on it after
     * showing the row.
     */
    public boolean isNotRemindChecked() {
        return notRemindCheck.isChecked();
    }

        public void setListener(ChangeCityListener listener) {
        this.listener = listener;
    }

    /**
     * The text is set only when the dialog will actually be shown, so a finishing activity leaves
     * the content unchanged.
     */
    public void showMessage(String message) {
        if (activity != null && !activity.isFinishing()) {
            contentEdit.setText(message);
            show();
        }
    }

    @Override
    public void show() {
        // Guarding here also covers direct show calls, avoiding adding a window for an activity
        // that is going away.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setTitle(int resId) {
        // Overrides Dialog.setTitle so the resource string lands in the custom title view instead
        // of the window title.
        titleText.setText(resources.getString(resId));
    }

    /**
     * Null or empty text is ignored, keeping the current content.
     */
    public void setContentText(String text) {
        if (!TextUtils.isEmpty(text))
            contentEdit.setText(text);
    }

    /**
     * Same empty rule for styled text; the spans are kept by setText.
     */
    public void setContentSpannable(SpannableString text) {
        if (!TextUtils.isEmpty(text))
            contentEdit.setText(text);
    }

    public interface ChangeCityListener {
        void onLeftClick(View v);

        void onRightClick(View v);
    }
}
