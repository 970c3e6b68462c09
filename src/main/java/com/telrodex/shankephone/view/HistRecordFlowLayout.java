package com.telrodex.shankephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The search history: entries flow over lines like LineBreakLayout, and a tap on one reports its
 * position.
 */
public class HistRecordFlowLayout extends LineBreakLayout {

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    private ItemClickCallback itemClickCallback;
    private boolean dragEnable;

    public HistRecordFlowLayout(Context context) {
        super(context);
    }

    public HistRecordFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickCallback(ItemClickCallback callback) {
        this.itemClickCallback = callback;
    }

    /**
     * Entries cannot be dragged in this layout; the flag is kept for the callers that set it.
     */
    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public void onViewAdded(final View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickCallback != null) {
                    itemClickCallback.onItemClick(indexOfChild(v));
                }
            }
        });
    }
}
