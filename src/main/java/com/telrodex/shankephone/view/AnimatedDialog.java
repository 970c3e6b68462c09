/*
 * Builds its whole view in code: a centred vertical column with 20dp of padding holding a spinner
 * above a text. startAnimation shows the spinner and sets the flag that isAnimationStart reports.
 * dismiss clears both, so a reused dialog opens without a spinner until it is started again.
 */
package com.telrodex.shankephone.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog for bracelet and card talks: a spinner that runs once started, above a
 * message. It cannot be cancelled by the back key or an outside tap.
 */
public class AnimatedDialog extends Dialog {
    private final ProgressBar spinner;
    private final TextView messageView;
    private boolean animationStarted;

    private AnimatedDialog(Activity activity) {
        super(activity);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        spinner = new ProgressBar(activity);
        // INVISIBLE rather than GONE keeps the spinner's space, so the message does not shift when
        // the spinner appears.
        spinner.setVisibility(View.INVISIBLE);
        messageView = new TextView(activity);
        messageView.setGravity(Gravity.CENTER);
        content.addView(spinner);
        content.addView(messageView);
        setContentView(content);
        setCancelable(false);
    }

    public static AnimatedDialog create(Activity activity) {
        return new AnimatedDialog(activity);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public boolean isAnimationStart() {
        return animationStarted;
    }

    public void startAnimation() {
        animationStarted = true;
        spinner.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The flag and spinner are reset before closing so the next show starts with the spinner
        // hidden.
        animationStarted = false;
        spinner.setVisibility(View.INVISIBLE);
        super.dismiss();
    }
}
