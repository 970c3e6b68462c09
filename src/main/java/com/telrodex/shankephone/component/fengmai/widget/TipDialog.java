package com.telrodex.shankephone.component.fengmai.widget;

import android.app.Activity;

import com.telrodex.basicview.notice.NoticeDialog;

/**
 * A notice with a message and one or two buttons; every button closes it.
 */
public class TipDialog extends NoticeDialog {

    private String message;

    public TipDialog(Activity activity, int type, ButtonClickListener listener) {
        super(activity, type);
        setButtonClickListener(listener);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String text) {
        setButtonTexts(text, "");
    }

    @Override
    public void show() {
        setContentText(message);
        super.show();
    }
}
