/*
 * Forwards a click to onThrottledClick only when more than delayMillis has passed since the last
 * forwarded click. The default is 1000 ms.
 */
package com.telrodex.basicview.banner;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener{
    private int delayMillis = 1000;

    private long lastClickTime = 0;

    public ThrottledClickListener() {

    }

    public ThrottledClickListener(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void onClick(View v) {
        long i = System.currentTimeMillis();
        // The test is strictly greater, so a click exactly 1000 ms later is dropped. Dropped
        // clicks leave lastClickTime unchanged, and its starting 0 lets the first click through.
        if (i - lastClickTime > delayMillis) {
            lastClickTime = i;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
