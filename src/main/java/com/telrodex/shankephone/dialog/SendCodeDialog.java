/*
 * Full-screen DialogFragment for entering a six-character code, showing the last four characters
 * of the login phone number. A hidden, cursorless EditText takes each input, and afterTextChanged
 * moves it into codeBuffer, empties the field and echoes the buffer into six TextViews.
 * OnCodeListener.onCodeComplete fires when the sixth character arrives, and the dialog's key
 * listener turns DEL into deleteCode and back into dismiss. A 60-second CountDownTimer keeps the
 * resend row disabled until it finishes; a resend tap clears the code, records an event and calls
 * onResend. showDialog must be the entry point, since it sets the activity and phone that
 * inflateViews reads.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.share.ShareManager;

public class SendCodeDialog extends DialogFragment {

    private static final String TAG = "SendCodeDialog";

    private OnCodeListener listener;
    private Activity activity;

    private View contentView;
    private LinearLayout contentLayout;
    private LinearLayout resendLayout;
    private LinearLayout rootLayout;

    private TextView countdownText;
    private TextView resendText;
    private TextView phoneEndText;
    private CountDownTimer countDownTimer;

    private ImageView imageView;
    private EditText codeInput;
    private TextView[] codeViews;
    /**
     * Characters entered so far, never more than six; the six TextViews mirror it.
     */
    private StringBuffer codeBuffer = new StringBuffer();
    private String phone;
    private String phoneTail;
    /**
     * String copy of codeBuffer returned by getCode; null until the first accepted input or
     * clearCode.
     */
    private String code;
    /**
     * Starts at 6, is set to the buffer length after each accepted input and is decremented by
     * deleteCode, which uses it as the end index of the character to remove.
     */
    private int remainingLength = 6;

    //弹出框的窗口对象相关
    private Window window;
    private WindowManager.LayoutParams layoutParams;

    private String label;
    private String ticketType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        LogUtils.debug(TAG, "onCreateView------");
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        inflateViews(inflater);
        setupWindow();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only ACTION_DOWN is handled, so each press acts once; back has to dismiss here
                // because setCancelable(false) stops the default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.debug(TAG, " dialog onkey --back--");
                    dismiss();
                    result = true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Dialog key listeners see keys before the focused view, so DEL edits
                    // codeBuffer directly; the hidden field is kept empty anyway.
                    deleteCode();
                    result = true;
                } else {

                    result = false;
                }

                return result;
            }
        });

        return contentView;
    }

    private void inflateViews(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.dialog_send_code, null);
        resendLayout = (LinearLayout) contentView.findViewById(R.id.ll_refresh_send);
        resendText = (TextView) contentView.findViewById(R.id.tv_refresh);
        phoneEndText = (TextView) contentView.findViewById(R.id.tv_phone_end_number);
        // Needs more than four characters; the last four replace the xxxx text in the layout
        // string, so an 11-character number keeps indices 7 to 10.
        if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
            phoneTail = phone.substring((phone.length() - 4), phone.length());
            phoneEndText.setText(phoneEndText.getText().toString().replace("xxxx", phoneTail));
        }
        resendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored; a resend clears the entry and informs the listener
                // but does not restart the countdown, which the caller can do through
                // startCountDown.
                if(!ClickUtils.isFastClick()){
                    ShareManager.sharePcEvent(activity, "03_57", "97");
                    clearCode();
                    LogUtils.debug(TAG, " refresh send code ");
                    if (null != listener) {
                        listener.onResend();
                    }
                }
            }
        });
        countdownText = (TextView) contentView.findViewById(R.id.tv_dialog_time);

        // Six slots, matching the six-character limit applied in afterTextChanged.
        codeViews = new TextView[6];

        codeInput = (EditText) contentView.findViewById(R.id.item_edittext);
        codeViews[0] = (TextView) contentView.findViewById(R.id.item_code_iv1);
        codeViews[1] = (TextView) contentView.findViewById(R.id.item_code_iv2);
        codeViews[2] = (TextView) contentView.findViewById(R.id.item_code_iv3);
        codeViews[3] = (TextView) contentView.findViewById(R.id.item_code_iv4);
        codeViews[4] = (TextView) contentView.findViewById(R.id.item_code_iv5);
        codeViews[5] = (TextView) contentView.findViewById(R.id.item_code_iv6);

        // Cursor hidden and focus taken, so typing goes into the invisible field that feeds the
        // six slots.
        codeInput.setCursorVisible(false);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        bindCodeInput();
        // 60 s in total with 1 s ticks; integer division shows 59 400 ms left as (59s).
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText("(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                LogUtils.debug(TAG, "finish time-");
                updateResendState(true);
            }
        };
        // Must follow the setOnClickListener above: that call makes the row clickable, and
        // startCountDown switches it back off.
        startCountDown();
    }

    private void bindCodeInput() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The setText("") calls below re-enter this callback with empty text, which this
                // check ignores.
                if (!s.toString().equals("")) {
                    if (codeBuffer.length() >= 6) {
                        codeInput.setText("");

                    } else {
                        // s is appended up to six characters in all, then the field is emptied so
                        // the next keystroke arrives on its own.
                        codeBuffer.append(s, 0, Math.min(s.length(), 6 - codeBuffer.length()));
                        codeInput.setText("");
                        remainingLength = codeBuffer.length();
                        code = codeBuffer.toString();

                        // With 12 buffered and 3456789 entered, four characters are appended, so
                        // the buffer becomes 123456 and onCodeComplete fires with it; later input
                        // is dropped by the full-buffer branch.
                        if (codeBuffer.length() == 6) {
                            if (listener != null) {
                                listener.onCodeComplete(codeBuffer.toString());
                            }
                        }

                        // Rewrites every filled slot from code; slots beyond the buffer keep what
                        // they showed, and clearCode and deleteCode are what blank them.
                        for (int i = 0; i < codeBuffer.length(); i++) {
                            codeViews[i].setText(String.valueOf(code.charAt(i)));
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消定时器
     */
    @Override
    public void onDestroy() {

        // Cancelling stops onTick and onFinish, which touch views and getResources, from running
        // after the fragment is gone.
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 更新重发的状态
     * @param isEnabled
     */
    private void updateResendState(boolean isEnabled) {

        // Also reached from onFinish, where cancel on a finished timer has no effect; the enabled
        // state hides the countdown and switches resendText's colour.
        if (isEnabled) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            resendLayout.setClickable(true);
            countdownText.setClickable(true);
            resendText.setTextColor(getResources().getColor(R.color.dialog_code_notice));
            countdownText.setVisibility(View.GONE);

        } else {
            resendLayout.setClickable(false);
            countdownText.setClickable(false);
            resendText.setTextColor(getResources().getColor(R.color.dialog_code_title_color));
            countdownText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Example: buffer 123 with remainingLength 3 removes index 2, leaves 12 and blanks the third
     * slot. When remainingLength is 0 it is reset to 6 and true is returned; every other call
     * returns false, whether or not a character was removed, and an empty buffer removes nothing.
     */
    public boolean deleteCode() {
        boolean isDeleted = true;
        if (remainingLength == 0) {
            remainingLength = 6;
        } else {
            if (codeBuffer.length() > 0) {
                codeBuffer.delete(remainingLength - 1, remainingLength);
                remainingLength--;
                code = codeBuffer.toString();
                codeViews[codeBuffer.length()].setText("");
                if (listener != null) {
                    listener.onDeleteCode(true);
                }
            }
            isDeleted = false;
        }
        return isDeleted;
    }

    public void showCodeError() {
        LogUtils.debug(TAG, "coffee-notice-code-error");

        // The toast appears only when an activity was supplied; the entry is then cleared and
        // focus returns to the hidden field for a new attempt.
        if (activity != null) {
            Toast toast = Toast.makeText(activity, R.string.coffee_order_dialog_code_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        clearCode();
        codeInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void startCountDown() {
        LogUtils.debug(TAG, " --startTime--");
        // Cancel before start restarts a running timer from the full 60 s; after onDestroy the
        // timer is null and only the resend state changes.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
        updateResendState(false);
    }

    public void clearCode() {
        // Empties both the buffer and all six slots; code becomes empty rather than null, and
        // remainingLength is left for the next input or deleteCode to adjust.
        codeBuffer.delete(0, codeBuffer.length());
        code = codeBuffer.toString();
        for (int i = 0; i < codeViews.length; i++) {
            codeViews[i].setText("");
        }
    }

    public void setListener(OnCodeListener listener) {
        this.listener = listener;
    }

    public String getCode() {
        return code;
    }

    /**
     * Non-cancelable full-screen window; attributes and the transparent background are applied
     * later through contentView's queue, as in the QR help dialog.
     */
    private void setupWindow() {
        setCancelable(false);
        window = getDialog().getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    window.setAttributes(layoutParams);
                    window.setBackgroundDrawable(new ColorDrawable());
                }
            });
        }
    }

    public void showDialog(Activity activity) {
        this.activity = activity;
        // The phone is read before show, so inflateViews, which runs later in onCreateView, can
        // take its last four characters.
        phone = ServiceLocator.getLoginService().getPhoneNo(this.activity);
        show(activity.getFragmentManager(), TAG);
        // Two events are recorded per display through ShareManager, and each is also counted again
        // by its own trackEvent.
        ShareManager.sharePcEvent(this.activity, "05_01", "97");
        ShareManager.sharePcEvent(this.activity, "03_56", "58");
    }



    public interface OnCodeListener {
        void onResend();

        void onCodeComplete(String code);

        void onDeleteCode(boolean flag);
    }

}
