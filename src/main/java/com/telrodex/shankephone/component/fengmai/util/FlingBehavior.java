/*
 * AppBarLayout behavior that passes a fling on to the app bar once a RecyclerView has scrolled
 * back to its top. onNestedPreScroll records the last scroll direction; handlePreFling and
 * onNestedFling copy the fling's parameters into one shared FlingScrollListener registered on the
 * RecyclerView. When that list goes idle with its first item flush at the top, the listener
 * replays the fling on the app bar through superOnNestedFling, with a velocity scaled down by the
 * distance the list travelled, then unregisters itself and clears its fields.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FlingBehavior extends AppBarLayout.Behavior {

    /**
     * True when the last nested pre-scroll reported a positive dy.
     */
    private boolean scrollingDown;

    /**
     * A single listener instance is reused for every fling, so its fields hold only the most
     * recently recorded fling.
     */
    FlingScrollListener scrollListener;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return handlePreFling(coordinatorLayout, (AppBarLayout) child, target, velocityX, velocityY);
    }

    public FlingBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        scrollListener = new FlingScrollListener(context);
    }

    public class FlingScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Sum of dy seen by onScrolled since the fling was recorded; cleared by onNestedFling and
         * by reset().
         */
        int scrolledDistance = 0;
        AppBarLayout appBarLayout;
        View targetView;
        CoordinatorLayout coordinatorLayout;
        float velocityX;
        float velocityY;
        boolean fromFling;

        public FlingScrollListener(Context context) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (appBarLayout != null && targetView != null && coordinatorLayout != null
                        && targetView instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) targetView;
                    View topChild = recyclerView.getChildAt(0);
                    int childAdapterPosition = recyclerView.getChildAdapterPosition(topChild);
                    // Adapter position 0 showing with its top at y 0 means the list is at its very
                    // top, so the leftover fling can move to the app bar.
                    if (childAdapterPosition == 0 && topChild.getY() == 0) {
                        // Example: measured height 200, scrolledDistance -600, velocityY -4000
                        // gives -4000 / (200 + 600) * 200 = -1000, so the farther the list
                        // travelled, the weaker the fling passed on; the int cast truncates toward
                        // zero.
                        int scaledVelocityY = (int) (velocityY / (appBarLayout.getMeasuredHeight() + Math.abs(scrolledDistance)) * appBarLayout.getMeasuredHeight());
                        superOnNestedFling(coordinatorLayout, appBarLayout, targetView, velocityX,
                                scaledVelocityY, false);
                    }
                    // Removing the listener here makes it act once per fling; handlePreFling adds
                    // it again for the next one.
                    recycler.removeOnScrollListener(this);
                }
                // Runs on every idle state, even when fields were missing, so stale fling data
                // never carries over to the next scroll.
                reset();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolledDistance += dy;
        }

        public void reset() {
            scrolledDistance = 0;
            appBarLayout = null;
            targetView = null;
            coordinatorLayout = null;
            velocityX = 0f;
            velocityY = 0f;
            fromFling = false;
        }
    }

    public boolean handlePreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl,
                                  View target, float velocityX, float velocityY) {
        if (target instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) target;
            // Removing before adding keeps the same listener from being registered twice on one
            // list.
            recycler.removeOnScrollListener(scrollListener);
            recycler.addOnScrollListener(scrollListener);
            scrollListener.coordinatorLayout = coordinatorLayout;
            scrollListener.appBarLayout = abl;
            scrollListener.targetView = target;
            scrollListener.velocityX = velocityX;
            scrollListener.velocityY = velocityY;
            scrollListener.fromFling = false; // 置标志位为false
        }
        return super.onNestedPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }



    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Makes the sign of a nonzero velocityY follow scrollingDown: positive when the last dy
        // was positive, negative otherwise; e.g. 3000 with scrollingDown false becomes -3000.
        if ((velocityY > 0 && !scrollingDown) || (velocityY < 0 && scrollingDown)) {
            velocityY = velocityY * -1;
        }
        // Only negative-velocity flings on a RecyclerView are recorded, and scrolledDistance
        // restarts at 0 so the later scaling counts only travel after this fling.
        if (target instanceof RecyclerView && velocityY < 0) {
            // 给scrollListener赋值, 这样在滚动recyclerView的时候, 就能获取我们想要的各种参数了
            scrollListener.coordinatorLayout = coordinatorLayout;
            scrollListener.appBarLayout = child;
            scrollListener.targetView = target;
            scrollListener.velocityX = velocityX;
            scrollListener.velocityY = velocityY;
            scrollListener.fromFling = consumed;
            scrollListener.scrolledDistance = 0;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    /**
     * 调用父类的onNestedFling
     */
    public boolean superOnNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // Lets the listener reach AppBarLayout.Behavior's fling handling directly, bypassing the
        // sign correction and recording in onNestedFling.
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Updated after every pre-scroll so the next onNestedFling can correct the fling's sign.
        scrollingDown = dy > 0;
    }
}
