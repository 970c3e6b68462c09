/*
 * Shows a help panel that closes from either its confirm text or its close icon; it has no
 * callback and stores nothing, so closing has no other effect.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.R;

public class StreetTicketHelpDialog extends Dialog implements View.OnClickListener {
    private TextView confirmButton;
    private ImageView closeButton;
    private Activity activity;
    private static final String TAG           = "StreetTicketHelpDialog";

    public StreetTicketHelpDialog(Activity activity) {
        super(activity, R.style.DialogTheme);
        // The default Dialog cancel behaviour stays in place, so the back key can also close it.
        initViews(activity);
    }

    private void initViews(Activity activity) {
        setContentView(R.layout.dialog_street_help);
        this.activity = activity;
        confirmButton = (TextView) findViewById(R.id.buy_confirm);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.dialog_cancel);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handled ids lead to dismiss, and any other view id does nothing.
        switch (v.getId()) {
            case R.id.buy_confirm:
                dismiss();
                break;
            case R.id.dialog_cancel:
                dismiss();
            default:
                break;
        }
    }
}
