/*
 * Supplies a plain ScrollView as the child the base class wraps, so pulls on it raise the base
 * class's refresh callbacks.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-down refresh and pull-up load (PullToRefreshBase).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner ScrollView is built from the context alone; XML attributes stay with the
        // wrapper.
        return new ScrollView(context);
    }
}
