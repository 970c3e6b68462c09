/*
 * Adapts a ButtonListener to TipDialog's ButtonClickListener, so left and right button clicks
 * reach onLeftClick and onRightClick.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.app.Activity;
import android.view.View;

/**
 * Tells that the store is resting; its buttons report to a ButtonListener.
 */
public class RestDialog extends TipDialog {

    public interface ButtonListener {
        void onRightClick(View view);

        void onLeftClick(View view);
    }

    /**
     * listener is called without a null check, so it must be non-null by the time a button is
     * clicked; type goes to TipDialog unchanged.
     */
    public RestDialog(Activity activity, int type, final ButtonListener listener) {
        super(activity, type, new ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View v) {
                listener.onLeftClick(v);
            }

            @Override
            public void onRightButtonClicked(View v) {
                listener.onRightClick(v);
            }
        });
    }
}
