/*
 * Builds the dialog's view tree in code: a padded vertical column of title, text, an optional
 * input field and a row of two equal-width buttons. Both button clicks go to one listener that is
 * set after construction. The type passed to the constructor decides once whether the input field
 * shows, and nothing changes it later. The right button reports the typed text before its plain
 * click, so a listener sees onInputConfirm and then onRightClick. Clicks made while no listener is
 * set do nothing.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, a text, two buttons and, unless its type is TYPE_MESSAGE, an input
 * field whose text the right button confirms.
 */
public class InputDialog extends Dialog {
    public static final int TYPE_MESSAGE = 1;

    private final TextView titleView;
    private final TextView contentView;
    private final EditText inputEdit;
    private final Button leftButton;
    private final Button rightButton;
    private InputDialogListener listener;

    public InputDialog(Context context, int type) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px on each side, and
        // the cast drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        contentView = new TextView(context);
        inputEdit = new EditText(context);
        // Every type other than TYPE_MESSAGE, including 0, shows the input field.
        inputEdit.setVisibility(type == TYPE_MESSAGE ? View.GONE : View.VISIBLE);
        LinearLayout buttons = new LinearLayout(context);
        leftButton = new Button(context);
        rightButton = new Button(context);
        // A width of 0 with weight 1 on both buttons splits the row's width evenly between them.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(titleView);
        layout.addView(contentView);
        layout.addView(inputEdit);
        layout.addView(buttons);
        setContentView(layout);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The field's visibility stands in for the type here. In a TYPE_MESSAGE dialog the
                // right button only calls onRightClick.
                if (inputEdit.getVisibility() == View.VISIBLE) {
                    listener.onInputConfirm(v, inputEdit.getText().toString());
                }
                listener.onRightClick(v);
            }
        });
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setButtonTexts(String leftText, String rightText) {
        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    /**
     * The click handlers read this field at click time, so the listener can be replaced, or set to
     * null to mute the buttons, while the dialog is shown.
     */
    public void setDialogListener(InputDialogListener listener) {
        this.listener = listener;
    }

    public interface InputDialogListener {
        void onLeftClick(View view);

        void onRightClick(View view);

        void onInputConfirm(View view, String inputText);
    }
}
