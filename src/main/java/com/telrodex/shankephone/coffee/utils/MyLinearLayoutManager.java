/*
 * Lets a linear RecyclerView report its full content size. onMeasure measures each adapter item in
 * turn through measureItem and the shared itemSize buffer. It sums item heights (vertical) or
 * widths (horizontal) and takes the cross size from item 0. An EXACTLY parent spec overrides the
 * result in that dimension. Unlike the grid manager, every item adds to the total, not one per
 * row.
 */
package com.telrodex.shankephone.coffee.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = MyLinearLayoutManager.class.getSimpleName();
    private int[] itemSize = new int[2]; //记录RecyclerView中子项的测量宽高

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int sizeWidth = View.MeasureSpec.getSize(widthSpec);
        int sizeHeight = View.MeasureSpec.getSize(heightSpec);

        int height = 0;
        int width = 0;
        // Example, vertical: items 100, 120 and 80 px tall, margins included, give height 300,
        // with width taken from item 0; getItemCount() is read again on every pass.
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);
            if (getOrientation() == HORIZONTAL) {
                width += itemSize[0];
                height = i == 0 ? itemSize[1] : height;
            } else {
                height += itemSize[1];
                width = i == 0 ? itemSize[0] : width;
            }
        }

        // EXACTLY falls through into the empty cases; AT_MOST and UNSPECIFIED keep the summed size
        // as computed.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = sizeWidth;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = sizeHeight;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }


    /**
     * No range check here: the view at the given position is fetched.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] itemSize) {
        // A position the recycler cannot serve throws, and the exception is caught and printed;
        // itemSize then keeps the prior item's values, which onMeasure adds in again for this
        // position.
        try {
            View child = recycler.getViewForPosition(position);//为了得到我们子View的高度和宽度
            if (child != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

                child.measure(childWidthSpec, childHeightSpec);//让系统按照RecyclerView wrap_content的规则去测量我们的子View
                // Margins are included so that the summed total covers the gaps between items as
                // well as the items themselves.
                itemSize[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                itemSize[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                recycler.recycleView(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
