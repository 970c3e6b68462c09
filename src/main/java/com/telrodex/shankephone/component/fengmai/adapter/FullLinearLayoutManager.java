/*
 * Sizes the RecyclerView by measuring every item instead of only those on screen. onMeasure calls
 * measureChild for each position; measureChild gets a view from the recycler, measures it, adds
 * its margins, writes the result into the shared childSize array and recycles the view. A vertical
 * list sums the item heights and takes the first item's width; a horizontal list does the reverse.
 * A spec in EXACTLY mode still overrides the computed size.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FullLinearLayoutManager extends LinearLayoutManager{
    private static final String TAG = FullLinearLayoutManager.class.getSimpleName();

    /**
     * Shared output buffer for measureChild: index 0 holds width, index 1 height, margins
     * included. It is reused for every item.
     */
    private int[] childSize = new int[2];

    public FullLinearLayoutManager(Context context) {
        super(context);
    }

    public FullLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width=0,height=0;
        int wSpecMode = View.MeasureSpec.getMode(widthSpec);
        int hSpecMode = View.MeasureSpec.getMode(heightSpec);
        int wSpecSize = View.MeasureSpec.getSize(widthSpec);
        int hSpecSize = View.MeasureSpec.getSize(heightSpec);
        // Every adapter item is bound and measured on each measure pass, so the cost grows with
        // the item count.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler,i,View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                width += childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height += childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        // Only EXACTLY replaces the computed size. AT_MOST and UNSPECIFIED keep the summed size,
        // even when it exceeds the given limit.
        switch (wSpecMode) {
            case View.MeasureSpec.EXACTLY:
                width = wSpecSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }

        switch (hSpecMode) {
            case View.MeasureSpec.EXACTLY:
                height = hSpecSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
                break;
        }
        setMeasuredDimension(width, height);
    }
    /**
     * If getting or measuring the view throws, the exception is printed and childSize keeps the
     * previous item's values, which the caller then adds again.
     */
    private void measureChild(RecyclerView.Recycler recycler,int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        try {
            // Measures the view of the item at the given position
            final View view = recycler.getViewForPosition(position);
            if (view != null) {
                final RecyclerView.LayoutParams p =
                        (RecyclerView.LayoutParams) view.getLayoutParams();
                final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Returning the view to the recycler lets the later layout pass reuse it instead
                // of binding a new one.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
