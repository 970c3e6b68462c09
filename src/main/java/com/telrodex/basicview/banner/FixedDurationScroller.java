/*
 * Scroller that ignores any requested duration and animates every scroll over the duration given
 * to the constructor, which always replaces the 800 default.
 */
package com.telrodex.basicview.banner;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    private int duration = 800;

    FixedDurationScroller(Context context,int duration) {
        super(context);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy,duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped, so a caller such as ViewPager that asks for its own
        // scroll time still gets the fixed one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
