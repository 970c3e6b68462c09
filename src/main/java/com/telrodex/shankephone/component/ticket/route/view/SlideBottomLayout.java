/*
 * A bottom drawer around exactly one child, which is laid out shifted down by maxMoveDistance (its
 * measured height minus visibilityHeight); the layout's own scroll offset pulls it up. While a
 * finger drags, touch events move the offset directly and track it in movedDistance, kept within 0
 * to maxMoveDistance. On release the drawer either animates fully open or closed through the
 * Scroller, whose steps computeScroll applies frame by frame, or hands the release to a
 * ShortSlideListener. arriveTop holds the last animation target and decides both the toggle
 * direction and whether a new touch is taken.
 */
package com.telrodex.shankephone.component.ticket.route.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.ticket.R;

/**
 * 路径方案列表抽屉
 * <p>
 * 上下滑动把手，可以打开或收拢抽屉。
 */
public class SlideBottomLayout extends LinearLayout {

    private static final String TAG = "SlideBottomLayout";

    /**
     * Y of the last touch point the drawer followed. It does not advance while the drawer is
     * pinned at its maximum, so the next move's dy includes the distance already dragged.
     */
    private int lastTouchY;

    private int currentTouchY;

    /**
     * 滑动了多少距离
     */
    private int movedDistance;

    /**
     * 抽屉可滑动的最大距离
     */
    private int maxMoveDistance;

    /**
     * 把手可见高度
     */
    private float visibilityHeight;

    /**
     * 自动收拢/展开抽屉的预设权重，如果超出就收起/展开，如果没有超出就恢复
     */
    private float hideWeight = 0.25f;

    /**
     * 是否滑动到顶部
     */
    private boolean arriveTop = false;

    /**
     * 滑出的组建
     */
    private View childView;

    /**
     * Created by parseAttributes or lazily in computeScroll. The one-argument constructor does not
     * create it.
     */
    private Scroller scroller;

    /**
     * 如果是短距离的滑动事件直接回调该接口
     */
    private ShortSlideListener shortSlideListener;

    public void setShortSlideListener(ShortSlideListener shortSlideListener) {
        this.shortSlideListener = shortSlideListener;
    }

    /**
     * Reads no attributes, so visibilityHeight stays 0 until setVisibilityHeight is called.
     */
    public SlideBottomLayout(@NonNull Context context) {
        super(context);
    }

