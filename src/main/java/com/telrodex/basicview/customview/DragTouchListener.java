/*
 * Turns a press on a view into either a tap or a drag. DOWN records the start point. MOVE shifts
 * the view by raw screen deltas once the finger passes the system touch slop. UP reports a tap if
 * no drag began; after a drag with edge sticking on, it animates the view to the nearer side of
 * its parent.
 */
package com.telrodex.basicview.customview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 拖动悬浮按钮：按住可拖动，轻点视为点击；可选松手后贴到最近的左右边缘
 */
public class DragTouchListener implements View.OnTouchListener {
    private final int touchSlop;
    private final boolean stickToEdge;
    private final OnDragListener listener;

    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    private boolean dragging;

    public DragTouchListener(Context context, boolean stickToEdge, OnDragListener listener) {
        // The slop is scaled to the device, so movement of up to this many pixels still counts as
        // a tap.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.stickToEdge = stickToEdge;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, and view-relative
                // coordinates would shift along with it.
                downRawX = lastRawX = event.getRawX();
                downRawY = lastRawY = event.getRawY();
                dragging = false;
                // Returning true on DOWN is what makes the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once set, dragging stays true until the next DOWN. With a slop of 8, a move of 5
                // px in x and 9 px in y starts the drag.
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                        || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    int dx = (int) (event.getRawX() - lastRawX);
                    int dy = (int) (event.getRawY() - lastRawY);
                    view.setX(view.getX() + dx);
                    view.setY(view.getY() + dy);
                    // Only the truncated delta is added, so the fractions carry over: a raw move
                    // of 2.6 gives dx 2, and the leftover 0.6 counts toward the next move.
                    lastRawX += dx;
                    lastRawY += dy;
                    if (listener != null) {
                        listener.onMove(view, dx, dy);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (listener != null) {
                        listener.onViewClicked(view);
                    }
                } else if (stickToEdge && view.getParent() instanceof ViewGroup) {
                    int parentWidth = ((ViewGroup) view.getParent()).getWidth();
                    float center = view.getX() + view.getWidth() / 2f;
                    // With a parent 1080 wide and a view 100 wide at x 600, the center is 650,
                    // which is not below 540, so the view slides to x 980.
                    view.animate().x(center < parentWidth / 2f ? 0 : parentWidth - view.getWidth()).start();
                }
                return true;
            default:
                // Other actions, such as CANCEL, are not consumed and do not reset dragging; the
                // view stays where it was left.
                return false;
        }
    }

    public interface OnDragListener {
        void onMove(View view, int dx, int dy);

        void onViewClicked(View view);
    }
}
