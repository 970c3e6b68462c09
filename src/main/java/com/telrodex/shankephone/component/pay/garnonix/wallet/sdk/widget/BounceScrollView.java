/*
 * A ScrollView whose single child can be dragged past its top or bottom scroll limit and springs
 * back on release. onTouchEvent passes each event to handleTouchMove before the normal scrolling.
 * While the view sits at an edge, moves shift the child's layout by half the finger travel, and
 * the first shift saves the child's bounds in originalRect. On ACTION_UP, a non-empty originalRect
 * means the child was displaced, so resetPosition animates it back and empties the rectangle
 * again.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

/**
 * @Description:实现iOS中的弹簧效果的ScrollView
 */
public class BounceScrollView extends ScrollView {
    /**
     * Taken only from inflation; with no child, touch events go straight to ScrollView.
     */
    private View childView; // 子View
    private Rect originalRect = new Rect(); // 样板矩形，用于还原位置
    /**
     * Not set on ACTION_DOWN, so it holds the last y of the previous gesture until the first move
     * of a new one overwrites it.
     */
    private float lastY; // 纪录拖动前的Y坐标
    private boolean isMoving = false; // 是否正在移动，第一次移动不做处理（onTouchEvent）

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            childView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (childView != null) {
            handleTouchMove(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 执行触摸移动事件
     *
     * @param ev
     */
    public void handleTouchMove(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float preY = lastY; // 上一次的Y坐标
                float nowY = ev.getY(); // 时时Y坐标
                int deltaY = (int) (preY - nowY); // 滚动距离
                // Because lastY is stale when a gesture starts, the first move's delta is forced
                // to 0 so the child does not jump.
                if (!isMoving) {
                    deltaY = 0; // 第一次不拖动
                }
                lastY = nowY;
                // 当滚到首部或者底部时触发移动布局
                if (isAtEdge()) {
                    // 初始化样板
                    if (originalRect.isEmpty()) {
                        // Bounds are saved only at the first displacement, so later moves cannot
                        // overwrite the resting position.
                        originalRect.set(childView.getLeft(), childView.getTop(), childView.getRight(),
                                childView.getBottom());
                    }
                    LogUtils.error("jj", "矩形：" + childView.getLeft() + "," + childView.getTop() + "," + childView.getRight() + "," + childView.getBottom());
                    // The child moves by half the finger travel; e.g. a finger moving 20 px down
                    // gives deltaY -20 and shifts the child 10 px down, while integer division
                    // turns a 1 px delta into no shift.
                    childView.layout(childView.getLeft(), childView.getTop() - deltaY / 2,
                            childView.getRight(), childView.getBottom() - deltaY / 2);
                }
                isMoving = true; // 记录移动
                break;
            case MotionEvent.ACTION_UP:
                if (hasMoved()) {
                    resetPosition(); // 回位
                }
                isMoving = false; // 初始化为未移动过
                break;
        }
    }

    /**
     * 回弹动画，还原到原始位置
     */
    public void resetPosition() {
        // 开启移动动画
        TranslateAnimation ta = new TranslateAnimation(0, 0, childView.getTop(), originalRect.top);
        // The layout snaps back right below, while this 200 ms animation draws a translation from
        // the displaced top value to the saved top value.
        ta.setDuration(200);
        childView.startAnimation(ta);
        // 设置回到正常的布局位置
        childView.layout(originalRect.left, originalRect.top, originalRect.right,
                originalRect.bottom);
        LogUtils.error("jj", "回归：" + originalRect.left + "," + originalRect.top + "," + originalRect.right + "," + originalRect.bottom);
        // Emptying the rectangle makes hasMoved false and lets the next edge pull record fresh
        // bounds.
        originalRect.setEmpty();
    }

    /**
     * 是否已经移动
     *
     * @return true 已经移动, false 未移动
     */
    public boolean hasMoved() {
        return !originalRect.isEmpty();
    }

    /**
     * 判断是否滚到边界
     */
    public boolean isAtEdge() {
        // ScrollView中的唯一子控件的位置于此ScrollView的位置差
        int offset = childView.getMeasuredHeight() - getHeight();
        // offset is the largest scroll position; e.g. a 1500 px child in a 1000 px view gives 500,
        // so only scrollY 0 or 500 counts as an edge.
        int scrollY = getScrollY(); // 返回顶点在Y轴的位移
        LogUtils.error("jj", "scrolly=" + scrollY);
        return scrollY == 0 || scrollY == offset ;
    }

}
