/*
 * Extends the support NestedScrollView so that one registered listener hears the new vertical
 * scroll offset each time the scroll position changes.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

public class CustomScrollView extends NestedScrollView {

    /**
     * Only one listener is held; setting another replaces it, and setting null turns reporting
     * off.
     */
    private OnScrollListener scrollListener;

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first to keep the base class's handling. Only t, the new vertical offset, is
        // passed on, and horizontal motion is dropped.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t);
        }
    }

    public interface OnScrollListener {
        void onScrolled(int y);
    }
}
