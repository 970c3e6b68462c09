/*
 * Shows a street-ticket tip with a not-remind checkbox row and a confirm button. Tapping the row
 * flips the checkbox, and confirm saves the checkbox state under the street_not_remind preference
 * before closing.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.shankephone.R;

public class StreetTicketTipsDialog extends Dialog implements View.OnClickListener {
    private TextView confirmButton;
    private LinearLayout notRemindLayout;
    private CheckBox notRemindCheckBox;
    private Activity activity;
    private static final String TAG           = "StreetTicketHelpDialog";

    public StreetTicketTipsDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        initViews(activity);
    }

    private void initViews(Activity activity) {
        setContentView(R.layout.dialog_street_tips);
        this.activity = activity;
        confirmButton = (TextView) findViewById(R.id.buy_confirm);
        confirmButton.setOnClickListener(this);
        notRemindLayout = (LinearLayout) findViewById(R.id.not_remind_view);
        notRemindCheckBox = (CheckBox) findViewById(R.id.check_not_remind);
        // The row listener lets a tap anywhere on the row flip the checkbox through
        // toggleNotRemind.
        notRemindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_confirm:
                // Both states are written, so confirming with the box cleared turns an earlier
                // true back to false; closing by other means saves nothing.
                if (isNotRemindChecked()) {
                    PreferenceUtil.putBoolean(activity, "street_not_remind", true);
                } else {
                    PreferenceUtil.putBoolean(activity, "street_not_remind", false);
                }
                dismiss();
                break;
            case R.id.not_remind_view:
                toggleNotRemind();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the checkbox directly, so unlike the preference it reflects taps not yet confirmed.
     */
    public boolean isNotRemindChecked() {
        return notRemindCheckBox.isChecked();
    }

    private void toggleNotRemind() {
        if (notRemindCheckBox.isChecked()) {
            notRemindCheckBox.setChecked(false);
        } else {
            notRemindCheckBox.setChecked(true);
        }
    }
}
