/*
 * Lets a grid RecyclerView size itself to its whole content. onMeasure asks measureItem to fetch
 * and measure every adapter item into the shared itemSize buffer. It then adds one item's size per
 * row (vertical) or per column (horizontal) and takes the cross size from item 0. If the parent
 * spec is EXACTLY in a dimension, the spec size replaces the computed one; otherwise the content
 * size goes to setMeasuredDimension.
 */
package com.telrodex.shankephone.coffee.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer holding width then height, margins included, of the last measured item;
     * measureItem writes it and onMeasure reads it right after each call.
     */
    private int[] itemSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        int itemCount = getItemCount();
        int spanCount = getSpanCount();

        for (int i = 0; i < itemCount; i++) {
            // Every call measures the view at adapter position i, so itemSize holds that item's
            // size on each pass.
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);
            if (getOrientation() == HORIZONTAL) {
                // Only an item whose index is a multiple of spanCount adds its size, so each row
                // or column counts once, using its first item. Example: vertical, 7 items,
                // spanCount 3: i = 0, 3 and 6 add their heights, giving three rows, and width is
                // item 0's width alone.
                width = width + (i % spanCount == 0 ? itemSize[0] : 0);
                height = i == 0 ? itemSize[1] : height;
            } else {
                width = i == 0 ? itemSize[0] : width;
                height = height + (i % spanCount == 0 ? itemSize[1] : 0);
            }
        }

        // EXACTLY falls through into the empty cases; AT_MOST and UNSPECIFIED keep the content
        // size as computed, even when it is above the AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }


    /**
     * Measures the child against the given specs less this layout manager's padding and the
     * child's LayoutParams, then writes its size plus margins into itemSize. A position at or past
     * getItemCount() leaves itemSize unchanged. A thrown exception is printed and also keeps the
     * previous values.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] itemSize) {
        if (position < getItemCount()) {
            try {
                View itemView = recycler.getViewForPosition(position);

                if (itemView != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) itemView.getLayoutParams();

                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

                    itemView.measure(childWidthSpec, childHeightSpec);
                    itemSize[0] = itemView.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    itemSize[1] = itemView.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                    // Hands the measured view back to the recycler so later layout can reuse it.
                    recycler.recycleView(itemView);
                }
            } catch(Exception e){
            	e.printStackTrace();
            }

        }
    }

}
