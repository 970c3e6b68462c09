/*
 * Adds no state: each method forwards one call to NoticeDialog, so the three listener setters all
 * end in setButtonClickListener and the two show methods in showWithContent.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.text.SpannableString;

import com.telrodex.basicview.notice.NoticeDialog;

/**
 * Confirm dialog of the legacy screens: the notice dialog (one or two buttons) under the names
 * those screens call.
 */
public class ConfirmDialog extends NoticeDialog {

    /**
     * Declares nothing of its own; the setters take ButtonClickListener, so any such listener
     * fits.
     */
    public interface ConfirmDialogListener extends ButtonClickListener {
    }

    public ConfirmDialog(Activity activity, int type) {
        super(activity, type);
    }

    public void setListener(ButtonClickListener listener) {
        setButtonClickListener(listener);
    }

    public void setConfirmDialogListener(ButtonClickListener listener) {
        setButtonClickListener(listener);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        setButtonClickListener(listener);
    }

    /**
     * Left text first, then right, passed on in the same order.
     */
    public void setButtonText(String leftText, String rightText) {
        setButtonTexts(leftText, rightText);
    }

    public void setMessage(String message) {
        setContentText(message);
    }

    public void setSpannableContent(SpannableString content) {
        setContentSpannable(content);
    }

    public void showMessage(String message) {
        showWithContent(message);
    }

    public void showDialog(String message) {
        showWithContent(message);
    }
}