    public SlideBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public SlideBottomLayout(@NonNull Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * 设置自动收拢/展开抽屉的预设权重值
     *
     * @param hideWeight 权重值
     */
    public void setHideWeight(float hideWeight) {
        // Only (0, 1] is accepted. With 0.25 and a maxMoveDistance of 800, a release with
        // movedDistance above 200 toggles.
        if (hideWeight <= 0 || hideWeight > 1) {
            throw new IllegalArgumentException("hideWeight should belong (0f,1f]");
        }
        this.hideWeight = hideWeight;
    }

    /**
     * 手动设置本View要在屏幕上的可见高度
     *
     * @param visibilityHeight px值
     */
    public void setVisibilityHeight(float visibilityHeight) {
        // Takes effect at the next measure, where maxMoveDistance is recomputed from it.
        this.visibilityHeight = visibilityHeight;
    }

    /**
     * 解析属性
     *
     * @param context 上下文
     * @param attrs   xml指定的属性
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ticketSlideBottomLayout);
        // A missing attribute gives 0, which makes the whole child slidable.
        this.visibilityHeight = a.getDimension(R.styleable.ticketSlideBottomLayout_ticket_handler_height, 0);
        a.recycle();
        initScroller(context);
    }

    /**
     * 初始化Scroller工具类
     *
     * @param context 上下文环境
     */
    private void initScroller(Context context) {
        if (scroller == null) {
            scroller = new Scroller(context);
        }
        // 透明背景
        this.setBackgroundColor(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d(TAG, "onFinishInflate");
        // Exactly one child is required because measure, layout and sliding all act on childView
        // alone.
        if (this.getChildCount() == 0 || this.getChildAt(0) == null) {
            throw new RuntimeException("there have no child-View in the "
                    + TAG + "！");
        }

        if (this.getChildCount() > 1) {
            throw new RuntimeException("there just alow one child-View in the "
                    + TAG + "!");
        }

        //获取子控件
        this.childView = this.getChildAt(0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child's height is known only after super.onMeasure. maxMoveDistance is recomputed on
        // every measure and the cast truncates it, so a 900 px child with a 120.5 px handle gives
        // 779.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 计算可滑动的最大高度
        maxMoveDistance = (int) (this.childView.getMeasuredHeight() - visibilityHeight);
        Log.d(TAG, "onMeasure childHeight=" + this.childView.getMeasuredHeight()
                + " visibilityHeight=" + visibilityHeight + " movedMaxDis=" + maxMoveDistance);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d(TAG, "onLayout");
        // With the child's top at maxMoveDistance, a layout as tall as the child shows only the
        // child's top visibilityHeight. Scrolling up by maxMoveDistance brings the child fully
        // into view.
        this.childView.layout(0, maxMoveDistance,
                this.childView.getMeasuredWidth(), maxMoveDistance + this.childView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A handler that returns true consumes the event. Otherwise LinearLayout's own handling
        // runs and its result is returned.
        boolean res = true;
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "MOVE----");
                if (handleTouchMove(y)) return true;
                break;

            case MotionEvent.ACTION_UP:
                if (handleTouchUp(y)) return true;
                break;

            // If DOWN is not taken here and the superclass also returns false, the rest of the
            // gesture is not delivered to this view.
            case MotionEvent.ACTION_DOWN:
                if (handleTouchDown(y)) return true;
                break;

            default:
                break;
        }

        res = super.onTouchEvent(event);
        return res;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Covers the one-argument constructor, which creates no scroller.
        if (scroller == null) {
            scroller = new Scroller(getContext());
        }
        // Each frame applies the scroller's current offset and requests another draw until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * 处理抬起事件
     *
     * @param currentY 当前y坐标
     * @return 是否消费该事件
     */
    public boolean handleTouchUp(float currentY) {
        // With maxMoveDistance 800 and hideWeight 0.25 the threshold is 200. toggle goes by
        // arriveTop, not by drag direction. From closed, an upward drag that leaves movedDistance
        // above 200 opens the drawer. From open, a downward drag that still leaves it above 200
        // collapses it. Below the threshold the listener gets the release y, or the drawer
        // collapses if no listener is set.
        if (movedDistance > maxMoveDistance * hideWeight) {
            toggle();
        } else {
            if (shortSlideListener != null) {
                shortSlideListener.onShortSlide(currentY);
            } else {
                collapse();
            }
        }

        return true;
    }

    /**
     * 处理移动事件
     *
     * @param currentY 当前y坐标
     * @return 抽屉是否需要在此事件上跟随移动
     */
    public boolean handleTouchMove(float currentY) {
        currentTouchY = (int) currentY;

        // dy is positive when the finger moves up, because screen y grows downward.
        int dy = lastTouchY - currentTouchY;
        Log.d(TAG, "MOVE----dy=" + dy);

        // Downward: movedDistance shrinks and is clamped at 0, and the scroll follows only while
        // it stays above 0. At movedDistance 30, a dy of -50 clamps it to 0 and skips the scroll.
        if (dy <= 0) {
            // 向下滑动
            movedDistance += dy;
            if (movedDistance < 0) {
                movedDistance = 0;
            }
            if (movedDistance > 0) {
                scrollBy(0, dy);
            }
            lastTouchY = currentTouchY;
        } else {
            // 向上滑动
            movedDistance += dy;

            // 不超过可滑动的最大距离
            if (movedDistance > maxMoveDistance) {
                movedDistance = maxMoveDistance;
            }

            // At the maximum the event is reported as not consumed and lastTouchY stays put, so
            // onTouchEvent passes it to the superclass.
            if (movedDistance < maxMoveDistance) {
                scrollBy(0, dy);
                lastTouchY = currentTouchY;
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * 处理按下事件
     *
     * @param currentY 当前y坐标
     * @return 是否消费该事件
     */
    public boolean handleTouchDown(float currentY) {
        // Stores the down point for the next move's dy. The touch is taken when the drawer is
        // open, or when y is at or below maxMoveDistance, where the closed child's visible part
        // sits.
        lastTouchY = (int) currentY;
        LogUtils.debug(
                TAG,
                "downY = " + lastTouchY
                        + " movedMaxDis = " + movedDistance
                        + " arriveTop = " + arriveTop);
        if (arriveTop) {
            return true;
        }
        if (lastTouchY >= maxMoveDistance) {
            return true;
        }
        return false;
    }


    /**
     * 展开
     */
    public void expand() {
        slideToTop();
    }

    /**
     * 收拢
     */
    public void collapse() {
        slideToBottom();
    }

    /**
     * 状态切换
     *
     * @return 是否展开
     */
    public boolean toggle() {
        // Returns the new state, which is true after expanding.
        if (isArriveTop()) {
            collapse();
        } else {
            expand();
        }

        return isArriveTop();
    }

    /**
     * 是否展开了
     *
     * @return 是否展开
     */
    public boolean isArriveTop() {
        return arriveTop;
    }

    /**
     * 滑到顶部
     */
    public void slideToTop() {
        // Animates from the current offset to maxMoveDistance. movedDistance and arriveTop change
        // at once, before the animation finishes, so isArriveTop already reports the target state.
        scroller.startScroll(0, getScrollY(), 0, maxMoveDistance - getScrollY());
        invalidate();
        movedDistance = maxMoveDistance;
        arriveTop = true;
    }

    /**
     * 滑到底部
     */
    public void slideToBottom() {
        // Animates back to offset 0, the closed position, and resets the state at once in the same
        // way as slideToTop.
        scroller.startScroll(0, getScrollY(), 0, -getScrollY());
        postInvalidate();
        movedDistance = 0;
        arriveTop = false;
    }

}
