package com.telrodex.shankephone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;

/**
 * Spinner dialog meant to be built through create().
 */
public class ProgressDialog2 extends Dialog {
    private static final String TAG = "ProgressDialog";
    /**
     * Set by create(). show() and dismiss() do nothing while it is false, for example when only a
     * constructor was used.
     */
    private boolean created;
    private RotateAnimation rotateAnimation;

    public ProgressDialog2(Context context) {
        super(context);
    }

    public ProgressDialog2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static ProgressDialog2 create(Context context) {
        ProgressDialog2 dialog = new ProgressDialog2(context, R.style.ProgressDialog);
        dialog.setContentView(R.layout.progress_dialog_inverse);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(false);
        dialog.created = true;
        return dialog;
    }

    /**
     * Each focus change starts a new endless one-second linear rotation about the image centre. It
     * runs on loadImg of this dialog.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (created) {
            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                    0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            ImageView imageView = (ImageView) findViewById(R.id.loadImg);
            imageView.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void show() {
        if (created) {
            super.show();
        } else {
            LogUtils.error(TAG, "dialog is null");
        }
    }

    @Override
    public void dismiss() {
        if (created) {
            super.dismiss();
        }
    }

}
