// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib, not served on Maven Central): a menu
// layout that slides in over the left of the activity's content and back out, reporting each change.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The menu is shown and hidden at once and drawn over the content. Its width is the screen width
 * minus the behind offset, and onScroll is told only that whole width or zero. The library instead
 * animates the content sliding aside to reveal the menu.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /** Told how far, in pixels, the menu has slid out. */
    public interface OnScrollListener {
        void onScroll(int offset);
    }

    private final FrameLayout menuFrame;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private OnScrollListener scrollListener;

    public SlidingMenu(Context context) {
        super(context);
        menuFrame = new FrameLayout(context);
        menuFrame.setClickable(true);
        menuFrame.setVisibility(GONE);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The touch mode and fade degree are only stored here: no drag opens the menu and nothing
     * fades, unlike the library.
     */
    public void setTouchModeAbove(int i) {
        this.touchModeAbove = i;
    }

    public void setShadowDrawable(int resId) {
        menuFrame.setBackgroundResource(resId);
    }

    public void setBehindOffsetRes(int resID) {
        behindOffset = getContext().getResources().getDimensionPixelOffset(resID);
    }

    public void setFadeDegree(float f) {
        this.fadeDegree = f;
    }

    /** Moves the activity's content into this layout and puts this layout in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored in this stub, and every style moves the content views into this
        // layout.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            addView(child);
        }
        int menuWidth = Math.max(0, getResources().getDisplayMetrics().widthPixels - behindOffset);
        LayoutParams params = new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT);
        params.gravity = mode == RIGHT ? android.view.Gravity.END : android.view.Gravity.START;
        addView(menuFrame, params);
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, menuFrame, false));
    }

    public void setMenu(View v) {
        menuFrame.removeAllViews();
        menu = v;
        menuFrame.addView(v);
    }

    public View getMenu() {
        return menu;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        this.openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuFrame.setVisibility(VISIBLE);
        menuFrame.bringToFront();
        menuShowing = true;
        if (scrollListener != null) {
            scrollListener.onScroll(menuFrame.getLayoutParams().width);
        }
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuFrame.setVisibility(GONE);
        menuShowing = false;
        if (scrollListener != null) {
            scrollListener.onScroll(0);
        }
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }
}
