/*
 * Wraps a KeyboardView in a PopupWindow that is anchored to the bottom of the Activity's decor
 * view. Every key is routed through onKey to whichever EditText is current at that moment;
 * setEditText can switch it. show and hide notify the state listener only when the popup actually
 * opens or closes, so repeated calls produce no extra notifications.
 */
package com.telrodex.shankephone.keyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.telrodex.shankephone.R;

/**
 * The app's own keyboard for password fields, shown at the bottom of the screen in place of the
 * system one. Keys type into the current field; delete removes the last character and done
 * closes the keyboard.
 */
public class PasswordKeyboard implements KeyboardView.OnKeyboardActionListener {

    public interface OnKeyboardStateListener {
        void onKeyboardStateChanged(boolean open);
    }

    /**
     * Used only to reach the window's decor view, which anchors the popup.
     */
    private final Activity activity;
    private final PopupWindow popup;
    private EditText editText;
    private OnKeyboardStateListener listener;

    /**
     * The context builds the keyboard view and loads its key layout from XML; the activity
     * supplies the window the popup is shown on.
     */
    public PasswordKeyboard(Activity activity, Context context, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        KeyboardView keyboardView = new KeyboardView(context, null);
        keyboardView.setKeyboard(new Keyboard(context, R.xml.login_password_keyboard));
        // Turns off the enlarged preview of each pressed key.
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // Spans the full screen width and takes the keyboard's own height.
        popup = new PopupWindow(keyboardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnKeyboardStateListener(OnKeyboardStateListener listener) {
        this.listener = listener;
    }

    /**
     * Later keys go to the new field; text already typed stays in the old field.
     */
    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * Reads the current field, which must be non-null, just as onKey needs it.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        // Without this guard, a second show would call showAtLocation again and report open twice.
        if (!popup.isShowing()) {
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            if (listener != null) {
                listener.onKeyboardStateChanged(true);
            }
        }
    }

    public void hide() {
        if (popup.isShowing()) {
            popup.dismiss();
            if (listener != null) {
                listener.onKeyboardStateChanged(false);
            }
        }
    }

    /**
     * Same as hide, including the listener notification.
     */
    public void dismiss() {
        hide();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) {
                // Removes only the last character whatever the cursor position: "123" becomes
                // "12". On an empty field nothing happens.
                text.delete(text.length() - 1, text.length());
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            hide();
        } else {
            // The key code is used as the character itself, so a key with code 49 types "1". The
            // character is always appended at the end, not at the cursor.
            text.append((char) primaryCode);
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
