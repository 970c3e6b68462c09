/*
 * A LinearLayoutManager whose smooth scrolls stop with the target item centred in the
 * RecyclerView, instead of only bringing it into view. Each smoothScrollToPosition call builds a
 * new CenterSmoothScroller, which overrides the fit offset and the scroll speed.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        //设置对应滑动需要锁定的View居于RecyclerView中间的焦点
        scroller.setTargetPosition(position);
        //调用父类方法滑动
        startSmoothScroll(scroller);
    }

    /**
     * calculateDtToFit ignores snapPreference and returns the shift that puts the item's centre on
     * the box centre. For example, a box of 0–1000 (centre 500) and a view of 100–300 (centre 200)
     * give 300; the halving uses integer division. calculateSpeedPerPixel returns 100/densityDpi
     * ms per pixel, so at 480 dpi a 1000 px scroll takes about 208 ms.
     */
    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * 重写此方法用来设定需要滑动到指定View的焦点：使View中心与盒子中心对齐
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            //获取盒子中心点
            int boxCenter = (boxEnd - boxStart) / 2 + boxStart;
            //获取对应View中心点
            int viewCenter = (viewEnd - viewStart) / 2 + viewStart;
            //返回需要移动的位移
            return boxCenter - viewCenter;
        }

        /**
         * 重写此方法可以设定对应移动的速率
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            //每个px移动需要的毫秒数
            return (100f / displayMetrics.densityDpi);
        }
    }
}
