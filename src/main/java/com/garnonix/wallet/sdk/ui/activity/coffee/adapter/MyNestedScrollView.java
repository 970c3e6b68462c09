/*
 * A NestedScrollView that claims a touch gesture for itself once the finger has moved vertically
 * more than the system touch slop since it went down, so a child view cannot keep a vertical drag.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee.adapter;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyNestedScrollView extends NestedScrollView{

    public MyNestedScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int touchSlop;//判定为滑动的阈值，单位是像素
    private int downX;
    private int downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://记录按下时的位置
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are compared, so the view's own scrolling does not affect
                // the test; horizontal movement is not checked.
                int moveY = (int) ev.getRawY();
                if (Math.abs(moveY - downY) > touchSlop) {//纵向移动超过阈值，判定为滑动
                    return true; //自己拦截，不交给子View
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
        }
        // A move still under the threshold falls through the empty cases to here.
        return super.onInterceptTouchEvent(ev);
    }

}
